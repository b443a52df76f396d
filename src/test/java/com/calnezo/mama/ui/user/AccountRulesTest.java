/*
 * Checks the input refusals, server refusals and login-gated behaviour that the account flows in
 * AccountJobsTest depend on, reusing that class's static helpers for typing, logging in and
 * searching views. Some tests change the user on the server through elsewhere(), which bypasses
 * the manager. That lets a test check how a screen treats server state that differs from what it
 * shows, such as an editor that must send only the fields changed in it. Empty and cancelled cases
 * are checked through the texts and fragments the screens show.
 */
package com.calnezo.mama.ui.user;

import static com.calnezo.mama.ui.user.AccountJobsTest.find;
import static com.calnezo.mama.ui.user.AccountJobsTest.login;
import static com.calnezo.mama.ui.user.AccountJobsTest.open;
import static com.calnezo.mama.ui.user.AccountJobsTest.shows;
import static com.calnezo.mama.ui.user.AccountJobsTest.signUp;
import static com.calnezo.mama.ui.user.AccountJobsTest.text;
import static com.calnezo.mama.ui.user.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.ServerTestBase;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.sdk.protocol.ApiDefine;
import com.calnezo.mama.sdk.protocol.PackParams;
import com.calnezo.mama.ui.MainActivity;
import com.calnezo.mama.ui.forum.EditTopicActivity;
import com.calnezo.mama.ui.forum.TopicListFragment;
import com.calnezo.support.http.ApiFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The checks, refusals and login rules the account jobs rest on. */
public class AccountRulesTest extends ServerTestBase {

  /** Another device's change to the user, straight to the server. */
  static UserMo elsewhere(int id, String gender, String nick) throws Exception {
    // Calls the API built by ApiFactory directly instead of going through the manager; null
    // arguments are left for the server to handle.
    return ApiFactory.create(ApiDefine.class).updateUserInfo(id, gender, null, null, nick, null, new PackParams()).user;
  }

