// Stand-in for the Umeng update SDK: hears the result of an update check
// (status 0 = has update, 1 = no update).
package com.umeng.update;

public interface d {
    void a(int status, e info);
}
