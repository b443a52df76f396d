/*
 * Runs one photo pick as a short-lived activity. The action extra chooses camera or gallery. The
 * image is written to photoFile, taken from the path extra or made as a new timestamped file in
 * the PickPhoto storage dir. A camera shot then goes to the system crop activity under the gallery
 * request code, so both routes end in the same check. That check shrinks the saved file when it
 * exceeds the width and height extras, which default to 640; -1 skips it. The activity finishes
 * with RESULT_OK once the file holds an image.
 */
package com.calnezo.support.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calnezo.mama.R;
import com.calnezo.support.util.BitmapUtils;
import com.calnezo.support.util.FileUtils;
import com.calnezo.support.util.ToastUtils;

import java.io.File;

public class PickPhotoActivity extends Activity {
  // 拍照
  static final int IMAGE_CAMERA = 3023;
  // 相册
  static final int IMAGE_ALBUM = 3021;

  /**
   * Either IMAGE_CAMERA or IMAGE_ALBUM. A value of 0, also the default when the extra is absent,
   * finishes at once; any other value launches nothing and leaves the activity open.
   */
  private int action;

  private File photoFile;
  private int targetWidth;
  private int targetHeight;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    action = getIntent().getIntExtra("action", 0);
    if (action == 0)
      finish();
    else {
      // A recreated activity keeps the file it chose and waits for the picker it already opened.
      String tmpPath = savedInstanceState == null ? getIntent().getStringExtra("path")
          : savedInstanceState.getString("path");
      if (TextUtils.isEmpty(tmpPath))
        photoFile = new File(getPhotoDir(this), System.currentTimeMillis() + ".jpg");
      else
        photoFile = new File(tmpPath);
      targetWidth = getIntent().getIntExtra("width", 640);
      targetHeight = getIntent().getIntExtra("height", 640);
      if (savedInstanceState == null)
        launchPicker();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the path so that a recreated activity keeps writing to and reading from the same file.
    outState.putString("path", photoFile.getPath());
  }

  /**
   * Both requests name photoFile as the output, so results are read from that file rather than
   * from the returned intent.
   */
  private void launchPicker() {
    switch (action) {
      case IMAGE_ALBUM:
        Intent picture =
            new Intent("android.intent.action.GET_CONTENT", null);
        picture.setType("image/*");
        picture.putExtra("crop", "true");
        picture.putExtra("output", Uri.fromFile(photoFile));
        picture.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        picture.putExtra("return-data", false);
        startActivityForResult(picture, IMAGE_ALBUM);
        break;
      case IMAGE_CAMERA:
        Intent camera = new Intent("android.media.action.IMAGE_CAPTURE", null);
        camera.putExtra("output", Uri.fromFile(photoFile));
        startActivityForResult(camera, IMAGE_CAMERA);
        break;
    }
  }

  public static File getPhotoDir(Context context) {
    return FileUtils.getStorageDir(context, "PickPhoto");
  }

  /**
   * The items are in the order camera, gallery. setCancelable(false) keeps back presses and
   * outside taps from closing the dialog.
   */
  public static void showPickDialog(Activity activity, String path, int width, int height) {
    String[] items = new String[] { "拍照", "相册选取" };
    new AlertDialog.Builder(activity).setTitle("请选择方式")
        .setItems(items, new PickPhotoListener(activity, path, width, height))
        .setCancelable(false).setPositiveButton("取消", new DismissDialogListener()).create()
        .show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result other than RESULT_CANCELED is handled by request code below.
    if (resultCode == RESULT_CANCELED) {
      setResult(RESULT_CANCELED);
      finish();
    } else {
      switch (requestCode) {
        case IMAGE_ALBUM:
          // Success is judged by the content of photoFile, not by the returned intent.
          if (FileUtils.hasContent(photoFile)) {
            if (targetWidth != -1 && targetHeight != -1) {
              Bitmap tmpBit = BitmapUtils.decodeFile(this, photoFile);
              // Example with the 640 defaults: 1280x960 is scaled and saved back over the same
              // file, while 600x400 is left untouched.
              if (tmpBit.getWidth() > targetWidth || tmpBit.getHeight() > targetHeight)
                BitmapUtils.saveToFile(
                    BitmapUtils.scaleBitmap(tmpBit, targetWidth, targetHeight),
                    photoFile);
            }
            setResult(RESULT_OK);
            finish();
          } else {
            setResult(RESULT_CANCELED);
            ToastUtils.showLongToast(this, "处理照片时发生异常");
            finish();
          }
          break;
        case IMAGE_CAMERA:
          if (photoFile != null) {
            try {
              // The crop result returns as IMAGE_ALBUM, so the size check above runs on the
              // cropped file.
              cropPhoto(photoFile);
            } catch (Exception e) {
              finish();
              setResult(RESULT_CANCELED);
              ToastUtils.showLongToast(this, "处理照片时发生异常");
            }
          } else {
            finish();
            setResult(RESULT_CANCELED);
            ToastUtils.showLongToast(this, "拍照失败");
          }
          break;
      }
    }
  }

  /**
   * Reads from the given file and writes the cropped JPEG back over that same file.
   */
  protected void cropPhoto(File path) {
    Intent cameraPicture = new Intent("com.android.camera.action.CROP");
    cameraPicture.setDataAndType(Uri.fromFile(path), "image/*");
    cameraPicture.putExtra("crop", "true");
    cameraPicture.putExtra("output", Uri.fromFile(path));
    cameraPicture.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    cameraPicture.putExtra("return-data", false);
    startActivityForResult(cameraPicture, IMAGE_ALBUM);
  }

  /**
   * Every launch made by this activity, including the crop step, plays the slide-in-from-bottom
   * transition.
   */
  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    super.startActivityForResult(intent, requestCode);
    applyEnterAnimation();
  }

  /**
   * Plays the reverse slide after the back press is handled.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    applyExitAnimation();
  }

  protected void applyEnterAnimation() {
    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
  }

  protected void applyExitAnimation() {
    overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
  }
}
