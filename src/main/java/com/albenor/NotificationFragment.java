/*
 * Builds the notification screen. It reads all rows of msgtable through the database helper and
 * shows only the last row's second column as one list entry under a fixed heading. A clear button
 * deletes every row and empties the lists. The two lists are the same objects the adapter holds,
 * so changing them and notifying the adapter refreshes the list in place.
 */
package com.albenor;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class NotificationFragment extends Fragment  {
    ListView lvnotice;
    DatabaseHelper dataBaseHelper;
    /**
     * Handed to the adapter by reference, so clearing it here also empties what the adapter
     * counts.
     */
    ArrayList<String> headinglist=new ArrayList<>();
    ArrayList<String> detaillist=new ArrayList<>();
    NotificationAdapter adapter;
    Button clear;
    Typeface fontmedium;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.noticelist, container, false);
        fontmedium=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Medium.ttf");
        lvnotice=(ListView)rootView.findViewById(R.id.listViewnotice);
        clear=(Button)rootView.findViewById(R.id.btnclear);
        clear.setTypeface(fontmedium);
        getActivity().getIntent().getStringExtra("message");
        dataBaseHelper=new DatabaseHelper(getActivity());
        dataBaseHelper.getMessages();
        dataBaseHelper.getMessages();
        // This select Query will fetch all the records from SQLiteDatabase
        String selectQuery = "SELECT  * FROM msgtable";
        Cursor cursor = dataBaseHelper.getWritableDatabase().rawQuery(selectQuery, null);
        // On an empty table the lists stay empty, so the adapter gets zero rows and only the toast
        // is shown.
        if (cursor.getCount() > 0) { //if table is not empty
            // only the most recent message is shown
            cursor.moveToLast();
            // Column index 1 is the second column of the row, whatever msgtable defines there.
            String message = cursor.getString(1);
            detaillist.add(message);
            // A heading is added for each detail because the adapter counts rows by headings and
            // reads details by the same index.
            headinglist.add("Appointment Reminder");
        }else {
            Toast.makeText(getActivity(), "No Notifications", Toast.LENGTH_SHORT).show();
        }
        adapter=new NotificationAdapter(getActivity(),headinglist,detaillist);
        lvnotice.setAdapter(adapter);
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null where-clause deletes every row in msgtable, so the next time the view is
                // built it shows "No Notifications".
                dataBaseHelper.getWritableDatabase().delete("msgtable", null, null);
                headinglist.clear();
                detaillist.clear();
                // Needed because the adapter holds these same list objects; without the notify,
                // the list would keep drawing the removed row.
                adapter.notifyDataSetChanged();
            }
        });
        return rootView;
    }
}
