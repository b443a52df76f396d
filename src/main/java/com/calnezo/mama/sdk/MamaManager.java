/*
 * Shared entry point of the SDK: getInstance builds one manager on first use, and its init sets up
 * the request parameters, the preferences and other library setup. The request methods wrap their
 * arguments in a task, attach the caller's callback and start it. Tasks reach the network through
 * getApi and read or write state kept here: the static request parameters, the current user, the
 * image base URLs and the catalog list. The static helpers fill views with relative times and
 * gender. getInstance must run before getPreferences or any task, since packParams and preferences
 * are set only by init.
 */
package com.calnezo.mama.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.config.AppConfig;
import com.calnezo.mama.sdk.model.CatalogGroup;
import com.calnezo.mama.sdk.model.Content;
import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.sdk.protocol.ApiDefine;
import com.calnezo.mama.sdk.protocol.BaseResponse;
import com.calnezo.mama.sdk.protocol.ContentResponse;
import com.calnezo.mama.sdk.protocol.LoginResponse;
import com.calnezo.mama.sdk.protocol.PackParams;
import com.calnezo.mama.sdk.protocol.ReplyListResponse;
import com.calnezo.mama.sdk.protocol.TopicListResponse;
import com.calnezo.mama.sdk.protocol.UploadImageResponse;
import com.calnezo.support.http.ApiFactory;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.util.JsonUtils;
import com.calnezo.support.util.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Main entry.
 *
 * It should be a singleton.
 */
public class MamaManager {
  private static MamaManager instance;
  /**
   * Context from the first getInstance call; init reads it to open preferences and set up
   * parameters, and logout passes it on. App supplies the application context.
   */
  private static Context appContext;
  /**
   * Stays null here, so getApi builds a fresh API object through ApiFactory on every call.
   */
  private ApiDefine api = null;

  /**
   * Shared static formatters; setRelativeTime uses the month-and-day one for times a day or more
   * in the past.
   */
  public static final SimpleDateFormat dateFormatYmd = new SimpleDateFormat("yyyy年MM月dd日");
  public static final SimpleDateFormat dateFormatMd = new SimpleDateFormat("MM月dd日");

  /**
   * a container for all modules request parameters.
   * One complete request should carrier all these parameters.
   */
  static PackParams packParams;
  /**
   * Private preferences file named mama, opened by init; getPreferences returns null before that.
   */
  private static SharedPreferences preferences;
  private com.umeng.fb.a_2 umengFeedback;

  /**
   * Written by LoginTask and by a successful RegisterTask, read by getCurrentUser and cleared by
   * logout.
   */
  static UserMo currentUser;

  /**
   * Created on demand by getSocialLogin; while it is null, logout ends no third-party session.
   */
  private SocialLogin socialLogin;

  /**
   * Every task calls this for each request; with api null the result is a new ApiFactory-built
   * implementation of ApiDefine.
   */
  final ApiDefine getApi() {
    return this.api != null ? this.api : ApiFactory.create(ApiDefine.class);
  }

  /**
   * Lazy singleton: only the first call stores its context and runs init, right after
   * construction; later calls return the same manager and ignore their argument.
   */
  public static MamaManager getInstance(Context context) {
    if (instance == null) {
      appContext = context;
      instance = new MamaManager();
      instance.init();
    }
    return instance;
  }

  /**
   * Clearing the static user is all a password login needs; SocialLogin.logout then ends only the
   * QQ session.
   */
  public void logout() {
    currentUser = null;
    if ( socialLogin != null ) socialLogin.logout(appContext);
  }

  public SocialLogin getSocialLogin() {
    if (socialLogin == null) socialLogin = new SocialLogin();
    return socialLogin;
  }

  public UserMo getCurrentUser() {
    return currentUser;
  }

  /**
   * CatalogTask passes the catalog response's URLs here, thumbnail base first. The xgsize
   * placeholder becomes s640 for full images and s200 for thumbnails, so base/xgsize/ turns into
   * base/s640/ and base/s200/. A null argument throws NullPointerException.
   */
  public void setImageBaseUrls(String thumbBaseUrl, String imageBaseUrl) {
    this.imageBaseUrl = imageBaseUrl.replace("xgsize", "s640");
    this.thumbBaseUrl = thumbBaseUrl.replace("xgsize", "s200");
  }

  /**
   * A relative path gets the full-size base prepended, so a.jpg becomes the base plus a.jpg; null,
   * empty strings and anything starting with http come back unchanged.
   */
  public String getImageUrl(String url) {
    return !TextUtils.isEmpty(url) && !url.startsWith("http") ? imageBaseUrl + url : url;
  }

