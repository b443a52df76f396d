/*
 * Lets a host activity name the user whose lists its fragments load; UserReplyFragment asks for it
 * before each page request.
 */
package com.calnezo.mama.ui.user;

import com.calnezo.mama.sdk.model.UserMo;

/**
 * 提供用户信息
 * 
 */
public interface UserProvider {

  UserMo getUserMo();
  
}
