/*
 * Base for the Robolectric tests. Before each test it copies the stubs/data tree into a fresh
 * temporary folder, starts a ContentServer over that copy on port 18637, marks the device online
 * on Wi-Fi and gives the telephony service a fixed device id; after each test it stops the server.
 * Tests then use the static helpers to start activities, take the next started intent, advance the
 * main looper and poll for conditions that background threads make true. editData changes the
 * copied files, so a test can alter server replies without touching stubs/data.
 */
package com.dravebex.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.ContentServer;

/** The host's part for the tests: the content server stand-in on IFIP's port, an online device with an id. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Device id every test device reports.
     */
    static final String IMEI = "860000000000001";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    ContentServer server;
    File data;

    @Before
    public void startHost() throws Exception {
        data = tmp.newFolder("data");
        // Relative path, resolved against the directory the tests run in.
        Path from = new File("stubs/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists each directory before its contents, so a directory is created
            // before files are copied into it.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
            }
        }
        // Port 18637 is the one the test URLs, such as AppsTest.APK, point at.
        server = new ContentServer(data).start(18637);
        setOnline(true);
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo; offline clears it, which
        // DownloadHelper.isOnline reads as no network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Rewrites one file of the server's data folder. */
    void editData(String name, UnaryOperator<String> edit) throws Exception {
        Path p = new File(data, name).toPath();
        // Reads the whole file as UTF-8, applies the edit and writes the result back in place.
        Files.write(p, edit.apply(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity started by anyone, opened like the system would. */
    static Intent nextStarted() {
        // Runs pending main-looper tasks first so activity starts they make are recorded; the
        // result is null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background threads and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 20 second wall-clock limit, since background threads run in real time.
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep lets other threads progress, and each idle then runs what they posted to
            // the main looper, such as a bitmap posted by CommonUtil.loadImage.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
