/*
 * Sets up MainActivity in the state it has after first-run consent. It creates the disclaimer
 * file, grants location and notification permissions, and clears the static traffic map before
 * building the activity. The static methods feed and watch the running app: send writes datagrams,
 * waitFor advances the main looper until a condition holds, and end shuts down the receive loop. A
 * security manager is installed once when the class loads. It reads the shared trapping flag,
 * which is true only while trapExit is running.
 */
package bs.Avare.ADSB;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts MainActivity as a device does after the disclaimer was accepted and location granted,
 * sends frames to it by UDP on port 47909, runs the main looper until the app has taken them, and ends its
 * receive loop before the next test. {@link #trapExit} turns the app's System.exit into an {@link Exit} for the test that asks.
 */
public final class AppRun {

    public static final class Exit extends SecurityException {
    }

    /**
     * This is volatile because the exit check may run on a different thread from the one that sets
     * it.
     */
    static volatile boolean trapping;

    static {
        // The empty checkPermission allows everything, so the only thing this manager can veto is
        // System.exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing from checkExit aborts the exit and sends the Exit to the caller of
                // System.exit.
                if (trapping) throw new Exit();
            }
        });
    }

    public final MainActivity activity;

    public AppRun() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            new File(app.getDir("Avare ADSB", Context.MODE_PRIVATE), "disclaimer").createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // The traffic map is static and would otherwise still hold aircraft from an earlier test.
        MainActivity.trafficMap.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sends each frame as one datagram to the app's port. */
    public static void send(String... frames) {
        try (DatagramSocket socket = new DatagramSocket()) {
            for (String frame : frames) {
                byte[] data = frame.getBytes(StandardCharsets.US_ASCII);
                socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 47909));
                // A 30 ms gap between datagrams lets the receive loop take each one separately.
                Thread.sleep(30);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; false after fifteen seconds, past the app's ten-second refresh. */
    public static boolean waitFor(BooleanSupplier condition) {
        // 300 rounds of 50 ms looper time plus a 50 ms real sleep give about fifteen seconds of
        // both.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs the action with the app's System.exit turned into an {@link Exit}. */
    public static void trapExit(Runnable action) {
        trapping = true;
        try {
            action.run();
        } finally {
            trapping = false;
        }
    }

    /** Ends the app's receive loop, which checks its flag after the next datagram. */
    public void stop() {
        end(activity);
    }

    /** Clears the activity's flag and sends datagrams until its receive loop has closed port 47909. */
    public static void end(MainActivity activity) {
        // The receive loop checks this flag only after a datagram arrives, so datagrams are sent
        // below.
        activity.firstRun = false;
        for (int i = 0; i < 100; i++) {
            send("stop");
            // Binding succeeds only after the app's socket has released the port, and the try
            // block closes the test socket right away.
            try (DatagramSocket free = new DatagramSocket(47909)) {
                return;
            } catch (SocketException bound) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // 100 attempts of at least 50 ms each means this fails after roughly five seconds.
        throw new IllegalStateException("a receive loop still holds port 47909");
    }
}
