/*
 * Fragment that inflates its layout, turns on JavaScript in the WebView, gives it a plain
 * WebViewClient and loads the tracking page. Its options menu is rebuilt from the drawer menu with
 * the cart and notification items hidden.
 */
package com.albenor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The shop's order-tracking page (the drawer's track_order link) inside the app. The
 * WebViewClient keeps followed links in this WebView instead of a browser.
 */
public class TrackOrder extends Fragment {
    View rootView;
    WebView track_web;

    public TrackOrder() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trackorder, container, false);
        // Without this, the fragment's onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
        track_web = (WebView) rootView.findViewById(R.id.track_web);
        track_web.getSettings().setJavaScriptEnabled(true);
        track_web.setWebViewClient(new WebViewClient());
        track_web.loadUrl("https://shop.example/track-your-order/");
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items the activity or other fragments already added before the drawer menu is
        // inflated.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        // The drawer menu must hold both ids, since findItem gives null for a missing one.
        MenuItem item1 = menu.findItem(R.id.cart);
        item1.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.notification);
        item2.setVisible(false);
    }
}
