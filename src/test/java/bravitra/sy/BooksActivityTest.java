/*
 * Robolectric tests of BooksActivity against a local TestSupport.Server that serves
 * TestSupport.LIBRARY or a library folder built by the test. The helpers open a grade from
 * MainActivity's tap1 button and walk the view tree the adapters build. In that tree a book cell
 * is a vertical layout of a cover frame and a title, and the cover frame holds the cover at index
 * 0 and, on a downloaded book, a tick at index 1. Downloads run as AsyncTasks, so the tests wait
 * on the serial executor and on the main looper. Some tests point the HTTP proxy system properties
 * at a dead port or at a fake server, and clear them again afterwards.
 */
package bravitra.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bravitra.sy.Activitys.BooksActivity;
import bravitra.sy.Activitys.PageActivity;

/** Jobs 5 and 6: a grade's books from the library server, and downloading one. */
@RunWith(RobolectricTestRunner.class)
public class BooksActivityTest {

    /**
     * The heading shown for grade row 1, and also the folder name under TestSupport.books() where
     * that grade's books are stored.
     */
    private static final String YEAR1 = "الأول - الابتدائي";
    /**
     * Passed to onRequestPermissionsResult and compared with the permission the activity asked
     * for.
     */
    private static final String[] WRITE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static BooksActivity openBooks() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tap1).performClick();
        return TestSupport.next(home, BooksActivity.class);
    }

    private static View row(AdapterView<?> v, int p) {
        // Each call builds a new view from the adapter, so the views checked here are fresh copies
        // rather than the ones on screen.
        return v.getAdapter().getView(p, null, v);
    }

    /** A tap on the item at p. */
    private static void tap(AdapterView<?> v, int p) {
        // The id passed is the position too, as the grid adapters' getItemId returns it.
        v.performItemClick(row(v, p), p, p);
    }

    /** Taps a row of the grades and waits for the class's answer to show. */
    private static GridView openGrade(BooksActivity books, int position) {
        tap(books.findViewById(R.id.list_class), position);
        GridView grid = books.findViewById(R.id.Grid_books);
        // The class's answer arrives from a background fetch, so the grid is only usable once it
        // is visible and has its adapter.
        TestSupport.idleUntil(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null);
        return grid;
    }

    /** The 3-column grid of a books row. */
    private static GridView books(GridView grid, int position) {
        // A books row holds its grid as its first child.
        return (GridView) ((ViewGroup) row(grid, position)).getChildAt(0);
    }

    private static String text(View row) {
        ViewGroup g = (ViewGroup) row;
        // The title is the last child, after the cover frame in a book cell.
        return ((TextView) g.getChildAt(g.getChildCount() - 1)).getText().toString();
    }

    /** The cover of a book cell, and on a downloaded book the tick over it. */
    private static ImageView cover(View cell, int i) {
        // ViewGroup.getChildAt gives null for an index past the end, which is how a cell without a
        // tick shows up here.
        return (ImageView) ((ViewGroup) ((ViewGroup) cell).getChildAt(0)).getChildAt(i);
    }

    private static boolean marked(View cell) {
        ImageView tick = cover(cell, 1);
        // A tick is recognised by the resource it was made from, R.drawable.correct, rather than
        // by its pixels.
        return tick != null && shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.correct;
    }

    private static void back(BooksActivity books) {
        // The key event goes straight to onKeyDown. The first back closes the grid and returns to
        // the grades list; a second one finishes the activity.
        books.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Waits for the background work of the AsyncTasks started so far. */
    private static void waitTasks() throws Exception {
        // SERIAL_EXECUTOR runs one task at a time in the order queued, so this no-op finishes only
        // after every task queued before it, and get() blocks until then. Tasks queued later are
        // not waited for.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get();
    }

    @Test
    public void gradeShowsHeadingsAndBooksAndBackReturns() throws Exception {
        // The book is installed beforehand, so its cell must carry the tick while the next book in
        // the section does not.
        TestSupport.installBook("1/اللغة العربية/الخط", YEAR1, "الخط");
        try (TestSupport.Server s = new TestSupport.Server(TestSupport.LIBRARY)) {
            BooksActivity books = openBooks();
            GridView grid = openGrade(books, 1);
            assertEquals(YEAR1, ((TextView) books.findViewById(R.id.Name_e)).getText().toString());
            // The adapter counts four rows for grade 1; row 2 is the section heading and row 3
            // holds that section's books.
            assertEquals(4, grid.getAdapter().getCount());
            assertEquals("اللغة العربية", text(row(grid, 2)));
            GridView arabic = books(grid, 3);
            View khat = row(arabic, 0);
            assertEquals("الخط", text(khat));
            assertTrue(marked(khat));
            assertFalse(marked(row(arabic, 1)));
            // the cover (60x80) comes from the server
            ImageView cover = cover(khat, 0);
            TestSupport.idleUntil(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() == 80);

            back(books);
            assertEquals(View.VISIBLE, books.findViewById(R.id.list_class).getVisibility());
            assertEquals(View.GONE, grid.getVisibility());
            back(books);
            assertTrue(books.isFinishing());
        }
    }

    @Test
    public void emptyGradeBadAnswerAdRowsAndNoConnection() throws Exception {
        BooksActivity books;
        try (TestSupport.Server s = new TestSupport.Server(TestSupport.LIBRARY)) {
            books = openBooks();
            // Grade row 14 has no books, so its single row is the apology message.
            GridView grid = openGrade(books, 14);
            assertEquals("عذراً لم يتم اضافة الكتب لهذا الصف حتى الآن , قريباً سوف نضيف جميع الكتب , انتظرونا",
                    text(row(grid, 0)));
            back(books);
        }
        // a proxy where nothing listens: an empty answer, which does not parse
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        ListView list = books.findViewById(R.id.list_class);
        try {
            tap(list, 8);
            TestSupport.idleUntil(() -> "خطأ".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Cleared in finally so later requests in this test go straight to the server again.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        back(books);

        // two ad rows on screen at once, each in a view of its own
        HttpServer ads = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The proxy answers every request with this body: a "data" string that itself holds JSON
        // with two AdView items.
        byte[] answer = "{\"data\":\"{\\\"item\\\":[{\\\"AdView\\\":true},{\\\"AdView\\\":true}]}\"}".getBytes("UTF-8");
        // The handler ignores the path, so the request gets this answer whatever address the app
        // asks for.
        ads.createContext("/", x -> {
            x.sendResponseHeaders(200, answer.length);
            x.getResponseBody().write(answer);
            x.close();
        });
        ads.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(ads.getAddress().getPort()));
        try {
            GridView grid = openGrade(books, 2);
            assertEquals(2, grid.getChildCount());
            // Each ad row must be its own view, not one view used for both rows.
            assertNotSame(grid.getChildAt(0), grid.getChildAt(1));
        } finally {
            ads.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        back(books);

        // Offline, tapping a grade gives only the toast, and the grades list stays on screen.
        shadowOf((ConnectivityManager) books.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(list, 1);
        assertEquals("لا يوجد اتصال بالانترنت", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void downloadAsksPermissionThenShelvesTheBook() throws Exception {
        try (TestSupport.Server s = new TestSupport.Server(TestSupport.LIBRARY)) {
            BooksActivity books = openBooks();
            // Book 1 of the Arabic section is not installed yet, so tapping it first asks for
            // storage permission.
            tap(books(openGrade(books, 1), 3), 1);
            assertEquals(WRITE[0], shadowOf(books).getLastRequestedPermission().requestedPermissions[0]);
            books.onRequestPermissionsResult(0, WRITE, new int[] { PackageManager.PERMISSION_DENIED });
            assertEquals("يحب اعطاء السماحية للوصول لكرت الذاكرة حتى تتكمن من تحميل الكتب", ShadowToast.getTextOfLatestToast());

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
            // The result is delivered again, now granted, and this time the download goes ahead
            // until the success toast.
            books.onRequestPermissionsResult(0, WRITE, new int[] { PackageManager.PERMISSION_GRANTED });
            TestSupport.idleUntil(() -> " تم تحميل كتاب  \" القراءة \"  بنجاح ".equals(ShadowToast.getTextOfLatestToast()));
            File pages = new File(TestSupport.books(), YEAR1 + "/القراءة/pages");
            for (String f : new String[] { "data.json", "1.dat", "5.dat" })
                assertTrue(f, new File(pages, f).exists());
            // The archive is unpacked into the pages folder and then deleted.
            assertFalse(new File(pages, "القراءة.zip").exists());
            // The shelf entry is "title,year,cover", the form ListAdapter splits to get the title
            // at index 0 and the cover at index 2.
            String entry = "القراءة," + YEAR1 + ","
                    + BooksActivity.index.getJSONObject(3).getJSONArray("Books").getJSONObject(1).getString("pic");
            assertEquals(List.of(entry), MainActivity.save);
            // The progress dialog is closed once the download has finished.
            assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first shelf entry opens the downloaded book in PageActivity at page 1, with its
        // first page image shown.
        tap(home.findViewById(R.id.list1), 0);
        PageActivity page = TestSupport.next(home, PageActivity.class);
        assertEquals("القراءة", PageActivity.book_titel);
        assertEquals(1, PageActivity.page_id);
        assertNotNull(((ImageView) page.findViewById(R.id.page_image)).getDrawable());
    }

    @Test
    public void aCorruptArchiveIsAFailedDownload() throws Exception {
        // A library of its own in the temporary folder, holding a single book whose archive is cut
        // short.
        File library = tmp.getRoot();
        File book = new File(library, "classes/1/قسم/كتاب");
        book.mkdirs();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("1.dat"));
            out.write(Files.readAllBytes(new File(TestSupport.LIBRARY, "classes/1/اللغة العربية/الخط/1.dat").toPath()));
        }
        // the archive breaks off in its first page
        Files.write(new File(book.getParent(), "كتاب.zip").toPath(), Arrays.copyOf(zip.toByteArray(), zip.size() / 3));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        try (TestSupport.Server s = new TestSupport.Server(library)) {
            BooksActivity books = openBooks();
            // Grade row 1, then the first book of that library's single section.
            tap(books(openGrade(books, 1), 1), 0);
            TestSupport.idleUntil(() -> "حدث خطأ أثناء تحميل الملف".equals(ShadowToast.getTextOfLatestToast()));
            // A failed unpack must add nothing to the shelf.
            assertTrue(MainActivity.save.isEmpty());
        }
    }

    @Test
    public void bookAlreadyThereOpensAndCancelDropsADownload() throws Exception {
        TestSupport.installBook("1/اللغة العربية/الخط", YEAR1, "الخط");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        try (TestSupport.Server s = new TestSupport.Server(TestSupport.LIBRARY)) {
            BooksActivity books = openBooks();
            GridView arabic = books(openGrade(books, 1), 3);
            tap(arabic, 0);
            // The book is already installed, so tapping it asks whether to open it; the positive
            // button opens it in PageActivity.
            assertEquals("الكتاب موجود", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle());
            TestSupport.answerDialog(DialogInterface.BUTTON_POSITIVE);
            TestSupport.next(books, PageActivity.class);
            assertEquals("الخط", PageActivity.book_titel);

            // Cancel (BUTTON_POSITIVE) pressed while the zip downloads (held back until the press is queued)
            CompletableFuture<Void> hold = new CompletableFuture<>();
            // With hold.join at the head of the serial executor, the download task queued by the
            // tap cannot start until the Cancel click has been made.
            AsyncTask.SERIAL_EXECUTOR.execute(hold::join);
            tap(arabic, 1);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            hold.complete(null);
            // The background work still runs to its end, which is why the zip is on disk here.
            waitTasks();
            File zip = new File(TestSupport.books(), YEAR1 + "/القراءة/pages/القراءة.zip");
            assertTrue(zip.exists());
            // Idling the main looper delivers the download's result, and the cancel then removes
            // the zip and keeps the book off the shelf.
            shadowOf(Looper.getMainLooper()).idle();
            waitTasks(); // an unpacking, if one started
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(zip.exists());
            assertTrue(MainActivity.save.isEmpty());
        }
    }
}
