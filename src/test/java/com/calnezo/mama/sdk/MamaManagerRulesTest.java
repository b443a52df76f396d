/*
 * Checks two MamaManager rules without a server. setRelativeTime writes minutes, then hours, then
 * a month-day date into a TextView depending on the age of a timestamp. The image and thumbnail
 * URL helpers put a base and a size folder before relative names, and pass absolute, empty and
 * null values through.
 */
package com.calnezo.mama.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MamaManager's relative times and image addresses. */
@RunWith(RobolectricTestRunner.class)
public class MamaManagerRulesTest {
  /**
   * Renders a timestamp agoMillis before now and returns the text setRelativeTime wrote.
   */
  static String relative(long agoMillis) {
    TextView view = new TextView(RuntimeEnvironment.getApplication());
    MamaManager.setRelativeTime(view, System.currentTimeMillis() - agoMillis);
    return view.getText().toString();
  }

  @Test
  public void relativeTimeIsMinutesThenHoursThenMonthAndDay() {
    long minute = 60000, hour = 60 * minute;
    // 30 seconds gives 0 minutes and 59.5 minutes gives 59, so partial minutes and hours are
    // dropped, not rounded.
    assertEquals("0分钟前", relative(30000));
    assertEquals("59分钟前", relative(59 * minute + 30000));
    assertEquals("1小时前", relative(90 * minute));
    assertEquals("23小时前", relative(24 * hour - minute));
    // Three days back is past the hour range, so the expected text is built from the same
    // timestamp with the month-day pattern.
    long threeDaysAgo = System.currentTimeMillis() - 72 * hour;
    TextView view = new TextView(RuntimeEnvironment.getApplication());
    MamaManager.setRelativeTime(view, threeDaysAgo);
    assertEquals(new SimpleDateFormat("MM月dd日").format(new Date(threeDaysAgo)), view.getText().toString());
  }

  @Test
  public void imageUrlsGetTheirBaseAndSize() {
    // Reset first so no base URLs set on the singleton by another test remain.
    TestSupport.resetManager();
    MamaManager manager = MamaManager.getInstance(RuntimeEnvironment.getApplication());
    String server = com.calnezo.mama.sdk.config.AppConfig.getServerUrl();
    assertEquals(server + "Forum/sourceimg/s640/a.jpg", manager.getImageUrl("a.jpg"));
    assertEquals(server + "Forum/sourceimg/s200/a.jpg", manager.getThumbUrl("a.jpg"));
    // The bases end in xgsize/, and the expected URLs show that segment replaced by the size
    // folder, s640 for images and s200 for thumbnails.
    manager.setImageBaseUrls("http://thumb/xgsize/", "http://large/xgsize/");
    assertEquals("http://large/s640/a.jpg", manager.getImageUrl("a.jpg"));
    assertEquals("http://thumb/s200/a.jpg", manager.getThumbUrl("a.jpg"));
    assertEquals("http://elsewhere/b.png", manager.getImageUrl("http://elsewhere/b.png"));
    assertEquals("http://elsewhere/b.png", manager.getThumbUrl("http://elsewhere/b.png"));
    assertEquals("", manager.getImageUrl(""));
    assertNull(manager.getThumbUrl(null));
  }
}
