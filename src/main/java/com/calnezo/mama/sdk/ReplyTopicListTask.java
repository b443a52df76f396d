package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.TopicListResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class ReplyTopicListTask extends Transaction {
  final MamaManager owner;
  final int page;
  final int pageSize;

  ReplyTopicListTask(MamaManager owner, int page, int pageSize) {
    this.owner = owner;
    this.page = page;
    this.pageSize = pageSize;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public TopicListResponse fetch() throws IOException {
    // The constant 20 is sent on every call, whatever page and pageSize are. A response without a
    // page gives the callback null.
    TopicListResponse.TopicListResponseHelper helper = owner.getApi().getReplyTopicByUserId(page, pageSize, 20, MamaManager.packParams);
    return helper.page != null ? helper.page : null;
  }

}
