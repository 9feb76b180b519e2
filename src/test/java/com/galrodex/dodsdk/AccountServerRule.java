/*
 * Serves as the JUnit rule for these Robolectric tests. Before each test it resets the SDK's
 * static state, starts an AccountServer on a free port and routes HTTP through it with the
 * http.proxyHost and http.proxyPort system properties; after the test it stops the server and
 * resets again. Static helpers drive the work the SDK posts: idle() runs background and main
 * loopers in turn, await() waits in real time for a condition, startGame() runs a game's init, and
 * smsLogin() completes a login with the code the server sent. resetSdk() restores values from a
 * snapshot of static fields that snapshot() takes once.
 */
package com.galrodex.dodsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.CloseCallback;
import com.calralix.sdks.dameng.SDKImpl;
import com.galrodex.dodsdk.api.DodSdkEngine;
import com.galrodex.dodsdk.api.DodUserManager;

import accountserver.AccountServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * For Robolectric tests: starts the account-server stand-in on a free port and points the JVM's
 * HTTP proxy at it, and puts the SDK's static state (singletons, config, the engine thread) back
 * as it was before any test. Use it as a @Rule; idle() runs what the SDK posted.
 */
public class AccountServerRule extends ExternalResource {
    /**
     * Package roots whose classes are snapshotted and reset; classes outside them keep their
     * statics across tests.
     */
    private static final String[] PACKAGES = {"com.galrodex.dodsdk", "com.calralix", "com.solsario"};
    /**
     * Static, so the snapshot is taken once per JVM, on the first reset, and reused for every
     * later test.
     */
    private static Map<Field, Object> initial;
    public AccountServer server;

    @Override
    protected void before() throws Throwable {
        resetSdk();
        server = AccountServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        server.stop();
        resetSdk();
    }

