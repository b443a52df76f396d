/*
 * Drives MainActivity under Robolectric against the shared test server: the home pager with its
 * banner, day tabs and list footers, the sliding main and user menus, the about page, the feedback
 * and update dialogs, and exiting with back. Helpers post content through App.getMamaManager, find
 * views by their text, and send synthetic swipes. List content and menu animations arrive
 * asynchronously, so the tests poll with waitUntil while the main looper runs. The online home
 * setting property is cleared after each test so a banner set by one test does not carry into the
 * next.
 */
package com.calnezo.mama.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.ServerTestBase;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.config.AppConfig;
import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.mama.ui.forum.TopicDetailActivity;
import com.calnezo.mama.ui.forum.TopicListFragment;
import com.calnezo.mama.ui.school.SchoolCatalogFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and home, side menus, about, feedback and update, exit. */
public class HomeJobsTest extends ServerTestBase {
  @After
  public void clearOnline() {
    System.clearProperty("umeng.online.homeOperationSetting");
  }

  static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

  static MainActivity launch() {
    return Robolectric.buildActivity(MainActivity.class, LAUNCHER).setup().get();
  }

  /** Registers a user and posts a topic through the app's MamaManager; returns when the server has it. */
  static void postTopic(String title) {
    // A one-element array lets the lambdas store the result. Each wait keys on it turning
    // non-null, so it is cleared between the two calls.
    final Object[] done = new Object[1];
    // A nanoTime address gives a new account each call on the shared server.
    App.getMamaManager().register("home" + System.nanoTime() + "@t.cn", "pw", (t, r) -> done[0] = r);
    waitUntil(() -> done[0] != null);
    done[0] = null;
    // Posting needs a signed-in user; its id comes from the account just registered.
    App.getMamaManager().sendTopic(title, App.getMamaManager().getCurrentUser().id, "[{\"type\":0,\"data\":\"hi\"}]",
        (t, r) -> done[0] = r);
    waitUntil(() -> done[0] != null);
    // Logged out again so the screens under test start as a guest.
    App.getMamaManager().logout();
  }

  static boolean findText(View v, String text) {
    return byText(v, text) != null;
  }

  static void swipe(MainActivity activity, View target, float fromX, float toX) {
    // Touch coordinates are window coordinates. The row is the target's vertical centre in the
    // window, while the x values are used as given.
    int[] at = new int[2];
    target.getLocationInWindow(at);
    float y = at[1] + target.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    View root = activity.getWindow().getDecorView();
    // Events go to the decor view, so every parent above the target can intercept them as with a
    // real touch.
    root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
    // Five moves 10 ms apart split the distance evenly; from 40 to 280 each step adds 48 pixels.
    for (int i = 1; i <= 5; i++) {
      root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
    }
    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
  }

  /** The footer button reading text on one of the pager's lists. */
  static View footer(ViewPager pager, String text) {
    // Scans each page the pager has attached and asks each list's adapter for every row, so rows
    // scrolled out of view are still found.
    for (int p = 0; p < pager.getChildCount(); p++) {
      ListView list = (ListView) pager.getChildAt(p).findViewById(android.R.id.list);
      for (int i = 0; i < list.getAdapter().getCount(); i++) {
        // A new row is built each time instead of reading the attached children, so the view
        // returned is not the one on screen.
        View v = list.getAdapter().getView(i, null, list);
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
      }
    }
    return null;
  }

  static Fragment shown(MainActivity activity, int menuId) {
    // Fragments are tagged with their menu item's id as a string. One that is added but hidden
    // counts as not shown.
    Fragment f = activity.getSupportFragmentManager().findFragmentByTag("" + menuId);
    return f != null && f.isVisible() ? f : null;
  }

