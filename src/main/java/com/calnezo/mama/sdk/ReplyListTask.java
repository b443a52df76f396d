package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.ReplyListResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class ReplyListTask extends Transaction {
  final MamaManager owner;
  final int page;
  final int pageSize;

  ReplyListTask(MamaManager manager, int page, int pageSize) {
    this.owner = manager;
    this.page = page;
    this.pageSize = pageSize;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public ReplyListResponse fetch() throws IOException {
    // The constant 20 is sent on every call, whatever page and pageSize are. A response without a
    // page gives the callback null.
    ReplyListResponse.Helper helper = owner.getApi().getTopicReplyList(page, pageSize, 20, MamaManager.packParams);
    return helper.page != null ? helper.page : null;
  }

}
