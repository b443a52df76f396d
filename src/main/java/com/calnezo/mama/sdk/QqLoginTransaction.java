/*
 * Logs in with a QQ openId and token through the owner's API, and sends MamaManager.packParams
 * along. doRequest simply returns what fetch returns.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.LoginResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class QqLoginTransaction extends Transaction {
  final MamaManager owner;
  final String openId;
  final String token;

  QqLoginTransaction(MamaManager owner, String openId, String token) {
    this.owner = owner;
    this.openId = openId;
    this.token = token;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public LoginResponse fetch() throws IOException {
    LoginResponse response = owner.getApi().qqLogin(openId, token, MamaManager.packParams);
    // Only a successful answer replaces the shared MamaManager.currentUser; a failed one leaves
    // the previous user in place.
    if (response.success) MamaManager.currentUser = response.user;
    return response;
  }

}
