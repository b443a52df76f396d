package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.model.CatalogGroup;
import com.calnezo.mama.sdk.protocol.CatalogResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.IOException;
import java.util.ArrayList;

class CatalogTask extends Transaction {
  final MamaManager owner;

  CatalogTask(MamaManager owner) {
    this.owner = owner;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public ArrayList<CatalogGroup> fetch() throws IOException {
    CatalogResponse response = owner.getApi().getMainTreeList(MamaManager.packParams);
    if ( response == null ) {
      return null;
    } else {
      // Base URLs change before the groups are filtered. baseUrl becomes the thumbnail base and
      // baseUrlLarge the image base.
      owner.setImageBaseUrls( response.baseUrl, response.baseUrlLarge);
      // A reload fills a list of its own, so loads running at once never add to the same list and
      // a callback never reads a list that another load is changing.
      ArrayList<CatalogGroup> groups = new ArrayList<CatalogGroup>();
      for ( CatalogGroup group : response.list) {
        // Only groups with typeMatch 2 are kept; all others are dropped.
        if ( group.typeMatch == 2) {
          groups.add(group);
        }
      }
      // The manager keeps the newest list; this load returns its own.
      owner.catalogGroups = groups;
      return groups;
    }
  }

}
