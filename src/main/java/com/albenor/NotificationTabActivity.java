/*
 * Builds a two-page ViewPager with a tab strip over it. The adapter creates NotificationFragment
 * for position 0 and MessageFragment for any other position, and setupWithViewPager turns
 * getPageTitle into the two tab labels.
 */
package com.albenor;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * The notifications screen (a Fragment despite its name): tab 0 is NotificationFragment (the
 * latest message), tab 1 is MessageFragment (all messages); each has a Clear button.
 */
public class NotificationTabActivity extends Fragment {
    View rootview;
    TabLayout tabLayout;
    ViewPager viewPager;

    public NotificationTabActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_notificationtabactivity, container, false);
        setHasOptionsMenu(true);
        tabLayout = (TabLayout) rootview.findViewById(R.id.notice_tabs);
        viewPager = (ViewPager) rootview.findViewById(R.id.notice_pager);
        // The child fragment manager is used because the pages live inside this fragment.
        // FragmentPagerAdapter reuses a page it has already added under that manager instead of
        // calling getItem again.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new NotificationFragment();
                }
                return new MessageFragment();
            }

            @Override
            public int getCount() {
                // Must match the positions handled by getItem and getPageTitle; any position other
                // than 0 maps to messages.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Notification" : "Messages";
            }
        });
        // With GRAVITY_FILL the two tabs share the full width of the strip.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);
        return rootview;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first makes the drawer menu replace the current items, and its cart and
        // notification entries are then hidden on this screen.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem item1 = menu.findItem(R.id.cart);
        item1.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.notification);
        item2.setVisible(false);
    }
}
