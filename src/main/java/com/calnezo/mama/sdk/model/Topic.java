package com.calnezo.mama.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A forum topic.
 */
public class Topic implements Serializable {
  /**
   * The Intent extra key a topic travels under.
   */
  public static final String name = "topic";

  public int id;
  public String title;
  public String imageUrl;
  public String userIcon;
  public int replyCount;
  public Calendar gmtCreate;
  public UserMo sendPostUser;
  public ArrayList<ContentData> content;
}
