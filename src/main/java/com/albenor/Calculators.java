/*
 * Presents a menu of four calculators. onCreateView applies the bold font to the heading views and
 * the regular font to the text and description views. It then gives each of four layout blocks a
 * click listener that replaces the main container with BCAFragment, BMICalculator, CalorieBurn or
 * DnaFragment. Each replacement is added to the back stack under "calculator", so Back returns to
 * this list. The options menu is rebuilt from the drawer menu with cart and notification hidden.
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
import android.widget.LinearLayout;
import android.widget.TextView;

public class Calculators extends Fragment {

    View rootView;
    TextView bmitext,bmihead,bmidesc,caloriehead,calorietext,caloriedesc,bcahead,bcatext,bcadesc;
    TextView dnahead,dnadesc,dnatext;
    public Calculators() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.fragment_calculators, container, false);

        // Without this call the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        // Fonts are loaded from the app's assets each time the view is created.
        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        Typeface fontmedum = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

        bmitext = (TextView)rootView.findViewById(R.id.bmitext);
        bmihead = (TextView)rootView.findViewById(R.id.bmihead);
        bmidesc = (TextView)rootView.findViewById(R.id.bmidesc);


        calorietext = (TextView)rootView.findViewById(R.id.calorietext);
        caloriehead = (TextView)rootView.findViewById(R.id.caloriehead);
        caloriedesc = (TextView)rootView.findViewById(R.id.caloriedesc);

        bcatext = (TextView)rootView.findViewById(R.id.bcatext);
        bcahead = (TextView)rootView.findViewById(R.id.bcahead);
        bcadesc = (TextView)rootView.findViewById(R.id.bcadesc);

        dnatext = (TextView)rootView.findViewById(R.id.dnatext);
        dnahead = (TextView)rootView.findViewById(R.id.dnahead);
        dnadesc = (TextView)rootView.findViewById(R.id.dnadesc);

        // Each calculator block follows the same pattern: its heading gets the bold face, and its
        // text and description get the regular face.
        bmitext.setTypeface(fontregular);
        bmihead.setTypeface(fontbold);
        bmidesc.setTypeface(fontregular);

        calorietext.setTypeface(fontregular);
        caloriehead.setTypeface(fontbold);
        caloriedesc.setTypeface(fontregular);

        bcatext.setTypeface(fontregular);
        bcahead.setTypeface(fontbold);
        bcadesc.setTypeface(fontregular);

        dnatext.setTypeface(fontregular);
        dnahead.setTypeface(fontbold);
        dnadesc.setTypeface(fontregular);


        LinearLayout bcamain = (LinearLayout)rootView.findViewById(R.id.bcamain);
        bcamain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Adding the transaction to the back stack under "calculator" means Back pops the
                // calculator and shows this menu again, unlike a plain replace.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, new BCAFragment()).addToBackStack("calculator")
                        .commit();

            }
        });

        LinearLayout bmi_main = (LinearLayout)rootView.findViewById(R.id.bmi_main);
        bmi_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same navigation pattern as the BCA block, here opening BMICalculator.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, new BMICalculator()).addToBackStack("calculator")
                        .commit();

            }
        });

        LinearLayout calorie_burn = (LinearLayout)rootView.findViewById(R.id.calorie_burn);
        calorie_burn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same navigation pattern, opening CalorieBurn in the main container.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, new CalorieBurn()).addToBackStack("calculator")
                        .commit();

            }
        });

        LinearLayout dna_slim = (LinearLayout)rootView.findViewById(R.id.dna_slim);
        dna_slim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same navigation pattern, opening DnaFragment in the main container.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, new DnaFragment()).addToBackStack("calculator")
                        .commit();

            }
        });


        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu,inflater);
        // Clears items from the activity or earlier fragments so the drawer menu is not inflated
        // on top of them; cart and notification are then hidden for this screen.
        menu.clear();
        inflater.inflate(R.menu.drawer,menu);

        MenuItem item1 = menu.findItem(R.id.cart);
        item1.setVisible(false);

        MenuItem item2 = menu.findItem(R.id.notification);
        item2.setVisible(false);

    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem itemCart = menu.findItem(R.id.cart);


        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        return super.onOptionsItemSelected(item);
    }
}
