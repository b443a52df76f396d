// Stand-in for the Umeng update SDK: the update's version and text.
package com.umeng.update;

public class e {
    public int versionCode;
    public String versionName;
    public String updateLog;
}