    /** Stops the stand-in: requests then fail as they do with no network. */
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs what the SDK has posted: the tasks of the background loopers (the engine thread's
     * requests) and of the main looper (their answers), in turn, until all are quiet. The clock
     * moves on to the background loopers' delayed tasks (the engine stretches each delay up to 100
     * times), at most maxSeconds ahead; the main looper's own timers are not chased.
     */
    public static void idle(int maxSeconds) {
        // Example: at uptime 1000 ms with maxSeconds 20 the deadline is 21000; a background task
        // due at 5000 moves the clock 4000 ms and the loop runs again, while one due at 30000 ends
        // the call.
        long deadline = SystemClock.uptimeMillis() + maxSeconds * 1000L;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The round limit ends the loop even when tasks keep posting new ones.
        for (int round = 0; round < 10000; round++) {
            main.idle();
            boolean quiet = true;
            long next = Long.MAX_VALUE;
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                ShadowLooper worker = shadowOf(looper);
                // Only live background loopers count here: the main one is idled above, and a dead
                // thread's looper can run nothing.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    worker.idle();
                    quiet &= worker.isIdle();
                    long at = worker.getNextScheduledTaskTime().toMillis();
                    // A next-task time of 0 means nothing is scheduled and is left out of the
                    // minimum; with no delayed task anywhere next stays at Long.MAX_VALUE, and the
                    // call returns once all is quiet.
                    next = at == 0 ? next : Math.min(next, at);
                }
            }
            // A looper that still had work means another round before the clock may move.
            if (!quiet || !main.isIdle()) {
                continue;
            }
            if (next > deadline) {
                return;
            }
            // Moving the main looper's clock brings the earliest background task due; a task
            // already due still gets the 1 ms step.
            main.idleFor(Duration.ofMillis(Math.max(1, next - SystemClock.uptimeMillis())));
        }
    }

    /** Waits (in real time, idling meanwhile) until the condition holds; false after the timeout. */
    public static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Real time, not looper time: this waits for work that idling alone has not finished,
        // sleeping 20 ms between rounds.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle();
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * The default reach is 20 seconds of looper time.
     */
    public static void idle() {
        idle(20);
    }

    /**
     * The game's start through SDKProxy: the channel's permissions granted, then attachApplication,
     * requestPermissions and checkPermissions, which runs the SDK's init; closeCallback hears it.
     */
    public static SDKProxy startGame(Activity game, CloseCallback closeCallback) {
        // The permissions come from the DaMeng channel's own list and are granted before
        // checkPermissions, which runs the SDK's init.
        shadowOf(game.getApplication()).grantPermissions(new SDKImpl().getPermissions());
        SDKProxy proxy = SDKProxy.getInstance();
        proxy.attachApplication(game.getApplication());
        proxy.requestPermissions(game, closeCallback);
        proxy.checkPermissions(game);
        // Idle so init's requests and the closeCallback answer are done before the proxy is
        // returned.
        idle();
        return proxy;
    }

    /** SMS-code login as the mobile login screen drives DodUserManager, with the code from the inbox. */
    public void smsLogin(String mobile) {
        DodUserManager manager = DodUserManager.getInstance();
        manager.setLoginPhoneNum(mobile);
        // mobileLoginCheck asks the server to send the code; the idle lets that request finish so
        // lastSms has the code when mobileVerifyCode runs.
        manager.mobileLoginCheck();
        idle();
        manager.mobileVerifyCode(server.lastSms(mobile));
        // The last idle delivers the login answer to DodUserManager and its listeners.
        idle();
    }

    /**
     * Stops the engine thread and puts every static field of the SDK's classes back to its first
     * value; a class's own singleton instance goes back to null.
     */
    public static void resetSdk() {
        try {
            DodSdkEngine.getInstance().destroy();
            if (initial == null) {
                initial = new HashMap<>();
                for (String pkg : PACKAGES) {
                    // Only class directories (file roots) are walked; classes inside jars are
                    // never snapshotted.
                    for (URL root : Collections.list(AccountServerRule.class.getClassLoader().getResources(pkg.replace('.', '/')))) {
                        if ("file".equals(root.getProtocol())) {
                            snapshot(new File(root.toURI()), pkg);
                        }
                    }
                }
            }
            for (Map.Entry<Field, Object> e : initial.entrySet()) {
                Field f = e.getKey();
                // A field whose type is its declaring class goes back to null; any other field
                // gets its snapshotted value, which for an object is the same object as before,
                // not a copy.
                f.set(null, f.getType() == f.getDeclaringClass() ? null : e.getValue());
            }
            // The user object is a static final: give it the fields of a new one.
            Field user = DodUserManager.class.getDeclaredField("mDodUser");
            user.setAccessible(true);
            // Needs a no-argument constructor; each instance field of the fresh object is copied
            // onto the shared one, so code holding that reference sees the reset values.
            Object fresh = user.getType().getDeclaredConstructor().newInstance();
            for (Field f : user.getType().getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(user.get(null), f.get(fresh));
                }
            }
        } catch (Exception e) {
            // Any reflection failure surfaces as an IllegalStateException instead of leaving state
            // half reset.
            throw new IllegalStateException(e);
        }
    }

    private static void snapshot(File dir, String pkg) throws Exception {
        // Walks one directory: subdirectories become subpackages by the same name rule, and files
        // ending in .class are loaded.
        for (File file : dir.listFiles()) {
            // Inner classes keep their dollar names, e.g. Foo$1.class gives pkg.Foo$1, which
            // Class.forName accepts.
            String name = pkg + "." + file.getName().replace(".class", "");
            if (file.isDirectory()) {
                snapshot(file, name);
            } else if (file.getName().endsWith(".class") && !name.startsWith(AccountServerRule.class.getName())) {
                Class<?> c;
                try {
                    // Loading with initialization runs static initializers, so the snapshot holds
                    // the values they set; classes that fail to load or initialize are skipped.
                    c = Class.forName(name, true, AccountServerRule.class.getClassLoader());
                } catch (Throwable t) {
                    continue;
                }
                for (Field f : c.getDeclaredFields()) {
                    // Only static, non-final, non-synthetic fields are kept; the rule's own
                    // classes were already excluded by the name prefix above.
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        initial.put(f, f.get(null));
                    }
                }
            }
        }
    }
}
