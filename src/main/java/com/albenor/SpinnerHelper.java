package com.albenor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Wraps the Spinner found at a layout id, so the booking screens can keep it as a plain View.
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
