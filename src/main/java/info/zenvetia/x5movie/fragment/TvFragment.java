/*
 * Shows the TV channels as a grid and opens the tapped one in the browser. onCreateView inflates a
 * bare GridView and fills it from the inherited getTvItems, one map per channel. SimpleAdapter
 * shows each map's "title", and the click listener reads "url" and "title" from the same map.
 * MovieLauncher then starts BrowserActivity with them, and TabsTest expects 18 channels by
 * default.
 */
package info.zenvetia.x5movie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import info.zenvetia.x5movie.MovieBaseFragment;
import info.zenvetia.x5movie.R;
import info.zenvetia.x5movie.helper.MovieLauncher;

import java.util.List;
import java.util.Map;

public class TvFragment extends MovieBaseFragment {
    /**
     * The listener reads this same list that the adapter shows, so a grid position indexes it
     * directly.
     */
    private List<Map<String, Object>> tvItems;

    public static TvFragment newInstance() {
        return new TvFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root is the GridView itself, which is why TabsTest casts the whole page to
        // GridView. attachToRoot is false because the fragment manager attaches the returned view.
        GridView gridView = (GridView) inflater.inflate(R.layout.fragment_tv, container, false);
        tvItems = getTvItems();
        // Only the "title" value of each map is copied into R.id.title1; "url" stays in the map
        // for the click.
        gridView.setAdapter(new SimpleAdapter(getContext(), tvItems,
                R.layout.gridview_item,
                new String[]{"title"},
                new int[]{R.id.title1}));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each map needs non-null "url" and "title" entries, or toString throws
                // NullPointerException here.
                MovieLauncher.launch(getActivity(), tvItems.get(position).get("url").toString(),
                        tvItems.get(position).get("title").toString());
            }
        });
        return gridView;
    }
}
