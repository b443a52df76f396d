/*
 * Implementation of interface a that MamaManager.loadHomeBanner registers; its method a ignores
 * every JSON object, and the stored manager is never read.
 */
package com.calnezo.mama.sdk;

import com.umeng.a.b.a;

import org.json.JSONObject;

class UmengJsonListener implements a {
  final MamaManager manager;

  UmengJsonListener(MamaManager manager) {
    this.manager = manager;
  }

  @Override
  public void a(JSONObject jsonObject) {
    // Received data is not used.
  }
}
