/*
 * Builds a vertical layout in code with one button per JOBS entry, each tagged with its job name.
 * Each press goes to run(), which makes the matching SDKProxy or DodSDKApi call and reports the
 * outcome through show(). onCreate registers the init and logout callbacks before calling
 * sdk.onCreate. Every lifecycle, new-intent, activity-result and permission-result hook is passed
 * on to the same SDKProxy. The answer line keeps only the latest message, and callers read it
 * through getAnswer().
 */
package com.calralix.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.AuthCallback;
import com.calralix.game.sdkcommon.CloseCallback;
import com.calralix.game.sdkcommon.PayCallback;
import com.calralix.game.sdkcommon.PayOrder;
import com.calralix.game.sdkcommon.ResultCallback;
import com.calralix.game.sdkcommon.ServiceCallback;
import com.calralix.game.sdkcommon.UserInfo;
import com.galrodex.dodsdk.DodSDKApi;

import org.json.JSONObject;

/**
 * The example game's screen: one button per SDKProxy job and a line with the last answer. It
 * forwards its lifecycle, activity results and permission results to SDKProxy.
 */
public class GameActivity extends Activity {
    /**
     * JOBS and LABELS are matched by index, so both must keep the same length and order; each job
     * string is also its button's tag and a case label in run().
     */
    public static final String[] JOBS = {"login", "pay", "center", "service", "role", "ad", "logout"};
    private static final String[] LABELS = {"Login", "Pay 6 CNY", "Account center", "Customer service",
            "Report role", "Reward ad", "Logout"};
    private final SDKProxy sdk = SDKProxy.getInstance();
    private TextView answer;
    /**
     * Counts pay presses in this activity so that every order gets a new id.
     */
    private int orders = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.rgb(24, 32, 48));
        TextView title = new TextView(this);
        title.setText("Example game");
        title.setTextSize(28);
        title.setTextColor(Color.WHITE);
        layout.addView(title);
        for (int i = 0; i < JOBS.length; i++) {
            final String job = JOBS[i];
            Button button = new Button(this);
            button.setText(LABELS[i]);
            button.setTag(job);
            // The lambda captures the final local job rather than the loop index, so each button
            // runs its own job.
            button.setOnClickListener(v -> run(job));
            layout.addView(button);
        }
        answer = new TextView(this);
        answer.setTextColor(Color.YELLOW);
        answer.setTextSize(18);
        layout.addView(answer);
        setContentView(layout);

        // All SDK calls come after answer is assigned and the content view is set, because any
        // callback that fires calls show(), and show() needs answer.
        sdk.requestPermissions(this, new CloseCallback() {
            @Override
            public void onOpen() {
                show("init: failed");
            }

            @Override
            public void onClose() {
                show("init: ready");
            }
        });
        // Both callbacks are set before checkPermissions and sdk.onCreate run, so they are in
        // place for anything those calls trigger.
        sdk.checkPermissions(this);
        sdk.setServiceListener(this, new ServiceCallback() {
            @Override
            public void onLogout() {
                show("logout: the player logged out");
            }
        });
        sdk.onCreate(this);
    }

    /**
     * Returns the TextView's current text, which is empty until the first show().
     */
    public String getAnswer() {
        return answer.getText().toString();
    }

    private void show(String text) {
        // Also printed to stdout, so these lines appear next to ExampleRun's own output.
        System.out.println("[game] " + text);
        answer.setText(text);
    }

    private void run(String job) {
        // Exceptions thrown while a call is made, such as JSONException from JSONObject.put, are
        // caught below and shown as "<job> failed: ...".
        try {
            switch (job) {
                case "login":
                    // The outcome reaches the screen only through this callback; UserInfo.toString
                    // lists every field.
                    sdk.login2(this, "", new AuthCallback() {
                        @Override
                        public void onSuccess(UserInfo user) {
                            show("login: " + user);
                        }

                        @Override
                        public void onFailure(String reason) {
                            show("login failed: " + reason);
                        }
                    });
                    break;
                case "pay":
                    // Each press builds a fresh order; the third pay press sends orderId EX3.
                    JSONObject order = new JSONObject().put("orderId", "EX" + (++orders)).put("productName", "60 gems");
                    sdk.pay2(this, 600, 1, "gem60", order, new PayCallback() {
                        @Override
                        public void onSuccess(PayOrder payOrder) {
                            show("pay: paid " + payOrder);
                        }

                        @Override
                        public void onFailure(String reason) {
                            show("pay failed: " + reason);
                        }
                    });
                    break;
                case "center":
                    sdk.onPostLogin(this);
                    break;
                case "service":
                    // Customer service goes straight to DodSDKApi and skips SDKProxy.
                    DodSDKApi.showKeFuView(this);
                    break;
                case "role":
                    sdk.reportRoleInfo(this, "role-1", "Hero", 12, 3, "Server 3");
                    sdk.reportRoleLevel(this, "role-1", "Hero", 12, "3", "Server 3", 0, 1);
                    // Shown after both reports whatever the SDK does with them, so this text does
                    // not confirm delivery.
                    show("role: reported Hero, level 12, server 3");
                    break;
                case "ad":
                    JSONObject args = new JSONObject().put("appId", "5400039").put("userId", "player")
                            .put("appName", "Example game").put("adUnitId", "948000001");
                    // A one-element array lets the anonymous callback set a flag, since captured
                    // locals must be effectively final; each press gets a new array, so the first
                    // load of every press is shown.
                    final boolean[] shown = {false};
                    sdk.preloadAdvertiseWithArgs(this, args, new ResultCallback() {
                        @Override
                        public void onSuccess(boolean success) {
                            // Told again each time the next ad is cached: show only the first.
                            if (shown[0]) {
                                return;
                            }
                            shown[0] = true;
                            show("ad: loaded " + success);
                            sdk.loadAdvertise("reward", new ResultCallback() {
                                @Override
                                public void onComplete(boolean rewarded) {
                                    show("ad: rewarded " + rewarded);
                                }
                            });
                        }
                    });
                    break;
                case "logout":
                    // This case shows nothing itself; the only logout text on screen is written by
                    // the ServiceCallback registered in onCreate.
                    sdk.initSdkAndRunOnMainThread(this);
                    break;
                default:
                    show("unknown job " + job);
            }
        } catch (Exception e) {
            show(job + " failed: " + e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy tell the SDK before the framework's own step, the reverse of
        // start and resume, so the SDK sees the activity before it changes state.
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Activity.onNewIntent does not replace getIntent(), so the new intent reaches the SDK
        // only as this parameter.
        sdk.onNewIntent2(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ExampleRun calls this directly after granting, and the grant results reach SDKProxy this
        // way.
        sdk.onPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
