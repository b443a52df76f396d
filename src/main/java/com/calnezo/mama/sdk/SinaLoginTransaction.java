/*
 * Logs in with a Weibo id, token and expiry time through the owner's API, along with
 * MamaManager.packParams. doRequest returns whatever fetch returns.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.LoginResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class SinaLoginTransaction extends Transaction {
  final MamaManager owner;
  final String wbId;
  final String wbToken;
  final long expiresTime;

  SinaLoginTransaction(MamaManager owner, String wbId, String wbToken, long expiresTime) {
    this.owner = owner;
    this.wbId = wbId;
    this.wbToken = wbToken;
    this.expiresTime = expiresTime;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public LoginResponse fetch() throws IOException {
    LoginResponse response = owner.getApi().weiboLogin(wbId, wbToken, expiresTime, MamaManager.packParams);
    // On success the answer's user becomes the shared MamaManager.currentUser, and on failure that
    // user is left unchanged; the response is returned either way.
    if (response.success) MamaManager.currentUser = response.user;
    return response;
  }

}
