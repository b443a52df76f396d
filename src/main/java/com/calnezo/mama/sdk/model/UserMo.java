package com.calnezo.mama.sdk.model;

import java.io.Serializable;

/**
 * A user; gender is "f" or "m".
 */
public class UserMo implements Serializable {
  public int id;
  public String userNick;
  public String userIcon;
  public String userSign;
  public String gender;
  public String email;
}
