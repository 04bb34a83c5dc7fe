/*
 * Supplies the rows of a list view, each inflated from the notice layout and showing the detail
 * string at its position. The base adapter counts the heading list, so the number of rows comes
 * from headings while the text comes from details, and both lists must be the same length.
 */
package com.albenor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayAdapter {

    private final Context context;
    ArrayList<String> headinglist=new ArrayList<>();
    ArrayList<String> detaillist=new ArrayList<>();

    public NotificationAdapter(Context context, ArrayList  headinglist,ArrayList detaillist) {
        // Passing headinglist to the base class makes getCount return its size, so detaillist
        // needs at least that many entries.
        super(context, R.layout.noticeadapter,headinglist);
        this.context = context;
        this.headinglist=headinglist;
        this.detaillist=detaillist;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // create a new view of my layout and inflate it in the row
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.noticeadapter, parent, false);
        TextView detail=(TextView)rowView.findViewById(R.id.textViewdetail);
        // Throws IndexOutOfBoundsException if detaillist is shorter than headinglist at this
        // position.
        detail.setText(detaillist.get(position));
        return rowView;
    }
}
