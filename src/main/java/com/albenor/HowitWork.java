/*
 * Shows a heading and five steps of how a booking works, all text coming from the layout. The code
 * binds the six text views, sets the bold face on the heading and the regular one on the steps,
 * and swaps the toolbar menu for the drawer menu with cart and notification hidden.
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
 * Information screen: how a booking at home (or at a centre) works. Static text from
 * fragment_howitwork.
 */
public class HowitWork extends Fragment {
    View rootView;
    TextView how_head, how_step1, how_step2, how_step3, how_step4, how_step5;

    public HowitWork() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_howitwork, container, false);
        // Without it the fragment gets no onCreateOptionsMenu call and the menu change below never
        // happens.
        setHasOptionsMenu(true);
        // The faces are loaded from the asset files on every view creation, since nothing keeps
        // them between calls.
        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");

        how_head = (TextView) rootView.findViewById(R.id.how_head);
        how_step1 = (TextView) rootView.findViewById(R.id.how_step1);
        how_step2 = (TextView) rootView.findViewById(R.id.how_step2);
        how_step3 = (TextView) rootView.findViewById(R.id.how_step3);
        how_step4 = (TextView) rootView.findViewById(R.id.how_step4);
        how_step5 = (TextView) rootView.findViewById(R.id.how_step5);

        how_head.setTypeface(fontbold);
        how_step1.setTypeface(fontregular);
        how_step2.setTypeface(fontregular);
        how_step3.setTypeface(fontregular);
        how_step4.setTypeface(fontregular);
        how_step5.setTypeface(fontregular);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Emptying the menu first means the drawer menu replaces the current items instead of
        // adding to them. Its cart and notification entries are then hidden.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem cart = menu.findItem(R.id.cart);
        cart.setVisible(false);
        MenuItem notification = menu.findItem(R.id.notification);
        notification.setVisible(false);
    }
}
