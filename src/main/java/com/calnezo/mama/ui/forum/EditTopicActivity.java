/*
 * Composes a new topic as a title plus a vertical sequence of text inputs and images in
 * contentContainer. onAddImage appends an empty ImageView and opens the picker. onActivityResult
 * decodes the photo into the newest ImageView, tags it with an image ContentData holding its size,
 * and starts the upload through ImageUploadCallback. onAddText appends a text input unless the
 * last child already is one. onSubmit walks the container in order, builds contentList from
 * non-empty texts and tagged images, serializes it to JSON and sends it with a
 * TopicSubmitCallback.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.ContentData;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.ui.base.BaseActivity;
import com.calnezo.support.ui.PickPhotoActivity;
import com.calnezo.support.util.BitmapUtils;
import com.calnezo.support.util.JsonUtils;
import com.calnezo.support.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 发布一个新的帖子
 */
public class EditTopicActivity extends BaseActivity
{
	ViewGroup contentContainer;
	private Button addTextButton;
	private Button submitButton;
	/**
	 * The view the next picked photo goes into; each onAddImage replaces it, so only the latest
	 * added image is targeted.
	 */
	ImageView imageView;
	private File photoFile;
	/**
	 * Cleared and rebuilt on every submit.
	 */
	private ArrayList<ContentData> contentList = new ArrayList<ContentData>();
	private EditText titleInput;
	ProgressDialog progressDialog;
	AlertDialog errorDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getFrame().inflateContent(R.layout.ac_edit_topic);
		getFrame().setTitleBarLayout(R.layout.back_title);
		getFrame().setTitle("发表新帖子");

		// 尚未登录，返回到登录界面
		if (App.getMamaManager().getCurrentUser() == null)
		{
			startLogin();
		}
		titleInput = (EditText)findViewById(R.id.topic_title);
		contentContainer = (ViewGroup)findViewById(R.id.content_container);
		addTextButton = (Button)findViewById(R.id.add_content);
		submitButton = (Button)findViewById(R.id.submit);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(null);
		progressDialog.setMessage("正在上传图片");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		// A recreation while the picker is open keeps the file the picked photo is written to.
		if (savedInstanceState != null)
		{
			photoFile = (File)savedInstanceState.getSerializable("photoFile");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate, so the picker's result still finds photoFile after
		// the activity is recreated.
		outState.putSerializable("photoFile", photoFile);
	}

	public void onAddImage(View view)
	{
		// The view is added before picking, so a cancelled pick leaves an untagged, empty
		// ImageView that onSubmit skips.
		imageView = new ImageView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// getDimension converts gap_medium to pixels for the space above the image.
		layoutParams.topMargin = (int)getResources().getDimension(R.dimen.gap_medium);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		contentContainer.addView(imageView, layoutParams);
		File dir = PickPhotoActivity.getPhotoDir(this);
		photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
		PickPhotoActivity.showPickDialog(this, photoFile.getAbsolutePath(), 640, 640);
	}

	public void onAddText(View view)
	{
		// With an empty container getChildAt(-1) returns null, which is not an EditText, so the
		// first text input is added.
		View last = contentContainer.getChildAt(contentContainer.getChildCount() - 1);
		// Prevents two text inputs in a row; the user is told to keep typing in the one above.
		if (last instanceof EditText)
		{
			ToastUtils.showShortToast(this, "您可以继续在上面的输入框中编辑！");
		}
		else
		{
			// onSubmit collects only direct children that are EditText, so this text is picked up
			// only if the inflated root is one.
			View textInputLayout = getLayoutInflater().inflate(R.layout.text_content_input, null);
			contentContainer.addView(textInputLayout);
		}
	}

	public static void start(Activity activity)
	{
		Intent intent = new Intent(activity, EditTopicActivity.class);
		activity.startActivityForResult(intent, 433);
	}

	public void onSubmit(View view)
	{
		final String title = titleInput.getText().toString();
		if (TextUtils.isEmpty(title))
		{
			ToastUtils.showShortToast(this, "标题不能为空");
			return;
		}
		// Records whether any non-empty text block was collected.
		boolean hasText = false;
		contentList.clear();
		// Children are visited in screen order, so contentList keeps the layout's order; for
		// example, text, image, text becomes three entries in that order.
		for (int i = 0, l = contentContainer.getChildCount(); i < l; ++i)
		{
			View child = contentContainer.getChildAt(i);
			if (child instanceof EditText)
			{
				ContentData contentData = new ContentData();
				contentData.type = 0;
				contentData.data = ((EditText)child).getText().toString();
				// Empty inputs are dropped and do not count as text.
				if (!TextUtils.isEmpty(contentData.data))
				{
					hasText = true;
					contentList.add(contentData);
				}
			}
			else if (child instanceof ImageView)
			{
				// The tag is set in onActivityResult; untagged views from cancelled picks are left
				// out.
				ContentData contentData = (ContentData)child.getTag();
				if (contentData != null)
				{
					contentList.add(contentData);
				}
			}
		}
		//只有图片时，填上标题
		if (!hasText)
		{
			ContentData contentData = new ContentData();
			contentData.type = 0;
			contentData.data = "图片分享";
			// Inserted at index 0 so it comes first; for example, two images alone become
			// placeholder, image, image, and a post with nothing but a title still gets the
			// placeholder.
			contentList.add(0, contentData);
		}
		UserMo user = App.getMamaManager().getCurrentUser();
		try
		{
			getFrame().showLoading();
			// The whole list is sent as one JSON string; TopicSubmitCallback hides the loading
			// view and closes the screen.
			App.getMamaManager().sendTopic(title, user.id, JsonUtils.toJson(contentList), new TopicSubmitCallback(this));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED)
		{
			switch (requestCode)
			{
			case 3022:
				Bitmap bitmap = BitmapUtils.decodeFile(this, photoFile);
				if (bitmap != null)
				{
					// After a recreation the photo gets a new view at the end of the container.
					if (imageView == null)
					{
						imageView = new ImageView(this);
						contentContainer.addView(imageView);
					}
					imageView.setImageBitmap(bitmap);
					// type 1 marks an image, as opposed to type 0 for text; width and height come
					// from the decoded bitmap.
					ContentData contentData = new ContentData();
					contentData.type = 1;
					contentData.width = bitmap.getWidth();
					contentData.height = bitmap.getHeight();
					imageView.setTag(contentData);
					uploadImage(bitmap);
				}
				break;
			}
		}
	}

	void uploadImage(final Bitmap bitmap)
	{
		progressDialog.show();
		App.getMamaManager().uploadImage(photoFile, new ImageUploadCallback(this, bitmap));
	}

	final void showUploadError(String message, Bitmap bitmap)
	{
		// setCancelable(false) leaves only the two buttons: cancel goes to RemoveImageListener,
		// and retry uploads the same bitmap again.
		errorDialog = new AlertDialog.Builder(this)
				.setTitle("上传失败")
				.setMessage("图片上传失败:" + message)
				.setCancelable(false)
				.setNegativeButton("取消", new RemoveImageListener(this))
				.setPositiveButton("再试一次", new RetryUploadListener(this, bitmap))
				.create();
		errorDialog.show();
	}

	@Override
	protected String getPageName()
	{
		return "发帖";
	}

	@Override
	public void onLoginSuccess() {}

	/**
	 * Without a login the screen closes, leaving whatever result was set, which is RESULT_CANCELED
	 * by default.
	 */
	@Override
	public void onLoginFailed()
	{
		finish();
	}
}
