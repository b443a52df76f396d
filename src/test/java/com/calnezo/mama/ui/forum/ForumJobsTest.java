/*
 * Tests the forum end to end. Each test first puts data on the test server with the ForumTestBase
 * helpers signUp, upload, post and reply, then starts an activity with Robolectric, acts as a user
 * through clicks, pulls, typed text and photo results, and checks rows, list modes and pictures.
 * Robolectric only records the activities one activity starts, so the tests build the next
 * activity from the recorded intent and hand its result back with receiveResult, in the order the
 * real flow takes. Pictures load asynchronously, so each check on one waits for its
 * CacheableImageView to show its second child, and some tests recreate an activity part-way
 * through to check that the flow survives it.
 */
package com.calnezo.mama.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.ContentData;
import com.calnezo.mama.sdk.model.Reply;
import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.ui.MainActivity;
import com.calnezo.mama.ui.user.LoginActivity;
import com.calnezo.support.ui.CacheableImageView;
import com.calnezo.support.ui.PickPhotoActivity;
import com.calnezo.support.ui.cache.DefaultCacheManager;
import com.calnezo.support.ui.cache.DiskCache;
import com.calnezo.support.ui.cache.MemoryCache;
import com.calnezo.support.util.BitmapUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The forum jobs, each as a user runs it. */
public class ForumJobsTest extends ForumTestBase {
  /** Newest first, hot and new tags, author, time, picture; pull up pages, pull down reloads. */
  @Test
  public void forumListPagesTopicsNewestFirst() throws Exception {
    UserMo ann = signUp("ann@mama.cn");
    String picture = upload(320, 240);
    // Content is a JSON array of items; type 1 is a picture, with the uploaded name and its size.
    post(ann, "with picture", "[{\"type\":1,\"data\":\"" + picture + "\",\"width\":320,\"height\":240}]");
    // Posts topics 2 to 11, so with the picture topic there are 11, one more than a page.
    for (int i = 2; i <= 11; i++) {
      post(ann, "topic " + i, words("words " + i));
    }
    // Ten replies to the newest topic, enough for the hot tag (ten or more, as hotAndNewTags
    // checks).
    for (int i = 0; i < 10; i++) {
      reply(ann, 11, "me too", null);
    }
    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    PullToRefreshListView list = openForum(main);
    // The first page holds ten of the eleven topics, and because more remain both pulls are on.
    assertEquals(10, itemCount(list));
    assertEquals(Mode.BOTH, list.getMode());
    List<View> rows = rows(list, "topic_title");
    assertEquals("topic 11", text(rows.get(0), "topic_title"));
    // Hot wins over new, though this topic was just posted.
    assertEquals(R.drawable.tag_hot, tagOf(rows.get(0)));
    assertEquals("10", text(rows.get(0), "topic_replycount"));
    assertEquals("topic 10", text(rows.get(1), "topic_title"));
    assertEquals(R.drawable.tag_new, tagOf(rows.get(1)));
    assertEquals("ann", ((TextView) rows.get(1).findViewById(R.id.user_name)).getText().toString());
    // 0分钟前 means zero minutes ago, since the topic was posted moments before.
    assertEquals("0分钟前", ((TextView) rows.get(1).findViewById(R.id.content_createtime)).getText().toString());
    // A topic with only text hides the picture view.
    assertEquals(View.GONE, rows.get(1).findViewById(R.id.content_pic).getVisibility());

    // Pulls up to load the next page.
    pull(list, false);
    awaitRefreshed(list);
    assertEquals(11, itemCount(list));
    // The second page brought one topic, fewer than a page, so pulling up is turned off.
    assertEquals(Mode.PULL_FROM_START, list.getMode());
    rows = rows(list, "topic_title");
    View oldest = rows.get(rows.size() - 1);
    assertEquals("with picture", text(oldest, "topic_title"));
    CacheableImageView pic = (CacheableImageView) oldest.findViewById(R.id.content_pic);
    assertEquals(View.VISIBLE, pic.getVisibility());
    waitUntil(() -> pic.getDisplayedChild() == 1);
    // The 320-wide upload is shown at full width, not shrunk.
    assertEquals(320, shown(pic).getWidth());

    // Pulling down reloads from the first page: ten topics, both pulls back on.
    pull(list, true);
    awaitRefreshed(list);
    assertEquals(10, itemCount(list));
    assertEquals(Mode.BOTH, list.getMode());
  }