  static View byText(View v, String text) {
    // Depth-first, returning the first TextView, buttons included, whose text matches exactly.
    if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = byText(((ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  static boolean checked(MainActivity activity, int tab) {
    // Each day tab is a container whose date_txt child is the RadioButton that holds the checked
    // state.
    return ((RadioButton) activity.findViewById(tab).findViewById(R.id.date_txt)).isChecked();
  }

  @Test
  public void startShowsBannerBothPagesDayTabsAndFooters() {
    String title = "home topic " + System.nanoTime();
    // Posted before launch so the forum page has this topic when it first loads.
    postTopic(title);
    // The online setting names a banner topic with id 42, which the banner click below must open.
    System.setProperty("umeng.online.homeOperationSetting", "{\"id\":42,\"title\":\"本周活动\",\"imageUrl\":\"school_pic.png\"}");
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, LAUNCHER).setup();
    MainActivity activity = controller.get();
    ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpage);
    // Waits for both pages: the posted title on the forum page and a known content title on the
    // school page.
    waitUntil(() -> findText(pager, title) && findText(pager, "孕妈妈吃水果的讲究"));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
    assertEquals("本周活动", ((TextView) activity.findViewById(R.id.banner_name)).getText().toString());
    activity.findViewById(R.id.banner_img).performClick();
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(42, ((Topic) opened.getSerializableExtra(Topic.name)).id);

    // The forum tab starts selected. Picking the school tab moves the pager to page 1 and hides
    // the edit button, and swiping back to page 0 restores both.
    assertTrue(checked(activity, R.id.today_forum) && !checked(activity, R.id.today_school));
    activity.findViewById(R.id.today_school).performClick();
    assertEquals(1, pager.getCurrentItem());
    assertTrue(checked(activity, R.id.today_school) && !checked(activity, R.id.today_forum));
    assertEquals(View.GONE, activity.findViewById(R.id.edit_topic).getVisibility());
    // A rightward drag from 40 to 280 turns back one page.
    swipe(activity, pager, 40, 280);
    assertEquals(0, pager.getCurrentItem());
    assertTrue(checked(activity, R.id.today_forum) && !checked(activity, R.id.today_school));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_topic).getVisibility());

    // Turned: the home lists the system restores are the ones a posted topic reloads below.
    activity = controller.recreate().get();
    ViewPager turned = (ViewPager) activity.findViewById(R.id.viewpage);
    waitUntil(() -> findText(turned, title));
    // The footer switches the main content to the school fragment, and home is no longer the
    // visible one.
    footer(turned, "进入妈妈学堂").performClick();
    assertTrue(shown(activity, R.id.menu_school) instanceof SchoolCatalogFragment);
    assertNull(shown(activity, R.id.menu_home));
    activity.findViewById(R.id.menu_home).performClick();
    ViewPager homePager = (ViewPager) activity.findViewById(R.id.viewpage);
    waitUntil(() -> findText(homePager, title));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
    // The edit intent is kept so its result can be delivered once a new topic exists on the
    // server.
    activity.findViewById(R.id.edit_topic).performClick();
    Intent edit = shadowOf(activity).getNextStartedActivity();
    String posted = "posted " + System.nanoTime();
    postTopic(posted);
    // RESULT_OK for the edit request makes home reload, which brings in the topic posted just
    // before.
    shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
    waitUntil(() -> findText(homePager, posted));
    footer(homePager, "进入妈妈论坛").performClick();
    // The forum footer on the same pager switches to the topic list fragment.
    assertTrue(shown(activity, R.id.menu_forum) instanceof TopicListFragment);
  }

  static int color(MainActivity activity, int id) {
    return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
  }

