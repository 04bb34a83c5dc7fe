package com.albenor;

import android.app.Application;

/**
 * The application object. It holds the one cart of the process, filled by the package and service
 * tabs and read by the cart, summary and payment screens.
 */
public class Controller extends Application {

    private final CartList cart = new CartList();

    public CartList getCart() {
        return cart;
    }
}
