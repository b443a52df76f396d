package com.calnezo.mama.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.ServerTestBase;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.sdk.protocol.UploadImageResponse;
import com.calnezo.mama.ui.MainActivity;
import com.calnezo.support.ui.CacheableImageView;
import com.calnezo.stub.MamaServer;
import com.calnezo.support.ui.PickPhotoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The forum tests' ground: a fresh server replacement for each test (the forum starts empty), a
 * mounted SD card, the media scanner the camera intent passes through, and the user's gestures.
 * The screen is tall enough to show a page of the forum whole.
 */
@Config(qualifiers = "h2000dp")
public abstract class ForumTestBase extends ServerTestBase {
  protected MamaServer forum;

  @Before
  public void freshForum() throws IOException {
    forum = MamaServer.start(new File("stubs/school/school.json"));
    System.setProperty("mama.server", forum.url());
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Robolectric.setupContentProvider(MediaScanner.class, "media");
  }

  @After
  public void stopForum() {
    forum.stop();
  }

  /** Lets the views lay out and draw. */
  static void frames() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  static <T> T await(Object[] box) {
    waitUntil(() -> box[0] != null);
    @SuppressWarnings("unchecked") T value = (T) box[0];
    return value;
  }

  // ------------------------------------------------------------- what other users did before

  UserMo signUp(String email) {
    Object[] box = {null};
    App.getMamaManager().register(email, "secret", (t, r) -> box[0] = r);
    await(box);
    return App.getMamaManager().getCurrentUser();
  }

  void post(UserMo user, String title, String contentJson) {
    Object[] box = {null};
    App.getMamaManager().sendTopic(title, user.id, contentJson, (t, r) -> box[0] = t);
    await(box);
  }

  void reply(UserMo user, int tid, String text, Integer replyTo) {
    Object[] box = {null};
    App.getMamaManager().sendReply(text, null, user.id, tid, replyTo, (t, r) -> box[0] = t);
    await(box);
  }

  String upload(int width, int height) throws IOException {
    File file = new File(PickPhotoActivity.getPhotoDir(RuntimeEnvironment.getApplication()), "up.jpg");
    writePhoto(file, width, height);
    UploadImageResponse[] box = {null};
    App.getMamaManager().uploadImage(file, (t, r) -> box[0] = r);
    UploadImageResponse response = await(box);
    assertNotNull(response.imgPath);
    return response.imgPath;
  }

  static void writePhoto(File file, int width, int height) throws IOException {
    Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    photo.eraseColor(0xFF3377AA);
    FileOutputStream out = new FileOutputStream(file);
    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
    out.close();
  }

  // ------------------------------------------------------------- screens

  /** MainActivity with the forum page open and its first page shown. */
  static PullToRefreshListView openForum(MainActivity main) {
    main.findViewById(R.id.menu_forum).performClick();
    PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.list_view);
    waitUntil(() -> main.findViewById(R.id.ltm_loading_page).getVisibility() == View.GONE);
    frames();
    return list;
  }

  /** The data rows on screen (the list's own header and footer left out). */
  static List<View> rows(PullToRefreshListView list, String tag) {
    frames();
    ListView listView = list.getRefreshableView();
    List<View> rows = new ArrayList<View>();
    for (int i = 0; i < listView.getChildCount(); i++) {
      if (listView.getChildAt(i).findViewWithTag(tag) != null) {
        rows.add(listView.getChildAt(i));
      }
    }
    return rows;
  }

  static int itemCount(PullToRefreshListView list) {
    return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
  }

  /** Content of a topic: one text block. */
  static String words(String words) {
    return "[{\"type\":0,\"data\":\"" + words + "\"}]";
  }

  static int tagOf(View row) {
    ImageView tag = (ImageView) row.findViewById(R.id.topic_tag);
    return tag.getVisibility() != View.VISIBLE ? 0 : shadowOf(tag.getDrawable()).getCreatedFromResId();
  }

  public static Bitmap shown(CacheableImageView view) {
    assertEquals(1, view.getDisplayedChild());
    return ((BitmapDrawable) ((ImageView) view.getChildAt(1)).getDrawable()).getBitmap();
  }

  static String text(View parent, String tag) {
    return ((TextView) parent.findViewWithTag(tag)).getText().toString();
  }

  static void type(Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  /** A finger pull on the list: down to reload, up (scrolled to its end) for the next page. */
  static void pull(PullToRefreshListView list, boolean down) {
    scroll(list, !down);
    float x = list.getWidth() / 2f, y = list.getHeight() / 2f, step = down ? 60 : -60;
    long time = SystemClock.uptimeMillis();
    int move = MotionEvent.ACTION_MOVE;
    // past the slop, a little (pull to refresh), far (release to refresh), let go
    int[] actions = {MotionEvent.ACTION_DOWN, move, move, move, MotionEvent.ACTION_UP};
    float[] at = {y, y + step, y + 2 * step, y + 6 * step, y + 6 * step};
    for (int i = 0; i < actions.length; i++) {
      list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, actions[i], x, at[i], 0));
    }
  }

  /** Scrolls the list to its end or back to its start. */
  static void scroll(PullToRefreshListView list, boolean toEnd) {
    ListView listView = list.getRefreshableView();
    for (int i = 0; i < 20; i++) {
      listView.scrollListBy(toEnd ? listView.getHeight() : -listView.getHeight());
      frames();
    }
  }

  /** Waits for a pulled list to settle after its load. */
  static void awaitRefreshed(PullToRefreshListView list) {
    waitUntil(() -> !list.isRefreshing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /**
   * The picture choice of an editor: "拍照" in the pick dialog, PickPhotoActivity, the camera
   * (writes a width x height photo to the "output" Uri), the crop, back to the editor.
   */
  static IntentForResult takePhoto(Activity editor, int width, int height) throws IOException {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    shadowOf(dialog).clickOnItem(0);
    IntentForResult pickFor = shadowOf(editor).getNextStartedActivityForResult();
    assertEquals(3022, pickFor.requestCode);
    assertEquals(3023, pickFor.intent.getIntExtra("action", 0));
    PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class, pickFor.intent).setup().get();
    IntentForResult camera = shadowOf(pick).getNextStartedActivityForResult();
    assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
    Uri output = camera.intent.getParcelableExtra("output");
    writePhoto(new File(output.getPath()), width, height);
    shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, null);
    IntentForResult crop = shadowOf(pick).getNextStartedActivityForResult();
    assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
    assertEquals(3021, crop.requestCode);
    shadowOf(pick).receiveResult(crop.intent, Activity.RESULT_OK, null);
    assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
    return pickFor;
  }

  /**
   * Android's media store, which an IMAGE_CAPTURE intent with a file Uri passes through (targets
   * below 30): the scan answers with the file's own Uri.
   */
  public static class MediaScanner extends ContentProvider {
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
      Bundle out = new Bundle();
      out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
      return out;
    }

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      return null;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }
}
