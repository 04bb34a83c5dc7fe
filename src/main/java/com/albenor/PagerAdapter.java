/*
 * Supplies the two tab pages of a ViewPager: position 0 is a PackageFragment and position 1 a
 * ServiceFragment. Each gets a fresh Bundle carrying the same "from" string. The page count comes
 * from the constructor.
 */
package com.albenor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    String from;
    public PagerAdapter(FragmentManager fm, int NumOfTabs,String from) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.from=from;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                Bundle bundle=new Bundle();
                bundle.putString("from",from);
                PackageFragment tab1 = new PackageFragment();
                tab1.setArguments(bundle);
                return tab1;
            case 1:
                Bundle bundle1=new Bundle();
                bundle1.putString("from",from);
                ServiceFragment tab2 = new ServiceFragment();
                tab2.setArguments(bundle1);
                return tab2;
            // Any position from 2 up returns null, so a tab count above 2 would ask for pages that
            // do not exist.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // This is the constructor's count, not the number of cases handled in getItem.
        return mNumOfTabs;
    }
}
