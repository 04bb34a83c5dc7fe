/*
 * Shows a two-tab Packages/Services pager below a row of step labels and images, with a cart
 * button in the options menu. The caller must supply a "from" argument: the value "center" swaps
 * the step texts and images, and the same value is passed to the pager adapter and to the cart
 * screen. Listeners keep tab selection and page swipes in step in both directions. onResume
 * rebuilds the adapter so the pager opens on the selected tab. The cart badge is held in a static
 * view so other code can change its text or visibility.
 */
package com.albenor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenor.UI.CommonClass;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class ServicePackageTab extends Fragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    View rootview;
    String from;
    /**
     * Static, so one badge is shared by all instances and points at the view from the latest
     * onPrepareOptionsMenu that found a cart item. It is null until then.
     */
    static TextView notificationBubble;
    private static ViewPager mPager;
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    TextView choosetext1,choosetext2,picktext1,picktext2,paytext1,paytext2,enjoytext1,enjoytext2;
    ImageView step2img,step3img,step4img;
    StepsView mStepsView;
    private ArrayList<Integer> ImagesArray = new ArrayList<>();
    private final String labels[] = new String[]{
            "Step 1",
            "Step 2",
            "Step 3",
            "Step 4",
            "Step 5"
    };


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_service_package_tab, container, false);
        setHasOptionsMenu(true);

        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        Typeface fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");
        Controller ct = (Controller) getActivity().getApplicationContext();
        tabLayout = (TabLayout) rootview.findViewById(R.id.tab_layout);
        // Tab order fixes the page positions, with 0 for Packages and 1 for Services, and the tab
        // count of 2 sizes the adapter.
        tabLayout.addTab(tabLayout.newTab().setText("Packages"));
        tabLayout.addTab(tabLayout.newTab().setText("Services"));
        choosetext1=(TextView)rootview.findViewById(R.id.choosetext1);
        choosetext2=(TextView)rootview.findViewById(R.id.choosetext2);
        picktext1=(TextView)rootview.findViewById(R.id.picktext1);
        picktext2=(TextView)rootview.findViewById(R.id.picktext2);
        paytext1=(TextView)rootview.findViewById(R.id.paytext1);
        paytext2=(TextView)rootview.findViewById(R.id.paytext2);
        enjoytext1=(TextView)rootview.findViewById(R.id.enjoytext1);
        enjoytext2=(TextView)rootview.findViewById(R.id.enjoytext2);
        step2img=(ImageView)rootview.findViewById(R.id.step2img);
        step3img=(ImageView)rootview.findViewById(R.id.step3img);
        step4img=(ImageView)rootview.findViewById(R.id.step4img);
        choosetext1.setTypeface(fontregular);
        choosetext2.setTypeface(fontregular);
        picktext1.setTypeface(fontregular);
        picktext2.setTypeface(fontregular);
        paytext1.setTypeface(fontregular);
        paytext2.setTypeface(fontregular);
        enjoytext1.setTypeface(fontregular);
        enjoytext2.setTypeface(fontregular);
        // getArguments() and its "from" value must be non-null because equals is called on it. Any
        // value other than "center" keeps the texts and images defined in the layout.
        from=getArguments().getString("from");
        if(from.equals("center")){
            picktext1.setText("Choose");
            picktext2.setText("the center");
            paytext1.setText("Pick");
            paytext2.setText("the time");
            enjoytext1.setText("Skip the");
            enjoytext2.setText("waiting line");
            step2img.setImageResource(R.mipmap.domain);
            step3img.setImageResource(R.mipmap.place_time);
            step4img.setImageResource(R.mipmap.smile2);
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) rootview.findViewById(R.id.pager);
        final PagerAdapter adapter = new PagerAdapter
                (getActivity().getSupportFragmentManager(), tabLayout.getTabCount(),from);
        viewPager.setAdapter(adapter);
        // Swipes update the selected tab, and the tab listener below moves the pager to the page
        // at the tapped tab's position.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return rootview;
    }
  @Override
    public void onResume() {
        super.onResume();
          // Runs after onCreateView on every resume, including the first. It sets a new adapter
          // built with the current "from", on the page of the selected tab.
          viewPager = (ViewPager) rootview.findViewById(R.id.pager);
          PagerAdapter adapter = new PagerAdapter
                  (getActivity().getSupportFragmentManager(), tabLayout.getTabCount(),from);
          viewPager.setAdapter(adapter);
          viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
          viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
          tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
              @Override
              public void onTabSelected(TabLayout.Tab tab) {
                  viewPager.setCurrentItem(tab.getPosition());
              }

              @Override
              public void onTabUnselected(TabLayout.Tab tab) {

              }

              @Override
              public void onTabReselected(TabLayout.Tab tab) {

              }
          });
            }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        // The hidden notification item aside, the cart item stays visible and its action view
        // takes the clicks.
        MenuItem cartItem = menu.findItem(R.id.cart);

        MenuItem notificationItem = menu.findItem(R.id.notification);
        notificationItem.setVisible(false);
        // Opens CartFragment with the same "from" value and adds it to the back stack with no
        // name, so Back returns to this screen.
        MenuItemCompat.getActionView(cartItem).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CartFragment cartFragment= new CartFragment();

                Bundle args = new Bundle();
                args.putString("from", from);
                cartFragment.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, cartFragment)
                        .addToBackStack(null).commit();
            }

        });

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem cartItem = menu.findItem(R.id.cart);
        // Menus without a cart item skip the badge update, so notificationBubble keeps its
        // previous view.
        if (cartItem != null) {
            notificationBubble = (TextView) cartItem.getActionView().findViewById(R.id.count_cart);
            Controller ct = (Controller) getActivity().getApplicationContext();
// The badge text comes from the Controller's cart size, but its visibility comes from
// CommonClass.getCartCounter. With a counter of 0 the number is set but hidden.
int CartSize=ct.getCart().getCartsize();
            notificationBubble.setText(String.valueOf(CartSize));
            if (CommonClass.getCartCounter(getActivity()) == 0) {
                notificationBubble.setVisibility(View.INVISIBLE);
            } else {
                notificationBubble.setVisibility(View.VISIBLE);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);

    }

    /**
     * Requires onPrepareOptionsMenu to have run with a cart item, since notificationBubble is only
     * assigned there.
     */
    public void setNotificationBubble(String count) {
        notificationBubble.setText(count);
    }

    /**
     * Static entry point for changing the badge from outside this fragment, with the same
     * precondition as setNotificationBubble. For example, View.INVISIBLE hides the count.
     */
    public static void setNotificationBubbleVis(int vis) {
        notificationBubble.setVisibility(vis);

    }
}
