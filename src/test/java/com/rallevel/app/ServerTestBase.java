package com.rallevel.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rallevel.app.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import school.SchoolServer;

/** Starts the school server stand-in and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer();
        // AppConfig is pointed at the address start() returned, before any activity is built.
        AppConfig.setServer(server.start());
    }

    @After
    public void stopServer() throws Exception {
        // ButterKnife re-enables clicks in a posted task: let it run before the looper is reset
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Runs the main looper until the condition holds (background requests post their results to it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s. It then returns without failing, and the
        // caller's asserts report the timeout.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever the final round posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
