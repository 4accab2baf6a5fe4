/*
 * Starts BrowserActivity with the page to load in the extra "url" and the toolbar text in "title",
 * as BrowserActivityTest checks.
 */
package info.zenvetia.x5movie.helper;

import android.content.Context;
import android.content.Intent;

import info.zenvetia.x5movie.BrowserActivity;

public class MovieLauncher {
    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
