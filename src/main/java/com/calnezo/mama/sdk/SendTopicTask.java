package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.BaseResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class SendTopicTask extends Transaction {
  final MamaManager owner;
  /**
   * Holds the catalogId passed to MamaManager.sendTopic and is sent as the first argument.
   */
  final String topicId;
  final int type;
  final String content;

  SendTopicTask(MamaManager owner, String topicId, int type, String content) {
    this.owner = owner;
    this.topicId = topicId;
    this.type = type;
    this.content = content;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public BaseResponse fetch() throws IOException {
    // The platform is always sent as "Android", whatever device made the request.
    return owner.getApi().sendTopic(topicId, type, content, "Android", MamaManager.packParams);
  }

}
