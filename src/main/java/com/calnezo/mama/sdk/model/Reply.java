package com.calnezo.mama.sdk.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A reply to a topic; reply is the reply it answers, if any.
 */
public class Reply implements Serializable {
  /**
   * The Intent extra key a reply travels under.
   */
  public static final String name = "reply";

  public Integer id;
  public Calendar gmtCreate;
  public UserMo replyUser;
  public String replyUserIcon;
  public String replyPostsImage;
  public String replyContent;
  public Reply reply;
}
