/*
 * Shows a static information screen. Its text views get the Dosis regular font and its book button
 * gets the medium font, all loaded from the app's assets. Tapping the button swaps the activity's
 * main container to a BridalList screen. It passes a fixed service name and code as arguments and
 * records the step on the back stack, so Back returns here. The fragment also builds its own
 * options menu, with the cart and notification actions hidden.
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

public class DnaFragment extends Fragment {

    TextView head_paragraph, long_last, certified, side_effect, doctor;
    Button book;
    Typeface fontregular, fontbold, fontmedium;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dna, container, false);
        // Without this call the framework never invokes onCreateOptionsMenu below for this
        // fragment.
        setHasOptionsMenu(true);

        fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

        head_paragraph = (TextView) rootView.findViewById(R.id.head_paragraph);
        long_last = (TextView) rootView.findViewById(R.id.long_last);
        certified = (TextView) rootView.findViewById(R.id.certified);
        side_effect = (TextView) rootView.findViewById(R.id.side_effect);
        doctor = (TextView) rootView.findViewById(R.id.doctor);
        book = (Button) rootView.findViewById(R.id.book_app);

        head_paragraph.setTypeface(fontregular);
        long_last.setTypeface(fontregular);
        certified.setTypeface(fontregular);
        side_effect.setTypeface(fontregular);
        doctor.setTypeface(fontregular);
        book.setTypeface(fontmedium);

        // BridalList receives the keys service_name and service_code. The code is put in as the
        // string "9", not as an int, so a reader must use getString for it.
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                bundle.putString("service_name", "DNA Slim");
                bundle.putString("service_code", "9");
                BridalList bridalList = new BridalList();
                bridalList.setArguments(bundle);
                // Replace leaves BridalList as the only fragment in main_fragment_container, and
                // the back stack entry named "bridal" lets Back restore this screen.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, bridalList)
                        .addToBackStack("bridal").commit();
            }
        });
        return rootView;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // The host activity fills the menu before its fragments do. Clearing first drops the
        // activity's items, so the drawer menu is not added twice. The drawer menu is then
        // inflated again with both cart and notification hidden.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem cart = menu.findItem(R.id.cart);
        cart.setVisible(false);
        MenuItem notification = menu.findItem(R.id.notification);
        notification.setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.cart);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);

    }

}
