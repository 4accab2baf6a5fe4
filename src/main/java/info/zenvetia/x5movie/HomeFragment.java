/*
 * Home tab: a rotating image banner above a grid of movie site entries, both filled from lists
 * supplied by MovieBaseFragment (cached server data or built-in defaults). Banner items are loaded
 * in onCreate so they exist before onCreateView builds the banner, and grid items are loaded while
 * the adapter is being built. Tapping a banner slide or a grid cell passes that entry's url and
 * title to MovieLauncher.
 */
package info.zenvetia.x5movie;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;

import info.zenvetia.x5movie.helper.MovieLauncher;
import info.zenvetia.x5movie.entity.AvatarItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFragment extends MovieBaseFragment {
    /**
     * Filled in onCreate. It is read when the banner is built and again on each banner click,
     * where the clicked position indexes into it.
     */
    private List<AvatarItem> bannerItems;
    private GridView gridView;
    /**
     * Backs the grid; each map has "title" and "url" keys. It is replaced by loadMovieItems, so
     * the click handler reads the same list the adapter shows.
     */
    private List<Map<String, Object>> movieItems;
    private SimpleAdapter adapter;
    private Banner banner;
    /**
     * True until the first time this page is reported visible; used to tell later returns to the
     * page apart from the first display.
     */
    private boolean firstVisit = true;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBannerItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        banner = v.findViewById(R.id.banner);
        banner.setBannerStyle(4);
        banner.setIndicatorGravity(6);
        setupBanner();
        gridView = v.findViewById(R.id.gridview);
        movieItems = new ArrayList<>();
        setupGridView();
        return v;
    }

    /**
     * The pager calls this when the page becomes visible or hidden; firstVisit is cleared on the
     * first visible call.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if(visible){
            if(!firstVisit){
                if(updatePrompted){
                }
            }
            firstVisit = false;
        }
    }

    private void setupGridView() {
        // Only the "title" value is bound to the title1 text view; the "url" value stays in the
        // map for the click handler.
        adapter = new SimpleAdapter(getContext(), loadMovieItems(),
                R.layout.gridview_item,
                new String[]{"title"},
                new int[]{R.id.title1});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into movieItems, because the adapter was built from
                // that same list.
                MovieLauncher.launch(getActivity(), movieItems.get(position).get("url").toString(),
                        movieItems.get(position).get("title").toString());
            }
        });
    }

    private void setupBanner() {
        //设置标题集合
        List<String> titles = new ArrayList<>();
        // Titles, images and click targets are all read from bannerItems in the same order, so
        // slide i shows item i's title and opens item i's url.
        for (AvatarItem item : bannerItems) {
            titles.add(item.getTitle());
        }
        banner.setBannerTitles(titles);

        List<Integer> avatars = new ArrayList<>();
        for (int i = 0; i < bannerItems.size(); i++) {
            avatars.add(bannerItems.get(i).getIcon());
            banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // Glide, tied to this fragment, loads each slide; path here is the drawable
                    // resource id taken from getIcon.
                    Glide.with(HomeFragment.this).load(path).into(imageView);
                }
            });
        }
        // Slides advance every 5000 ms, that is every 5 s.
        banner.setDelayTime(5000);
        banner.setImages(avatars)
                .setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        MovieLauncher.launch(getActivity(), bannerItems.get(position).getUrl(),
                                bannerItems.get(position).getTitle());
                    }
                });
        // Called last, once the titles, images, image loader and click listener are all in place.
        banner.start();
    }

    private List<Map<String, Object>> loadMovieItems() {
        movieItems = getMovieItems();
        return movieItems;
    }

    private void loadBannerItems() {
        bannerItems = getBannerItems();
    }
}
