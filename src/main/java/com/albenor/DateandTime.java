/*
 * Lets the user pick a day no earlier than today in a date dialog and an hourly slot in a spinner,
 * then checks the pair on Continue and opens Summary with the booking arguments. The chosen day is
 * held in the date field as yyyy/MM/dd and stays null until a valid pick. The slot hour is derived
 * from the spinner position at the moment Continue is tapped. On the current day, slots whose hour
 * has already begun are refused.
 */
package com.albenor;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time slot of an at-home booking, between ServiceLocation and Summary. Hourly slots
 * from 09:00 to 18:00 (the centres work 09:00-19:00). Continue passes on every argument it got
 * plus date (yyyy/MM/dd), slotid ("1" = AM, "2" = PM), time (hh:mm, Summary adds AM/PM) and
 * time1 (HH:mm, used by Payment).
 */
public class DateandTime extends Fragment {
    View rootView;
    TextView date_head, date_text, date_edit, slot_text;
    Spinner slot_spinner;
    Button btn_continue;
    String date;
    /**
     * An instance field that survives re-creation of the view, so it is emptied before being
     * filled again below.
     */
    ArrayList<String> slots = new ArrayList<String>();

    public DateandTime() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dateandtime, container, false);
        setHasOptionsMenu(true);
        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        Typeface fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

        date_head = (TextView) rootView.findViewById(R.id.date_head);
        date_text = (TextView) rootView.findViewById(R.id.date_text);
        date_edit = (TextView) rootView.findViewById(R.id.date_edit);
        slot_text = (TextView) rootView.findViewById(R.id.slot_text);
        slot_spinner = (Spinner) rootView.findViewById(R.id.slot_spinner);
        btn_continue = (Button) rootView.findViewById(R.id.btn_continue);

        date_head.setTypeface(fontbold);
        date_text.setTypeface(fontregular);
        date_edit.setTypeface(fontregular);
        slot_text.setTypeface(fontregular);
        btn_continue.setTypeface(fontmedium);

        // Position 0 is the prompt; position p is the slot starting at 08:00 + p hours.
        slots.clear();
        slots.add("Select Time Slot");
        // Example: h = 9 gives "09:00 AM", h = 12 gives "12:00 PM" and h = 13 gives "01:00 PM".
        // Ten slots plus the prompt make eleven positions.
        for (int h = 9; h <= 18; h++) {
            slots.add(String.format(Locale.US, "%02d:00 %s", h > 12 ? h - 12 : h, h < 12 ? "AM" : "PM"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, slots);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        slot_spinner.setAdapter(adapter);

        date_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateDialog();
            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the prompt, and getSelectedItemPosition gives -1 when nothing is
                // selected, so the pos < 1 test below covers both cases.
                int pos = slot_spinner.getSelectedItemPosition();
                int hour = 8 + pos;
                Calendar now = Calendar.getInstance();
                if (date == null) {
                    // The date is checked before the slot, so both messages never show at once.
                    Toast.makeText(getActivity(), "Please select a date", Toast.LENGTH_LONG).show();
                } else if (pos < 1) {
                    Toast.makeText(getActivity(), "Please select a time slot", Toast.LENGTH_LONG).show();
                } else if (date.equals(new SimpleDateFormat("yyyy/MM/dd").format(now.getTime()))
                        && hour <= now.get(Calendar.HOUR_OF_DAY)) {
                    // The yyyy/MM/dd strings detect whether the pick is today. On that day a slot
                    // is refused unless its hour is later than the current hour, so at 14:30 the
                    // 14:00 slot is refused and 15:00 is accepted.
                    Toast.makeText(getActivity(), "Please select a later time slot", Toast.LENGTH_LONG).show();
                } else {
                    // Copying the incoming arguments carries everything ServiceLocation passed on
                    // to Summary, along with the four new keys.
                    Bundle args = new Bundle(getArguments());
                    args.putString("date", date);
                    // Noon counts as PM ("2"); only hours before 12 give "1".
                    args.putString("slotid", hour < 12 ? "1" : "2");
                    // Twelve-hour form without a suffix: hour 15 gives "03:00" here and "15:00" in
                    // time1, while hour 12 stays "12:00" in both.
                    args.putString("time", String.format(Locale.US, "%02d:00", hour > 12 ? hour - 12 : hour));
                    args.putString("time1", String.format(Locale.US, "%02d:00", hour));
                    Summary summary = new Summary();
                    summary.setArguments(args);
                    // Added to the back stack, so Back from Summary returns to this screen.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_fragment_container, summary).addToBackStack("dateandtime").commit();
                }
            }
        });
        return rootView;
    }

    public void DateDialog() {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int yearSet, int monthOfYear, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(yearSet, monthOfYear, dayOfMonth);
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd");
                String day = dateFormatter.format(picked.getTime());
                // Zero-padded, year-first strings sort in date order, so a negative compareTo
                // means a day before today. Today compares equal and is accepted.
                if (day.compareTo(dateFormatter.format(Calendar.getInstance().getTime())) < 0) {
                    Toast.makeText(getActivity(), "You must be select a valid date", Toast.LENGTH_LONG).show();
                } else {
                    date = day;
                    // Shown to the user as dd-MM-yyyy, while the date field keeps the yyyy/MM/dd
                    // form that Continue compares and passes on.
                    date_edit.setText(new SimpleDateFormat("dd-MM-yyyy").format(picked.getTime()));
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // The minimum lies one second before now, so earlier days are disabled in the picker while
        // today stays selectable. The check in onDateSet still refuses any earlier day that comes
        // through.
        dpDialog.getDatePicker().setMinDate(today.getTimeInMillis() - 1000);
        dpDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem item1 = menu.findItem(R.id.cart);
        item1.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.notification);
        item2.setVisible(false);
    }
}
