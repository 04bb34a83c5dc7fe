package com.albenor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Wraps the Spinner found at a layout id for the booking screens, taking the plain View findViewById gives.
 */
public class SpinnerHelper {

    private final Spinner spinner;

    public SpinnerHelper(View view) {
        spinner = (Spinner) view;
    }

    public void setAdapter(ArrayAdapter<String> adapter) {
        spinner.setAdapter(adapter);
    }

    public Object getSelectedItem() {
        return spinner.getSelectedItem();
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }
}
