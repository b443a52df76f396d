/*
 * Transaction for username and password login: fetch calls the manager's API, records the returned
 * user in the static field that getCurrentUser reads and logout clears, then returns the whole
 * response.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.LoginResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class LoginTask extends Transaction {
  final MamaManager owner;
  final String username;
  final String password;

  LoginTask(MamaManager owner, String username, String password) {
    this.owner = owner;
    this.username = username;
    this.password = password;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public LoginResponse fetch() throws IOException {
    LoginResponse response = owner.getApi().login(username, password, MamaManager.packParams);
    MamaManager.currentUser = response.user;
    return response;
  }

}
