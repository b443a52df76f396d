package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.ContentResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;

class ContentListTask extends Transaction {
  final MamaManager owner;
  final String keyword;
  final int page;

  ContentListTask(MamaManager owner, String keyword, int page) {
    this.owner = owner;
    this.keyword = keyword;
    this.page = page;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public ContentResponse fetch() throws IOException {
    // The page size is fixed at 20 and the leading flag is always true; keyword is MamaManager's
    // point argument.
    return owner.getApi().getContentList(true, keyword, page, 20, MamaManager.packParams);
  }

}
