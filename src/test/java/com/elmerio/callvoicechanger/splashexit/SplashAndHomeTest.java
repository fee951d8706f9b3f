/*
 * Robolectric tests that drive the splash screen, the home screen and the exit prompt and check
 * which activity each one starts next. The splash gets its ad IDs and event URL from a JSON file.
 * The Firebase database stub reads that file through the system property "firebase.database.file",
 * and clearDatabase removes the property after each test. The launch test runs a local HTTP server
 * and records the request the splash sends to the saved event URL. Each check of the next screen
 * takes the started intent off the activity shadow's queue, so the checks must follow the order in
 * which the activities were started.
 */
package com.elmerio.callvoicechanger.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.appdata.activities.LandingActivity_cvc;
import com.elmerio.callvoicechanger.splashexit.activity.FirstSplashActivity_cvc;
import com.elmerio.callvoicechanger.splashexit.activity.ThankYouActivity_cvc;
import com.elmerio.callvoicechanger.splashexit.activity.ThirdSplashActivity_cvc;
import com.elmerio.callvoicechanger.splashexit.receiver.NetworkChangeReceiver_cvc;
import com.elmerio.callvoicechanger.splashexit.utils.Preference;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 1 to 3: the splash, the home screen and the exit prompt. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndHomeTest {
    /**
     * The rule deletes each test's files afterwards, so a database file lives only for the test
     * that wrote it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearDatabase() {
        // Without this, later tests in the same JVM would point the database stub at a temp file
        // that has already been deleted.
        System.clearProperty("firebase.database.file");
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call gives the next start in
     * order. When nothing was started it returns null, and getComponent() then throws a
     * NullPointerException.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashStoresDatabaseSettingsAndOpensHomeAfterItsDelay() throws Exception {
        File db = tmp.newFile("db.json");
        // The key "install " keeps its trailing space, because the database stub keeps spaces
        // inside keys. The install value checked below must therefore be read under that exact
        // key.
        Files.write(db.toPath(), ("{\"Voice_Changer\": {\"fb_full\": \"full_id\", \"fb_banner\": \"banner_id\","
                + " \"fb_native\": \"native_id\", \"event_url\": \"http://127.0.0.1:9/\", \"install \": \"install\"}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", db.getAbsolutePath());

        Activity splash = Robolectric.buildActivity(FirstSplashActivity_cvc.class).setup().get();
        // Only main-looper tasks due within 3900 ms run here. By then the stub's posted database
        // answer has been stored, but no next screen has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        Preference preference = Preference.getInstance();
        assertEquals("full_id", preference.getStringPreference("facebook_interstitial"));
        assertEquals("banner_id", preference.getStringPreference("facebook_banner"));
        assertEquals("native_id", preference.getStringPreference("facebook_native"));
        assertEquals("http://127.0.0.1:9/", preference.getStringPreference("event_url"));
        assertEquals("install", preference.getStringPreference("install"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // This brings the total to 4100 ms and the home screen starts, so the splash delay lies
        // between 3900 and 4100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ThirdSplashActivity_cvc.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchPostsPackageNameToSavedEventUrlAndMarksEventOnlyWhenFlagIsTrue() throws Exception {
        // The "false" pass runs before the "true" pass, each against a fresh server. Port 0 lets
        // the OS pick a free port, which is read back from getAddress().
        for (String flag : new String[]{"false", "true"}) {
            List<String> posts = new CopyOnWriteArrayList<>();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // The handler runs on the server's own thread, so the posts go into a thread-safe
            // CopyOnWriteArrayList. Each entry is the request path and body joined by a space.
            server.createContext("/", exchange -> {
                posts.add(exchange.getRequestURI().getPath() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                byte[] answer = ("{\"flag\":\"" + flag + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            server.start();
            Preference preference = Preference.getInstance();
            preference.setStringPreference("event_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            preference.setStringPreference("install", "install");
            // Preference is a shared singleton, so the flag mark is cleared here before each pass.
            preference.setStringPreference("one_time_event", "");

            Robolectric.buildActivity(FirstSplashActivity_cvc.class).setup();
            // Polls wall-clock time for up to 5000 ms until a request is recorded and, on the
            // "true" pass, until one_time_event has been written.
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end && (posts.isEmpty()
                    || (flag.equals("true") && preference.getStringPreference("one_time_event").isEmpty()))) {
                Thread.sleep(20);
            }
            // The extra wait gives a second request time to arrive, so that the exact one-element
            // list check below would catch it.
            Thread.sleep(200);
            server.stop(0);

            // The path "/install" is the saved install value after the event URL's "/".
            assertEquals(List.of("/install package_name=com.elmerio.callvoicechanger"), posts);
            // On the "false" pass the mark stays empty.
            assertEquals(flag.equals("true") ? "1" : "", preference.getStringPreference("one_time_event"));
        }
    }

    @Test
    public void homeListensForConnectivityStartOpensLandingAndBackOpensExitPrompt() {
        ThirdSplashActivity_cvc home = Robolectric.buildActivity(ThirdSplashActivity_cvc.class).setup().get();
        boolean listening = false;
        // Any receiver registered on the application counts, provided it is a
        // NetworkChangeReceiver_cvc whose filter has CONNECTIVITY_ACTION; the |= keeps a match
        // once found.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            listening |= receiver instanceof NetworkChangeReceiver_cvc
                    && wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(listening);

        home.findViewById(R.id.ivStart_cvc).performClick();
        assertEquals(LandingActivity_cvc.class.getName(), nextScreen(home));
        // The click and the back press each start one activity, and nextScreen takes them off the
        // queue in that order.
        home.onBackPressed();
        assertEquals(ThankYouActivity_cvc.class.getName(), nextScreen(home));
    }

    @Test
    public void exitPromptNoReturnsHomeAndYesClosesTheTask() {
        Activity prompt = Robolectric.buildActivity(ThankYouActivity_cvc.class).setup().get();
        prompt.findViewById(R.id.iv_no_cvc).performClick();
        assertTrue(prompt.isFinishing());
        assertEquals(ThirdSplashActivity_cvc.class.getName(), nextScreen(prompt));

        // A second prompt is built because the first one is already finishing after "No".
        prompt = Robolectric.buildActivity(ThankYouActivity_cvc.class).setup().get();
        prompt.findViewById(R.id.iv_yes_cvc).performClick();
        assertTrue(prompt.isFinishing());
        // "Yes" finishes the prompt without starting any other screen.
        assertNull(shadowOf(prompt).getNextStartedActivity());
    }
}