  /**
   * Shows whole minutes under an hour, whole hours under a day, otherwise month and day, using
   * integer division. Example: 5,400,000 ms is 90 minutes, at least 3,600,000, so 5400000 /
   * 3600000 gives 1 and the text is 1小时前. A null view skips everything.
   */
  public static void setRelativeTime(TextView textView, long atTime) {
    long now = System.currentTimeMillis();
    long dur = now - atTime;
    if (textView != null) {
      if (dur < 60 * 60 * 1000) {
        // < 1h
        textView.setText((dur / 60000) + "分钟前");
      } else if (dur < 24 * 60 * 60 * 1000) {
        // < 1d
        textView.setText((dur / 3600000) + "小时前");
      } else {
        textView.setText(dateFormatMd.format(new Date(atTime)));
      }
    }
  }

  /**
   * Only the exact lowercase string f selects female; null, F or anything else shows male. Either
   * view may be null and is then left alone.
   */
  public static void setGenderView(ImageView genderImageView, TextView genderTextView, String genderString) {
    if ("f".equals(genderString)) {
      if (genderImageView != null) genderImageView.setImageResource(R.drawable.icon_female);
      if (genderTextView != null) genderTextView.setText("女");
    } else {
      if (genderImageView != null) genderImageView.setImageResource(R.drawable.icon_male);
      if (genderTextView != null) genderTextView.setText("男");
    }
  }

  /**
   * Same rule as getImageUrl, using the 200-size thumbnail base instead.
   */
  public String getThumbUrl(String url) {
    return !TextUtils.isEmpty(url) && !url.startsWith("http") ? thumbBaseUrl + url : url;
  }

  /**
   * CatalogTask fills this list and hands the list itself to catalog callbacks.
   */
  ArrayList<CatalogGroup> catalogGroups = new ArrayList<CatalogGroup>();

  /**
   * Defaults from the configured server URL; setImageBaseUrls replaces both after a catalog load.
   */
  private String imageBaseUrl = AppConfig.getServerUrl() + "Forum/sourceimg/s640/";
  private String thumbBaseUrl = AppConfig.getServerUrl() + "Forum/sourceimg/s200/";

  /**
   * getInstance runs this once, before any task can read packParams or any caller can read
   * preferences.
   */
  public void init() {
    /*
     * Param
     */
    packParams = new PackParams();
    PackParams.init(appContext);

    /*
     * Logger
     */
    Logger.setDebug(false);

    /*
     * PreferenceManager
     */
    preferences = appContext.getSharedPreferences("mama", Context.MODE_PRIVATE);

    /*
     * Update
     */
    com.umeng.update.c.b(appContext);

    /*
     * Analytics
     */
    if (!AppConfig.isOnline()) com.umeng.a.a_2.b(true);

    com.umeng.a.a_2.a(false);
    com.umeng.a.a_2.c(appContext);
  }

  public static SharedPreferences getPreferences() {
    return preferences;
  }

  public void initFeedback(Activity activity) {
    this.umengFeedback = new com.umeng.fb.a_2(activity);
    umengFeedback.c();
    umengFeedback.f();
  }

  /**
   * Answers synchronously, on the caller's thread and before returning, rather than through a
   * Transaction: the string returned for the key homeOperationSetting is parsed as a Topic when
   * non-empty. The callback's first argument is always null.
   */
  public void loadHomeBanner(Activity activity, ResultCallback<Void, Topic> callback) {
    com.umeng.a.a_2.c(activity);
    String s = com.umeng.a.a_2.a(activity, "homeOperationSetting");
    Logger.d("homebanner", s);

    if ( !TextUtils.isEmpty(s) ) {
      try {
        callback.onResult(null, JsonUtils.fromJson(s, Topic.class));
      } catch (IOException e) {
        e.printStackTrace();
        // A parse failure still calls back with null, so the callback runs exactly once per call.
        callback.onResult(null, null);
      }
    } else {
      callback.onResult(null, null);
    }

    // Registered after the callback has already run; UmengJsonListener ignores what it receives.
    com.umeng.a.a_2.a(new UmengJsonListener(this));
  }

  /* *************************************************************
   *
   * Core methods
   *
   * *************************************************************
   */

  /**
   * 用用户名、密码注册
   *
   * @param username 用户名
   * @param password 密码
   */
  public Transaction<LoginResponse> register(String username,
                                             String password,
                                             ResultCallback<Transaction, LoginResponse> callback) {
    // The request methods below build a task, set the callback, start it and, except loadCatalog,
    // return the task to the caller.
    Transaction<LoginResponse> transaction = new RegisterTask(this, username, password);
    transaction.setCallback(callback).execute();
    return transaction;
  }

  /**
   * 用用户名、密码登陆
   *
   * @param username 用户名
   * @param password 密码
   */
  public Transaction<LoginResponse> login(String username,
                                          String password,
                                          ResultCallback<Transaction, LoginResponse> callback) {
    Transaction<LoginResponse> transaction = new LoginTask(this, username, password);
    transaction.setCallback(callback).execute();
    return transaction;
  }

  /**
   * QQ登录
   */
  public Transaction<LoginResponse> loginWithAccount(String openId, String token,
                                                     ResultCallback<Transaction, LoginResponse> callback) {
    // QqLoginListener calls this with the openid and access token from a QQ authorization.
    Transaction<LoginResponse> transaction = new QqLoginTransaction(this, openId, token);
    transaction.setCallback(callback).execute();
    return transaction;
  }

