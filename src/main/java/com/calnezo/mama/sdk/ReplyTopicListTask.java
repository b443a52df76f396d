/*
 * Transaction that loads one page of topics a user has replied to: fetch calls the manager's API
 * with the user id and page, then returns only the page object from the helper wrapper as the
 * result.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.TopicListResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class ReplyTopicListTask extends Transaction {
  final MamaManager owner;
  final int userId;
  final int page;

  ReplyTopicListTask(MamaManager owner, int userId, int page) {
    this.owner = owner;
    this.userId = userId;
    this.page = page;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public TopicListResponse fetch() throws IOException {
    // The page size is always 20. A response without a page gives the callback null.
    TopicListResponse.TopicListResponseHelper helper = owner.getApi().getReplyTopicByUserId(userId, page, 20, MamaManager.packParams);
    return helper.page;
  }

}
