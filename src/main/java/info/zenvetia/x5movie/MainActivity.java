/*
 * Main screen: a two-page pager holding the home and TV fragments, kept in step with a bottom
 * navigation bar, plus an update check at start-up. The navigation listener moves the pager and
 * the page listener moves the checked menu item, so input from either side keeps both in
 * agreement. checkUpdate fetches update data through HttpHelper, parses it with Gson and posts to
 * the main thread through handler to show UpdateDialog. Leaving by back needs two presses within
 * two seconds.
 */
package info.zenvetia.x5movie;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;

import info.zenvetia.x5movie.adapter.MainPagerAdapter;
import info.zenvetia.x5movie.fragment.TvFragment;
import info.zenvetia.x5movie.helper.HttpHelper;
import info.zenvetia.x5movie.entity.UpdateAppBean;

import okhttp3.Response;

import util.UpdateDialog;

public class MainActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private Gson gson;
    private Handler handler;
    /**
     * Maps menu ids to pager positions 0 and 1. Returning true marks the item as selected; any
     * other id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    viewPager.setCurrentItem(0);
                    return true;
                case R.id.navigation_dashboard:
                    viewPager.setCurrentItem(1);
                    return true;
            }
            return false;
        }
    };
    /**
     * The item checked by onPageSelected. It is null until the first page change, and until then
     * item 0 is treated as the checked one.
     */
    private MenuItem selectedMenuItem;
    private ViewPager.OnPageChangeListener pageListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }
        @Override
        public void onPageSelected(int position) {
            if (selectedMenuItem != null) {
                selectedMenuItem.setChecked(false);
            } else {
                navigation.getMenu().getItem(0).setChecked(false);
            }
            // getItem(position) relies on the menu order matching the fragment order set in
            // setupPager.
            selectedMenuItem = navigation.getMenu().getItem(position);
            selectedMenuItem.setChecked(true);
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };
    private BottomNavigationView navigation;
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(R.string.app_title);
        viewPager = findViewById(R.id.viewPager);
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        viewPager.addOnPageChangeListener(pageListener);
        setupPager(viewPager);

        // Both are created before checkUpdate because its response callback uses them.
        handler = new Handler(Looper.getMainLooper());
        gson = new Gson();

        checkUpdate();
    }

    private void setupPager(ViewPager pager) {
        // The order of fragments added here fixes the page positions that the menu relies on: home
        // at 0, TV at 1.
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(HomeFragment.newInstance());
        adapter.addFragment(TvFragment.newInstance());
        pager.setAdapter(adapter);
    }

    private void checkUpdate() {
        String url = "http://updates.example/apk_updata.txt";
        HttpHelper.get(url, new HttpHelper.HttpCallback() {
            @Override
            public void onResponse(Response response) {
                try {
                    // The whole body is read as JSON into UpdateAppBean. Any exception, such as a
                    // failed read, bad JSON or an empty body that leaves appBean null, is caught,
                    // and no dialog is shown.
                    String jsonStr = response.body().string();
                    UpdateAppBean appBean = gson.fromJson(jsonStr, UpdateAppBean.class);
                    int versionCode = appBean.getVersion_code();
                    String versionName = appBean.getVersion_name();
                    String url = appBean.getUrl();
                    boolean isForce = appBean.isForce();
                    // UpdateDialog receives 1003 as the download type unless downloadBy is exactly
                    // "browser", in which case it receives 1004.
                    int downloadType = 1003;
                    if("browser".equals(appBean.getDownloadBy())){
                        downloadType = 1004;
                    }
                    // Copied into an effectively final local so that the lambda can capture it.
                    int finalDownloadType = downloadType;
                    // Posted to the main looper so the dialog is built on the UI thread, whichever
                    // thread delivers the response.
                    handler.post(() -> {
                        showUpdateDialog(versionName, versionCode, url, finalDownloadType,isForce);
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            // The notification is always on; the version, url and force values come straight from
            // the fetched bean.
            private void showUpdateDialog(String versionName, int versionCode, String url, int downloadType,boolean isForce) {
                UpdateDialog.with(MainActivity.this)
                        .versionName(versionName)
                        .versionCode(versionCode)
                        .url(url)
                        .showNotification(true)
                        .downloadType(downloadType)
                        .force(isForce) // 是否强制更新
                        .show();
            }

            // A failed request is ignored: no dialog is shown and nothing is retried.
            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or any press more than 2000 ms after the last one, only records the
            // time and shows the hint, and the key is consumed. A second press within 2 s reaches
            // the default handling, which closes the activity. Example: presses at 0 ms and 1500
            // ms exit, while presses at 0 ms and 2500 ms both just show the hint.
            if(System.currentTimeMillis() -lastBackPressTime > 2000){
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(MainActivity.this, getResources().getText(R.string.backDownInfo),
                        Toast.LENGTH_SHORT).show();
            }else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
