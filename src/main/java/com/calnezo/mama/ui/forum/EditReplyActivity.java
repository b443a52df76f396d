/*
 * Screen for posting a reply to a topic, or to one of its replies, with at most one attached
 * picture. start passes the topic and the optional reply as extras. onAddImage opens the photo
 * picker, which writes to photoFile. onActivityResult decodes that file into the preview, and
 * uploadImage sends it with an UploadImageCallback, which stores the returned server path as
 * replyImage's tag. onSubmit reads that tag and the text and sends the reply with a
 * ReplySubmitCallback.
 */
package com.calnezo.mama.ui.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.Reply;
import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.ui.base.BaseActivity;
import com.calnezo.support.ui.PickPhotoActivity;
import com.calnezo.support.util.BitmapUtils;

import java.io.File;

/**
 * 发布回复
 */
public class EditReplyActivity extends BaseActivity
{
	/**
	 * Launches with request code 432, which TopicDetailActivity checks before reloading its
	 * replies on RESULT_OK; reply may be null when answering the topic itself.
	 */
	public static void start(Activity activity, Topic topic, Reply reply)
	{
		Intent intent = new Intent(activity, EditReplyActivity.class);
		intent.putExtra(Topic.name, topic);
		intent.putExtra(Reply.name, reply);
		activity.startActivityForResult(intent, 432);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getFrame().inflateContent(R.layout.ac_edit_reply);
		getFrame().setTitleBarLayout(R.layout.back_title);
		getFrame().setTitle("发表新的回复");

		// 尚未登录，返回到登录界面
		if (App.getMamaManager().getCurrentUser() == null)
		{
			startLogin();
		}
		replyImage = (ImageView)findViewById(R.id.reply_image);
		replyText = (EditText)findViewById(R.id.reply_text);
		submitButton = (Button)findViewById(R.id.submit);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(null);
		progressDialog.setMessage("正在上传图片");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);

		topic = (Topic)getIntent().getSerializableExtra(Topic.name);
		// Without a topic there is nothing to reply to, so the screen closes before the optional
		// reply is read.
		if (topic == null)
		{
			finish();
			return;
		}
		reply = (Reply)getIntent().getSerializableExtra(Reply.name);

	}

	public void onAddImage(View view)
	{
		File dir = PickPhotoActivity.getPhotoDir(this);
		// A timestamp name gives each pick its own file, and the picked photo is later decoded
		// from this path.
		photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
		PickPhotoActivity.showPickDialog(this, photoFile.getAbsolutePath(), 640, 640);
	}

	public void onSubmit(View view)
	{
		UserMo user = App.getMamaManager().getCurrentUser();
		String replyContent = replyText.getText().toString();
		// The tag holds a server path only after a successful upload; until then imagePath is null
		// and the reply is sent without a picture.
		String imagePath = replyImage.getTag() == null ? null : replyImage.getTag().toString();
		// An image with no text gets fixed placeholder text, so the reply never goes out with
		// empty content when a picture is attached.
		if (!TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(replyContent))
		{
			replyContent = "图片分享";
		}
		getFrame().showLoading();
		// reply's id, when present, makes this an answer to that reply rather than to the topic;
		// ReplySubmitCallback handles the outcome.
		App.getMamaManager().sendReply(replyContent, imagePath, user.id, topic.id,
				reply == null ? null : reply.id, new ReplySubmitCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 3022 is handled; a cancelled pick or a file that fails to decode
		// leaves the preview as it was.
		if (resultCode != RESULT_CANCELED)
		{
			switch (requestCode)
			{
			case 3022:
				Bitmap bitmap = BitmapUtils.decodeFile(this, photoFile);
				if (bitmap != null)
				{
					replyImage.setImageBitmap(bitmap);
					replyImage.setVisibility(View.VISIBLE);
					uploadImage(bitmap);
				}
				break;
			}
		}
	}

	void uploadImage(final Bitmap bitmap)
	{
		progressDialog.show();
		App.getMamaManager().uploadImage(photoFile, new UploadImageCallback(this, bitmap));
	}

	/**
	 * setCancelable(false) forces a choice between the buttons: retry uploads the same bitmap
	 * again, cancel hides the preview.
	 */
	final void showUploadError(String message, Bitmap bitmap)
	{
		errorDialog = new AlertDialog.Builder(this)
				.setTitle("上传失败")
				.setMessage("图片上传失败:" + message)
				.setCancelable(false)
				.setNegativeButton("取消", new CancelClickListener(this))
				.setPositiveButton("再试一次", new RetryClickListener(this, bitmap))
				.create();
		errorDialog.show();
	}

	/**
	 * Package-private so CancelClickListener, RetryClickListener and UploadImageCallback can reach
	 * them.
	 */
	AlertDialog errorDialog;
	private EditText replyText;
	private Button submitButton;
	ImageView replyImage;
	private File photoFile;
	private Reply reply;
	private Topic topic;
	ProgressDialog progressDialog;

	@Override
	protected String getPageName()
	{
		return "发帖";
	}

	@Override
	public void onLoginSuccess() {}

	/**
	 * A failed login ends the screen with RESULT_CANCELED, so TopicDetailActivity does not reload.
	 */
	@Override
	public void onLoginFailed()
	{
		setResult(RESULT_CANCELED);
		finish();
	}
}
