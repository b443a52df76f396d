/*
 * Tests the rules under the forum jobs: page size and the end of paging, the empty and error
 * frames and their retry, scrolling a long topic that has no replies, refusals by the editor and
 * the server, the hot and new thresholds of TopicListAdapter, and the camera choice without
 * external storage. They share ForumTestBase's helpers for server data, pulls, waits and layout
 * frames. For an unreachable server they set the mama.server system property to port 1 on the
 * loopback address, which the app must read for its server address.
 */
package com.calnezo.mama.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.sdk.protocol.TopicListResponse;
import com.calnezo.mama.ui.MainActivity;
import com.calnezo.support.ui.CacheableImageView;
import com.calnezo.support.ui.PickPhotoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The rules the forum jobs rest on: paging, the frames, refusals, the tags, no SD card. */
public class ForumRulesTest extends ForumTestBase {

  /** Pull up loads the next page while the server says there is one (10 a page); a failed page keeps the list. */
  @Test
  public void pagingEndsWithTheServersLastPage() {
    UserMo ann = signUp("ann@mama.cn");
    // 21 topics: two full pages and one topic over.
    for (int i = 1; i <= 21; i++) {
      post(ann, "topic " + i, words("words"));
    }
    PullToRefreshListView list = openForum(Robolectric.setupActivity(MainActivity.class));
    // Expected after each page: 10, 20, 21 rows; both pulls stay on after a full page and pulling
    // up turns off after the short third page.
    int[] counts = {10, 20, 21};
    Mode[] modes = {Mode.BOTH, Mode.BOTH, Mode.PULL_FROM_START};
    for (int page = 0; page < 3; page++) {
      if (page > 0) {
        pull(list, false);
        awaitRefreshed(list);
        // the list's own footer, where the pull-up shows "Loading…", is hidden again
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
        // The adapter's last position is the list's footer; its first child is what the pull-up
        // shows while loading.
        ViewGroup footer = (ViewGroup) adapter.getView(adapter.getCount() - 1, null, null);
        assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
      }
      assertEquals(counts[page], itemCount(list));
      assertEquals(modes[page], list.getMode());
    }
    // Scrolls to the end so the last rows are laid out; the oldest topic, topic 1, comes last.
    scroll(list, true);
    List<View> rows = rows(list, "topic_title");
    assertEquals("topic 1", text(rows.get(rows.size() - 1), "topic_title"));

    pull(list, true);
    awaitRefreshed(list);
    assertEquals(10, itemCount(list));
    // Nothing listens on port 1, so the next page fails; the ten rows stay and pulling up is
    // turned off.
    System.setProperty("mama.server", "http://127.0.0.1:1/");
    pull(list, false);
    awaitRefreshed(list);
    assertEquals(10, itemCount(list));
    assertEquals(Mode.PULL_FROM_START, list.getMode());
  }

  /** An empty forum shows TopicListFragment's frame for it (the error frame); so does a dead server, whose retry loads. */
  @Test
  public void emptyForumAndDeadServerShowTheirFrames() {
    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    PullToRefreshListView list = openForum(main);
    // An empty forum shows the error frame with pulling down only.
    assertEquals(View.VISIBLE, main.findViewById(R.id.ltm_loading_err).getVisibility());
    assertEquals(Mode.PULL_FROM_START, list.getMode());

    // Kept to point the app back at the live server below.
    String alive = forum.url();
    System.setProperty("mama.server", "http://127.0.0.1:1/");
    // A new MainActivity, so that its first load meets the dead server.
    main = Robolectric.setupActivity(MainActivity.class);
    openForum(main);
    View error = main.findViewById(R.id.ltm_loading_err);
    assertEquals(View.VISIBLE, error.getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.ltm_corecontent).getVisibility());

