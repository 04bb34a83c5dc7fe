package com.albenor;

import android.content.Context;
import android.view.View;

/**
 * A view for the booking steps strip; ServicePackageTab only declares a field of this type.
 */
public class StepsView extends View {

    public StepsView(Context context) {
        super(context);
    }
}
