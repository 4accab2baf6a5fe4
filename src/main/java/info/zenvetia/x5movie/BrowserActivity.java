/*
 * Shows one web page in an X5 web view, using the launching intent's "url" extra for the page and
 * its "title" extra for the toolbar. onCreate reads both, inflates the layout and then calls
 * setupWebView, which creates the view, adds full-screen video handling and loads the page. Later
 * intents that carry a data URI are loaded into the same view by onNewIntent. Back presses walk
 * the page history, and onDestroy releases the view.
 */
package info.zenvetia.x5movie;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import info.zenvetia.x5movie.widget.X5WebView;

import java.net.MalformedURLException;
import java.net.URL;

public class BrowserActivity extends AppCompatActivity {
    private X5WebView webView;
    private String title;
    /**
     * Stays null when the "url" extra is missing or cannot be parsed, because new URL throws and
     * the catch swallows it; setupWebView then loads its fixed fallback page.
     */
    private URL url;
    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Intent intent = getIntent();
        try {
            // If parsing the "url" extra throws, the title line below never runs, so title stays
            // null and the toolbar shows no title.
            if (intent != null) {
                url = new URL(intent.getStringExtra("url"));
                title = intent.getStringExtra("title");
            } else {
                url = new URL("https://www.baidu.com");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (Exception e){}
        //开启硬件加速
        try {
            // Build.VERSION.SDK is the API level as a string; parsing it and comparing it with
            // HONEYCOMB turns on window hardware acceleration only on API 11 and later, and a
            // parse failure just skips this step.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_browser);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // This is only the layout slot; the actual X5WebView is created in code and added here by
        // setupWebView.
        container = findViewById(R.id.x5WebView);
        setupWebView();
    }

    /**
     * Time of the last back press that went on to history navigation; it is used to tell a single
     * press from a quick repeat.
     */
    private long lastBackTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //对按下多次返回键
            if (System.currentTimeMillis() - lastBackTime > 400) {
                lastBackTime = System.currentTimeMillis();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }
    @Override
    protected  void onNewIntent(Intent intent) {
        // Only intents with a data URI are loaded, and they reuse the existing view; the "url"
        // extra is ignored on this path.
        if (intent == null || webView == null || intent.getData() == null)
            return;
        webView.loadUrl(intent.getData().toString());
    }

    private void setupWebView() {
        // Created with no attribute set and sized to fill the container.
        webView = new X5WebView(this, null);
        container.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            // State shared between onShowCustomView and onHideCustomView: the full-screen video
            // view, the layout it replaced, and the callback to notify when full screen ends.
            View myVideoView;
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;

            /**
             * 全屏播放配置
             */
            @Override
            public void onShowCustomView(View view,
                                         IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Takes the web_filechooser layout out of its parent and puts the player view in
                // its place, keeping both so that onHideCustomView can reverse the swap.
                FrameLayout normalView = findViewById(R.id.web_filechooser);
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                myVideoView = view;
                myNormalView = normalView;
                callback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {
                // Tells the player that full screen has ended, then clears the callback so a
                // repeated hide does not report a second time.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                // Reverses the swap made in onShowCustomView by putting the original layout back
                // into the same parent that held the video view.
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
        });
        webView.loadUrl(url != null ? url.toString() : "https://www.baidu.com");
        // createInstance has to run before getInstance is used; sync then writes the current
        // cookie store out.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }
}
