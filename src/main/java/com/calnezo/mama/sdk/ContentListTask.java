/*
 * Transaction that fetches one page of content for a category: doRequest runs fetch, which asks
 * the manager's API for that page with the shared request parameters and returns the response as
 * is.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.ContentResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class ContentListTask extends Transaction {
  final MamaManager owner;
  final String cateId;
  final int page;

  ContentListTask(MamaManager owner, String cateId, int page) {
    this.owner = owner;
    this.cateId = cateId;
    this.page = page;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public ContentResponse fetch() throws IOException {
    // The page size is fixed at 20 and the leading flag is always true.
    return owner.getApi().getContentList(true, cateId, page, 20, MamaManager.packParams);
  }

}
