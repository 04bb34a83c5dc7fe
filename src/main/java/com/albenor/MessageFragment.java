/*
 * Shows stored push messages as a list and lets the user clear them. onCreateView reads every row
 * returned by DatabaseHelper.getMessages. It puts column 1 into detaillist and the fixed title
 * "Appointment Reminder" into headinglist at the same index, then hands both lists to
 * NotificationAdapter. The Clear button deletes all rows of msgtable and rebinds an adapter over
 * the emptied lists.
 */
package com.albenor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class MessageFragment extends Fragment {
    ListView lvnotice;
    NotificationAdapter adapter;
    Button clear;
    DatabaseHelper dataBaseHelper;
    /**
     * headinglist and detaillist are parallel: entry i of each describes the same message.
     */
    ArrayList<String> headinglist = new ArrayList<String>();
    ArrayList<String> detaillist = new ArrayList<String>();
    Typeface fontmedium;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.noticelist, container, false);
        fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");
        lvnotice = (ListView) rootView.findViewById(R.id.listViewnotice);
        clear = (Button) rootView.findViewById(R.id.btnclear);
        clear.setTypeface(fontmedium);
        getActivity().getIntent().getStringExtra("message");

        dataBaseHelper = new DatabaseHelper(getActivity());
        dataBaseHelper.getMessages();
        Cursor c = dataBaseHelper.getMessages();
        // With no rows, both lists stay empty and an empty list is shown.
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    // Column index 1 holds the message text; column 0 is not read.
                    String message = c.getString(1);
                    detaillist.add(message);
                    headinglist.add("Appointment Reminder");

                } while (c.moveToNext());

            }
        }
        adapter = new NotificationAdapter(getActivity(), headinglist, detaillist);
        lvnotice.setAdapter(adapter);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
                // A null where-clause deletes every row.
                db.delete("msgtable", null, null);
                headinglist.clear();
                detaillist.clear();

                // A new adapter is attached so the ListView redraws from the now-empty lists.
                adapter = new NotificationAdapter(getActivity(), headinglist, detaillist);
                lvnotice.setAdapter(adapter);
                if (doesTableExist(db, "msgtable")) {

                }


            }
        });


        return rootView;
    }

    public boolean doesTableExist(SQLiteDatabase db, String tableName) {
        // Looks up the name in sqlite_master with a bound argument; a matching row means the table
        // exists, and the cursor is closed on both paths.
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
}
