/*
 * Transaction that registers a username and password, tagged with the platform name Android; fetch
 * calls the manager's API with the shared request parameters and returns the response.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.LoginResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class RegisterTask extends Transaction {
  final MamaManager owner;
  final String username;
  final String password;

  RegisterTask(MamaManager owner, String username, String password) {
    this.owner = owner;
    this.username = username;
    this.password = password;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public LoginResponse fetch() throws IOException {
    LoginResponse response = owner.getApi().register(username, password, "Android", MamaManager.packParams);
    // Only a successful registration becomes the current user; a failed one leaves any earlier
    // user in place.
    if (response.success) MamaManager.currentUser = response.user;
    return response;
  }

}
