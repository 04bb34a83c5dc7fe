/*
 * Callback interface that receives a message's text as one string.
 */
package com.albenor;

public interface SmsListener {
    public void messageReceived(String messageText);
}
