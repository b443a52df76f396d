/*
 * Transaction that posts a new topic: fetch sends the title, author id and content, tagged with
 * the platform name Android and the shared request parameters, and returns the server's
 * BaseResponse.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.BaseResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class SendTopicTask extends Transaction {
  final MamaManager owner;
  final String title;
  final int userId;
  final String content;

  SendTopicTask(MamaManager owner, String title, int userId, String content) {
    this.owner = owner;
    this.title = title;
    this.userId = userId;
    this.content = content;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public BaseResponse fetch() throws IOException {
    return owner.getApi().sendTopic(title, userId, content, "Android", MamaManager.packParams);
  }

}
