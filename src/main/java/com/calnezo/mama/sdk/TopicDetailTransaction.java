/*
 * Fetches one forum topic by its id tid through the owner's API, passing MamaManager.packParams;
 * doRequest returns the Topic that fetch gets.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class TopicDetailTransaction extends Transaction {
  final MamaManager owner;
  final int tid;

  TopicDetailTransaction(MamaManager owner, int tid) {
    this.owner = owner;
    this.tid = tid;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public Topic fetch() throws IOException {
    return owner.getApi().getTopicDetail(tid, MamaManager.packParams);
  }

}
