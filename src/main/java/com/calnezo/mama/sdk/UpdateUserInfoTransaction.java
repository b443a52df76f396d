/*
 * Sends changes to a user's profile through the owner's API and, when the server accepts them,
 * makes the returned user the shared MamaManager.currentUser.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.LoginResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class UpdateUserInfoTransaction extends Transaction {
  final MamaManager owner;
  final int userId;
  final String gender;
  final String avatarUrl;
  final String desc;
  final String userName;
  final String password;

  UpdateUserInfoTransaction(MamaManager owner, int userId, String gender, String avatarUrl, String desc, String userName, String password) {
    this.owner = owner;
    this.userId = userId;
    this.gender = gender;
    this.avatarUrl = avatarUrl;
    this.desc = desc;
    this.userName = userName;
    this.password = password;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  /**
   * The arguments go by position, so avatarUrl is sent as userIcon, desc as userSign and userName
   * as userNick, per updateUserInfo's parameter names.
   */
  public LoginResponse fetch() throws IOException {
    // Null fields are left out of the request, so only the changed ones are sent.
    LoginResponse response = owner.getApi().updateUserInfo(userId, gender, avatarUrl, desc, userName, password,
        MamaManager.packParams);
    // A refused update leaves currentUser as it was, and the response is returned in both cases.
    if (response.success) MamaManager.currentUser = response.user;
    return response;
  }

}
