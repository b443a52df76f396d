/*
 * Transaction that loads one page of replies to a topic: fetch asks the manager's API for the
 * given topic and page, then unwraps the page object from the helper wrapper, and that page is the
 * result.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.ReplyListResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class ReplyListTask extends Transaction {
  final MamaManager owner;
  final int topicId;
  final int page;

  ReplyListTask(MamaManager owner, int topicId, int page) {
    this.owner = owner;
    this.topicId = topicId;
    this.page = page;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public ReplyListResponse fetch() throws IOException {
    // The page size is always 20. A response without a page gives the callback null.
    ReplyListResponse.Helper helper = owner.getApi().getTopicReplyList(topicId, page, 20, MamaManager.packParams);
    return helper.page;
  }

}
