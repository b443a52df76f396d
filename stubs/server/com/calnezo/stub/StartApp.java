// The host's start of the app: starts the server replacement (MamaServer) with
// stubs/school/school.json and the forum topics of stubs/school/forum.json, points the app at it
// (system property mama.server), launches MainActivity under Robolectric as the launcher would
// (ACTION_MAIN + CATEGORY_LAUNCHER), waits for the home lists to load, and prints what the home
// screen shows: the title, the two day tabs and the titles on both pages.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
// (the name keeps surefire's default includes from running it in mvn test).
package com.calnezo.stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.model.Content;
import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.mama.ui.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MamaServer server = MamaServer.start(new File("stubs/school/school.json"));
        server.seed(new File("stubs/school/forum.json"));
        System.setProperty("mama.server", server.url());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpage);
            FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
            for (int waited = 0; loading(pages.getItem(0).getView()) || loading(pages.getItem(1).getView()); waited += 10) {
                if (waited > 20000) throw new AssertionError("the home lists did not load");
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("mama server: " + server.url());
            System.out.println("title: " + text(activity.findViewById(R.id.ltm_title)));
            System.out.println("tabs: " + text(activity.findViewById(R.id.today_forum).findViewById(R.id.date_txt))
                    + " | " + text(activity.findViewById(R.id.today_school).findViewById(R.id.date_txt)));
            for (int i = 0; i < pages.getCount(); i++) {
                printPage(text(activity.findViewById(i == 0 ? R.id.today_forum : R.id.today_school).findViewById(R.id.date_txt)),
                        pages.getItem(i).getView());
            }
        } finally {
            System.clearProperty("mama.server");
            server.stop();
        }
    }

    private static boolean loading(View page) {
        return page == null || page.findViewById(R.id.ltm_loading_page).getVisibility() == View.VISIBLE;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The titles the page's list holds; a page that failed to load says so. */
    private static void printPage(String name, View page) {
        System.out.println(name + ":");
        if (page.findViewById(R.id.ltm_loading_err).getVisibility() == View.VISIBLE) {
            System.out.println("  (failed to load)");
            return;
        }
        ListAdapter adapter = ((ListView) page.findViewById(android.R.id.list)).getAdapter();
        ListAdapter items = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : null;
        if (items == null || items.getCount() == 0) {
            System.out.println("  (no topics yet)");
            return;
        }
        for (int i = 0; i < items.getCount(); i++) {
            Object item = items.getItem(i);
            System.out.println("  " + (item instanceof Topic ? ((Topic) item).title : ((Content) item).title));
        }
    }
}
