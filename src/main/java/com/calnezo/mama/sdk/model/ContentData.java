package com.calnezo.mama.sdk.model;

import java.io.Serializable;

/**
 * One item of a topic's or an article's content: type 0 is text, 1 an image path.
 */
public class ContentData implements Serializable {
  public int type;
  public String data;
  public int width;
  public int height;
}
