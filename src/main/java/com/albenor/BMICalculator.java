/*
 * Reads height in centimetres and weight in kilograms from two text fields, and on each Calculate
 * tap checks them, computes the index and writes it and its band into two labels. Nothing is kept
 * between taps, because each tap reads both fields again. The fragment also loads three font faces
 * from assets and swaps the toolbar menu for the drawer menu with its cart and notification items
 * hidden.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * BMI from height (cm) and weight (kg): BMI = kg / m^2, shown with one decimal and its band
 * (Underweight below 18.5, Normal below 25, Overweight below 30, else Obese).
 */
public class BMICalculator extends Fragment {
    View rootView;
    EditText height, weight;
    TextView bmi_head, bmi_value, bmi_band;
    Button calculate;

    public BMICalculator() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bmicalculator, container, false);
        // Without this call onCreateOptionsMenu below is never invoked for this fragment, and the
        // toolbar keeps whatever menu it already had.
        setHasOptionsMenu(true);
        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        Typeface fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

        bmi_head = (TextView) rootView.findViewById(R.id.bmi_head);
        height = (EditText) rootView.findViewById(R.id.bmi_height);
        weight = (EditText) rootView.findViewById(R.id.bmi_weight);
        bmi_value = (TextView) rootView.findViewById(R.id.bmi_value);
        bmi_band = (TextView) rootView.findViewById(R.id.bmi_band);
        calculate = (Button) rootView.findViewById(R.id.bmi_calculate);

        bmi_head.setTypeface(fontbold);
        height.setTypeface(fontregular);
        weight.setTypeface(fontregular);
        bmi_value.setTypeface(fontbold);
        bmi_band.setTypeface(fontregular);
        calculate.setTypeface(fontmedium);

        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of spaces alone count as empty, so it gets the prompt
                // instead of reaching parseInt.
                String h = height.getText().toString().trim();
                String w = weight.getText().toString().trim();
                // The fields take up to 3 digits, so parseInt cannot fail.
                if (h.equals("") || Integer.parseInt(h) == 0) {
                    // Height is checked before weight, so with both fields empty only this message
                    // shows. A value of 0 is refused too, which keeps the division below from
                    // dividing by zero.
                    Toast.makeText(getActivity(), "Please enter your height !", Toast.LENGTH_LONG).show();
                } else if (w.equals("") || Integer.parseInt(w) == 0) {
                    Toast.makeText(getActivity(), "Please enter your weight !", Toast.LENGTH_LONG).show();
                } else {
                    // Centimetres to metres: 170 becomes 1.7f. The f suffix forces float division,
                    // since 170 / 100 in int arithmetic would give 1.
                    float m = Integer.parseInt(h) / 100f;
                    // Example: 65 kg at 1.7 m gives 65 / 2.89, about 22.49, which is Normal and is
                    // shown as 22.5.
                    float bmi = Integer.parseInt(w) / (m * m);
                    String band;
                    // Bounds are tested from the lowest up, each with a strict less-than, so
                    // exactly 18.5 is Normal and exactly 25.0 is Overweight.
                    if (bmi < 18.5f) {
                        band = "Underweight";
                    } else if (bmi < 25f) {
                        band = "Normal";
                    } else if (bmi < 30f) {
                        band = "Overweight";
                    } else {
                        band = "Obese";
                    }
                    // Locale.US keeps a dot as the decimal separator whatever the device locale,
                    // and %.1f rounds 22.49 to "22.5".
                    bmi_value.setText("Your BMI : " + String.format(Locale.US, "%.1f", bmi));
                    bmi_band.setText(band);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first makes the drawer menu replace the items the activity or an earlier
        // fragment added, rather than being appended to them.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem item1 = menu.findItem(R.id.cart);
        item1.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.notification);
        item2.setVisible(false);
    }
}
