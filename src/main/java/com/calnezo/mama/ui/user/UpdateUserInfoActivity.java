/*
 * Edits the current user's gender, nickname, signature and avatar, with the form filled from the
 * current user. Tapping the avatar opens a photo picker that writes into photoFile, and a decoded
 * result is shown and kept in avatarBitmap. On confirm, a new avatar is uploaded first, and
 * UploadImageCallback then calls updateUserInfo with the stored path; without a new avatar,
 * updateUserInfo runs at once. Only fields that differ from the current user are sent, and
 * UpdateUserInfoCallback closes the screen on success.
 */
package com.calnezo.mama.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.MamaManager;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.ui.base.BaseActivity;
import com.calnezo.support.ui.CacheableImageView;
import com.calnezo.support.ui.PickPhotoActivity;
import com.calnezo.support.util.BitmapUtils;
import com.calnezo.support.util.ViewTagBinder;

import java.io.File;

public class UpdateUserInfoActivity extends BaseActivity {

    private CacheableImageView iconView;
    /**
     * Non-null only after a photo was picked and decoded; it decides whether confirming uploads an
     * avatar.
     */
    private Bitmap avatarBitmap;
    File photoFile;
    /**
     * Server path of the uploaded avatar, set by UploadImageCallback and cleared when a new photo
     * is picked.
     */
    String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFrame().inflateContent(R.layout.ac_update_user);
        getFrame().setTitleBarLayout(R.layout.back_title);
        getFrame().setTitle("修改资料");
        if (App.getMamaManager().getCurrentUser() == null) {
            // The form stays unfilled here; onLoginSuccess fills it once login succeeds.
            startLogin();// 若未登陆，登陆
        } else {
            iconView = (CacheableImageView) findViewById(R.id.user_icon);
            loadUserInfo();
        }
        // A recreation while the picker is open keeps the file the picked photo is written to.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }

    public void onSexClick(View v) {
        TextView text = (TextView) findViewById(R.id.user_sex_text);
        if ("男".equals(text.getText().toString())) {
            text.setText("女");
            ((ImageView) findViewById(R.id.user_sex_icon)).setImageResource(R.drawable.icon_female);
        } else {
            text.setText("男");
            ((ImageView) findViewById(R.id.user_sex_icon)).setImageResource(R.drawable.icon_male);
        }
    }

    public void loadUserInfo() {
        ViewTagBinder.bindActivityViews(this, App.getMamaManager().getCurrentUser());

        MamaManager.setGenderView((ImageView) findViewById(R.id.user_sex_icon),
                (TextView) findViewById(R.id.user_sex_text), App.getMamaManager().getCurrentUser().gender);
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        loadUserInfo();
    }

    @Override
    public void onLoginFailed() {
        super.onLoginFailed();
        finish();
    }

    /**
     * 确认修改个人信息
     * 
     * @param v
     */
    public void onConfirmClicked(View v) {
        // The avatar path must exist before the profile request, so the profile update waits for
        // the upload's callback.
        if (avatarBitmap != null) {
            // 用户更换过头像，上传头像
            getFrame().showLoading();
            App.getMamaManager().uploadImage(photoFile, new UploadImageCallback(this));
        } else {
            updateUserInfo(null);
        }

    }

    /**
     * 修改用户信息，如果avatar等于null则不修改
     * 
     * @param avatar
     */
    public void updateUserInfo(String avatar) {
        getFrame().showLoading();
        UserMo user = App.getMamaManager().getCurrentUser();
        if (user != null) {
            String sex = ((TextView) findViewById(R.id.user_sex_text)).getText().equals("女") ? "f" : "m";
            String sign = ((EditText) findViewById(R.id.user_sign)).getText().toString().trim();
            String nick = ((EditText) findViewById(R.id.user_nick)).getText().toString().trim();

            // Unchanged values become null so only edits are sent. For example, a nick typed as "
            // Ann " trims to "Ann", and if the user's nick is already "Ann" it is sent as null.
            sex = sex.equals(user.gender) ? null : sex;
            sign = sign.equals(user.userSign) ? null : sign;
            nick = nick.equals(user.userNick) ? null : nick;

            // The password slot is null, so the password is left alone, and a null avatar leaves
            // the current one unchanged.
            App.getMamaManager().registerWithProfile(user.id, sex, avatar, sign, nick, null,
                    new UpdateUserInfoCallback(this));
        }
    }

    /**
     * 从相册或拍照上传头像
     * 
     * @param v
     */
    public void onHeadIconClick(View v) {
        // Clears any earlier pick and upload, so a failed or cancelled pick does not resend an old
        // avatar.
        imgPath = null;
        avatarBitmap = null;
        File rootDir = PickPhotoActivity.getPhotoDir(this);
        // A fresh timestamped file for each pick, with the photo requested at 240 by 240.
        photoFile = new File(rootDir, System.currentTimeMillis() + ".jpg");
        PickPhotoActivity.showPickDialog(this, photoFile.getAbsolutePath(), 240, 240);
    }

    @Override
    public void onRetry() {
        // imgPath is set only after a successful upload, so a non-null value means only the
        // profile request is resent.
        super.onRetry();
        // 重试: an avatar whose upload failed is uploaded again before the profile is sent.
        if (imgPath == null) onConfirmClicked(null); else updateUserInfo(imgPath);
    }

    @Override
    protected String getPageName() {
        return "修改资料";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 3022 is handled, and a cancelled pick leaves the current avatar as it is.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 3022:
                    // 头像获取成功，显示
                    Bitmap bitmap = BitmapUtils.decodeFile(this, photoFile);
                    if (bitmap != null) {
                        this.avatarBitmap = bitmap;
                        iconView = (CacheableImageView) findViewById(R.id.user_icon);
                        iconView.setImageBitmap(bitmap);
                    }
                    break;
            }

        }
    }

}
