/*
 * Renders each string of headlist as one row of the package detail layout, using the regular Dosis
 * font. The row count comes from the same list passed to the base class, so every position asked
 * for falls inside headlist.
 */
package com.albenor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PackageDetailAdapter extends ArrayAdapter {
    private final Context context;
    ArrayList<String> nolist =new ArrayList<>();
    ArrayList<String> headlist= new ArrayList<>();
    ArrayList<String> detlist =new ArrayList<>();

    public PackageDetailAdapter(Context context,ArrayList headlist) {
        // Passing headlist to the base class makes getCount return its size, which bounds the
        // positions getView receives.
        super(context, R.layout.packagedetail, headlist);
        this.context = context;
        this.headlist=headlist;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // create a new view of my layout and inflate it in the row
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.packagedetail, parent, false);
        // The typeface is loaded from assets again each time a row is built, because getView
        // inflates a fresh row on every call.
        Typeface fontregular= Typeface.createFromAsset(context.getAssets(),"fonts/Dosis-Regular.ttf");
        TextView heading=(TextView)rowView.findViewById(R.id.textViewhead);
        heading.setTypeface(fontregular);
        heading.setText(headlist.get(position));
        return rowView;
    }
}
