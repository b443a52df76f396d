/*
 * Records the application object in a static field during onCreate, so getMamaManager can hand out
 * the manager singleton to code that holds no Context; calling it before onCreate finds no
 * instance.
 */
package com.calnezo.mama.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class App extends Application {

  private static App instance = null;
  private static App getInstance() { return instance; }

  private static Context appContext = null;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    appContext = getApplicationContext();
  }

  public static MamaManager getMamaManager() {
    return MamaManager.getInstance(getInstance().getApplicationContext());
  }

  @Override
  public void onTerminate(){
    Log.v("debug", "onTerminate");
  }

}
