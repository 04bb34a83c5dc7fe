package com.albenor;

import android.content.Context;
import android.view.View;

/**
 * A view for the booking steps strip; it draws nothing of its own.
 */
public class StepsView extends View {

    public StepsView(Context context) {
        super(context);
    }
}
