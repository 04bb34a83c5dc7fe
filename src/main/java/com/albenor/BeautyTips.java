/*
 * Shows a heading and five beauty tips whose text comes entirely from the layout. The code only
 * binds the six text views, gives the heading the bold face and the tips the regular one, and
 * replaces the toolbar menu with the drawer menu minus its cart and notification items.
 */
package com.albenor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Information screen: a few beauty tips. Static text from fragment_beautytips.
 */
public class BeautyTips extends Fragment {
    View rootView;
    TextView tips_head, tips_text1, tips_text2, tips_text3, tips_text4, tips_text5;

    public BeautyTips() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_beautytips, container, false);
        // Needed so that onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
        // Both faces are read from assets again each time the view is created, since nothing keeps
        // them between calls.
        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");

        tips_head = (TextView) rootView.findViewById(R.id.tips_head);
        tips_text1 = (TextView) rootView.findViewById(R.id.tips_text1);
        tips_text2 = (TextView) rootView.findViewById(R.id.tips_text2);
        tips_text3 = (TextView) rootView.findViewById(R.id.tips_text3);
        tips_text4 = (TextView) rootView.findViewById(R.id.tips_text4);
        tips_text5 = (TextView) rootView.findViewById(R.id.tips_text5);

        tips_head.setTypeface(fontbold);
        tips_text1.setTypeface(fontregular);
        tips_text2.setTypeface(fontregular);
        tips_text3.setTypeface(fontregular);
        tips_text4.setTypeface(fontregular);
        tips_text5.setTypeface(fontregular);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is emptied before the drawer menu is inflated so the result is exactly that
        // menu, after which cart and notification are hidden.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem cart = menu.findItem(R.id.cart);
        cart.setVisible(false);
        MenuItem notification = menu.findItem(R.id.notification);
        notification.setVisible(false);
    }
}
