/*
 * Shared data source for the home and TV fragments: banner slides, movie sites and TV streams. The
 * data comes from a server-supplied MovieInfo when one is cached in SharedPreferences, and from
 * built-in lists otherwise. The first fragment created in the process runs a one-time setup that
 * opens the "movie_info" preferences, checks the failure counter, loads the cached JSON and starts
 * fetching fresh data. A newer fetched version is saved but not applied, so it takes effect on the
 * next launch; a toast announces it. The getters read the static movieInfo, which reflects what
 * was cached at start-up.
 */
package info.zenvetia.x5movie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.gson.Gson;

import info.zenvetia.x5movie.helper.HttpHelper;
import info.zenvetia.x5movie.entity.AvatarItem;
import info.zenvetia.x5movie.entity.MovieInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class MovieBaseFragment extends Fragment {
    /**
     * Static state shared by every instance and set once by the first onCreate; later instances
     * read it without setting it up again.
     */
    private static SharedPreferences prefs;
    /**
     * "not_find" means nothing is cached. This value decides whether movieInfo is parsed and how
     * fetchMovieInfo handles the response.
     */
    private static String cachedJson;
    private static final Gson gson = new Gson();
    /**
     * Null means no cached data, so every getter falls back to its built-in list.
     */
    private static MovieInfo movieInfo = null;

    /**
     * Static and never reset, so only the first instance created in the process runs the setup
     * block.
     */
    private static boolean initialized = false;
    /**
     * Assigned only inside the setup block, so only the first instance has a handler; the fetch
     * callback posts to that instance's handler.
     */
    private Handler handler;

    /**
     * Set by the handler once a newer version has been saved, so that subclasses can check it when
     * they are shown again.
     */
    protected boolean updatePrompted = false;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!initialized) {
            // Order matters here: prefs must be open before checkAbandonCount and loadCachedInfo
            // read it, and cachedJson must be loaded before fetchMovieInfo's response compares
            // against it.
            prefs = getContext().getSharedPreferences("movie_info", Context.MODE_PRIVATE);
            checkAbandonCount();
            loadCachedInfo();
            fetchMovieInfo();
            // Uses the application context, so the toast does not hold on to the fragment's
            // activity.
            final Context context = getContext().getApplicationContext();
            // A Handler created without arguments binds to the thread running onCreate, here the
            // main thread, so messages sent from the network callback are handled there.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // 0x01 is the only message handled. It means a newer version was saved:
                        // the handler shows the toast and sets updatePrompted.
                        case 0x01:
                            Toast.makeText(context, context.getText(R.string.find_update_info), Toast.LENGTH_LONG).show();
                            updatePrompted = true;
                            break;
                    }
                }
            };
        }
        initialized = true;
    }

    private void loadCachedInfo() {
        cachedJson = prefs.getString("json", "not_find");
        // The cached JSON is parsed only when something was stored.
        if (!"not_find".equals(cachedJson))
            movieInfo = gson.fromJson(cachedJson, MovieInfo.class);
    }

    /**
     * Built-in list used when no server data is cached. titles and urls are parallel arrays,
     * paired by index into maps with "title" and "url" keys.
     */
    protected List<Map<String, Object>> getMovieSites() {
        List<Map<String, Object>> items = new ArrayList<>();
        String[] titles = {"麻花吧", "胡巴影视", "十八影视", "口袋影院", "吉吉追影", "视频源", "视频源2", "五杀电影"};
        String[] urls = {"https://www.mahuaba.com", "http://www.4020.cc/", "https://www.18ys.com/", "http://www.kdyy.cc", "https://www.jijizy.com/", "https://x3.nohacks.cn/", "https://z1.m1907.cn/", "https://s.lol5s.com/"};
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("title", titles[i]);
            item.put("url", urls[i]);
            items.add(item);
        }
        return items;
    }

    /**
     * Built-in TV list using the same parallel-array pairing as getMovieSites; both arrays have 18
     * entries, and the loop depends on them having the same length.
     */
    protected List<Map<String, Object>> getTvList() {
        List<Map<String, Object>> tvList = new ArrayList<>();
        String[] titles = {"洪金宝电影", "陈翔六点半", "林正英电影", "动画电影", "惊悚电影", "漫威电影", "王晶电影",
                "怪物科幻", "成龙电影", "赌博电影", "周润发电影", "李连杰电影", "女神港片", "真事改编", "周星驰电影", "刘德华电影", "灾难电影", "徐克导演"};
        String[] urls = {
                "https://tx.hls.huya.com/huyalive/29106097-2689406282-11550912026846953472-2789274558-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/94525224-2655537474-11405446604132450304-2704233350-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/94525224-2460686034-10568566041753944064-2789274542-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/28466698-2689661530-11552008308659322880-3049003102-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/29106097-2689447600-11551089486305689600-2789274568-10057-A-1525420695-1.m3u8",
                "https://tx.hls.huya.com/huyalive/30765679-2504742278-10757786168918540288-3049003128-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/94525224-2579683592-11079656661667807232-2847687574-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/30765679-2478268764-10644083292078342144-2847699106-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/94525224-2460685722-10568564701724147712-2789253838-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/29106097-2689446042-11551082794746642432-2789253870-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/94525224-2460685774-10568564925062447104-2789253840-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/94525224-2460686093-10568566295157014528-2789253848-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/30765679-2484192476-10669525441389264896-2789274564-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/30765679-2554414680-10971127511022305280-3048991634-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/94525224-2460685313-10568562945082523648-2789274524-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/94525224-2467341872-10597152648291418112-2789274550-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/29359996-2689475864-11551210879261343744-2847699104-10057-A-1525430092-1.m3u8",
                "https://tx.hls.huya.com/huyalive/29106097-2689447148-11551087544980471808-2789253872-10057-A-1525420294-1.m3u8"
        };
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("title", titles[i]);
            item.put("url", urls[i]);
            tvList.add(item);
        }
        return tvList;
    }

    protected void checkAbandonCount() {
        // abandon_num counts failed fetches. It starts at 1 and goes back to 1 whenever a response
        // arrives; once it exceeds 50, the process exits at start-up. Example: 50 failures in a
        // row raise it to 51, so the next start ends at once.
        int abandonCount = prefs.getInt("abandon_num", 1);
        if (abandonCount > 50) {
            System.exit(0);
        }
    }

    protected List<AvatarItem> getDefaultBanners() {
        List<AvatarItem> banners = new ArrayList<>();
        int[] icons = {R.drawable.a, R.drawable.a, R.drawable.a};
        String[] titles = {"麻花吧", "百度搜索"};
        String[] urls = {"https://www.mahuaba.com", "https://www.baidu.com"};
        // The loop follows titles, so only the first two of the three icon entries are used.
        for (int i = 0; i < titles.length; i++) {
            banners.add(new AvatarItem(icons[i], titles[i], urls[i]));
        }
        return banners;
    }

    private void fetchMovieInfo() {
        String updateUrl = "http://updates.example/getinfo.php";
        // Runs asynchronously. Whenever a response arrives, the failure counter goes back to 1.
        // The body is stored as the cached JSON when nothing was cached before, or when its
        // version code is higher than the cached one. movieInfo is not updated here, so screens
        // keep their current data until the next start.
        HttpHelper.get(updateUrl, new HttpHelper.HttpCallback() {
            @Override
            public void onResponse(Response response) {
                try {
                    prefs.edit().putInt("abandon_num", 1).apply();
                    String newJson = response.body().string();
                    MovieInfo newInfo = gson.fromJson(newJson, MovieInfo.class);
                    SharedPreferences.Editor editor = prefs.edit();
                    if (!"not_find".equals(cachedJson)) {
                        MovieInfo oldInfo = gson.fromJson(cachedJson, MovieInfo.class);
                        // Example: with a cached version code of 5, a fetched 6 is saved and
                        // announced, while a fetched 5 or lower changes nothing except the
                        // counter.
                        if (newInfo.getVersonCode() > oldInfo.getVersonCode()) {
                            editor.putString("json", newJson);
                            editor.apply();
                            // Delays the toast by 3 s; the JSON is already saved by this point, so
                            // the delay does not change what the next start loads.
                            Thread.sleep(3000);
                            handler.sendEmptyMessage(0x01);
                        }
                    } else {
                        // With nothing cached, the first response is stored without showing the
                        // toast.
                        editor.putString("json", newJson);
                        editor.apply();
                    }
                    newInfo.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Each failed request adds one to the stored count, which is read back from prefs
                // so that the count survives restarts.
                int count = prefs.getInt("abandon_num", 1);
                prefs.edit().putInt("abandon_num", count + 1).apply();
            }
        });
    }

    protected List<AvatarItem> getBannerItems() {
        if (movieInfo == null) {
            return getDefaultBanners();
        }
        List<AvatarItem> banners = new ArrayList<>();
        List<String> titleList = movieInfo.getBanner().getTitle();
        List<String> urlList = movieInfo.getBanner().getUrl();
        // Server titles and urls are paired by index, and every slide gets the same drawable;
        // urlList must be at least as long as titleList.
        for (int i = 0; i < titleList.size(); i++) {
            banners.add(new AvatarItem(R.drawable.a, titleList.get(i), urlList.get(i)));
        }
        return banners;
    }

    protected List<Map<String, Object>> getTvItems() {

        if (movieInfo == null) {
            return getTvList();
        }
        List<Map<String, Object>> tvList = new ArrayList<>();
        // Uses the same index pairing as getBannerItems, producing "title"/"url" maps for the TV
        // list.
        List<String> titleList = movieInfo.getTv().getTitle();
        List<String> urlList = movieInfo.getTv().getUrl();
        for (int i = 0; i < titleList.size(); i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("title", titleList.get(i));
            item.put("url", urlList.get(i));
            tvList.add(item);
        }
        return tvList;
    }

    protected List<Map<String, Object>> getMovieItems() {
        if (movieInfo == null) {
            return getMovieSites();
        }
        List<Map<String, Object>> items = new ArrayList<>();
        // Uses the same index pairing, producing "title"/"url" maps for the movie grid.
        List<String> titleList = movieInfo.getMovie().getTitle();
        List<String> urlList = movieInfo.getMovie().getUrl();
        for (int i = 0; i < titleList.size(); i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("title", titleList.get(i));
            item.put("url", urlList.get(i));
            items.add(item);
        }
        return items;
    }

}
