/*
 * Supplies the main ViewPager from a fragment list given by the caller and builds the tabs' custom
 * icon views. The page count is fixed at four whatever the list's size, so the list must hold at
 * least four fragments. Titles are empty because each tab shows only the icon view from
 * createTabView.
 */
package com.lorratia.facebookcolor.style;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorratia.facebookcolor.style.widget.CustomBragView;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments;
    final int pageCount = 4;
    private Context context;
    /**
     * One icon per tab in TabIndex order, so createTabView accepts positions 0 to 3 only; a higher
     * position throws ArrayIndexOutOfBoundsException.
     */
    int[] tabIcons = {
        R.drawable.ic_newsfeed_24dp,
            R.drawable.ic_group_white_24dp,
            R.drawable.ic_public_white_24dp,
            R.drawable.ic_menu_white_24dp
    };

    public MainPagerAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public View createTabView(int position){
        // Inflated with no parent; TabLayout attaches it through setCustomView. It starts with a
        // grey filter and a hidden badge, and MainActivity.styleTab and setTabBadge change both
        // later.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        CustomBragView imgIcon = v.findViewById(R.id.imgTab);
        ImageView icon = imgIcon.getImgMain();
        icon.setColorFilter(Color.parseColor("#FF636363"));
        imgIcon.setImageMain(tabIcons[position]);
        imgIcon.hideCount();
        return v;
    }
}
