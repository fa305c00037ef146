/*
 * Robolectric tests that reach the About screen the way a user does, from MainActivity's tap4
 * button, and from there My_Apps through the my_apps button. They check that the two texts match
 * the asset files and that sharing sends the store link. They check that the Facebook button opens
 * the app, the browser or a no-connection toast, depending on what is installed and on the
 * network. They also check that My_Apps fills its list from a local TestSupport.Server and shows
 * toasts when the fetch fails or the device is offline. Static fields are reset before each test
 * because they outlive a single activity.
 */
package bravitra.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bravitra.sy.Activitys.AboutActivity;
import bravitra.sy.Activitys.My_Apps;
import bravitra.sy.Thinks.MyFirebaseMessagingService;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * The toast text for a missing connection, expected by both the Facebook test and the offline
     * My_Apps test.
     */
    private static final String NO_CONNECTION = "لا يوجد اتصال بالانترنت";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void reset() {
        // With an empty link, MainActivity has no pushed link left over from an earlier test to
        // open when it starts.
        MyFirebaseMessagingService.link = "";
        // My_Apps.apps is static, so without this a list from an earlier test could stay in place
        // of a fresh fetch.
        My_Apps.apps = null;
    }

    private static AboutActivity about() {
        // setup() takes the activity through create, start and resume, so its buttons are laid out
        // and clickable before the click.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tap4).performClick();
        return TestSupport.next(home, AboutActivity.class);
    }

    private static My_Apps myApps() {
        AboutActivity about = about();
        about.findViewById(R.id.my_apps).performClick();
        return TestSupport.next(about, My_Apps.class);
    }

    private static void disconnect() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app's connection check fails; this holds for the rest of the
        // test, so it is called only after the online checks.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static String asset(String name) throws Exception {
        // The path is relative to the working directory, so these tests must run from the module
        // folder that holds src.
        return new String(Files.readAllBytes(Paths.get("src/main/assets", name)), StandardCharsets.UTF_8);
    }

    /** The view under root that shows text. */
    private static View withText(View root, String text) {
        // Depth first in view order, returning the first match; the loop stops as soon as a child
        // subtree yields one, and the result is null when nothing matches.
        View found = null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            found = root;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            found = withText(((ViewGroup) root).getChildAt(i), text);
        return found;
    }

    @Test
    public void aboutShowsTextsAndSharesStoreLink() throws Exception {
        AboutActivity about = about();
        assertEquals(asset("text.txt"), ((TextView) about.findViewById(R.id.t2_about)).getText().toString());
        assertEquals(asset("text2.txt"), ((TextView) about.findViewById(R.id.t3_about)).getText().toString());

        about.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=bravitra.sy"));
    }

    @Test
    public void facebookOpensAppOrBrowserOrSaysNoConnection() {
        AboutActivity about = about();
        View facebook = about.findViewById(R.id.facebook);

        facebook.performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://www.facebook.com/"));

        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        shadowOf(about.getPackageManager()).installPackage(app);
        facebook.performClick();
        Intent fb = shadowOf(about).getNextStartedActivity();
        assertTrue(fb.getDataString().startsWith("fb://"));
        assertEquals("com.facebook.katana", fb.getPackage());

        disconnect();
        facebook.performClick();
        assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());
        // Offline, the click only shows the toast; no activity starts.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void myAppsListsAppsAndOpensTheirLinks() throws Exception {
        try (TestSupport.Server s = new TestSupport.Server(TestSupport.LIBRARY)) {
            My_Apps page = myApps();
            ListView list = page.findViewById(R.id.myapps_list);
            // The apps come from the server in the background, so the test waits until the list is
            // shown with both rows.
            TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);

            // the calculator has no store id: its Google Play button is hidden
            View calculator = (View) withText(list, "الآلة الحاسبة").getParent();
            assertEquals(View.INVISIBLE, withText(calculator, "Google Play").getVisibility());

            View dictionary = (View) withText(list, "القاموس").getParent();
            Button play = (Button) withText(dictionary, "Google Play");
            assertEquals(View.VISIBLE, play.getVisibility());
            play.performClick();
            Intent store = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=sy.example.dictionary", store.getDataString());
            assertEquals("com.android.vending", store.getPackage());

            // The direct-link button of the calculator opens its .apk address even though it has
            // no store button.
            withText(calculator, "رابط مباشر").performClick();
            assertEquals("https://apps.example/calculator.apk", shadowOf(page).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void myAppsFailedFetchOrNoConnectionShowToasts() throws Exception {
        // An empty folder as the server root leaves the server nothing to serve, so the fetch
        // fails.
        File empty = temp.newFolder("library");
        try (TestSupport.Server s = new TestSupport.Server(empty)) {
            My_Apps page = myApps();
            // The loading view hides once the fetch has ended, whether it succeeded or failed.
            TestSupport.idleUntil(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
            assertEquals("حدث خطأ في الاتصال , حاول مرة أخرى", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, page.findViewById(R.id.myapps_list).getVisibility());
        }

        disconnect();
        // With no network, no fetch is attempted: the toast and the hidden loading view are there
        // at once, without waiting.
        My_Apps offline = myApps();
        assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, offline.findViewById(R.id.loading).getVisibility());
    }
}
