/*
 * Drives MainActivity under Robolectric through its start-up splash, folder creation and topic
 * subscription, its four tabs, the shelf of downloaded books, deleting a shelved book by long
 * press, and the push link handed over by MyFirebaseMessagingService. Every test starts its own
 * activity through start(). reset() runs first because the static fields on PageActivity and the
 * service outlive a single test. The shelf lives in the "bravitra-sy" preferences as a Status_size
 * count followed by Status_i records of title, year and cover URI joined by commas, and shelve()
 * writes it in that layout.
 */
package bravitra.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import bravitra.sy.Activitys.AboutActivity;
import bravitra.sy.Activitys.BooksActivity;
import bravitra.sy.Activitys.Notes;
import bravitra.sy.Activitys.PageActivity;
import bravitra.sy.Activitys.TabelActivity;
import bravitra.sy.Thinks.MyFirebaseMessagingService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Year label for every shelved sample. It is the folder under the books directory, the second
     * field of each shelf record, and the value PageActivity.book_year must hold after a tap.
     */
    private static final String YEAR = "الأول - الابتدائي";

    @Before
    public void reset() {
        // An empty link means no push is pending. A link left over from an earlier test would make
        // the first start in pushLinkOpensOnNextStartPinnedToItsApp launch something.
        MyFirebaseMessagingService.link = "";
        PageActivity.book_titel = null;
        PageActivity.book_year = null;
        // page_id is static, so a page left over from another test would carry into this one
        // unless it is set back to page 1.
        PageActivity.page_id = 1;
    }

    private static MainActivity start() {
        // setup() runs the activity through create, start and resume until it is visible, so its
        // views and listeners are ready when it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Installs the sample books and saves them on the shelf as a download does. */
    private static void shelve(String... samples) throws Exception {
        // Writes straight into the app's private preferences, so the shelf exists before
        // MainActivity starts and reads it.
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("bravitra-sy", 0).edit();
        e.putInt("Status_size", samples.length);
        for (int i = 0; i < samples.length; i++) {
            // The title is the last path segment. For "1/اللغة العربية/الخط", lastIndexOf('/')
            // finds the second slash and the title becomes "الخط". With no slash the index is -1
            // and the whole name is kept.
            String title = samples[i].substring(samples[i].lastIndexOf('/') + 1);
            TestSupport.installBook(samples[i], YEAR, title);
            File cover = new File(TestSupport.LIBRARY, "classes/" + samples[i] + "/cover.png");
            e.putString("Status_" + i, title + "," + YEAR + ",file://" + cover.getAbsolutePath());
        }
        // commit() writes synchronously, so the records are stored before start() reads them.
        e.commit();
    }

    @Test
    public void startShowsSplashMakesFoldersSubscribesAndOpensTabs() {
        MainActivity home = start();
        // Starting the activity is enough to create the books folder and subscribe to the
        // "bravitra_syria" topic.
        assertTrue(TestSupport.books().isDirectory());
        assertTrue(FirebaseMessaging.getInstance().topics.contains("bravitra_syria"));

        View splash = home.findViewById(R.id.sp_image);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash is hidden by a delayed task on the main looper. Idling two seconds of looper
        // time runs that task without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, splash.getVisibility());

        // A second activity checks the other way out: a tap hides the splash at once, before any
        // delay has passed.
        View tapped = start().findViewById(R.id.sp_image);
        tapped.performClick();
        assertEquals(View.GONE, tapped.getVisibility());

        // Each tab button starts one activity, and TestSupport.next checks the activity started
        // last, so every click must be followed by its own check.
        home.findViewById(R.id.tap1).performClick();
        TestSupport.next(home, BooksActivity.class);
        home.findViewById(R.id.tap2).performClick();
        TestSupport.next(home, Notes.class);
        home.findViewById(R.id.tap3).performClick();
        TestSupport.next(home, TabelActivity.class);
        home.findViewById(R.id.tap4).performClick();
        TestSupport.next(home, AboutActivity.class);
    }

    @Test
    public void shelfShowsSavedBooksAndOpensOne() throws Exception {
        shelve("1/اللغة العربية/القراءة", "1/اللغة العربية/الخط");
        MainActivity home = start();
        GridView grid = home.findViewById(R.id.list1);
        // Lays out the grid's children so that getChildAt and the row texts are there to read.
        shadowOf(grid).populateItems();
        // The grid keeps the order of the Status_i records that shelve() wrote.
        assertEquals(Arrays.asList("القراءة", "الخط"), TestSupport.texts(grid));

        // Position 1 is the second record, so the tap must pass its title and year to PageActivity
        // through the static fields.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        TestSupport.next(home, PageActivity.class);
        assertEquals("الخط", PageActivity.book_titel);
        assertEquals(YEAR, PageActivity.book_year);
    }

    @Test
    public void longPressDeletesBookOnlyWhenConfirmed() throws Exception {
        shelve("1/اللغة العربية/القراءة", "1/اللغة العربية/الخط");
        File first = new File(TestSupport.books(), YEAR + "/القراءة");
        File second = new File(TestSupport.books(), YEAR + "/الخط");
        MainActivity home = start();
        GridView grid = home.findViewById(R.id.list1);
        SharedPreferences prefs = home.getSharedPreferences("bravitra-sy", 0);

        // The listener is called directly with a null view, at position 0, the first shelved book.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // Declining leaves the folder, the grid and the stored count exactly as they were.
        TestSupport.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.isDirectory());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, prefs.getInt("Status_size", 0));

        // Confirming for position 1 removes only that book's folder, its grid row and its record.
        // The first book stays at Status_0 and the count drops to 1.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        TestSupport.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(second.exists());
        assertTrue(first.isDirectory());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, prefs.getInt("Status_size", 0));
        assertTrue(prefs.getString("Status_0", "").startsWith("القراءة,"));
    }

    @Test
    public void pushLinkOpensOnNextStartPinnedToItsApp() {
        // With an empty link, a start launches nothing.
        assertNull("nothing starts without a push link", shadowOf(start()).getNextStartedActivity());

        // setupService creates the service, so onMessageReceived can be called directly with
        // hand-built messages.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("link", "market://details?id=bravitra.sy")));
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap()));   // no link: keeps the last one
        Intent open = shadowOf(start()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=bravitra.sy", open.getDataString());
        assertEquals("com.android.vending", open.getPackage());

        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("link", "fb://page/1")));
        assertEquals("com.facebook.katana", shadowOf(start()).getNextStartedActivity().getPackage());
    }
}