  @Test
  public void menusSlideInAndOutAndSwitchPagesWithHighlight() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, LAUNCHER).setup();
    MainActivity activity = controller.get();
    waitUntil(() -> findText(activity.findViewById(R.id.viewpage), "孕妈妈吃水果的讲究"));
    View content = activity.findViewById(R.id.main_fragment);
    View mainMenu = activity.findViewById(R.id.main_menu);
    View userMenu = activity.findViewById(R.id.user_menu);
    // Selected menu rows get this grey, and the others keep the menu background colour.
    int highlight = 0xFFDDDDDD, plain = activity.getResources().getColor(R.color.menu_background);
    assertEquals(highlight, color(activity, R.id.menu_home));
    byText(content, "菜单").performClick();
    // Open means the content's left edge sits at the main menu's right edge, and closed means it
    // is back at 0. The user menu opens on the other side, meeting the content's right edge.
    waitUntil(() -> content.getLeft() == mainMenu.getRight());
    byText(mainMenu, "收起").performClick();
    waitUntil(() -> content.getLeft() == 0);
    byText(content, "我的").performClick();
    waitUntil(() -> content.getRight() == userMenu.getLeft());
    // As a guest the user menu shows only the login entry, with every account field hidden.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
    for (int id : new int[] {R.id.logout, R.id.user_nick, R.id.user_email, R.id.user_sex}) {
      assertEquals(View.GONE, activity.findViewById(id).getVisibility());
    }
    byText(userMenu, "收起").performClick();
    waitUntil(() -> content.getLeft() == 0);

    byText(content, "菜单").performClick();
    waitUntil(() -> content.getLeft() == mainMenu.getRight());
    // Choosing a menu entry switches the page, moves the highlight and closes the menu.
    activity.findViewById(R.id.menu_forum).performClick();
    assertTrue(shown(activity, R.id.menu_forum) instanceof TopicListFragment);
    assertEquals(highlight, color(activity, R.id.menu_forum));
    assertEquals(plain, color(activity, R.id.menu_home));
    waitUntil(() -> content.getLeft() == 0);

    String email = "menu" + System.nanoTime() + "@t.cn";
    // With a null callback, the wait watches the current user instead.
    App.getMamaManager().register(email, "pw", null);
    waitUntil(() -> App.getMamaManager().getCurrentUser() != null);
    // Pausing and resuming makes the user menu show the signed-in state.
    controller.pause().resume();
    assertEquals(View.GONE, activity.findViewById(R.id.login).getVisibility());
    assertEquals(email, ((TextView) activity.findViewById(R.id.user_email)).getText().toString());
    for (int id : new int[] {R.id.logout, R.id.user_nick, R.id.user_email, R.id.user_sex}) {
      assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }
  }

  @Test
  public void aboutShowsVersionAndTenTapsShowTheEnvironment() {
    MainActivity activity = launch();
    activity.findViewById(R.id.menu_about).performClick();
    assertEquals(0xFFDDDDDD, color(activity, R.id.menu_about));
    assertEquals("1.0", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
    View icon = activity.findViewById(R.id.app_icon);
    TextView env = (TextView) activity.findViewById(R.id.app_evn);
    // The icon must hold focus. The hidden environment text appears on the tenth tap and hides
    // when the icon loses focus, and a single later tap does not bring it back.
    assertTrue(icon.requestFocus());
    for (int i = 0; i < 10; i++) {
      assertEquals(View.GONE, env.getVisibility());
      icon.performClick();
    }
    assertEquals(View.VISIBLE, env.getVisibility());
    assertEquals(AppConfig.getDebugInfo(activity), env.getText().toString());
    icon.clearFocus();
    assertEquals(View.GONE, env.getVisibility());
    icon.performClick();
    assertEquals(View.GONE, env.getVisibility());
  }

  @Test
  public void feedbackOpensItsDialogAndUpdateCheckAnswersFromTheSetting() {
    MainActivity activity = launch();
    activity.findViewById(R.id.menu_feedback).performClick();
    Dialog feedback = ShadowDialog.getLatestDialog();
    assertTrue(feedback.isShowing());
    assertEquals("反馈", shadowOf((AlertDialog) feedback).getTitle().toString());
    feedback.dismiss();

    activity.findViewById(R.id.menu_checkupdate).performClick();
    // Idle so the update check's answer is delivered; with no setting it is a toast.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("您现在已经是最新版本了", ShadowToast.getTextOfLatestToast());
    // No new dialog appeared, since an up-to-date result only shows the toast.
    assertSame(feedback, ShadowDialog.getLatestDialog());

    // These properties report version code 2 named 2.0. They are cleared in finally so a failing
    // click leaves nothing set for later tests.
    System.setProperty("umeng.update.versionCode", "2");
    System.setProperty("umeng.update.versionName", "2.0");
    try {
      activity.findViewById(R.id.menu_checkupdate).performClick();
      shadowOf(Looper.getMainLooper()).idle();
    } finally {
      System.clearProperty("umeng.update.versionCode");
      System.clearProperty("umeng.update.versionName");
    }
    AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(update.isShowing());
    assertEquals("发现新版本 2.0", shadowOf(update).getTitle().toString());
  }

  static void back(MainActivity activity) {
    // Down then up, as one key press.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void backTwiceWithinTwoSecondsExits() {
    MainActivity activity = launch();
    // The first back only warns with a toast.
    back(activity);
    assertEquals("再按一次返回退出应用", ShadowToast.getTextOfLatestToast());
    assertFalse(activity.isFinishing());
    // After 2.1 s the two-second window has passed, so the next back warns again instead of
    // exiting.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    // Cleared so the assertion below sees a toast from this second press.
    ShadowToast.reset();
    back(activity);
    assertEquals("再按一次返回退出应用", ShadowToast.getTextOfLatestToast());
    assertFalse(activity.isFinishing());
    // 1.5 s after that warning is inside two seconds, so this back finishes the activity.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    back(activity);
    assertTrue(activity.isFinishing());
  }
}
