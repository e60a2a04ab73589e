package com.prinelin.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lanvelor.fnsdk.chat.server.ChatServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as Android starts it: the chat server (stand-in) running, the manifest's permissions granted at
 * install (a targetSdk-22 app), the launcher activity of the manifest created, started and resumed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected Application app;
    protected ActivityController<? extends Activity> controller;
    protected GetAndroidInformationAcitity act;
    /**
     * One server per test class, shared by all its tests.
     */
    private static ChatServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ChatServer.start();
    }

    @Before
    public void launch() throws Exception {
        // messages is static, so clear it; otherwise an earlier test's messages would satisfy
        // sent() and await().
        UnityPlayer.messages.clear();
        app = RuntimeEnvironment.getApplication();
        // Grant every permission the manifest requests, so the app's checks pass without a prompt.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest. The cast below fails if it is not
        // GetAndroidInformationAcitity.
        controller = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
        act = (GetAndroidInformationAcitity) controller.setup().get();
        // Run what the lifecycle callbacks posted to the main looper.
        idle();
    }

    @After
    public void close() {
        // Destroy the activity so it does not outlive its test.
        controller.pause().stop().destroy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the last message sent to Unity under this method name, waiting up to 10 s for work on other threads */
    protected static String await(String method) throws InterruptedException {
        // 200 tries x 50 ms = 10 s. The sleep gives other threads time, and idle() runs what they
        // posted to the main thread.
        for (int i = 0; i < 200 && sent(method) == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return sent(method);
    }

    /** the last message sent to Unity under this method name, or null */
    protected static String sent(String method) {
        String msg = null;
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // m[1] is the method and m[2] the message. A later match replaces an earlier one,
                // so the last message wins.
                if (m[1].equals(method)) msg = m[2];
            }
        }
        return msg;
    }
}
