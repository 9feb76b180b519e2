/*
 * A namespace interface whose nested acton has one method, so it can be written as a lambda.
 */
package com.galrodex.dodsdk.callback;

/**
 * Holds the action types handed to the SDK screens.
 */
public interface DodAction {
    /**
     * An action without arguments, run when a screen is confirmed.
     */
    interface acton {
        void invoke();
    }
}
