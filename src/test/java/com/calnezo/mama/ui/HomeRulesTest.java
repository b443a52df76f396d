/*
 * Tests the behaviour the home screens depend on: how the sliding layout snaps and handles pager
 * swipes, how DefAdapter recycles rows by model class, CatalogAdapter's section headings, and home
 * list callbacks that stop paging. drag and HomeJobsTest.swipe send synthetic touch streams
 * through the decor view. waitUntil lets animations and posted work finish before each check.
 */
package com.calnezo.mama.ui;

import static com.calnezo.mama.ui.HomeJobsTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.ServerTestBase;
import com.calnezo.mama.sdk.model.Catalog;
import com.calnezo.mama.sdk.model.CatalogType;
import com.calnezo.mama.sdk.protocol.ContentResponse;
import com.calnezo.mama.sdk.protocol.TopicListResponse;
import com.calnezo.mama.ui.school.CatalogAdapter;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.ui.ListViewUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules the home, menu and school jobs rest on. */
public class HomeRulesTest extends ServerTestBase {
  /** Drags the screen from x to x + dx; a slow drag rests before it lets go, a fast one flings. */
  static void drag(View root, float x, float dx, boolean slow) {
    // Slow drags space the moves 500 ms apart and lift 1 s after the last one, so release velocity
    // is near zero. Fast drags move every 10 ms and lift right away.
    long t = SystemClock.uptimeMillis(), step = slow ? 500 : 10;
    root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
    for (int i = 1; i <= 4; i++) {
      // Four equal moves: x=20, dx=80 gives 40, 60, 80 and 100.
      root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * step, MotionEvent.ACTION_MOVE, x + dx * i / 4, 300, 0));
    }
    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 5 * step + (slow ? 500 : 0), MotionEvent.ACTION_UP, x + dx, 300, 0));
  }

  @Test
  public void slidingLayoutSnapsToTheNearerEndUnlessFlung() {
    // The about page is opened first so the drags land on it rather than on the home pager.
    MainActivity activity = launch();
    activity.findViewById(R.id.menu_about).performClick();
    View root = activity.getWindow().getDecorView();
    View content = activity.findViewById(R.id.main_fragment);
    drag(root, 20, 80, true);
    // Right after release the content still sits 80 pixels in. 80 is under half of the 200-pixel
    // open position, so it then returns to 0.
    assertEquals(80, content.getLeft());
    waitUntil(() -> content.getLeft() == 0);
    drag(root, 20, 120, true);
    // 120 is past half of 200, so it settles open at 200.
    waitUntil(() -> content.getLeft() == 200);
    drag(root, 250, -80, true);
    // From open, moving left by 80 leaves 120, still past half, so it stays open; by 120 it leaves
    // 80 and closes.
    waitUntil(() -> content.getLeft() == 200);
    drag(root, 250, -120, true);
    waitUntil(() -> content.getLeft() == 0);
    drag(root, 20, 60, false);
    // A fast 60-pixel drag is a fling, so velocity wins over distance and the menu opens.
    waitUntil(() -> content.getLeft() == 200);
    drag(root, 250, -120, true);
    waitUntil(() -> content.getLeft() == 0);
    drag(root, 300, -80, true);
    waitUntil(() -> content.getLeft() == 0);
    // From closed, dragging left opens the other menu at -200 by the same half-way rule, and 80
    // falls short of it.
    drag(root, 300, -120, true);
    waitUntil(() -> content.getLeft() == -200);
  }

  /** Below a bar, the layout finds the touched pager in its own coordinates and leaves it the swipe. */
  @Test
  public void pagerBelowABarKeepsItsSwipe() {
    MainActivity activity = launch();
    View content = activity.findViewById(android.R.id.content);
    // Top padding of half the content height moves the pager down, so its window y and its y in
    // the layout no longer match.
    content.setPadding(0, content.getHeight() / 2, 0, 0);
    ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpage);
    // Starting on page 1 gives the rightward swipe a page to return to, and ending on 0 shows the
    // pager took it.
    pager.setCurrentItem(1, false);
    shadowOf(Looper.getMainLooper()).idle();
    HomeJobsTest.swipe(activity, pager, 40, 280);
    assertEquals(0, pager.getCurrentItem());
  }

  /** A pager on a middle page has a page either way, so it keeps the swipe. */
  @Test
  public void pagerOnAMiddlePageKeepsItsSwipe() {
    MainActivity activity = launch();
    ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpage);
    // Three bare pages, so page 1 has a neighbour on each side.
    pager.setAdapter(new PagerAdapter() {
      @Override public int getCount() { return 3; }
      @Override public boolean isViewFromObject(View view, Object page) { return view == page; }
      @Override public Object instantiateItem(ViewGroup pages, int i) {
        View page = new View(activity);
        pages.addView(page);
        return page;
      }
      @Override public void destroyItem(ViewGroup pages, int i, Object page) { pages.removeView((View) page); }
    });
    pager.setCurrentItem(1, false);
    shadowOf(Looper.getMainLooper()).idle();
    HomeJobsTest.swipe(activity, pager, 40, 280);
    assertEquals(0, pager.getCurrentItem());
  }

  /** Rows of two model classes: a scrolled list gives each renderer back only views it built. */
  @Test
  public void defAdapterRecyclesRowsByModelClass() {
    Activity host = Robolectric.setupActivity(Activity.class);
    // DefAdapter is an inner class, so it needs an enclosing ListViewUtil; an empty anonymous
    // subclass supplies one.
    ListViewUtil.DefAdapter adapter = new ListViewUtil() {}.new DefAdapter();
    // Each renderer casts the recycled row to its own view type, so a row built by the other
    // renderer would throw ClassCastException.
    adapter.addModel(String.class, (i, text, row, list) -> {
      TextView view = row != null ? (TextView) row : new TextView(host);
      view.setText((String) text);
      return view;
    });
    adapter.addModel(Integer.class, (i, n, row, list) -> {
      ImageView view = row != null ? (ImageView) row : new ImageView(host);
      view.setImageResource(R.drawable.def_usericon);
      return view;
    });
    // Every third item (0, 3, 6, ...) is a String and the rest are Integers, so both row kinds are
    // mixed through the list.
    for (int i = 0; i < 40; i++) adapter.addItem(i % 3 == 0 ? "row " + i : i);
    ListView list = new ListView(host);
    list.setAdapter(adapter);
    host.setContentView(list);
    for (int i = 0; i < 10; i++) {
      list.scrollListBy(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Scrolling with no cast failure, and with the list actually moved, is the check.
    assertTrue(list.getFirstVisiblePosition() > 0);
  }

  static Catalog catalog(String name, String typeName) {
    Catalog catalog = new Catalog();
    catalog.cateName = name;
    if (typeName != null) {
      catalog.type = new CatalogType();
      catalog.type.typeName = typeName;
    }
    return catalog;
  }

  @Test
  public void catalogHeadingShowsOnlyWhereTheTypeNameChanges() {
    CatalogAdapter adapter = new CatalogAdapter(RuntimeEnvironment.getApplication());
    adapter.addItem(catalog("全部分类", null));
    adapter.addItem(catalog("a1", "A"));
    adapter.addItem(catalog("a2", "A"));
    adapter.addItem(catalog("b1", "B"));
    adapter.addItem(catalog("a3", "A"));
    // A heading shows on the first row of each run of one type name. There is none for the untyped
    // first row and none for a2 after a1, and A shows again after B because runs count, not names.
    String[] headings = {null, "A", null, "B", "A"};
    FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    for (int i = 0; i < headings.length; i++) {
      TextView heading = (TextView) adapter.getView(i, null, parent).findViewById(R.id.catalog_type);
      assertEquals(headings[i] == null ? View.GONE : View.VISIBLE, heading.getVisibility());
      if (headings[i] != null) assertEquals(headings[i], heading.getText().toString());
    }
    adapter.clearItems();
    adapter.addItem(catalog("first", "A"));
    // Position 0 shows no heading even when it has a type name.
    assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.catalog_type).getVisibility());
  }

  @Test
  public void homeListsEndTheirPagingAfterOnePage() {
    Object[] got = new Object[1];
    // A raw callback that stores whatever is forwarded into got.
    ResultCallback forward = (caller, result) -> got[0] = result;
    TopicListResponse topics = new TopicListResponse();
    topics.hasNextPage = true;
    // hasNextPage is cleared after one page even though the response said there was more.
    new TopicLoadCallback(null, forward).onResult(null, topics);
    assertSame(topics, got[0]);
    assertFalse(topics.hasNext());
    ContentResponse contents = new ContentResponse();
    // 20 per page out of 45 would leave more pages, yet the callback still ends paging.
    contents.pageSize = 20;
    contents.totalCount = 45;
    new ContentLoadCallback(null, forward).onResult(null, contents);
    assertSame(contents, got[0]);
    assertFalse(contents.hasNext());
    // A null result is forwarded as null without throwing.
    new TopicLoadCallback(null, forward).onResult(null, null);
    assertNull(got[0]);
    // Set non-null first so the null below proves the callback forwarded.
    got[0] = contents;
    new ContentLoadCallback(null, forward).onResult(null, null);
    assertNull(got[0]);
  }
}
