/*
 * Row adapter for a list of booked services, backed by four parallel lists read at the same
 * position: name, duration, amount and number of people. Only the name list is passed to the
 * superclass, so the row count comes from its size. The other three lists must be at least as
 * long.
 */
package com.albenor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BookedServicesAdapter extends ArrayAdapter {
    //attributes
    private final Context context;
    ArrayList<String> servicelist=new ArrayList<>();
    ArrayList<String> durationlist=new ArrayList<>();
    ArrayList<String> seramtlist=new ArrayList<>();
    ArrayList<String> noplist=new ArrayList<>();


    public BookedServicesAdapter(Context context, ArrayList servicelist,ArrayList durationlist,ArrayList seramtlist,ArrayList noplist)
    {
        // The name list decides the number of rows, so a shorter duration, amount or people list
        // makes getView throw for the extra positions.
        super(context, R.layout.bookedservices,servicelist);
        this.context=context;
        this.servicelist=servicelist;
        this.durationlist=durationlist;
        this.seramtlist=seramtlist;
        this.noplist=noplist;


    }
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // A new row is inflated on every call; convertView is never reused.
        View rowView= inflater.inflate(R.layout.bookedservices, parent, false);
        TextView sername = (TextView) rowView.findViewById(R.id.textViewservice);
        TextView duration = (TextView) rowView.findViewById(R.id.textViewdur);
        TextView seramount = (TextView) rowView.findViewById(R.id.textViewamt);
        TextView nop=(TextView)rowView.findViewById(R.id.textViewnop);
        // The people count is always hidden, though its text is still set below.
        nop.setVisibility(View.INVISIBLE);


        sername.setText(servicelist.get(position));
        duration.setText(durationlist.get(position));


        // An amount of exactly "0" hides both the amount and the duration, which leaves only the
        // service name visible.
        if(seramtlist.get(position).equals("0"))
        {
            seramount.setVisibility(View.INVISIBLE);
            duration.setVisibility(View.INVISIBLE);
        }

        // The text is set even when the view is hidden, so only visibility depends on the "0"
        // check.
        seramount.setText("₹ "+seramtlist.get(position));
        nop.setText(noplist.get(position));



        return rowView;
    }
}
