/*
 * Sets up app-wide services when the process starts: it configures StatService analytics with
 * automatic page tracing, then starts the asynchronous X5 web core initialization. The callback
 * passed to that initialization only logs whether the X5 core, rather than the system web view,
 * was loaded.
 */
package info.zenvetia.x5movie;

import android.app.Application;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.tencent.smtt.sdk.QbSdk;

public class AppApplication extends Application {
    @Override
    public void onCreate() {
        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_MOBSTAT_APP_KEY");
        StatService.setStartType(true);
        StatService.autoTrace(this);
        super.onCreate();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                //x5內核初始化完成的回调
                Log.d("app111" , " onViewInitFinished is " + isX5Core);
            }
            @Override
            public void onCoreInitFinished() {
            }};
//x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(),  cb);
    }
}
