/*
 * Stand-in for an update-dialog library (package util), which no registry here serves, with the
 * members that the app calls. show() offers the update only when the given version code is above
 * the installed app's: download type 1003 downloads the url through the system DownloadManager,
 * 1004 opens it in a browser; force leaves no way to dismiss the dialog but updating.
 */
package util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public class UpdateDialog {
    private final Activity activity;
    private String versionName;
    private int versionCode;
    private String url;
    private boolean showNotification;
    private int downloadType;
    private boolean force;

    private UpdateDialog(Activity activity) {
        this.activity = activity;
    }

    public static UpdateDialog with(Activity activity) {
        return new UpdateDialog(activity);
    }

    public UpdateDialog versionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public UpdateDialog versionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public UpdateDialog url(String url) {
        this.url = url;
        return this;
    }

    public UpdateDialog showNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateDialog downloadType(int downloadType) {
        this.downloadType = downloadType;
        return this;
    }

    public UpdateDialog force(boolean force) {
        this.force = force;
        return this;
    }

    public void show() {
        try {
            if (versionCode <= activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Update")
                .setMessage("Version " + versionName + " is available.")
                .setCancelable(!force)
                .setPositiveButton("Update", (dialog, which) -> update());
        if (!force) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }

    private void update() {
        Uri uri = Uri.parse(url);
        if (downloadType == 1004) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return;
        }
        activity.getSystemService(DownloadManager.class).enqueue(new DownloadManager.Request(uri)
                .setNotificationVisibility(showNotification ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : DownloadManager.Request.VISIBILITY_HIDDEN));
    }
}
