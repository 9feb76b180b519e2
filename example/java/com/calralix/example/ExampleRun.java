/*
 * Drives the example game from start to finish in a single Robolectric test. run() starts an
 * AccountServer and points the plain-HTTP proxy properties at its port. It then builds
 * GameActivity, grants what it asked for, and checks that the answer line reads the init success
 * text before it presses any button. After each press, followScreens takes every activity the SDK
 * started, builds it and plays the player's part on the known screens. settle() sits between steps
 * so that queued work and replies can finish, and the shared shot counter numbers the screenshots
 * in the order they were taken.
 */
package com.calralix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import accountserver.AccountServer;
import com.galrodex.dodsdk.AccountServerRule;

/**
 * Runs the example game under Robolectric: starts the account-server stand-in, points the HTTP
 * proxy at it, goes through the start sequence (permissions, then SDK init), presses the buttons
 * named by -Dexample.buttons (login when none) in order, follows each SDK screen that opens and
 * saves a screenshot of every screen to target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
    private static final String PHONE = "13900000000";
    /** An adult's ID number (born 1990) with its check character. */
    private static final String ID_NUMBER = "110105199003071239";
    /**
     * A relative path, so it resolves against the working directory the test runs in.
     */
    private final File shots = new File("target/example");
    private final Application app = RuntimeEnvironment.getApplication();
    private AccountServer server;
    private int shot = 0;

    @Test
    public void run() throws Exception {
        // The proxy port is read back from server.port() below rather than fixed, so it follows
        // whatever start(0) ended up with.
        server = AccountServer.start(0);
        // These system properties are process-wide and stay set after the test; http.proxyHost
        // covers plain http only, not https.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        shots.mkdirs();
        try {
            // setup() runs create, start and resume, so onCreate has already made its SDK calls,
            // the permission request included, when the next line looks.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // The player grants what the SDK asks for; the answer goes back through the game.
            ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
            // With no recorded request there is nothing to grant, and the result callback is not
            // called.
            if (asked != null) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // A new int array is all zeros and PERMISSION_GRANTED is 0, so every entry reads
                // as granted; two permissions give {0, 0}.
                game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
            }
            settle();
            screenshot(game, "game");
            // onClose writes the success text and onOpen the failure text; anything else,
            // including an empty line when neither fired, stops the run before any button is
            // pressed.
            if (!game.getAnswer().equals("init: ready")) {
                throw new AssertionError("the SDK did not start: " + game.getAnswer());
            }
            String buttons = System.getProperty("example.buttons", "login");
            // An empty property also falls back to login; "pay, center" splits into "pay" and "
            // center", which is why each name is trimmed before use.
            for (String job : (buttons.isEmpty() ? "login" : buttons).split(",")) {
                System.out.println("[example] press " + job);
                // Buttons are found by the tag GameActivity gives them, which is the job name
                // itself.
                View button = game.getWindow().getDecorView().findViewWithTag(job.trim());
                if (button == null) {
                    // An unknown name is reported along with the valid list, and the loop goes on
                    // to the next name.
                    System.out.println("[example] no button " + job + "; buttons: " + String.join(",", GameActivity.JOBS));
                    continue;
                }
                // A player takes a moment between presses (the SDK ignores taps within 2 s).
                Thread.sleep(2000);
                button.performClick();
                settle();
                followScreens(job.trim());
                System.out.println("[example] answer: " + game.getAnswer());
                screenshot(game, "game-after-" + job.trim());
            }
        } finally {
            server.stop();
        }
    }

    /** Opens each screen the SDK started, as the system would, and plays the player's part there. */
    private void followScreens(String job) throws Exception {
        Intent next;
        // Each call pops one intent from Robolectric's queue of started activities, so a screen
        // that a handled screen starts is picked up on a later pass.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent with no component names no class to build, so it is only logged.
            if (next.getComponent() == null) {
                System.out.println("[example] (not an SDK screen: " + next.getAction() + ")");
                continue;
            }
            // asSubclass throws ClassCastException if the named class is not an Activity, and that
            // ends the run.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Building with the intent lets the screen read the extras the SDK put in it.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, next).setup();
            Activity activity = controller.get();
            settle();
            String name = screen.getSimpleName();
            screenshot(activity, name);
            // Screens are told apart by simple class name; an unlisted screen is only
            // screenshotted and then finished.
            if (name.equals("DodLoginActivity")) {
                smsLogin(activity);
            } else if (name.equals("DodRealNameActivity")) {
                ((TextView) find(activity, "dod_real_name_edt")).setText("张三");
                ((TextView) find(activity, "dod_id_card_edt")).setText(ID_NUMBER);
                screenshot(activity, name + "-filled");
                click(activity, "dod_confirm_btn");
            } else if (name.equals("DodPayActivity")) {
                click(activity, "dod_payment_bt_zfb");
            } else if (name.equals("DodAccountActivity")) {
                // The account screen switches account for the logout job and is simply closed for
                // every other job.
                click(activity, job.equals("logout") ? "dod_switch_account_rl" : "dod_close_btn");
            } else if (name.equals("DodCustomerActivity")) {
                // Robolectric renders no web page: say which one the screen loads.
                System.out.println("[example] customer service page: "
                        + shadowOf((WebView) find(activity, "webcontent")).getLastLoadedUrl());
                click(activity, "close_btnB");
            }
            settle();
            // Only the latest toast is seen; reset clears it so the next screen does not report
            // the same text again.
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                System.out.println("[example] " + name + " says: " + toast);
                ShadowToast.reset();
            }
            // A screen that the player's actions already closed is not finished a second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
            // A device destroys a finished screen (detaching its fragments); Robolectric leaves that to us.
            controller.close();
        }
    }

    /** The SMS-code login as a player does it: phone, get code, the code from the inbox, agree, login. */
    private void smsLogin(Activity login) throws Exception {
        ((TextView) find(login, "dod_mobile_edt")).setText(PHONE);
        click(login, "dod_mobile_get_verify_code_tv");
        settle();
        // Read after settle, so the code request has had time to reach the server; it is read
        // again for the text field.
        System.out.println("[example] SMS code " + server.lastSms(PHONE) + " to " + PHONE);
        ((TextView) find(login, "dod_mobile_verify_code_edt")).setText(server.lastSms(PHONE));
        ((CheckBox) find(login, "dod_agreement_check_box")).setChecked(true);
        screenshot(login, "DodLoginActivity-filled");
        click(login, "dod_login_btn");
    }

    /**
     * Resolves a view by resource name at run time; getIdentifier answers 0 for a name it does not
     * know.
     */
    private View find(Activity activity, String id) {
        return activity.getWindow().getDecorView()
                .findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private void click(Activity activity, String id) {
        View view = find(activity, id);
        // A missing view is skipped without error, so the screen is left as it was.
        if (view != null) {
            view.performClick();
        }
    }

    /**
     * Runs what the SDK posted (its request thread, with the delays it stretches, and the main
     * thread) and gives the network replies a moment to come back.
     */
    private void settle() throws InterruptedException {
        // Ten rounds, each idling and then sleeping 50 ms, give at least half a second per settle,
        // and work that one round's replies queue can run in the next round.
        for (int i = 0; i < 10; i++) {
            AccountServerRule.idle(20);
            Thread.sleep(50);
        }
    }

    private void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measures and lays out the decor view at exactly the display size so the drawing fills
        // the bitmap; for example, 360dp at xhdpi (density 2) is 720 pixels wide.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The dark grey shows wherever the layout draws nothing.
        canvas.drawColor(Color.DKGRAY);
        root.draw(canvas);
        // The counter is raised before formatting, so the first file is 01-game.png; %02d keeps
        // the names sorting in order up to 99 shots.
        File file = new File(shots, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[example] screenshot " + file.getPath() + " at " + SystemClock.uptimeMillis());
    }
}
