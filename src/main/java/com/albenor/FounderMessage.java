/*
 * Shows a fixed message screen. onCreateView inflates its layout, gives the heading, message and
 * name the bold Dosis font and the two other texts the regular one. The options-menu methods reuse
 * the drawer menu with the cart and notification items hidden.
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
import android.widget.TextView;

public class FounderMessage extends Fragment{
	View rootView;
	TextView founder_msg,founder_head,founder_name,founder_first,founder_second;
	public FounderMessage() 
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.fragment_founder_message, container, false);
		setHasOptionsMenu(true);
		// fontmedium is loaded but no view here uses it.
		Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
		Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Bold.ttf");
		Typeface fontmedium = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Medium.ttf");
		
		founder_head=(TextView)rootView.findViewById(R.id.founder_head);
		founder_first=(TextView)rootView.findViewById(R.id.founder_first);
		founder_second=(TextView)rootView.findViewById(R.id.founder_second);
		founder_msg=(TextView)rootView.findViewById(R.id.founder_msg);
		founder_name=(TextView)rootView.findViewById(R.id.founder_name);
		
		founder_head.setTypeface(fontbold);
		founder_msg.setTypeface(fontbold);
		founder_name.setTypeface(fontbold);
		
		founder_first.setTypeface(fontregular);
		founder_second.setTypeface(fontregular);
		return rootView;
		
	}
	 /**
	  * Clears any items added by other fragments first, so only the drawer menu shows, minus cart
	  * and notification.
	  */
	 @Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
		{
			super.onCreateOptionsMenu(menu, inflater);
			menu.clear();
			inflater.inflate(R.menu.drawer, menu);
			MenuItem cart = menu.findItem(R.id.cart);
		       cart.setVisible(false);
		       MenuItem notification = menu.findItem(R.id.notification);
		       notification.setVisible(false);

		   }
		@Override
	    public void onPrepareOptionsMenu(Menu menu) {
	        MenuItem item = menu.findItem(R.id.cart);
	        super.onPrepareOptionsMenu(menu);
	    }
		/**
		 * This screen handles no menu items itself; every selection goes to the default handling.
		 */
		@Override
	    public boolean onOptionsItemSelected(MenuItem item)
	    {
	        item.getItemId();
	
	        return super.onOptionsItemSelected(item);
	    }
}
