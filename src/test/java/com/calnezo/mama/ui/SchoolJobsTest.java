/*
 * Drives the school tab the way a user does and checks what the screen shows. openSchool taps the
 * tab and waits for the first article and the category arrow, and row finds an article's row by
 * its position in the list. The tests compare the texts visibleTexts collects, depth-first, with
 * lists of expected strings. One test switches category through the catalog list; the other opens
 * an article, checks its title, texts and picture, then pulls the detail list down to reload it.
 */
package com.calnezo.mama.ui;

import static com.calnezo.mama.ui.HomeJobsTest.findText;
import static com.calnezo.mama.ui.HomeJobsTest.launch;
import static com.calnezo.mama.ui.HomeJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.ServerTestBase;
import com.calnezo.mama.sdk.MamaManager;
import com.calnezo.mama.ui.forum.ForumTestBase;
import com.calnezo.mama.ui.school.SchoolTopicDetailActivity;
import com.calnezo.support.ui.CacheableImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The school list with its categories, and a school article. */
public class SchoolJobsTest extends ServerTestBase {
  /**
   * Walks the tree depth-first, adding a TextView's text before anything below it; a view that is
   * not VISIBLE ends the walk of its whole subtree, even where its children are visible. The list
   * passed in is returned, so a call can sit inside assertEquals.
   */
  static List<String> visibleTexts(View v, List<String> into) {
    if (v.getVisibility() != View.VISIBLE) return into;
    if (v instanceof TextView) into.add(((TextView) v).getText().toString());
    // The instanceof test sits in the loop condition, so for a view that is not a group the loop
    // runs zero times.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      visibleTexts(((ViewGroup) v).getChildAt(i), into);
    }
    return into;
  }

  /** The month and day a list shows for an article's creation time (seconds). */
  static String day(long seconds) {
    // Multiplied as a long, so 1700345600 seconds becomes 1700345600000 ms without overflow; the
    // expected text follows whatever pattern MamaManager.dateFormatMd holds.
    return MamaManager.dateFormatMd.format(new Date(seconds * 1000));
  }

  /** The row of the list's index-th article (whether or not its empty header is laid out). */
  static View row(ListView list, int index) {
    // ListView children cover only the laid-out rows, so the adapter position (index plus headers)
    // is shifted by the first visible position: with one header and nothing scrolled, index 4 is
    // child 5. A row that is not laid out gives null.
    return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
  }

  static View openSchool(MainActivity activity) {
    activity.findViewById(R.id.menu_school).performClick();
    View page = shown(activity, R.id.menu_school).getView();
    // Both conditions matter: the first article's title proves the list loaded, and the shown
    // arrow proves the category control can be clicked.
    waitUntil(() -> findText(page, "孕妈妈吃水果的讲究") && page.findViewById(R.id.catalog_arrow).isShown());
    return page;
  }

  @Test
  public void schoolListsAllArticlesThenTheCategoriesThenOneCategory() {
    View page = openSchool(launch());
    ListView list = (ListView) page.findViewById(android.R.id.list);
    // The first article's row shows its title, its category and its day, in that order.
    assertEquals(Arrays.asList("孕妈妈吃水果的讲究", "孕期营养", day(1700345600)), visibleTexts(row(list, 0), new ArrayList<>()));
    // The wrapped adapter counts articles only, without the list's header and footer views.
    assertEquals(5, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    CacheableImageView picture = (CacheableImageView) row(list, 0).findViewWithTag("contentdata_data");
    // The picture view shows child 0 while loading and child 1 once the picture is set.
    waitUntil(() -> picture.getDisplayedChild() == 1);
    Bitmap shown = ForumTestBase.shown(picture);
    // Only the area is compared, so a 64x48 or a 48x64 picture both pass.
    assertEquals(64 * 48, shown.getWidth() * shown.getHeight());

    page.findViewById(R.id.catalog_arrow).performClick();
    ListView catalogs = (ListView) page.findViewById(R.id.catalog_list);
    // Runs the main looper's pending work for a second so the catalog list finishes opening before
    // its texts are read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(Arrays.asList("全部分类", "孕期", "孕期营养", "产检知识", "育儿", "新生儿护理"),
        visibleTexts(catalogs, new ArrayList<>()));
    // The item at position 2 is clicked; the assertions below expect it to select 产检知识.
    catalogs.performItemClick(catalogs.getChildAt(2), 2, 2);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(View.GONE, catalogs.getVisibility());
    // The first article disappearing shows the category's articles have replaced the full list.
    waitUntil(() -> !findText(list, "孕妈妈吃水果的讲究"));
    assertEquals("产检知识", ((TextView) page.findViewById(R.id.ltm_title)).getText().toString());
    // In a single category each row shows its title and day only, with no category text.
    assertEquals(Arrays.asList("唐氏筛查的时间和注意事项", day(1700172800), "第一次产检要准备什么", day(1700086400)),
        visibleTexts(list, new ArrayList<>()));
  }

  @Test
  public void aTappedArticleShowsItsHeaderTextAndPicturesAndPullDownReloads() {
    MainActivity activity = launch();
    View page = openSchool(activity);
    ListView list = (ListView) page.findViewById(android.R.id.list);
    // Taps the fifth, last, of the five articles counted above.
    row(list, 4).performClick();
    // Robolectric records the started intent instead of launching it, so the detail activity is
    // built from that intent.
    Intent started = shadowOf(activity).getNextStartedActivity();
    SchoolTopicDetailActivity detail = Robolectric.buildActivity(SchoolTopicDetailActivity.class, started).setup().get();
    PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(R.id.list_view);
    ListView items = pull.getRefreshableView();
    // The wait holds until the fourth child exists and its second child, the picture, is shown.
    waitUntil(() -> items.getChildCount() > 3 && ((ViewGroup) items.getChildAt(3)).getChildAt(1).isShown());
    assertEquals("孕期营养", ((TextView) detail.findViewById(R.id.ltm_title)).getText().toString());
    assertEquals(Arrays.asList("孕早期该补充哪些营养", "孕早期要注意补充叶酸，每天0.4毫克。", "饮食清淡，少食多餐，缓解孕吐。"),
        visibleTexts(items, new ArrayList<>()));
    Bitmap picture = ((BitmapDrawable) ((ImageView) ((ViewGroup) items.getChildAt(3)).getChildAt(1)).getDrawable()).getBitmap();
    assertEquals(64 * 48, picture.getWidth() * picture.getHeight());
    // Kept to show below that the reload replaces the items rather than adding to them.
    int count = items.getAdapter().getCount();

    // A finger drag: down at y 10, moves at y 40, 100, 160, 220, 280, 340 and 400, each y
    // milliseconds after t, and up at 400 after 500 ms, a pull of 390 px.
    long t = SystemClock.uptimeMillis();
    pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
    for (int y = 40; y <= 400; y += 60) {
      pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
    }
    pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    // The refresh has to start as soon as the finger lifts.
    assertTrue(pull.isRefreshing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    waitUntil(() -> !pull.isRefreshing());
    // After the reload the item count matches the one before.
    assertEquals(count, items.getAdapter().getCount());
  }
}
