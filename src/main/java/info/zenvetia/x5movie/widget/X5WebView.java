/*
 * A Tencent X5 WebView set up for video sites: scripts and DOM storage are turned on, and every
 * link opens inside this same view.
 */
package info.zenvetia.x5movie.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        //视频网站的脚本需要运行
        settings.setJavaScriptEnabled(true);
        // Pages that use localStorage or sessionStorage need this, as DOM storage is off by
        // default.
        settings.setDomStorageEnabled(true);
        //链接在本视图中打开
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The view loads the link itself and returns true, so no other app is asked to
                // handle the URL.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
