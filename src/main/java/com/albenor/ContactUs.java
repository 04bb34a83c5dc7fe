/*
 * Shows a static contact screen: it inflates its layout, loads three Dosis fonts from assets, and
 * applies bold to the two headings and regular to the body text views. It also replaces the host's
 * options menu with the drawer menu, hiding the cart and notification items, and leaves item
 * clicks to the default handling.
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

public class ContactUs extends Fragment {
    View rootView;
    TextView care_head, care_text, care_email, cor_head, cor_text1, cor_text2, cor_text3 ;
    Typeface fontbold, fontregular, fontmedium;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // Without this call onCreateOptionsMenu below is never invoked for this fragment.
        setHasOptionsMenu(true);
        fontregular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Dosis-Regular.ttf");
        fontbold = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Dosis-Bold.ttf");
        // Loaded for parity with the other screens; no view here is given the medium face.
        fontmedium = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Dosis-Medium.ttf");
        care_head=(TextView) rootView.findViewById(R.id.care_head);
        care_text=(TextView) rootView.findViewById(R.id.care_text);
        care_email=(TextView) rootView.findViewById(R.id.care_email);
        cor_head=(TextView) rootView.findViewById(R.id.cor_head);
        cor_text1=(TextView) rootView.findViewById(R.id.cor_text1);
        cor_text2=(TextView) rootView.findViewById(R.id.cor_text2);
        cor_text3=(TextView) rootView.findViewById(R.id.cor_text3);


        care_head.setTypeface(fontbold);
        care_text.setTypeface(fontregular);
        care_email.setTypeface(fontregular);
        cor_head.setTypeface(fontbold);
        cor_text1.setTypeface(fontregular);
        cor_text2.setTypeface(fontregular);
        cor_text3.setTypeface(fontregular);


        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes the items already in the menu so that inflating the drawer menu does not
        // duplicate entries.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem item1 = menu.findItem(R.id.cart);
        item1.setVisible(false);
        MenuItem item = menu.findItem(R.id.notification);
        item.setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.cart);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returns the superclass result, so this fragment handles no menu item itself.
        return super.onOptionsItemSelected(item);
    }

}