    System.setProperty("mama.server", alive);
    post(signUp("ann@mama.cn"), "back again", words("words"));
    ((ViewGroup) error).getChildAt(1).performClick();
    // A final copy of main, for the lambda.
    MainActivity shown = main;
    waitUntil(() -> shown.findViewById(R.id.ltm_corecontent).getVisibility() == View.VISIBLE);
    // The list is found again in the new activity.
    assertEquals("back again", text(rows(list(main), "topic_title").get(0), "topic_title"));
  }

  static PullToRefreshListView list(Activity activity) {
    return (PullToRefreshListView) activity.findViewById(R.id.list_view);
  }

  /** A topic without replies taller than the screen: a finger drag brings its reply button into view. */
  @Test
  @Config(qualifiers = "h470dp")
  public void longTopicWithoutRepliesScrollsToItsReplyButton() throws Exception {
    UserMo ann = signUp("ann@mama.cn");
    String picture = "{\"type\":1,\"data\":\"" + upload(640, 640) + "\"}";
    post(ann, "long", "[{\"type\":0,\"data\":\"two pictures\"}," + picture + "," + picture + "]");
    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    rows(openForum(main), "topic_title").get(0).performClick();
    TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    View empty = detail.findViewById(R.id.ltm_withoutdata);
    ViewGroup content = (ViewGroup) empty.findViewById(R.id.content_data_container);
    waitUntil(() -> empty.isShown() && ((CacheableImageView) content.getChildAt(1)).getDisplayedChild() == 1
        && ((CacheableImageView) content.getChildAt(2)).getDisplayedChild() == 1);
    frames();
    View button = empty.findViewById(R.id.ltm_empty_btn);
    Rect visible = new Rect();
    // Before the drag no part of the reply button is on screen.
    assertFalse(button.getGlobalVisibleRect(visible));
    long t = SystemClock.uptimeMillis();
    // Down at y 460, moves at 440, 300, 150 and 10, up at 10, 100 ms apart: a 450 px drag upward.
    int[] ys = {460, 440, 300, 150, 10, 10};
    for (int i = 0; i < ys.length; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      detail.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, action, 100, ys[i], 0));
    }
    frames();
    assertTrue(button.getGlobalVisibleRect(visible));
    // Equal heights mean the whole button is on screen, not just a part.
    assertEquals(button.getHeight(), visible.height());
  }

  /** A title left empty: "标题不能为空", nothing posted. */
  @Test
  public void emptyTitleIsRefused() {
    signUp("ann@mama.cn");
    EditTopicActivity edit = Robolectric.setupActivity(EditTopicActivity.class);
    ((TextView) ((ViewGroup) edit.findViewById(R.id.content_container)).getChildAt(0)).setText("no title");
    edit.findViewById(R.id.submit).performClick();
    assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
    // The editor stays open, and the server's first page is still empty.
    assertFalse(edit.isFinishing());
    TopicListResponse[] box = {null};
    App.getMamaManager().getTopicList(1, (t, r) -> box[0] = r);
    assertEquals(0, ((TopicListResponse) await(box)).list.size());
  }

  /** An upload the server refuses shows its reason; giving up removes the picture. */
  @Test
  public void refusedUploadShowsTheReason() throws Exception {
    signUp("ann@mama.cn");
    EditTopicActivity edit = Robolectric.setupActivity(EditTopicActivity.class);
    edit.onAddImage(null);
    IntentForResult pick = takePhoto(edit, 800, 600);
    // Holds the AsyncTasks back, so the photo file can be emptied between the picker's result and
    // the upload.
    PausedExecutorService network = new PausedExecutorService();
    ShadowPausedAsyncTask.overrideExecutor(network);
    try {
      shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, null);
      // the picture is gone from the card before the upload goes out: the server gets an empty file
      new FileOutputStream(pick.intent.getStringExtra("path")).close();
      network.runAll();
    } finally {
      // Restores the default executor even if the steps above fail.
      ShadowPausedAsyncTask.overrideExecutor(null);
    }
    waitUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("图片上传失败"));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The dialog shows the fixed prefix followed by the server's reason.
    assertEquals("图片上传失败:图片为空", shadowOf(dialog).getMessage().toString());
    ViewGroup content = (ViewGroup) edit.findViewById(R.id.content_container);
    // The container holds the text field and the picture; giving up with the negative button
    // leaves the text field alone.
    assertEquals(2, content.getChildCount());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    frames();
    assertEquals(1, content.getChildCount());
    assertFalse(dialog.isShowing());
  }

  /** Hot (10 or more replies) wins over new (under a day); otherwise no tag. */
  @Test
  public void hotAndNewTags() {
    TopicListAdapter adapter = new TopicListAdapter(Robolectric.setupActivity(Activity.class));
    // An hour in milliseconds, as a long so the products below cannot overflow.
    long hour = 3600 * 1000L;
    // Pairs of replies and hours ago: 10 replies 72 hours ago is hot; 12 replies an hour ago is
    // hot over new; 9 replies 23 hours ago is new; 9 replies 25 hours ago has no tag, 0 here.
    int[][] topics = {{10, 72}, {12, 1}, {9, 23}, {9, 25}};
    int[] tags = {R.drawable.tag_hot, R.drawable.tag_hot, R.drawable.tag_new, 0};
    for (int[] values : topics) {
      Topic topic = new Topic();
      topic.title = "t";
      topic.replyCount = values[0];
      topic.gmtCreate = Calendar.getInstance();
      topic.gmtCreate.setTimeInMillis(System.currentTimeMillis() - values[1] * hour);
      adapter.addItem(topic);
    }
    for (int i = 0; i < topics.length; i++) {
      assertEquals(tags[i], tagOf(adapter.getView(i, null, null)));
    }
  }

  /** Without external storage the camera choice says "没有SD卡" and opens nothing. */
  @Test
  public void cameraWithoutSdCard() {
    // External storage is set to removed before the dialog opens; item 0 is the camera.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    Activity host = Robolectric.setupActivity(Activity.class);
    PickPhotoActivity.showPickDialog(host, new File(PickPhotoActivity.getPhotoDir(host), "a.jpg").getPath(), 640, 640);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
    // No camera or picker was started.
    assertNull(shadowOf(host).getNextStartedActivityForResult());
  }
}
