/*
 * Both arguments are typed Object, so implementations cast the success data to JSONObject
 * themselves.
 */
package com.galrodex.dodsdk.callback;

/**
 * Answer of an asynchronous WebApi call: onSuccess gets the whole parsed reply (an
 * org.json.JSONObject, whatever its ret), onFail a non-null reason when no reply could be read.
 */
public interface RequestCallback {
    void onSuccess(Object data);

    void onFail(Object reason);
}
