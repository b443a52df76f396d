// Stand-in for the Umeng analytics SDK: listener for changed online settings.
package com.umeng.a.b;

import org.json.JSONObject;

public interface a {
    void a(JSONObject settings);
}