  /** A tapped topic shows its content, author and time, then its replies, nested. */
  @Test
  public void topicDetailShowsContentAndNestedReplies() throws Exception {
    UserMo ann = signUp("ann@mama.cn");
    String picture = upload(320, 240);
    post(ann, "quiet", words("nobody answers"));
    // Topic 2, with text, a picture and text; the picture item carries no size.
    post(ann, "sleep", "[{\"type\":0,\"data\":\"how long?\"},{\"type\":1,\"data\":\"" + picture
        + "\"},{\"type\":0,\"data\":\"thanks\"}]");
    UserMo bob = signUp("bob@mama.cn");
    // Reply 1 answers topic 2 itself; the next reply passes 1 to answer reply 1.
    reply(bob, 2, "16 hours", null);
    reply(ann, 2, "that long?", 1);
    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    PullToRefreshListView list = openForum(main);
    // Newest first, so row 0 is topic 2, "sleep".
    rows(list, "topic_title").get(0).performClick();
    TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    PullToRefreshListView replies = (PullToRefreshListView) detail.findViewById(R.id.list_view);
    // The adapter is null until the first load sets it, so the wait checks it before counting.
    waitUntil(() -> replies.getRefreshableView().getAdapter() != null && itemCount(replies) == 2);
    View header = rows(replies, "topic_title").get(0);
    assertEquals("sleep", text(header, "topic_title"));
    assertEquals("ann", text(header, "usermo_usernick"));
    assertEquals("0分钟前", ((TextView) header.findViewById(R.id.topic_createtime)).getText().toString());
    ViewGroup content = (ViewGroup) header.findViewById(R.id.content_data_container);
    // The three content items appear in the posted order: text, picture, text.
    assertEquals(3, content.getChildCount());
    assertEquals("how long?", ((TextView) content.getChildAt(0)).getText().toString());
    waitUntil(() -> ((CacheableImageView) content.getChildAt(1)).getDisplayedChild() == 1);
    assertEquals(320, shown((CacheableImageView) content.getChildAt(1)).getWidth());
    assertEquals("thanks", ((TextView) content.getChildAt(2)).getText().toString());

    List<View> rows = rows(replies, "reply_replycontent");
    assertEquals("16 hours", text(rows.get(0), "reply_replycontent"));
    assertEquals("bob", text(rows.get(0), "usermo_usernick"));
    // The nested view shows the reply being answered, so a reply to the topic hides it.
    assertEquals(View.GONE, rows.get(0).findViewById(R.id.subview).getVisibility());
    assertEquals("that long?", text(rows.get(1), "reply_replycontent"));
    View nested = rows.get(1).findViewById(R.id.subview);
    assertEquals(View.VISIBLE, nested.getVisibility());
    assertEquals("16 hours", text(nested, "reply_replycontent"));
    // the row recycled for another reply answers that reply, not the one nested in it before
    ListView listView = replies.getRefreshableView();
    // Hands the second reply's row back as convertView for position 0, as ListView recycling does;
    // its reply button must then answer reply 1, the reply now bound to the row.
    View recycled = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getView(0, rows.get(1), listView);
    recycled.findViewById(R.id.reply).performClick();
    Intent toFirst = shadowOf(detail).getNextStartedActivityForResult().intent;
    assertEquals(1, ((Reply) toFirst.getSerializableExtra(Reply.name)).id.intValue());

    // A topic without replies: the empty view offers to reply.
    rows(list, "topic_title").get(1).performClick();
    TopicDetailActivity quiet = Robolectric.buildActivity(TopicDetailActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    // With no replies the detail shows the empty view, which carries the topic's header.
    View empty = quiet.findViewById(R.id.ltm_withoutdata);
    waitUntil(() -> empty.getVisibility() == View.VISIBLE);
    assertEquals("quiet", text(empty, "topic_title"));
    assertEquals("ann", text(empty, "usermo_usernick"));
    empty.findViewById(R.id.ltm_empty_btn).performClick();
    IntentForResult editor = shadowOf(quiet).getNextStartedActivityForResult();
    assertEquals(EditReplyActivity.class.getName(), editor.intent.getComponent().getClassName());
    // The reply editor is started for result with request code 432.
    assertEquals(432, editor.requestCode);
  }

  /** Write button, login first, title, text and picture in order, posted, the list reloads. */
  @Test
  public void newTopicWithTextAndPictureIsPosted() throws Exception {
    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    PullToRefreshListView list = openForum(main);
    // The write button starts the editor for result; editIntent is kept to hand its result back to
    // MainActivity later.
    main.findViewById(R.id.edit_topic).performClick();
    Intent editIntent = shadowOf(main).getNextStartedActivityForResult().intent;
    ActivityController<EditTopicActivity> editor = Robolectric.buildActivity(EditTopicActivity.class, editIntent).setup();
    EditTopicActivity edit = editor.get();
    // With no signed-in user the editor first starts LoginActivity; signing up and returning
    // RESULT_OK lets the editor go on.
    IntentForResult login = shadowOf(edit).getNextStartedActivityForResult();
    assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
    signUp("ann@mama.cn");
    shadowOf(edit).receiveResult(login.intent, Activity.RESULT_OK, null);

    type(edit, R.id.topic_title, "first steps");
    edit.onAddImage(null);
    // onAddImage opens the picker, and takePhoto answers it with a 1280x960 photo.
    IntentForResult pick = takePhoto(edit, 1280, 960);
    // Turned while the picker is open: the photo still reaches the editor.
    edit = editor.recreate().get();
    ViewGroup content = (ViewGroup) edit.findViewById(R.id.content_container);
    ((TextView) content.getChildAt(0)).setText("she walked today");
    shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, null);
    // The picture's view gets a ContentData tag, whose data is set once the upload is done.
    waitUntil(() -> content.getChildAt(1).getTag() != null && ((ContentData) content.getChildAt(1).getTag()).data != null);
    // add_content adds a third content field, after the picture.
    edit.findViewById(R.id.add_content).performClick();
    ((TextView) content.getChildAt(2)).setText("three steps");
    edit.findViewById(R.id.submit).performClick();
    // A successful submit finishes the editor.
    waitUntil(edit::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

    // The editor's OK result makes the forum list reload, which then holds the single new topic.
    shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, null);
    waitUntil(() -> list.getRefreshableView().getAdapter() != null && itemCount(list) == 1);
    View row = rows(list, "topic_title").get(0);
    assertEquals("first steps", text(row, "topic_title"));
    assertEquals(R.drawable.tag_new, tagOf(row));
    assertEquals(View.VISIBLE, row.findViewById(R.id.content_pic).getVisibility());

    Topic[] box = {null};
    // The new topic is the only one, so its id is 1; the callback stores it in box and await waits
    // for it.
    App.getMamaManager().getTopic(1, (t, topic) -> box[0] = topic);
    Topic posted = await(box);
    assertEquals(3, posted.content.size());
    assertEquals("she walked today", posted.content.get(0).data);
    assertEquals(1, posted.content.get(1).type);
    // The 1280x960 photo arrives at half size, 640x480, its proportions kept.
    assertEquals(640, posted.content.get(1).width);
    assertEquals(480, posted.content.get(1).height);
    assertEquals("three steps", posted.content.get(2).data);
  }

