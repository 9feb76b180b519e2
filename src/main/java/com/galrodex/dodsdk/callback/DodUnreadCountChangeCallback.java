/*
 * One method that receives the unread count, so it can be written as a lambda.
 */
package com.galrodex.dodsdk.callback;

/**
 * Tells the game how many customer-service messages are unread.
 */
public interface DodUnreadCountChangeCallback {
    void setUnReadMessage(int count);
}
