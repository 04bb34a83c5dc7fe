/*
 * Shows two booking panels in a fragment, one bridal and one groom, each with a heading, a
 * description and a book button styled in bold, regular and medium Dosis faces. Either button
 * builds an argument bundle, hands it to a new BridalList and swaps that list into
 * main_fragment_container on the back stack, so Back returns here. The two buttons differ only in
 * the name and code they pass. The options menu is rebuilt from the drawer menu with the cart and
 * notification items hidden.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WeddingFragment extends Fragment {
    RelativeLayout relbride,relgroom;
    TextView textbridal,textdesc,textgroom,textgroomdesc;
    Button bridal_book,groom_book;
    Typeface fontregular,fontbold,fontmedium;
    View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wedding, container, false);
        // Without this the host never calls onCreateOptionsMenu below, and the drawer menu with
        // its hidden items would not replace the current one.
        setHasOptionsMenu(true);

        fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

        relbride=(RelativeLayout)rootView.findViewById(R.id.relbride);
        relgroom=(RelativeLayout)rootView.findViewById(R.id.relgroom);

        textbridal=(TextView)rootView.findViewById(R.id.textbridal);
        textdesc=(TextView)rootView.findViewById(R.id.textdesc);
        bridal_book=(Button)rootView.findViewById(R.id.bridal_book);

        textbridal.setTypeface(fontbold);
        textdesc.setTypeface(fontregular);
        bridal_book.setTypeface(fontmedium);

        textgroom=(TextView)rootView.findViewById(R.id.textgroom);
        textgroomdesc=(TextView)rootView.findViewById(R.id.textgroomdesc);
        groom_book=(Button)rootView.findViewById(R.id.groom_book);

        textgroom.setTypeface(fontbold);
        textgroomdesc.setTypeface(fontregular);
        groom_book.setTypeface(fontmedium);



        bridal_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arguments are set before the transaction commits, while the new fragment is
                // not yet attached, which setArguments requires; the code goes in as the string
                // "10", not as an int.
                Bundle bundle = new Bundle();
                bundle.putString("service_name","Bridal");
                bundle.putString("service_code","10");
                bundle.putString("ser_type", "service");

                BridalList bridalList=new BridalList();
                bridalList.setArguments(bundle);
                // replace takes this fragment out of main_fragment_container, and addToBackStack
                // records the swap under the name "bridal", so Back reverses it and shows this
                // screen again; both buttons use that same name.
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.main_fragment_container,bridalList).addToBackStack("bridal").commit();

            }
        });
        groom_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("service_name","Groom");
                bundle.putString("service_code","11");
                bundle.putString("ser_type", "service");

                BridalList bridalList=new BridalList();
                bridalList.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.main_fragment_container,bridalList).addToBackStack("bridal").commit();

            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so the drawer items are not added
        // twice; findItem returns null if the drawer menu lacks cart or notification, and
        // setVisible would then throw.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem cart = menu.findItem(R.id.cart);
        cart.setVisible(false);

        MenuItem notification = menu.findItem(R.id.notification);
        notification.setVisible(false);


    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem cart = menu.findItem(R.id.cart);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        return super.onOptionsItemSelected(item);
    }
}
