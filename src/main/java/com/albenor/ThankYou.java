package com.albenor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a thank-you message for a short time, then replaces itself with Dashboard1 and clears the
 * back stack.
 */
public class ThankYou extends Fragment {
    View rootView;
    protected boolean _active = true;
    protected int _splashTime = 1000; // wait limit for the splash thread
    TextView thank_you,thank_you_text;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_thank_you, container, false);
        setHasOptionsMenu(true);

        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");

        thank_you =(TextView)rootView.findViewById(R.id.thank_you);
        thank_you_text =(TextView)rootView.findViewById(R.id.thank_you_text);

        thank_you.setTypeface(fontbold);
        thank_you_text.setTypeface(fontregular);

        // thread for displaying the SplashScreen
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Each pass sleeps 500 ms but adds only 200 to waited. With _splashTime at
                    // 1000, that makes 5 passes, about 2.5 seconds in all. While the screen is not
                    // resumed (the app in the background) it goes on waiting. If _active is false
                    // (the screen destroyed), the loop ends when the thread next wakes.
                    while(_active && (waited < _splashTime || !isResumed())) {
                        sleep(500);
                        if(_active) {
                            waited += 200;
                        }
                    }
                } catch(InterruptedException e) {
                    // do nothing
                } finally {
                    // A screen that was left (destroyed) no longer switches.
                    if (isResumed()) {

                        // Popping inclusively from null empties the whole back stack, so Back cannot
                        // return to the screens shown before this one. It goes first: popped after the
                        // replace, it would bring back the first Dashboard1 beside the new one.
                        ThankYou.this.getFragmentManager().popBackStack(null,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);

                        // This is in the finally block, so the switch to Dashboard1 happens even when
                        // the sleep is interrupted.
                        Dashboard1 fragment = new Dashboard1();
                        ThankYou.this.getFragmentManager().beginTransaction()
                                .replace(R.id.main_fragment_container, fragment).commit();
                    }
                }
            }
        };
        splashTread.start();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _active = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared before the drawer menu is inflated so items from earlier menus are
        // not kept alongside it. The drawer menu must define cart and notification, or findItem
        // returns null and setVisible throws.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem cartItem = menu.findItem(R.id.cart);
        cartItem.setVisible(false);

        MenuItem notificationItem = menu.findItem(R.id.notification);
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


}
