/*
 * Supplies the pages of a ViewPager from a list of fragments, kept in the order they were added.
 * getItem hands back the fragment at a position and getCount the number added. addFragment does
 * not call notifyDataSetChanged, so all fragments should be added before the adapter is set on the
 * pager.
 */
package info.zenvetia.x5movie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to count-1 throws IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
