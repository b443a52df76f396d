/*
 * Uploads one image file through the uploadImage call of the owner's API with
 * MamaManager.packParams. doRequest returns fetch's UploadImageResponse, whose imgPath names the
 * stored image.
 */
package com.calnezo.mama.sdk;

import com.calnezo.mama.sdk.protocol.UploadImageResponse;
import com.calnezo.support.transaction.Transaction;

import java.io.File;
import java.io.IOException;

class UploadImageTransaction extends Transaction {
  final MamaManager owner;
  final File file;

  UploadImageTransaction(MamaManager owner, File file) {
    this.owner = owner;
    this.file = file;
  }

  @Override
  public Object doRequest() throws IOException {
    return fetch();
  }

  public UploadImageResponse fetch() throws IOException {
    return owner.getApi().uploadImage(file, MamaManager.packParams);
  }

}
