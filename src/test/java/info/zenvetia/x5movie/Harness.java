/*
 * Lets tests start MainActivity repeatedly in one JVM as if each start were the first. start
 * clears Glide's singleton and the static fields of MovieBaseFragment by reflection before
 * building the activity. serve puts one body in a fresh folder behind a local server and routes
 * HTTP to it. waitUntil and runFor let real time pass for OkHttp's threads and idle Robolectric's
 * paused main looper, so work those threads post reaches the UI.
 */
package info.zenvetia.x5movie;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import info.zenvetia.x5movie.adapter.MainPagerAdapter;
import server.UpdateServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the app started as a new process would, the stand-in server, waiting. */
final class Harness {
    /**
     * Holds the controller of the most recently started activity so tests can drive its lifecycle,
     * as ContentUpdateTest does with destroy; each start replaces it.
     */
    static ActivityController<MainActivity> controller;

    static MainActivity start() throws Exception {
        // getDeclaredMethod with setAccessible reaches tearDown whatever its visibility; dropping
        // the singleton makes the next start build a new Glide.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        for (String name : new String[]{"initialized", "movieInfo"}) {
            Field field = MovieBaseFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            // field.set(null, ...) works because both fields are static; without the reset they
            // would carry over from the previous test. initialized becomes false and movieInfo
            // null.
            field.set(null, name.equals("initialized") ? false : null);
        }
        // setup runs create, start, postCreate, resume and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Serves body as http://updates.example/name. */
    static UpdateServer serve(String name, String body) throws Exception {
        // Each call uses a new temporary folder, so files from earlier calls are never served.
        File folder = Files.createTempDirectory("updates").toFile();
        Files.write(new File(folder, name).toPath(), body.getBytes(StandardCharsets.UTF_8));
        return new UpdateServer(folder, 0).asHttpProxy();
    }

    /** Lets the network threads and the main looper run until done, at most 10 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 100 ms give the 10 s limit. The sleep lets OkHttp's threads make progress,
        // and idling the paused main looper runs what they posted.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
    }

    static void runFor(long millis) throws InterruptedException {
        // The wait lasts at least millis: runFor(500) ends at the first check past 500 ms, so
        // after up to about 600 ms; values over 10 s are cut off by waitUntil's cap.
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    static View page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // getView is null until the fragment has created its view, so this is meant for pages that
        // have already been created.
        return ((MainPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    static void assertBrowserOpened(MainActivity activity, String url, String title) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call checks
        // the next launch; if nothing was started it returns null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(title, intent.getStringExtra("title"));
    }
}
