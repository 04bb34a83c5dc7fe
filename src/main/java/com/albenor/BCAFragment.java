/*
 * Shows a static information screen with a booking button that opens BridalList. The button passes
 * a fixed service name and code as fragment arguments and replaces the main container, adding the
 * transaction to the back stack. The options menu is rebuilt from the drawer menu with the cart
 * and notification items hidden.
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
import android.widget.Button;
import android.widget.TextView;

public class BCAFragment extends Fragment {
    View rootView;
    TextView body_fat, musle_fat, total_body_fat, segmental_fat, tvcomplete;
    Typeface fontregular, fontbold, fontmedium;
    Button bookapnt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bca, container, false);
        // Without this call, onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);


        // All three fonts come from the app's assets; the regular and medium ones are applied
        // below.
        fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

        body_fat = (TextView) rootView.findViewById(R.id.body_fat);
        musle_fat = (TextView) rootView.findViewById(R.id.musle_fat);
        total_body_fat = (TextView) rootView.findViewById(R.id.total_body_fat);
        segmental_fat = (TextView) rootView.findViewById(R.id.segmental_fat);
        tvcomplete = (TextView) rootView.findViewById(R.id.tvcomplete);

        bookapnt = (Button) rootView.findViewById(R.id.bookapnt);

        body_fat.setTypeface(fontregular);
        musle_fat.setTypeface(fontregular);
        total_body_fat.setTypeface(fontregular);
        segmental_fat.setTypeface(fontregular);
        tvcomplete.setTypeface(fontregular);
        bookapnt.setTypeface(fontmedium);




        // Clicking the button moves to the booking list for this service.
        bookapnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();
                args.putString("service_name", "BCA");
                // BridalList receives the service code as a string, not a number.
                args.putString("service_code", "8");
                BridalList bridalList = new BridalList();
                bridalList.setArguments(args);
                // Replaces the main container rather than adding to it; because of the back-stack
                // entry named "bridal", Back returns to this screen.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, bridalList).addToBackStack("bridal").commit();
            }
        });


        return rootView;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the activity or other fragments, so only the drawer menu is shown.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem cart = menu.findItem(R.id.cart);
        // The cart and notification items exist in the drawer menu but stay hidden on this screen.
        cart.setVisible(false);
        MenuItem notification = menu.findItem(R.id.notification);
        notification.setVisible(false);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem cart;
        cart = menu.findItem(R.id.cart);

        // Menu state is left as the superclass prepares it.
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // No item is handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }


}
