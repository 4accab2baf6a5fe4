/*
 * Drives BrowserActivity under Robolectric and reads the results through the plain Android WebView
 * that X5WebView wraps; that WebView's shadow records loaded URLs and history calls. The X5WebView
 * is the first child of the R.id.x5WebView container, and getView exposes the inner WebView. The
 * tests cover the title and URL from the intent, a new VIEW intent, full-screen video and Back.
 */
package info.zenvetia.x5movie;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import info.zenvetia.x5movie.widget.X5WebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The browser screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets a freshly set-up
     * activity built from these url and title extras.
     */
    private final ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class,
            new Intent().putExtra("url", "https://www.18ys.com/").putExtra("title", "十八影视")).setup();
    private final BrowserActivity activity = controller.get();
    /**
     * The layout holds a container rather than the X5WebView itself, so the view is taken as the
     * container's first child.
     */
    private final X5WebView x5WebView = (X5WebView) ((ViewGroup) activity.findViewById(R.id.x5WebView)).getChildAt(0);
    private final WebView webView = (WebView) x5WebView.getView();

    @Test
    public void showsTitleLoadsUrlAndSwapsInFullScreenVideo() {
        assertEquals("十八影视", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("https://www.18ys.com/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Built with no extras at all, so it shows the page loaded by default.
        BrowserActivity bare = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        assertEquals("https://www.baidu.com", shadowOf((WebView) ((X5WebView) ((ViewGroup)
                bare.findViewById(R.id.x5WebView)).getChildAt(0)).getView()).getLastLoadedUrl());

        // newIntent delivers a second intent to the running activity; its data URI, not a url
        // extra, is what gets loaded.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.baidu.com/s?wd=x5")));
        assertEquals("https://www.baidu.com/s?wd=x5", shadowOf(webView).getLastLoadedUrl());

        View normal = activity.findViewById(R.id.web_filechooser);
        ViewGroup parent = (ViewGroup) normal.getParent();
        View video = new View(activity);
        boolean[] hidden = {false};
        // A one-element array lets the lambda record the call, because locals captured by a lambda
        // must be effectively final.
        IX5WebChromeClient.CustomViewCallback callback = () -> hidden[0] = true;
        // Showing the video must put it into the parent that held R.id.web_filechooser and take
        // that view out, so findViewById no longer finds it.
        x5WebView.getWebChromeClient().onShowCustomView(video, callback);
        assertSame(parent, video.getParent());
        assertNull(activity.findViewById(R.id.web_filechooser));
        // Hiding must call the callback given on show, detach the video and put the original view
        // back in the same parent.
        x5WebView.getWebChromeClient().onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertSame(parent, normal.getParent());
    }

    @Test
    public void backGoesBackInThePageThenASecondBackWithin400msLeaves() {
        // Two history entries let the page go back, so the first Back calls goBack instead of
        // leaving.
        shadowOf(webView).pushEntryToHistory("https://www.18ys.com/");
        shadowOf(webView).pushEntryToHistory("https://www.18ys.com/play/1");
        MainActivityTest.pressBack(activity);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // The second press comes at once, inside the 400 ms the test name gives, and finishes the
        // activity with no further goBack call.
        MainActivityTest.pressBack(activity);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