  @Test
  public void loginChecksInputAndShowsTheServersReason() {
    // Each case is e-mail, password and the expected toast; the last address is unique, so the
    // server answers that no such user exists.
    String[][] cases = { { "", "pw", "E-mail地址不能为空" }, { "a@b", "pw", "E-mail格式不正确，请检查" },
        { "a@b.cn", "", "密码不能为空" }, { "nobody" + System.nanoTime() + "@mama.cn", "pw", "用户不存在" } };
    for (String[] c : cases) {
      LoginActivity login = login(new Intent(), c[0], c[1]);
      assertEquals(c[2], ShadowToast.getTextOfLatestToast());
      assertFalse(login.isFinishing());
      // No refusal may sign anyone in.
      assertNull(App.getMamaManager().getCurrentUser());
    }
    // The refused address is kept for the next visit.
    assertEquals(cases[3][0], ((EditText) Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.user_email))
        .getText().toString());
  }

  @Test
  public void registerAndChangePasswordCheckInputAndShowTheServersReason() {
    String taken = AccountJobsTest.register("pw");
    // Each case is e-mail, password, confirmation and the expected text; register shows these in
    // err_info rather than as a toast, and the last case reuses an address registered above.
    String[][] cases = { { "", "a", "a", "E-mail地址不能为空" }, { "a.b.cn", "a", "a", "E-mail格式不正确，请检查" },
        { "x@y.cn", "", "", "密码不能为空" }, { "x@y.cn", "a", "b", "密码不一致" }, { taken, "a", "a", "该E-mail已被注册" } };
    for (String[] c : cases) {
      RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
      type(reg, R.id.user_email, c[0]);
      type(reg, R.id.password, c[1]);
      type(reg, R.id.password_confirm, c[2]);
      reg.findViewById(R.id.submit).performClick();
      TextView error = (TextView) reg.findViewById(R.id.err_info);
      // Waits for a non-empty message because the server's refusal arrives after the click
      // returns.
      waitUntil(() -> error.isShown() && error.getText().length() > 0);
      assertEquals(c[3], error.getText().toString());
      assertFalse(reg.isFinishing());
    }
    String[][] pwds = { { "", "", "密码不能为空" }, { "a", "b", "密码不一致" } };
    for (String[] c : pwds) {
      ChangePwdActivity change = Robolectric.setupActivity(ChangePwdActivity.class);
      type(change, R.id.password, c[0]);
      type(change, R.id.password_confirm, c[1]);
      change.findViewById(R.id.submit).performClick();
      // Password changes show their message as shown text somewhere on the screen, so the whole
      // window is searched.
      assertTrue(shows(change, c[2]));
      assertFalse(change.isFinishing());
    }
    // The taken account still logs in with its password, so the refused attempts did not alter it.
    assertTrue(login(new Intent(), taken, "pw").isFinishing());
  }

  @Test
  public void profileSendsOnlyTheChangedFields() throws Exception {
    UserMo me = signUp();
    UpdateUserInfoActivity update = Robolectric.setupActivity(UpdateUserInfoActivity.class);
    // Changed on the server after the editor has loaded, so the editor still shows the old nick
    // and gender.
    elsewhere(me.id, "f", "别处改的");
    type(update, R.id.user_sign, "只改签名");
    update.findViewById(R.id.submit).performClick();
    waitUntil(update::isFinishing);
    // The server's nick and gender survive, so the submit must not have sent the editor's
    // unchanged values.
    UserMo now = App.getMamaManager().getCurrentUser();
    assertEquals("只改签名", now.userSign);
    assertEquals("别处改的", now.userNick);
    assertEquals("f", now.gender);
  }

  @Test
  public void editorOpenedBeforeLoginShowsTheUserOnceSignedIn() throws Exception {
    UserMo me = signUp();
    // Set on the server so the editor can only show "女" if it loads the user after login.
    elsewhere(me.id, "f", null);
    App.getMamaManager().logout();
    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    main.findViewById(R.id.user_update_info).performClick();
    UpdateUserInfoActivity update = open(UpdateUserInfoActivity.class, shadowOf(main).getNextStartedActivity());
    // The editor, opened with no user, starts the login screen by itself.
    Intent asked = shadowOf(update).getNextStartedActivityForResult().intent;
    assertTrue(login(asked, me.email, "pw").isFinishing());
    shadowOf(update).receiveResult(asked, Activity.RESULT_OK, null);
    assertEquals(me.userNick, ((EditText) update.findViewById(R.id.user_nick)).getText().toString());
    assertEquals("女", ((TextView) update.findViewById(R.id.user_sex_text)).getText().toString());
  }

  @Test
  public void pagesThatNeedAUserAskForLoginAndGiveUpWhenCancelled() {
    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    for (int id : new int[] { R.id.user_send_topic, R.id.user_reply_topic }) {
      main.findViewById(id).performClick();
      Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
      assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
      shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
      // After a cancelled login, main falls back to the home fragment, tagged with the menu id as
      // a string.
      assertTrue(main.getSupportFragmentManager().findFragmentByTag("" + R.id.menu_home).isVisible());
    }
    Class<?>[] pages = { EditTopicActivity.class, ChangePwdActivity.class, UpdateUserInfoActivity.class,
        UserHomeActivity.class };
    for (Class<?> page : pages) {
      // Each of these pages, opened with no user, must ask for a login at once and finish once
      // that login is cancelled.
      Activity activity = Robolectric.setupActivity(page.asSubclass(Activity.class));
      Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
      assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
      shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
      assertTrue(page.getName(), activity.isFinishing());
    }
  }

  @Test
  public void userHomeOpenedBeforeLoginShowsTheSignedInUserThenOneHandedIn() throws Exception {
    UserMo her = elsewhere(signUp().id, "f", null), me = signUp();
    String mine = "我的帖子" + System.nanoTime();
    AccountJobsTest.post(mine, me);
    App.getMamaManager().logout();
    // A user handed in while the login is still open is shown.
    ActivityController<UserHomeActivity> waiting = Robolectric.buildActivity(UserHomeActivity.class).setup();
    // A user handed in by a new intent is shown even while the login asked for on start is still
    // pending.
    waiting.newIntent(new Intent().putExtra("user", her));
    assertEquals(her.userNick, text(waiting.get().findViewById(R.id.user_info_container), "usermo_usernick"));

    ActivityController<UserHomeActivity> controller = Robolectric.buildActivity(UserHomeActivity.class).setup();
    UserHomeActivity home = controller.get();
    Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
    assertTrue(login(asked, me.email, "pw").isFinishing());
    shadowOf(home).receiveResult(asked, Activity.RESULT_OK, null);
    assertEquals(me.userNick, text(home.findViewById(R.id.user_info_container), "usermo_usernick"));
    waitUntil(() -> shows(AccountJobsTest.page(home, UserTopicListFragment.class), mine));
    // Another user handed in replaces the shown one, lists included.
    controller.newIntent(new Intent().putExtra("user", her));
    assertEquals(her.userNick, text(home.findViewById(R.id.user_info_container), "usermo_usernick"));
    // This user has posted nothing, so her list shows the empty text instead of the previous
    // user's topic.
    waitUntil(() -> shows(AccountJobsTest.page(home, UserTopicListFragment.class), "她...什么都没留下(︶︿︶)"));
  }

  @Test
  public void listsWithoutTopicsShowTheirEmptyFrames() throws Exception {
    UserMo her = elsewhere(signUp().id, "f", null);
    UserHomeActivity home = open(UserHomeActivity.class, new Intent().putExtra("user", her));
    waitUntil(() -> shows(AccountJobsTest.page(home, UserTopicListFragment.class), "她...什么都没留下(︶︿︶)")
        && shows(AccountJobsTest.page(home, UserReplyFragment.class), "她...什么都没留下(︶︿︶)"));

    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    main.findViewById(R.id.user_reply_topic).performClick();
    // The replied and sent lists in main each have their own empty text for a user with no topics.
    waitUntil(() -> shows(main, "您还没有参与到大家的讨论中！"));
    main.findViewById(R.id.user_send_topic).performClick();
    waitUntil(() -> shows(main, "您还没有发过帖子！"));
    // The empty frame's "去论坛" button must switch main to the forum fragment, tagged with the menu
    // id as a string.
    find(main.getWindow().getDecorView(), "去论坛").performClick();
    assertTrue(main.getSupportFragmentManager().findFragmentByTag("" + R.id.menu_forum) instanceof TopicListFragment);
  }
}
