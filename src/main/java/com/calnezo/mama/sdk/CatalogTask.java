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
      // A reload replaces the groups instead of adding them again.
      owner.catalogGroups.clear();
      for ( CatalogGroup group : response.list) {
        // Only groups with typeMatch 2 are kept; all others are dropped.
        if ( group.typeMatch == 2) {
          owner.catalogGroups.add(group);
        }
      }
      // Returns the manager's own list, not a copy.
      return owner.catalogGroups;
    }
  }

}
