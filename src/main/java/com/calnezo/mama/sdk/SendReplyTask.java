package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.BaseResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class SendReplyTask extends Transaction {
  final MamaManager owner;
  final String topicId;
  final String content;
  final int page;
  final int pageSize;
  /**
   * May be null; it is forwarded as is.
   */
  final Integer replyTo;

  SendReplyTask(MamaManager owner, String topicId, String content, int page, int pageSize, Integer replyTo) {
    this.owner = owner;
    this.topicId = topicId;
    this.content = content;
    this.page = page;
    this.pageSize = pageSize;
    this.replyTo = replyTo;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public BaseResponse fetch() throws IOException {
    // page and pageSize travel with the reply; the platform is always sent as "Android".
    return owner.getApi().sendReply(topicId, content, page, pageSize, replyTo, "Android", MamaManager.packParams);
  }

}