  public Transaction<LoginResponse> loginWithWeiboToken(String wbId, String wbToken, long expiresTime,
                                                        ResultCallback<Transaction, LoginResponse> callback) {
    // WeiboLoginListener calls this with the uid, access token and expires_in value from a Weibo
    // authorization.
    Transaction<LoginResponse> transaction = new SinaLoginTransaction(this, wbId, wbToken, expiresTime);
    transaction.setCallback(callback).execute();
    return transaction;
  }

  public Transaction<LoginResponse> registerWithProfile(int userId,
  String gender, String avatarUrl, String desc,
  String userName, String password,
  ResultCallback<Transaction, LoginResponse> callback) {
    Transaction<LoginResponse> updateUserInfoTransaction = new UpdateUserInfoTransaction(this, userId,
        gender, avatarUrl, desc, userName, password);
    updateUserInfoTransaction.setCallback(callback).execute();
    return updateUserInfoTransaction;
  }

  public Transaction<UploadImageResponse> uploadImage(File file, ResultCallback<Transaction, UploadImageResponse>
  callback) {
    Transaction<UploadImageResponse> uploadImageTransaction = new UploadImageTransaction(this, file);
    uploadImageTransaction.setCallback(callback).execute();
    return uploadImageTransaction;
  }

  public Transaction<TopicListResponse> getTopicList(int page, ResultCallback<Transaction, TopicListResponse> callback) {
    Transaction<TopicListResponse> topicListTransaction = new TopicListTransaction(this, page);
    topicListTransaction.setCallback(callback).execute();
    return topicListTransaction;
  }

  public Transaction<Topic> getTopic(int tid, ResultCallback<Transaction, Topic> callback) {
    Transaction<Topic> topicDetailTransaction = new TopicDetailTransaction(this, tid);
    topicDetailTransaction.setCallback(callback).execute();
    return topicDetailTransaction;
  }

  // 获取帖子的回复列表
  public Transaction<ReplyListResponse> getReplyList(int topicId, int page, ResultCallback<Transaction, ReplyListResponse>
      callback) {
    Transaction<ReplyListResponse> replyListTask = new ReplyListTask(this, topicId, page);
    replyListTask.setCallback(callback).execute();
    return replyListTask;
  }

  // 获取本人发表的帖子列表
  public Transaction<TopicListResponse> getUserTopicList(int userId, int page, ResultCallback<Transaction, TopicListResponse>
      callback) {
    Transaction<TopicListResponse> userTopicListTask = new UserTopicListTask(this, userId, page);
    userTopicListTask.setCallback(callback).execute();
    return userTopicListTask;
  }

  //获取本人回复的帖子列表
  public Transaction<TopicListResponse> getReplyTopicList(int userId, int page, ResultCallback<Transaction, TopicListResponse>
      callback) {
    Transaction<TopicListResponse> replyTopicListTask = new ReplyTopicListTask(this, userId, page);
    replyTopicListTask.setCallback(callback).execute();
    return replyTopicListTask;
  }

  // 发表一个帖子
  public Transaction<BaseResponse> sendTopic(String title, int userId, String content, ResultCallback<Transaction, BaseResponse>
      callback) {
    Transaction<BaseResponse> sendTopicTask = new SendTopicTask(this, title, userId, content);
    sendTopicTask.setCallback(callback).execute();
    return sendTopicTask;
  }

  // 回复一个帖子
  public Transaction<BaseResponse> sendReply(String content, String imagePath, int userId, int topicId,
  Integer replyTo, ResultCallback<Transaction, BaseResponse> callback) {
    // replyTo is boxed, so callers can pass null and it reaches the API unchanged.
    Transaction<BaseResponse> sendReplyTask = new SendReplyTask(this, content, imagePath, userId, topicId, replyTo);
    sendReplyTask.setCallback(callback).execute();
    return sendReplyTask;
  }

  // 获取目录
  public void loadCatalog(ResultCallback<Transaction, ArrayList<CatalogGroup>> callback) {
    // Unlike the other request methods this returns nothing; a load that gets a response also
    // replaces catalogGroups and both image base URLs.
    CatalogTask catalogTask = new CatalogTask(this);
    catalogTask.setCallback(callback).execute();
  }

  // 获取内容列表
  public Transaction<ContentResponse> getContentList(int page, String cateId, ResultCallback<Transaction, ContentResponse> callback) {
    // ContentListTask takes cateId before page, the reverse of this method's parameters.
    Transaction<ContentResponse> contentListTask = new ContentListTask(this, cateId, page);
    contentListTask.setCallback(callback).execute();
    return contentListTask;
  }

  // 获取内容详情
  public Transaction<Content> getContentDetail(String id, ResultCallback<Transaction, Content> callback) {
    Transaction<Content> contentDetailTask = new ContentDetailTask(this, id);
    contentDetailTask.setCallback(callback).execute();

    return contentDetailTask;
  }
}
