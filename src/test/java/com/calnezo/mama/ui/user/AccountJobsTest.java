/*
 * Drives the account screens end to end under Robolectric against the test server from
 * ServerTestBase. Each step builds an activity from the intent the previous screen started, types
 * into its fields, clicks, then polls with waitUntil until a server callback finishes the screen,
 * shows a toast or changes a view. Results travel between screens by hand through receiveResult,
 * and the main activity is paused or restarted where the test needs it to refresh. Failure paths
 * point the "mama.server" system property at NO_SERVER and restore server.url() before retrying.
 * The static helpers are also imported by AccountRulesTest, so changing one changes both suites.
 */
package com.calnezo.mama.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.ServerTestBase;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.sdk.protocol.TopicListResponse;
import com.calnezo.mama.ui.MainActivity;
import com.calnezo.support.ui.PickPhotoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, login, QQ and Weibo, profile, password, user home, logout. */
public class AccountJobsTest extends ServerTestBase {

  /** Opens the activity an intent started (or a bare intent) and checks it is that activity. */
  static <T extends Activity> T open(Class<T> cls, Intent intent) {
    // The class is checked only when the intent names a component, so a bare new Intent() is
    // accepted; a mismatch fails the test before any activity is built.
    if (intent.getComponent() != null) assertEquals(cls.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(cls, intent).setup().get();
  }

  static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  /**
   * Views are found by tag rather than id; when no view has the tag, findViewWithTag returns null
   * and getText throws a NullPointerException.
   */
  static String text(View root, String tag) {
    return ((TextView) root.findViewWithTag(tag)).getText().toString();
  }

  /** The shown TextView under root with this text, or null. */
  static View find(View root, String text) {
    // A view matches only if it is a TextView (Buttons and EditTexts included) that is shown,
    // meaning it and every ancestor are visible and attached, and its text is exactly equal; a
    // matching but hidden view is skipped.
    if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
    // Depth-first search over the children in index order, so the first match in that order wins;
    // a view that is not a ViewGroup ends the loop at once.
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      View found = find(((ViewGroup) root).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  static boolean shows(View root, String text) {
    return find(root, text) != null;
  }

  /**
   * Only the activity's own window is searched from its decor view; a dialog has its own window
   * and is not searched.
   */
  static boolean shows(Activity a, String text) {
    return shows(a.getWindow().getDecorView(), text);
  }

  /** A server address where nothing answers. */
  static final String NO_SERVER = "http://127.0.0.1:1/";

  /** Opens the login screen and picks one of its other ways to sign in: 0 QQ, 1 Weibo. */
  static LoginActivity signInWith(int which) {
    LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
    login.findViewById(R.id.oauth_login).performClick();
    // Uses the most recently shown dialog, so this must follow directly after the click that
    // opened the chooser.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    return login;
  }

  /** Registers through the register screen and returns the e-mail (saved as the last one). */
  static String register(String password) {
    String email = "u" + System.nanoTime() + "@mama.cn";
    RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
    type(reg, R.id.user_email, email);
    type(reg, R.id.password, password);
    type(reg, R.id.password_confirm, password);
    reg.findViewById(R.id.submit).performClick();
    // Success is judged only by the register screen finishing; a refusal keeps the screen open.
    waitUntil(reg::isFinishing);
    return email;
  }

  /** Registers through the manager; the new user is signed in. */
  static UserMo signUp() {
    // A one-element array lets the callback set a flag that the lambda can capture.
    boolean[] done = { false };
    // The password "pw" matters: tests in AccountRulesTest later log in with the user's e-mail and
    // "pw".
    App.getMamaManager().register("m" + System.nanoTime() + "@mama.cn", "pw", (t, r) -> done[0] = true);
    waitUntil(() -> done[0]);
    return App.getMamaManager().getCurrentUser();
  }

  /** Posts a topic by the user through the manager and returns its id. */
  static int post(String title, UserMo user) {
    // sendTopic's callback does not give the new id, so the topic is looked up on page 1 of the
    // list afterwards.
    boolean[] done = { false };
    App.getMamaManager().sendTopic(title, user.id, "[]", (t, r) -> done[0] = true);
    waitUntil(() -> done[0]);
    TopicListResponse[] list = { null };
    App.getMamaManager().getTopicList(1, (t, r) -> list[0] = r);
    waitUntil(() -> list[0] != null);
    // Assumes the newest topic is first on page 1; if another topic came first, the title check
    // fails instead of returning the wrong id.
    assertEquals(title, list[0].list.get(0).title);
    return list[0].list.get(0).id;
  }

  /** Types the password into the login screen and clicks login; waits for a close or a toast. */
  static LoginActivity login(Intent intent, String email, String password) {
    // Clears old toasts so a toast left by an earlier step does not end the wait at once, and
    // later asserts read this attempt's toast.
    ShadowToast.reset();
    LoginActivity login = open(LoginActivity.class, intent);
    // A null email leaves the field as the screen filled it, for example with the last saved
    // address.
    if (email != null) type(login, R.id.user_email, email);
    type(login, R.id.password, password);
    login.findViewById(R.id.login_button).performClick();
    // The wait ends on either outcome: finishing on success, any toast on refusal; the caller
    // decides which one it expected.
    waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    return login;
  }

  @Test
  public void registerClosesLoginAndOpensProfileEditor() {
    LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
    login.findViewById(R.id.register).performClick();
    // Login started the register screen for a result; that intent is needed later to hand
    // register's result back.
    Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
    String email = "new" + System.nanoTime() + "@mama.cn";
    RegisterActivity reg = open(RegisterActivity.class, started);
    type(reg, R.id.user_email, email);
    type(reg, R.id.password, "pw1");
    type(reg, R.id.password_confirm, "pw1");
    reg.findViewById(R.id.submit).performClick();
    waitUntil(reg::isFinishing);

    assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
    Intent editor = shadowOf(reg).getNextStartedActivity();
    // Hands register's RESULT_OK to login by hand, and login must then finish with RESULT_OK as
    // well.
    shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
    assertTrue(login.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    UpdateUserInfoActivity update = open(UpdateUserInfoActivity.class, editor);
    assertEquals(email.substring(0, email.indexOf('@')), text(update.getWindow().getDecorView(), "usermo_usernick"));
  }

  @Test
  public void loginWithSavedEmailReturnsToThePageThatAsked() {
    String email = register("pw2");
    // Logging out makes user_send_topic ask for a login instead of opening the list.
    App.getMamaManager().logout();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = controller.get();
    main.findViewById(R.id.user_send_topic).performClick();
    // Pause and stop main as it would be while the login screen covers it; restart and resume at
    // the end replay the return to it.
    controller.pause().stop();
    Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
    // The e-mail is passed as null, so the field must already hold the address that register
    // saved.
    LoginActivity login = login(asked, null, "pw2");
    assertEquals(email, ((EditText) login.findViewById(R.id.user_email)).getText().toString());
    assertTrue(login.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
    controller.restart().resume();
    // The empty own-topics text appears only after the returned result has opened the user's sent
    // list.
    waitUntil(() -> shows(main, "您还没有发过帖子！"));
    View menu = main.findViewById(R.id.user_menu);
    assertEquals(email, text(menu, "usermo_email"));
    assertEquals(View.GONE, main.findViewById(R.id.login).getVisibility());
  }

  @Test
  public void qqAndWeiboSignInMakeAnAccountAndFindItAgain() {
    String[] nicks = { "QQ用户", "微博用户" };
    for (int which = 0; which < 2; which++) {
      // A fresh id for each provider makes round 0 create an account and round 1 find the same
      // one.
      System.setProperty(which == 0 ? "qq.openid" : "weibo.uid", "id" + System.nanoTime());
      try {
        for (int round = 0; round < 2; round++) {
          App.getMamaManager().logout();
          LoginActivity login = signInWith(which);
          waitUntil(login::isFinishing);
          UserMo user = App.getMamaManager().getCurrentUser();
          assertTrue(user.userNick, user.userNick.startsWith(nicks[which]));
          Intent next = shadowOf(login).getNextStartedActivity();
          // A new account opens the profile editor, the known one does not.
          assertEquals(round == 0, next != null && next.getComponent().getClassName().equals(UpdateUserInfoActivity.class.getName()));
        }
      } finally {
        // Cleared in finally so a failing round does not leave the id for later tests.
        System.clearProperty(which == 0 ? "qq.openid" : "weibo.uid");
      }
    }
    // A QQ sign-in that the server did not answer can be tried again.
    System.setProperty("mama.server", NO_SERVER);
    // With nothing answering, the login screen shows its loading error frame instead of finishing.
    LoginActivity failed = signInWith(0);
    waitUntil(() -> failed.findViewById(R.id.ltm_loading_err).isShown());
    System.setProperty("mama.server", server.url());
    // A method reference evaluates signInWith(0) once, so a single new login screen is opened and
    // then polled.
    waitUntil(signInWith(0)::isFinishing);
  }

  @Test
  public void profileChangesShowInTheUserMenu() throws Exception {
    String email = register("pw3");
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = controller.get();
    main.findViewById(R.id.user_update_info).performClick();
    UpdateUserInfoActivity update = open(UpdateUserInfoActivity.class, shadowOf(main).getNextStartedActivity());
    type(update, R.id.user_nick, "新昵称");
    type(update, R.id.user_sign, "我的签名");
    ((View) update.findViewById(R.id.user_sex_text).getParent()).performClick();
    assertEquals("女", ((TextView) update.findViewById(R.id.user_sex_text)).getText().toString());
    update.findViewById(R.id.user_icon).performClick();
    // Item 1 of the avatar dialog starts PickPhotoActivity; the test writes the photo to the
    // "path" extra itself instead of running the picker.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    Intent pick = shadowOf(update).getNextStartedActivityForResult().intent;
    assertEquals(PickPhotoActivity.class.getName(), pick.getComponent().getClassName());
    File photo = new File(pick.getStringExtra("path"));
    // The directory for the picked path may not exist yet, and FileOutputStream would fail without
    // it.
    photo.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    shadowOf(update).receiveResult(pick, Activity.RESULT_OK, null);
    // Reset here so the assert at the end reads the toast from this submit only.
    ShadowToast.reset();
    // The avatar's upload fails first; the error frame's retry uploads it and sends the rest.
    System.setProperty("mama.server", NO_SERVER);
    update.findViewById(R.id.submit).performClick();
    waitUntil(() -> update.findViewById(R.id.ltm_loading_err).isShown());
    System.setProperty("mama.server", server.url());
    find(update.getWindow().getDecorView(), "重新加载").performClick();
    waitUntil(update::isFinishing);
    assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

    // Pause and resume make main refresh its user menu from the current user.
    controller.pause().resume();
    View menu = main.findViewById(R.id.user_menu);
    assertEquals("新昵称", text(menu, "usermo_usernick"));
    assertEquals(email, text(menu, "usermo_email"));
    assertEquals(R.drawable.icon_female,
        shadowOf(((ImageView) main.findViewById(R.id.user_sex)).getDrawable()).getCreatedFromResId());
    String icon = App.getMamaManager().getCurrentUser().userIcon;
    // After the retried upload, the user's icon must be a URL on the test server.
    assertTrue(icon, icon.startsWith(server.url()));
    ViewGroup iconView = (ViewGroup) menu.findViewWithTag("usermo_usericon");
    // The URL is kept as the tag of the icon view's second child.
    assertEquals(icon, iconView.getChildAt(1).getTag());
    assertEquals("我的签名", App.getMamaManager().getCurrentUser().userSign);
  }

  @Test
  public void changedPasswordSignsInAndTheOldOneNoLonger() {
    String email = register("old");
    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    main.findViewById(R.id.user_change_pwd).performClick();
    ChangePwdActivity change = open(ChangePwdActivity.class, shadowOf(main).getNextStartedActivity());
    type(change, R.id.password, "new");
    type(change, R.id.password_confirm, "new");
    change.findViewById(R.id.submit).performClick();
    waitUntil(change::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

    main.findViewById(R.id.logout).performClick();
    // The old password is refused: the screen stays open and the toast names the reason.
    assertFalse(login(new Intent(), email, "old").isFinishing());
    assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    assertTrue(login(new Intent(), email, "new").isFinishing());
    assertEquals(email, App.getMamaManager().getCurrentUser().email);
  }

  @Test
  public void userHomeFromAnAuthorIconShowsInfoTopicsAndRepliedTopics() {
    // Titles include nanoTime so that shows() matches only this test's topics.
    String mine = "我的帖子" + System.nanoTime(), theirs = "别人的帖子" + System.nanoTime();
    int theirsId = post(theirs, signUp());
    // Signing up again makes this second user the current one; the topic and reply below are sent
    // by this user.
    UserMo me = signUp();
    post(mine, me);
    boolean[] done = { false };
    App.getMamaManager().sendReply("回复", null, me.id, theirsId, null, (t, r) -> done[0] = true);
    waitUntil(() -> done[0]);

    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    main.findViewById(R.id.menu_forum).performClick();
    waitUntil(() -> shows(main, mine));
    View row = find(main.getWindow().getDecorView(), mine);
    while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
    row.findViewById(R.id.user_icon).performClick();
    UserHomeActivity home = open(UserHomeActivity.class, shadowOf(main).getNextStartedActivity());
    assertEquals(me.userNick, text(home.findViewById(R.id.user_info_container), "usermo_usernick"));
    View sent = page(home, UserTopicListFragment.class), replied = page(home, UserReplyFragment.class);
    waitUntil(() -> shows(sent, mine) && shows(replied, theirs));
    assertFalse(shows(sent, theirs) || shows(replied, mine));
    // Page 0 of the home pager holds the sent topics; user_reply_topic switches it to page 1.
    assertEquals(0, home.pager.getCurrentItem());
    home.findViewById(R.id.user_reply_topic).performClick();
    assertEquals(1, home.pager.getCurrentItem());

    // The user menu's own lists in MainActivity, and the own icon opens the own home.
    main.findViewById(R.id.user_reply_topic).performClick();
    waitUntil(() -> shows(main, theirs));
    main.findViewById(R.id.user_send_topic).performClick();
    waitUntil(() -> shows(main, mine));
    // The icon inside user_menu is chosen because another user_icon id may exist elsewhere in
    // main.
    main.findViewById(R.id.user_menu).findViewById(R.id.user_icon).performClick();
    UserHomeActivity own = open(UserHomeActivity.class, shadowOf(main).getNextStartedActivity());
    waitUntil(() -> shows(page(own, UserTopicListFragment.class), mine));
  }

  /**
   * Returns the view of the first attached support fragment of this class, or null when there is
   * none.
   */
  static View page(FragmentActivity activity, Class<?> cls) {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (cls.isInstance(fragment)) return fragment.getView();
    }
    return null;
  }

  @Test
  public void logoutClearsTheUserAndPagesAskForLoginAgain() {
    signUp();
    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    assertEquals(View.VISIBLE, main.findViewById(R.id.logout).getVisibility());
    main.findViewById(R.id.logout).performClick();
    assertNull(App.getMamaManager().getCurrentUser());
    assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
    // Every field that shows user data must be hidden after logout, not just cleared.
    for (int id : new int[] { R.id.logout, R.id.user_nick, R.id.user_email, R.id.user_sex }) {
      assertEquals(View.GONE, main.findViewById(id).getVisibility());
    }
    // Without a user, the replied list asks for a login instead of opening.
    main.findViewById(R.id.user_reply_topic).performClick();
    Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
  }
}