  /** Reply to the topic with a picture, then to that reply; the detail reloads showing both. */
  @Test
  public void replyToTopicAndToReply() throws Exception {
    UserMo ann = signUp("ann@mama.cn");
    post(ann, "first tooth", words("at six months"));
    signUp("bob@mama.cn");
    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    rows(openForum(main), "topic_title").get(0).performClick();
    ActivityController<TopicDetailActivity> controller = Robolectric.buildActivity(TopicDetailActivity.class,
        shadowOf(main).getNextStartedActivity()).setup();
    // Waits until the empty view shows, which with no replies means the load has finished.
    waitUntil(() -> controller.get().findViewById(R.id.ltm_withoutdata).getVisibility() == View.VISIBLE);
    // Turned: the restored reply list is the one a posted reply reloads.
    TopicDetailActivity detail = controller.recreate().get();
    PullToRefreshListView replies = (PullToRefreshListView) detail.findViewById(R.id.list_view);
    waitUntil(() -> detail.findViewById(R.id.ltm_withoutdata).getVisibility() == View.VISIBLE);

    // The replay button replies to the topic itself.
    detail.findViewById(R.id.replay).performClick();
    IntentForResult toTopic = shadowOf(detail).getNextStartedActivityForResult();
    EditReplyActivity editor = Robolectric.buildActivity(EditReplyActivity.class, toTopic.intent).setup().get();
    type(editor, R.id.reply_text, "congratulations");
    editor.onAddImage(null);
    IntentForResult pick = takePhoto(editor, 600, 400);
    shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, null);
    // The reply's image view gets its tag once the picked photo is in place.
    waitUntil(() -> editor.findViewById(R.id.reply_image).getTag() != null);
    editor.findViewById(R.id.submit).performClick();
    waitUntil(editor::isFinishing);
    // The editor's own result code is handed to the detail, which reloads its replies on it.
    shadowOf(detail).receiveResult(toTopic.intent, shadowOf(editor).getResultCode(), null);
    waitUntil(() -> replies.getRefreshableView().getAdapter() != null && itemCount(replies) == 1);
    View first = rows(replies, "reply_replycontent").get(0);
    assertEquals("congratulations", text(first, "reply_replycontent"));
    CacheableImageView picture = (CacheableImageView) first.findViewById(R.id.reply_img);
    assertEquals(View.VISIBLE, picture.getVisibility());
    waitUntil(() -> picture.getDisplayedChild() == 1);
    // 600x400 at a height of 120 gives a width of 600 * 120 / 400 = 180.
    assertEquals(120, shown(picture).getHeight()); // 600x400 shrunk to the 120dp cap
    // frames lays the views out, so the view's measured size can be read.
    frames();
    assertEquals(180, picture.getWidth()); // a box of the shrunk picture's size
    assertEquals(120, picture.getHeight());

