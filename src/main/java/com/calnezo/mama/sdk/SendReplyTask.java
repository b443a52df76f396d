/*
 * Transaction that posts a reply to a topic: it keeps the reply text, image path, author id, topic
 * id and optional target reply, and fetch sends them with the shared request parameters, returning
 * the server's BaseResponse.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.BaseResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class SendReplyTask extends Transaction {
  final MamaManager owner;
  final String content;
  final String imagePath;
  final int userId;
  final int topicId;
  /**
   * Boxed so it can be null, and it is handed to the API as is.
   */
  final Integer replyTo;

  SendReplyTask(MamaManager owner, String content, String imagePath, int userId, int topicId, Integer replyTo) {
    this.owner = owner;
    this.content = content;
    this.imagePath = imagePath;
    this.userId = userId;
    this.topicId = topicId;
    this.replyTo = replyTo;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public BaseResponse fetch() throws IOException {
    // The platform is always sent as "Android".
    return owner.getApi().sendReply(content, imagePath, userId, topicId, replyTo, "Android", MamaManager.packParams);
  }

}
