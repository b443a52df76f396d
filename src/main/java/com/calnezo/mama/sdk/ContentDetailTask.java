/*
 * Transaction that fetches one content item by id: doRequest runs fetch, which calls the manager's
 * API with the shared static request parameters and returns the Content unchanged.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.model.Content;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class ContentDetailTask extends Transaction {
  final MamaManager owner;
  final String contentId;

  ContentDetailTask(MamaManager owner, String contentId) {
    this.owner = owner;
    this.contentId = contentId;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public Content fetch() throws IOException {
    return owner.getApi().getContentDetail(contentId, MamaManager.packParams);
  }

}
