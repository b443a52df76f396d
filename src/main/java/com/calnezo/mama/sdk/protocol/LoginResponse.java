package com.calnezo.mama.sdk.protocol;

import com.calnezo.mama.sdk.model.UserMo;

/**
 * type is null or "login" for a plain login; any other value opens the profile editor.
 */
public class LoginResponse extends BaseResponse {
  public UserMo user;
  public String type;
}
