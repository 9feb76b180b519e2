/*
 * Two callbacks for the payment screen: success with the service's info, and cancel with a
 * resource name plus the raw answer.
 */
package com.galrodex.dodsdk.api;

/**
 * What DodUserManager tells the payment screen registered with setPayEventListener.
 */
public interface DodPayEventListener {
    void onPaySuccess(String info);

    /**
     * @param resKey name of the string resource that says why
     * @param detail what the payment service answered, or ""
     */
    void onPayCancel(String resKey, String detail);
}
