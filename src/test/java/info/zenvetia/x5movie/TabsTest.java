/*
 * Tests the built-in content that MainActivity shows when nothing is cached, as in a fresh test.
 * The banner starts at its first title, loads its images and turns every five seconds, the movie
 * grid lists 8 sites and the TV grid 18 channels. A tap on a banner page or a grid item must start
 * BrowserActivity with that entry's URL and title.
 */
package info.zenvetia.x5movie;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The banner and the grids of both tabs open the browser. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @Test
    public void bannerShowsDefaultsTurnsEveryFiveSecondsAndOpensTheBrowser() throws Exception {
        MainActivity activity = Harness.start();
        Banner banner = activity.findViewById(R.id.banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals("麻花吧", title(banner));
        // The image loads on background threads, so the wait lets real time pass and idles the
        // looper; the next line reports a timeout.
        Harness.waitUntil(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());

        // idleFor advances the paused looper's clock by 5 s. Exactly one turn in that time means
        // the delay d satisfies 2500 < d ≤ 5000.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, pages.getCurrentItem());
        assertEquals("百度搜索", title(banner));
        // ViewPager keeps the neighbours of the current page created, so page 1's view exists to
        // be clicked.
        pages.getChildAt(1).performClick();
        Harness.assertBrowserOpened(activity, "https://www.baidu.com", "百度搜索");
    }

    @Test
    public void movieGridShowsTheSitesAndOpensTheBrowser() throws Exception {
        MainActivity activity = Harness.start();
        GridView grid = Harness.page(activity, 0).findViewById(R.id.gridview);
        assertEquals(8, grid.getAdapter().getCount());
        // performItemClick calls the grid's click listener directly with position 2, so no item
        // view is needed.
        grid.performItemClick(null, 2, 2);
        Harness.assertBrowserOpened(activity, "https://www.18ys.com/", "十八影视");
    }

    @Test
    public void tvGridShowsTheChannelsAndOpensTheBrowser() throws Exception {
        MainActivity activity = Harness.start();
        // The TV page's root view is the grid itself, so no findViewById is needed.
        GridView grid = (GridView) Harness.page(activity, 1);
        assertEquals(18, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Harness.assertBrowserOpened(activity, "https://tx.hls.huya.com/huyalive/"
                + "29106097-2689406282-11550912026846953472-2789274558-10057-A-0-1.m3u8", "洪金宝电影");
    }

    /** The title that the banner shows, above its dots. */
    static String title(Banner banner) {
        // Child 1 of the banner is the bar under the pager, and its child 0 is the title view.
        return ((TextView) ((ViewGroup) banner.getChildAt(1)).getChildAt(0)).getText().toString();
    }
}
