/*
 * Callback interface with two no-argument methods, onStep and passValue.
 */
package com.albenor;

public interface StepListener {

    public void onStep();

    public void passValue();

}
