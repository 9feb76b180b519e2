/*
 * Runs each GET on its own new thread, reads a 200 body as UTF-8 text and reports exactly one of
 * onSuccess or onError to the caller's callback.
 */
package com.solsario.tracking.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET on a new thread; the callback runs on that thread.
 */
public class HttpClient {
    /**
     * One second for both connecting and reading, so a slow server quickly ends in onError.
     */
    private static final int TIMEOUT_MS = 1000;

    public interface ResponseCallback {
        void onSuccess(String response);

        void onError(String error);
    }

    public static void get(final String url, final ResponseCallback callback) {
        new Thread() {
            @Override
            public void run() {
                String body;
                boolean success = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setUseCaches(false);
                    int code = connection.getResponseCode();
                    // Only 200 counts as success; any other status, even 201 or 204, reports the
                    // status code through onError.
                    if (code == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buf = new byte[1024];
                            for (int n; (n = in.read(buf)) != -1; ) {
                                os.write(buf, 0, n);
                            }
                        }
                        body = os.toString("UTF-8");
                        success = true;
                    } else {
                        body = "请求失败 code:" + code;
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text null instead of
                    // passing null.
                    body = String.valueOf(e.getMessage());
                }
                // The callback runs after the try, so an exception thrown inside onSuccess is not
                // caught and turned into onError.
                if (success) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(body);
                }
            }
        }.start();
    }
}
