/*
 * Declares each server call as a method. @UrlPath gives the path under AppConfig's server,
 * @RequestMethod("POST") marks the calls that post a form, and each @Param names one request
 * parameter. Methods without @RequestMethod go out as GET, with their parameters in the query.
 * Every method ends with a @Flag PackParams, whose public fields ApiFactory adds as parameters,
 * and the JSON answer is decoded into the method's return type; transport failures surface as
 * IOException.
 */
package com.calnezo.mama.sdk.protocol;

import com.calnezo.mama.sdk.model.Content;
import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.support.http.annotation.Flag;
import com.calnezo.support.http.annotation.Param;
import com.calnezo.support.http.annotation.RequestMethod;
import com.calnezo.support.http.annotation.UrlPath;

import java.io.File;
import java.io.IOException;

/**
 * The server's calls; ApiFactory makes the requests from these annotations.
 */
public interface ApiDefine {

  /**
   * Sends no parameters beyond the PackParams fields and answers with the catalog groups plus the
   * two image base addresses.
   */
  @UrlPath("school/catalog")
  CatalogResponse getMainTreeList(@Flag PackParams params) throws IOException;

  /**
   * Example: all false, cateId "3", page 0, pageSize 20 give the query
   * all=false&cateId=3&page=0&pageSize=20, followed by the PackParams fields; the boolean and int
   * values are sent through toString.
   */
  @UrlPath("school/contents")
  ContentResponse getContentList(@Param(name = "all") boolean all, @Param(name = "cateId") String cateId,
                                 @Param(name = "page") int page, @Param(name = "pageSize") int pageSize,
                                 @Flag PackParams params) throws IOException;

  @UrlPath("school/content")
  Content getContentDetail(@Param(name = "contentId") String contentId, @Flag PackParams params) throws IOException;

  /**
   * Login, register and the two third-party logins all answer with LoginResponse; the QQ and Weibo
   * transactions copy its user into MamaManager.currentUser on success.
   */
  @UrlPath("user/login")
  @RequestMethod("POST")
  LoginResponse login(@Param(name = "email") String email, @Param(name = "password") String password,
                      @Flag PackParams params) throws IOException;

  @UrlPath("user/register")
  @RequestMethod("POST")
  LoginResponse register(@Param(name = "email") String email, @Param(name = "password") String password,
                         @Param(name = "platform") String platform, @Flag PackParams params) throws IOException;

  @UrlPath("user/qqLogin")
  @RequestMethod("POST")
  LoginResponse qqLogin(@Param(name = "openId") String openId, @Param(name = "token") String token,
                        @Flag PackParams params) throws IOException;

  /**
   * expiresTime is sent as the decimal text of the long.
   */
  @UrlPath("user/weiboLogin")
  @RequestMethod("POST")
  LoginResponse weiboLogin(@Param(name = "wbId") String wbId, @Param(name = "wbToken") String wbToken,
                           @Param(name = "expiresTime") long expiresTime, @Flag PackParams params) throws IOException;

  /**
   * A null argument is left out, so only the changed fields are sent.
   */
  @UrlPath("user/update")
  @RequestMethod("POST")
  LoginResponse updateUserInfo(@Param(name = "userId") int userId, @Param(name = "gender") String gender,
                               @Param(name = "userIcon") String userIcon, @Param(name = "userSign") String userSign,
                               @Param(name = "userNick") String userNick, @Param(name = "password") String password,
                               @Flag PackParams params) throws IOException;

  /**
   * A File argument is not sent as text: ApiFactory puts it in a multipart body under the part
   * name image, with the other parameters as plain form parts.
   */
  @UrlPath("image/upload")
  @RequestMethod("POST")
  UploadImageResponse uploadImage(@Param(name = "image") File image, @Flag PackParams params) throws IOException;

  @UrlPath("forum/topics")
  TopicListResponse getTopicList(@Param(name = "page") int page, @Flag PackParams params) throws IOException;

  /**
   * Decoded straight into Topic, so the answer carries the topic's fields at its top level instead
   * of inside a wrapper.
   */
  @UrlPath("forum/topic")
  Topic getTopicDetail(@Param(name = "tid") int tid, @Flag PackParams params) throws IOException;

  /**
   * Returns the Helper wrapper, so the replies and hasNextPage are read from Helper.page.
   */
  @UrlPath("forum/replies")
  ReplyListResponse.Helper getTopicReplyList(@Param(name = "tid") int tid, @Param(name = "page") int page,
                                             @Param(name = "pageSize") int pageSize, @Flag PackParams params) throws IOException;

  /**
   * This call and getReplyTopicByUserId return the wrapper, so callers read the list from its page
   * field; getTopicList instead returns the page directly.
   */
  @UrlPath("user/topics")
  TopicListResponse.TopicListResponseHelper getUserPostTopic(@Param(name = "userId") int userId,
                                                             @Param(name = "page") int page,
                                                             @Param(name = "pageSize") int pageSize,
                                                             @Flag PackParams params) throws IOException;

  @UrlPath("user/replied")
  TopicListResponse.TopicListResponseHelper getReplyTopicByUserId(@Param(name = "userId") int userId,
                                                                  @Param(name = "page") int page,
                                                                  @Param(name = "pageSize") int pageSize,
                                                                  @Flag PackParams params) throws IOException;

  /**
   * Only success and resultMsg come back; the new topic itself is not returned.
   */
  @UrlPath("forum/topic/send")
  @RequestMethod("POST")
  BaseResponse sendTopic(@Param(name = "title") String title, @Param(name = "userId") int userId,
                         @Param(name = "content") String content, @Param(name = "platform") String platform,
                         @Flag PackParams params) throws IOException;

  /**
   * replyTo is an Integer so it can be null, and image is a String, not a File, so it goes as an
   * ordinary form field instead of a multipart part.
   */
  @UrlPath("forum/reply/send")
  @RequestMethod("POST")
  BaseResponse sendReply(@Param(name = "content") String content, @Param(name = "image") String image,
                         @Param(name = "userId") int userId, @Param(name = "tid") int tid,
                         @Param(name = "replyTo") Integer replyTo, @Param(name = "platform") String platform,
                         @Flag PackParams params) throws IOException;
}
