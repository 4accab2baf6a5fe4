/*
 * Tests MainActivity under Robolectric: the first start against the sample folder, the link
 * between bottom navigation and pager, the double Back and the app update dialog. Each test starts
 * the app through Harness.start. The update tests serve a crafted apk_updata.txt, wait until it
 * has been fetched and read the latest dialog. pressBack is also used by BrowserActivityTest.
 */
package info.zenvetia.x5movie;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.UpdateServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start, the tabs, the app update check, Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Assigned by each test, or by updateDialogFor, so that the helpers and the test share the
     * activity.
     */
    private MainActivity activity;

    /** Also the README's start: against the sample folder, it saves a picture of the screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        UpdateServer server = new UpdateServer(new File("stubs/server/sample"), 0).asHttpProxy();
        activity = Harness.start();
        // Child 0 of the banner is its ViewPager, and that pager's child 0 is the first page's
        // ImageView once it exists.
        ViewGroup bannerPages = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        // Waiting for two served files, a dialog and a loaded first image makes the picture show
        // all of them; on timeout the test goes on without failing here.
        Harness.waitUntil(() -> server.served.size() == 2 && ShadowDialog.getLatestDialog() != null
                && ((ImageView) bannerPages.getChildAt(0)).getDrawable() != null);
        server.stop();
        // Shows that Robolectric created the app's AppApplication class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertEquals(activity.getString(R.string.app_title), activity.getTitle().toString());
        assertEquals(2, ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu().size());
        assertTrue(Harness.page(activity, 0).findViewById(R.id.banner).isShown());
        View screen = activity.getWindow().getDecorView();
        // The bitmap has the decor view's size, and ARGB_8888 keeps full colour and alpha for the
        // PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory, under target.
        File png = new File("target/x5movie-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    @Test
    public void navigationItemShowsItsPageAndSwipeChecksTheItem() throws Exception {
        activity = Harness.start();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        navigation.findViewById(R.id.navigation_dashboard).performClick();
        // Idling the main looper finishes any posted work before the pager and menu are checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(navigation.getMenu().getItem(1).isChecked());
        // Setting the page directly must check the matching item and uncheck the other, so the
        // link works in both directions.
        pager.setCurrentItem(0);
        assertTrue(navigation.getMenu().getItem(0).isChecked());
        assertFalse(navigation.getMenu().getItem(1).isChecked());
    }

    @Test
    public void firstBackShowsToastSecondWithinTwoSecondsLeaves() throws Exception {
        activity = Harness.start();
        pressBack(activity);
        assertEquals(activity.getString(R.string.backDownInfo), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press follows at once, well inside the two seconds.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    static void pressBack(Activity activity) {
        // Both down and up are sent because Activity handles Back on the key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs work posted on the main looper before the caller checks the result.
        shadowOf(getMainLooper()).idle();
    }

    /** The manifest's versionCode is 1. */
    private AlertDialog updateDialogFor(int versionCode, String downloadBy) throws Exception {
        // Builds a minimal update body. With versionCode 2, against the installed 1, a dialog
        // appears; with 1 it does not.
        return updateDialogFor("{\"version_code\":" + versionCode + ",\"version_name\":\"1.1\","
                + "\"url\":\"http://updates.example/x5movie.apk\",\"downloadBy\":\"" + downloadBy + "\"}");
    }

    private AlertDialog updateDialogFor(String body) throws Exception {
        // Served under apk_updata.txt, the name the app requests.
        UpdateServer server = Harness.serve("apk_updata.txt", body);
        activity = Harness.start();
        Harness.waitUntil(() -> server.served.contains("/apk_updata.txt"));
        // Gives the fetched body 500 ms to be parsed and the dialog shown; if no dialog comes, the
        // latest dialog stays null.
        Harness.runFor(500);
        server.stop();
        // A null passes through the cast unchanged, which is what the no-dialog test relies on.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionShowsTheDialogAndItsUpdateOpensTheBrowser() throws Exception {
        AlertDialog dialog = updateDialogFor(2, "browser");
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("1.1"));
        // With downloadBy "browser", the positive button starts a VIEW intent for the apk URL.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://updates.example/x5movie.apk", intent.getDataString());
    }

    @Test
    public void noUpdateDialogForTheInstalledVersionOrABodyThatIsNotJson() throws Exception {
        // Equal version codes give no dialog, and a body that is not JSON gives none either.
        assertNull(updateDialogFor(1, "app"));
        assertNull(updateDialogFor("<html>not found</html>"));
    }
}
