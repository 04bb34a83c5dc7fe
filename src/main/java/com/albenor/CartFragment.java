/*
 * Shows the shopping cart held by the application's Controller. On each view creation it merges
 * cart entries that share a service name by summing their quantities, then copies each entry into
 * five parallel string lists that feed CartDetailAdapter. Rows let the user change a quantity,
 * remove an entry after confirming, or open ServicePackageTab to add more. Every change writes
 * into the shared cart and recomputes total_amount as the sum of price times quantity. The proceed
 * button reads the current cart and total and opens ServiceLocation only when both checks pass.
 */
package com.albenor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.albenor.UI.CommonClass;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends Fragment {
	View rootView;
	Button total,proceed;
	Typeface fontbold, fontregular, fontmedium;
	/**
	 * Parallel lists: index i of servicelist, noplist, amtlist, pkgimglist and ser_desc all
	 * describe the same cart entry, and the adapter reads every list by row position.
	 */
	ArrayList<String> servicelist = new ArrayList<String>();
	ArrayList<String> noplist = new ArrayList<String>();
	TextView initem;
	ImageView cartimg;
	ProgressDialog pDialog;
	ArrayList<String> pkgimglist = new ArrayList<String>();
	ArrayList<String> amtlist = new ArrayList<String>();
	String from;
	ArrayList<String> ser_desc=new ArrayList<String>();
	/**
	 * Shared by onCreateView, the spinner listener, the remove dialog and the proceed check, so
	 * each recompute must finish before proceed reads it.
	 */
	int total_amount=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cart, container, false);
		setHasOptionsMenu(true);
		final ListView list = (ListView) rootView.findViewById(R.id.cartitem);
		fontregular = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Dosis-Regular.ttf");
		fontbold = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Dosis-Bold.ttf");
		fontmedium = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Dosis-Medium.ttf");
		proceed = (Button) rootView.findViewById(R.id.checkout);
		total = (Button) rootView.findViewById(R.id.total);
		initem = (TextView) rootView.findViewById(R.id.initem);
		cartimg = (ImageView) rootView.findViewById(R.id.cartimg);
		initem.setVisibility(View.INVISIBLE);
		cartimg.setVisibility(View.INVISIBLE);
		proceed.setTypeface(fontmedium);
		Bundle args = this.getArguments();
		// getArguments() must be non-null here, or this call throws; "from" is later handed on to
		// ServicePackageTab by the add-more button.
		from = args.getString("from");
		// The fields outlive the view, so a return from the back stack would otherwise append the
		// cart a second time.
		noplist.clear();
		servicelist.clear();
		pkgimglist.clear();
		amtlist.clear();
		ser_desc.clear();
		total.setTypeface(fontmedium);
		// Works only when the application class is Controller; otherwise the cast throws.
		final Controller ct = (Controller) this.getActivity().getApplicationContext();

		int CartSize=ct.getCart().getCartsize();
		// With more than ten entries a non-cancelable progress dialog is shown for five seconds,
		// while the merge below still runs on the main thread.
		if(CartSize>10) {
			new LoaderClass().execute();
		}

		if(CartSize>0) {
			
			// For each i, every later entry j with the same service name has its quantity added
			// into entry i and is then removed. Example: names A, B, A with quantities 1, 2, 3
			// give i=0, j=2, quantity 4, and a cart of A(4), B(2).
			for (int i = 0; i < CartSize; i++) {
				 // merge later entries with the same service into entry i
				 for (int j = i + 1; j < CartSize; j++) {
		                if(ct.getCart().getProducts(i).getServiceName().equals(ct.getCart().getProducts(j).getServiceName())) {
		                	String name =ct.getCart().getProducts(i).getServiceName();
		                	int nop = ct.getCart().getProducts(i).getNop() + ct.getCart().getProducts(j).getNop();
		                	int rate = ct.getCart().getProducts(i).getServicePrice();
		                	Log.e("i",String.valueOf(i));
		                	Log.e("j",String.valueOf(j));
		                	Log.e("nopi",String.valueOf(ct.getCart().getProducts(i).getNop()));
		                	Log.e("nopj",String.valueOf(ct.getCart().getProducts(j).getNop()));
		                
		                	Log.e("nop",String.valueOf(nop));
		                	ct.getCart().updateCart(i,nop);
		                	ct.getCart().getRemove(ct.getCart().getProducts(j));
		                	// Keeps both loop bounds equal to the number of entries left after the
		                	// removal.
		                	CartSize--;
		                	Log.e("ca","ca");
		                	// The loop's j++ then restarts the scan at i+1, so entries that moved
		                	// down after the removal are still compared.
		                	j=i;
		                }
		            }
			   
			   Log.e("cartsize",String.valueOf(CartSize));
			    // Entry i now has no later duplicates, so its fields are appended at list index i,
			    // matching its cart index.
			    servicelist.add(ct.getCart().getProducts(i).getServiceName());
				noplist.add(String.valueOf(ct.getCart().getProducts(i).getNop()));
				// Unit price with a rupee prefix, not the line total.
				amtlist.add("₹ "+ct.getCart().getProducts(i).getServicePrice());
				pkgimglist.add(ct.getCart().getProducts(i).getImageName());
				ser_desc.add(ct.getCart().getProducts(i).getDesc());
				
			}
		
		}
		else {
			initem.setVisibility(View.VISIBLE);
			cartimg.setVisibility(View.VISIBLE);
		}

		 total_amount=0;
		// Example: prices 500 and 300 with quantities 2 and 1 give 1300, which is below 1399, so
		// proceed shows the minimum-order toast.
		for (int i = 0; i < CartSize; i++) {
			total_amount = total_amount + ct.getCart().getProducts(i).getServicePrice()*ct.getCart().getProducts(i).getNop();
		}

		total.setText("₹ "+total_amount);
	
		
	   CartDetailAdapter cda = new CartDetailAdapter(getActivity(), servicelist,pkgimglist,noplist,amtlist,ser_desc);
		list.setAdapter(cda);
	
		proceed.setOnClickListener(new View.OnClickListener()
				{

			@Override
			public void onClick(View v) {

				// Read at click time because removals may have emptied the cart since the view was
				// built.
				final int CartSize=ct.getCart().getCartsize();

				if(CartSize==0)
				{
				Toast.makeText(getActivity(), "Your Cart is empty !", Toast.LENGTH_LONG).show();	
				}
				else if(total_amount<1399)
				{
					Toast.makeText(getActivity(), "Minimun order amount 1399", Toast.LENGTH_LONG).show();	
				}
				else
				{
					ServiceLocation serviceLocation=new ServiceLocation();
					// Passes this fragment's own arguments on; the back stack entry lets Back
					// return here, which runs onCreateView again.
					Bundle bundle = CartFragment.this.getArguments();
					serviceLocation.setArguments(bundle);
					getActivity().getSupportFragmentManager().beginTransaction() 
					.replace(R.id.main_fragment_container, serviceLocation)
					.addToBackStack("cart")
					.commit();
				}
			}
				});


		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears the items already in the menu before inflating the drawer menu, then hides cart
		// and notification on this screen.
		menu.clear();
		inflater.inflate(R.menu.drawer, menu);
		MenuItem cartItem=menu.findItem(R.id.cart);
		cartItem.setVisible(false);
		MenuItem notificationItem=menu.findItem(R.id.notification);
		notificationItem.setVisible(false);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem cartItem = menu.findItem(R.id.cart);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Inner class, so rows read and write the fragment's total button, total_amount, noplist and
	 * empty-cart views directly.
	 */
	public class CartDetailAdapter extends ArrayAdapter {

		private final Context context;
		ArrayList<String> nolist = new ArrayList<String>();
		int k = 0;
		List<String> list1;
		ArrayList<String> headlist = new ArrayList<String>();
		ArrayList<String> detlist = new ArrayList<String>();
		ArrayList<String> pkgimglist = new ArrayList<String>();
		ArrayList<String> amtlist = new ArrayList<String>();
		ArrayAdapter adapter1;
		Typeface fontbold, fontregular, fontmedium;
		ArrayList<String> ser_desc = new ArrayList<String>();

		/**
		 * Keeps references to the caller's lists, not copies, so clearing nolist also clears the
		 * fragment's noplist. headlist is also ArrayAdapter's backing list, so the row count
		 * follows servicelist.
		 */
		public CartDetailAdapter(Context context,
				ArrayList headlist, ArrayList imglist, ArrayList noplist,
				ArrayList amtlist,ArrayList ser_desc) {
			super(context, R.layout.cart_item, headlist);
			this.context = context;
			this.headlist = headlist;
			this.nolist = noplist;
			this.amtlist = amtlist;
			this.pkgimglist = imglist;
			this.ser_desc = ser_desc;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated and the fonts reloaded on every call; convertView is not
			// reused.
			final View rowView = inflater.inflate(R.layout.cart_item, parent,
					false);
			fontregular = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/Dosis-Regular.ttf");
			fontbold = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/Dosis-Bold.ttf");
			fontmedium = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/Dosis-Medium.ttf");
			TextView heading = (TextView) rowView.findViewById(R.id.cartitemname);
            TextView rate=(TextView) rowView.findViewById(R.id.rate);
            TextView desc=(TextView) rowView.findViewById(R.id.desc);
			Button addmore = (Button) rowView.findViewById(R.id.addmore);
			Button remove = (Button) rowView.findViewById(R.id.remove);
            ImageView cart_service=(ImageView) rowView.findViewById(R.id.cart_service);
			heading.setTypeface(fontbold);
            rate.setTypeface(fontbold);
            desc.setTypeface(fontregular);
			addmore.setTypeface(fontmedium);
			remove.setTypeface(fontmedium);
			final Spinner nop=(Spinner) rowView.findViewById(R.id.nop);
            // Quantities offered are 1 to 9, and a merged quantity above 9 after them, so that
            // getPosition below finds the row's quantity.
            list1 = new ArrayList<String>();
				list1.add("1");
				list1.add("2");
				list1.add("3");
				list1.add("4");
				list1.add("5");
				list1.add("6");
				list1.add("7");
				list1.add("8");
				list1.add("9");
				if (!list1.contains(nolist.get(position))) list1.add(nolist.get(position));
			
		    adapter1=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, list1);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			nop.setAdapter(adapter1);
			// Set before setSelection below; position is the row index captured from getView,
			// while position1 is the spinner's own index.
			nop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	               
				@Override
	            public void onNothingSelected(AdapterView<?> parent) {
	               
	            }
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position1, long id) {
					if(!nop.getSelectedItem().toString().equals("0") && !nop.getSelectedItem().toString().equals("") && !nop.getSelectedItem().toString().equals(" ")) {
						Log.e("count2", String.valueOf(position));
						// Row index equals cart index because the lists are built in cart order,
						// so updateCart(position, ...) changes the matching entry.
						noplist.set(position,nop.getSelectedItem().toString());
						Controller ct = (Controller) getActivity().getApplicationContext();
						ct.getCart().updateCart(position,Integer.parseInt(noplist.get(position)));

						final int CartSize = ct.getCart().getCartsize();
						 total_amount=0;
						for (int i = 0; i < CartSize; i++) {
							total_amount = total_amount + ct.getCart().getProducts(i).getServicePrice() * ct.getCart().getProducts(i).getNop();
                         
						}

						total.setText("₹ "+total_amount);
					}
					else {
						Toast.makeText(context, "Please enter quantity", Toast.LENGTH_LONG).show();	
					}
				}
	        });

		    heading.setText(headlist.get(position));
			rate.setText(amtlist.get(position));
            desc.setText(ser_desc.get(position));
			
			// Example: a merged quantity "12" sits at index 9 after "1".."9", so the spinner opens
			// on 12.
			int spinnerPosition = adapter1.getPosition(nolist.get(position));
			
			nop.setSelection(spinnerPosition);

            // Picasso loads the image asynchronously into the row's ImageView.
            Picasso.with(context).load(pkgimglist.get(position)).into(cart_service);

			addmore.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					
					Bundle bundle = new Bundle();
					bundle.putString("from", from);
					ServicePackageTab serpack = new ServicePackageTab();
					serpack.setArguments(bundle);
				
					getActivity().getSupportFragmentManager().beginTransaction() 
					.replace(R.id.main_fragment_container, serpack)
					.addToBackStack("home")
					.commit();
					
				}
				});

			remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					// set dialog message
					alertDialogBuilder.setMessage("Are you sure you want to remove it?");

					alertDialogBuilder.setPositiveButton("Remove",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							final Controller ct = (Controller) getActivity().getApplicationContext();
							// Removal shifts later cart indexes, so all five lists are rebuilt
							// from the cart instead of having one element deleted.
							ct.getCart().getRemove(ct.getCart().getProducts(position));
							servicelist.clear();
							amtlist.clear();
							nolist.clear();
							pkgimglist.clear();
							ser_desc.clear();
							final int CartSize1=ct.getCart().getCartsize();
									if(CartSize1>0) {
										
										for (int i = 0; i < CartSize1; i++) {
											servicelist.add(ct.getCart().getProducts(i).getServiceName());
											amtlist.add("₹ "+ct.getCart().getProducts(i).getServicePrice());
											nolist.add(String.valueOf(ct.getCart().getProducts(i).getNop()));
											pkgimglist.add(ct.getCart().getProducts(i).getImageName());
											ser_desc.add(ct.getCart().getProducts(i).getDesc());
										}
									}
									else {
										initem.setVisibility(View.VISIBLE);
										cartimg.setVisibility(View.VISIBLE);
									}
							// Redraws the rows from the rebuilt lists; servicelist is the
							// adapter's backing list, so the row count drops by one.
							CartDetailAdapter.this.notifyDataSetChanged();

							final int CartSize=ct.getCart().getCartsize();
							 total_amount=0;
							for (int i = 0; i < CartSize; i++) {
								total_amount = total_amount + ct.getCart().getProducts(i).getServicePrice() * ct.getCart().getProducts(i).getNop();
							}

							total.setText("₹ "+total_amount);
							// Lowers the cart counter kept through CommonClass by one for each
							// removed entry.
							CommonClass.setCartCounter(CartFragment.this.getActivity(), CommonClass.getCartCounter(CartFragment.this.getActivity()) - 1);
							if(CommonClass.getCartCounter(CartFragment.this.getActivity())==0)
							{
							}

						}
					});

					alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
			});
			
			return rowView;
		}

	}  
	
	/**
	 * Shows a non-cancelable "Please wait" dialog in onPreExecute, sleeps five seconds off the
	 * main thread, then dismisses the dialog in onPostExecute on the main thread.
	 */
	private class LoaderClass extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	 
			pDialog = new ProgressDialog(CartFragment.this.getActivity());
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
	 
		}
	 
		@Override
		protected String doInBackground(Void... params) {
	 
			try {
	 
				// If interrupted, the trace is printed and the dialog is dismissed early.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	 
			return "abc";
		}
	 
		@Override
		protected void onPostExecute(String status) {
			super.onPostExecute(status);
	 
			pDialog.dismiss();
	 
	 
		}

	}
}
