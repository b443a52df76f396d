/*
 * One school article as decoded from the server's JSON; its text and picture items are ContentData
 * entries, and contentDataPic holds a separate one.
 */
package com.calnezo.mama.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A school article; creatTime is in seconds.
 */
public class Content implements Serializable {
  public String contentId;
  public String title;
  public String cateName;
  public String userIcon;
  public long creatTime;
  public ArrayList<ContentData> contentDataList;
  public ContentData contentDataPic;
}
