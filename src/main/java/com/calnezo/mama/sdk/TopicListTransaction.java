/*
 * Fetches one page of forum topics through the owner's API with MamaManager.packParams. doRequest
 * returns fetch's TopicListResponse, whose hasNext tells whether another page follows.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.TopicListResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class TopicListTransaction extends Transaction {
  final MamaManager owner;
  final int page;

  TopicListTransaction(MamaManager owner, int page) {
    this.owner = owner;
    this.page = page;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public TopicListResponse fetch() throws IOException {
    return owner.getApi().getTopicList(page, MamaManager.packParams);
  }

}
