/*
 * Reads and writes the cart badge count under cart_counter in the private Session prefs, giving 0
 * when none was saved.
 */
package com.albenor.UI;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The number shown on the cart badge, kept in the session prefs.
 */
public class CommonClass {

    public static final String MyPREF = "Session";

    public static int getCartCounter(Context context) {
        return context.getSharedPreferences(MyPREF, Context.MODE_PRIVATE).getInt("cart_counter", 0);
    }

    public static void setCartCounter(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyPREF, Context.MODE_PRIVATE).edit();
        editor.putInt("cart_counter", count);
        // apply writes to disk in the background, but the new count is readable at once.
        editor.apply();
    }
}