    // The reply button on reply 1 opens an editor answering that reply.
    first.findViewById(R.id.reply).performClick();
    IntentForResult toReply = shadowOf(detail).getNextStartedActivityForResult();
    assertEquals(1, ((Reply) toReply.intent.getSerializableExtra(Reply.name)).id.intValue());
    EditReplyActivity second = Robolectric.buildActivity(EditReplyActivity.class, toReply.intent).setup().get();
    type(second, R.id.reply_text, "thank you");
    second.findViewById(R.id.submit).performClick();
    waitUntil(second::isFinishing);
    shadowOf(detail).receiveResult(toReply.intent, shadowOf(second).getResultCode(), null);
    waitUntil(() -> itemCount(replies) == 2);
    // Replies keep posted order, so the answer comes second.
    View answer = rows(replies, "reply_replycontent").get(1);
    assertEquals("thank you", text(answer, "reply_replycontent"));
    assertEquals(View.GONE, answer.findViewById(R.id.reply_img).getVisibility());
    // The answered reply, with its text, is nested inside the answer's row.
    assertEquals("congratulations", text(answer.findViewById(R.id.subview), "reply_replycontent"));
  }

  /** An album picture is cropped and scaled into the file; a cancelled camera hands back nothing. */
  @Test
  public void pickPhotoFromAlbumScalesAndCameraCancels() throws Exception {
    Activity host = Robolectric.setupActivity(Activity.class);
    File file = new File(PickPhotoActivity.getPhotoDir(host), "album.jpg");
    PickPhotoActivity.showPickDialog(host, file.getPath(), 640, 640);
    // Item 1 of the pick dialog is the album; item 0, used below, is the camera.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    IntentForResult pickFor = shadowOf(host).getNextStartedActivityForResult();
    PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class, pickFor.intent).setup().get();
    // The picker opens the system album with crop set, asking for any image type.
    IntentForResult album = shadowOf(pick).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
    assertEquals("image/*", album.intent.getType());
    assertEquals("true", album.intent.getStringExtra("crop"));
    // Answers as the album app would, writing a 1000x2000 photo to the file the output extra
    // names.
    writePhoto(new File(((Uri) album.intent.getParcelableExtra("output")).getPath()), 1000, 2000);
    boolean[] closed = {false};
    // Opened on the target file, which has to exist by now; the stream's close sets the flag, so
    // the test sees that the picker closes the picture it reads.
    shadowOf(pick.getContentResolver()).registerInputStream(Uri.fromFile(file), new FileInputStream(file) {
      @Override public void close() throws IOException { closed[0] = true; super.close(); }
    });
    shadowOf(pick).receiveResult(album.intent, Activity.RESULT_OK, null);
    assertTrue(pick.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
    assertTrue("the picture read is closed", closed[0]);
    Bitmap saved = BitmapFactory.decodeFile(file.getPath());
    // 1000x2000 into a 640x640 box scales by 640/2000 = 0.32, to 320x640.
    assertEquals(320, saved.getWidth());
    assertEquals(640, saved.getHeight());
    // a wide picture into a box much shorter than it is wide fits both sides
    saved = BitmapUtils.scaleBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), 800, 200);
    assertEquals(400, saved.getWidth());
    assertEquals(200, saved.getHeight());
    // recreated while the album is open, it opens no second album and still takes the album's answer
    ActivityController<PickPhotoActivity> opened = Robolectric.buildActivity(PickPhotoActivity.class, pickFor.intent).setup();
    // A fresh picker started from the same intent opens the album with the same request code.
    assertEquals(album.requestCode, shadowOf(opened.get()).getNextStartedActivityForResult().requestCode);
    pick = opened.recreate().get();
    // After recreation it starts no second album, yet still finishes OK on the album's result.
    assertNull(shadowOf(pick).getNextStartedActivityForResult());
    shadowOf(pick).callOnActivityResult(album.requestCode, Activity.RESULT_OK, null);
    assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());

    PickPhotoActivity.showPickDialog(host, new File(file.getParent(), "camera.jpg").getPath(), 640, 640);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    pick = Robolectric.buildActivity(PickPhotoActivity.class,
        shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    // The camera intent the picker started is answered with RESULT_CANCELED.
    shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    assertTrue(pick.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());
    // A cancelled camera leaves nothing more started.
    assertNull(shadowOf(pick).getNextStartedActivityForResult());
  }

  /** A server picture with a progress view, kept in the caches; round; shrunk; default on failure. */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // Android's own BitmapFactory.decodeFile, as on a device
  public void cacheableImageViewLoadsCachesAndFallsBack() throws Exception {
    signUp("ann@mama.cn");
    String url = App.getMamaManager().getImageUrl(upload(400, 300));
    String tall = App.getMamaManager().getImageUrl(upload(300, 600));
    Activity host = Robolectric.setupActivity(Activity.class);
    LayoutInflater inflater = LayoutInflater.from(host);

    CacheableImageView first = (CacheableImageView) inflater.inflate(R.layout.content_data_image, null);
    first.setUrl(url);
    // Child 0, the progress view, shows until the picture arrives.
    assertEquals(0, first.getDisplayedChild());
    waitUntil(() -> first.getDisplayedChild() == 1);
    assertEquals(400, shown(first).getWidth());

    // read back from the disk: a cache manager whose memory is empty
    CacheableImageView second = (CacheableImageView) inflater.inflate(R.layout.content_data_image, null);
    // A new manager starts with an empty memory cache, so the picture must come from the disk
    // cache the first load filled.
    DefaultCacheManager reopened = new DefaultCacheManager();
    reopened.addCache(new MemoryCache(host));
    reopened.addCache(new DiskCache(host));
    second.setCacheManager(reopened);
    second.setUrl(url);
    assertEquals(300, shown(second).getHeight());

    // A view with the Corner attribute set to 8dp.
    CacheableImageView round = new CacheableImageView(host,
        Robolectric.buildAttributeSet().addAttribute(R.attr.Corner, "8dp").build());
    round.setUrl(url);
    assertEquals(300, shown(round).getWidth());
    // The rounded picture of the 400x300 upload comes out 300x300, its shorter side on both sides.
    assertEquals(300, shown(round).getHeight());

    CacheableImageView shrunk = (CacheableImageView) inflater.inflate(R.layout.content_data_image, null);
    // 300x600 capped at a height of 200 scales by 200/600, to 100x200.
    shrunk.setMaxHeight(200);
    shrunk.setUrl(tall);
    waitUntil(() -> shrunk.getDisplayedChild() == 1);
    assertEquals(100, shown(shrunk).getWidth());
    assertEquals(200, shown(shrunk).getHeight());

    CacheableImageView missing = (CacheableImageView) inflater.inflate(R.layout.content_data_image, null);
    // No upload has this name, so the load fails.
    String nothing = App.getMamaManager().getImageUrl("nothing.jpg");
    missing.setUrl(nothing);
    waitUntil(() -> missing.getDisplayedChild() == 1);
    ImageView image = (ImageView) missing.getChildAt(1);
    // On failure the view still flips to child 1, showing def_usericon.
    assertEquals(R.drawable.def_usericon, shadowOf(image.getDrawable()).getCreatedFromResId());
    // set again, as a list row is, the failed url loads again
    missing.setUrl(nothing);
    waitUntil(() -> missing.getDisplayedChild() == 1);
    // given another url before that load fails, the view keeps the other url's picture
    missing.setUrl(nothing);
    missing.setUrl(url);
    waitUntil(() -> image.getTag() == null);
    // The later url's 400-wide picture stays shown instead of the default for the failed one.
    assertEquals(400, shown(missing).getWidth());
  }
}
