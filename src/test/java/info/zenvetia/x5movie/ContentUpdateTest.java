/*
 * Tests the content info fetch. The app requests getinfo.php from updates.example, which the JVM
 * proxy properties route to a local UpdateServer, and stores the body under "json" in the
 * movie_info preferences. The next start builds the banner and both grids from that cache. Each
 * start goes through Harness.start, so it behaves like the first start of a new process. The
 * counter abandon_num is also tracked across starts: from 7 it drops to 1, and from 1 it rises to
 * 2.
 */
package info.zenvetia.x5movie;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.UpdateServer;

import static org.junit.Assert.*;

/** The content update from http://updates.example/getinfo.php. */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {
    /**
     * The same preference file that the app writes: "json" holds the cached body and "abandon_num"
     * a counter.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("movie_info", Context.MODE_PRIVATE);
    /**
     * A relative path, so the tests must run with the project root as the working directory.
     */
    private final File sample = new File("stubs/server/sample");

    /** The sample info at the given version code. */
    private String info(int version) throws Exception {
        String info = new String(Files.readAllBytes(new File(sample, "getinfo.php").toPath()), "UTF-8");
        // This only takes effect if the sample contains exactly "versonCode": 2 with one space, so
        // info(2) returns the file unchanged and info(1) an older copy.
        return info.replace("\"versonCode\": 2", "\"versonCode\": " + version);
    }

    @Test
    public void fetchedInfoIsStoredAndShownAtTheNextStart() throws Exception {
        // Preset to 7 so the test can see the fetch set it to 1.
        prefs.edit().putInt("abandon_num", 7).commit();
        UpdateServer server = new UpdateServer(sample, 0).asHttpProxy();
        Harness.start();
        Harness.waitUntil(() -> prefs.contains("json"));
        server.stop();
        // The body is stored exactly as received, so it equals the file text.
        assertEquals(info(2), prefs.getString("json", null));
        assertEquals(1, prefs.getInt("abandon_num", 0));

        // The second start runs with the server stopped and must build everything from the cache.
        // The sample gives 3 banner pages, 3 movie sites and 2 TV channels, against 8 and 18 in
        // TabsTest's defaults.
        MainActivity activity = Harness.start();
        Banner banner = activity.findViewById(R.id.banner);
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // The movie page wraps its grid, while the TV page is the grid itself.
        assertEquals(3, ((GridView) Harness.page(activity, 0).findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(2, ((GridView) Harness.page(activity, 1)).getAdapter().getCount());
    }

    @Test
    public void onlyAHigherVersionReplacesTheCacheAndFailuresAreCounted() throws Exception {
        // same has version 2, like the served body, but ends in an extra space, so any replacement
        // would show as a changed string.
        String older = info(1), newer = info(2), same = info(2) + " ";
        prefs.edit().putString("json", older).putInt("abandon_num", 7).commit();
        UpdateServer server = Harness.serve("getinfo.php", newer);
        Harness.start();
        Harness.waitUntil(() -> newer.equals(prefs.getString("json", null)));
        // The activity is destroyed before the toast appears; the later wait shows the toast still
        // arrives, about 3 s after the fetch.
        Harness.controller.destroy();
        assertNull("the toast comes about 3 s later", ShadowToast.getTextOfLatestToast());
        Harness.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.find_update_info),
                ShadowToast.getTextOfLatestToast());
        server.stop();

        ShadowToast.reset();
        prefs.edit().putString("json", same).putInt("abandon_num", 7).commit();
        server = Harness.serve("getinfo.php", newer);
        Harness.start();
        // With equal versions the cache stays, and after 3.5 s, longer than the toast delay seen
        // above, still no toast has appeared.
        Harness.waitUntil(() -> prefs.getInt("abandon_num", 0) == 1);
        Harness.runFor(3500);
        assertEquals(same, prefs.getString("json", null));
        assertNull(ShadowToast.getTextOfLatestToast());
        server.stop();

        // The proxy still points at the stopped server, so this fetch fails, yet the counter still
        // rises from 1 to 2.
        Harness.start();
        Harness.waitUntil(() -> prefs.getInt("abandon_num", 0) == 2);
        // waitUntil returns silently after 10 s, so this assertion is what reports a timeout.
        assertEquals(2, prefs.getInt("abandon_num", 0));
    }
}
