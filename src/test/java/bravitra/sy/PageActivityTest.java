/*
 * Tests PageActivity through the same path a user takes. open() installs a sample, shelves it,
 * taps it on the home grid and returns the reader's controller. touch() and swipe() send synthetic
 * touch events, and assertShows() compares the shown image with the page file on disk. Paging
 * direction depends on the book's language, and a zoomed page does not turn. The index,
 * go-to-page, share, pen and erase buttons are each checked against what they write, start or
 * show. The helpers are static and shared with NotesTest. They keep their state in the static
 * fields book and time.
 */
package bravitra.sy;

import static android.view.MotionEvent.*;
import static bravitra.sy.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import bravitra.sy.Activitys.*;
import bravitra.sy.Thinks.MyFirebaseMessagingService;

/** Jobs 7 to 12: read a book, its index, go to a page, share, draw and erase. */
@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {
    /**
     * The Arabic reading sample, used by most tests here and by NotesTest.
     */
    static final String READING = "1/اللغة العربية/القراءة";
    /**
     * Folder of the book that open() installed last. assertShows reads its page files, and tests
     * write notes and strokes into it.
     */
    static File book;
    /**
     * Clock for the synthetic touch events, advanced by touch() for each gesture.
     */
    static long time;

    /** Installs the sample as year 1, shelves it and taps it there. */
    static ActivityController<PageActivity> open(String sample) throws IOException {
        // The title passed to installBook is the sample path with everything up to the last slash
        // removed. The returned folder is kept in book.
        book = installBook(sample, "1", sample.replaceAll(".*/", ""));
        MyFirebaseMessagingService.link = "";
        // A single shelf record with the book's name, year 1 and the cover field "x". The tap
        // below opens that record.
        RuntimeEnvironment.getApplication().getSharedPreferences("bravitra-sy", 0).edit()
                .putInt("Status_size", 1).putString("Status_0", book.getName() + ",1,x").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AdapterView<?>) home.findViewById(R.id.list1)).performItemClick(null, 0, 0);
        return start(home, PageActivity.class);
    }

    /** TestSupport.next, keeping the controller. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) {
        // If nothing was started, intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Builds the target from the very intent the source sent, so its extras arrive, and sets
        // it up through resume.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, such as dialogs or delayed
        // updates, before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A list row's texts, joined by "|". */
    static String row(AdapterView<?> list, int i) {
        // text() starts with "|" before the first TextView, and substring(1) drops it, so a row
        // with texts A and B reads "A|B". A row with no TextView would throw here.
        return text(list.getAdapter().getView(i, null, list)).substring(1);
    }

    static String text(View v) {
        // Depth first: a view's own text comes before its children's.
        String s = v instanceof TextView ? "|" + ((TextView) v).getText() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s += text(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** DOWN, MOVEs, UP from x1 to x2; a tap if x1 == x2. */
    static void touch(View v, int x1, int x2, int y) {
        // Every gesture gets its own down time, 1000 ms after the previous one, so separate
        // gestures are not taken for a double tap.
        long t = time += 1000;
        v.dispatchTouchEvent(obtain(t, t, ACTION_DOWN, x1, y, 0));
        // Moves step 10 px, starting at x1 + 10, for as long as x stays below x2. When x1 >= x2 no
        // moves are sent, so a leftward swipe or a tap is just a DOWN followed by an UP.
        for (int x = x1 + 10; x < x2; x += 10)
            v.dispatchTouchEvent(obtain(t, t + 1, ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(obtain(t, t + 2, ACTION_UP, x2, y, 0));
    }

    /** A swipe to the right (1) or the left (-1). */
    static void swipe(Activity a, int d) {
        View v = a.findViewById(R.id.page_image);
        // Runs from 100 px on one side of the centre to 100 px on the other. With d = 1 it goes
        // from w/2 - 100 to w/2 + 100, a 200 px swipe to the right at y 100.
        touch(v, v.getWidth() / 2 - d * 100, v.getWidth() / 2 + d * 100, 100);
    }

    /** page_id is n and page n's colour shows. */
    static void assertShows(Activity a, int n) {
        assertEquals(n, PageActivity.page_id);
        Bitmap page = BitmapFactory.decodeFile(book + "/pages/" + n + ".dat");
        ImageView shown = a.findViewById(R.id.page_image);
        // Only the pixel at (30, 40) is compared, so the sample pages must differ there for the
        // check to tell them apart.
        assertEquals(page.getPixel(30, 40), ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(30, 40));
    }

    @Test
    public void arabicSwipesTurnPagesWithinTheBook() throws Exception {
        PageActivity page = open(READING).get();
        // Only page 2 has a note, so add_note shows on page 2 but not on pages 1 or 5.
        Files.write(new File(book, "notes/note2.txt").toPath(), "t\nx".getBytes());
        assertShows(page, 1);
        assertFalse(visible(page, R.id.add_note));
        // In an Arabic book a left swipe goes back, and on page 1 it changes nothing.
        swipe(page, -1);
        assertShows(page, 1);
        swipe(page, 1);
        assertShows(page, 2);
        assertTrue(visible(page, R.id.add_note));
        // From page 2, four right swipes end on page 5, which the test treats as the book's last
        // page.
        for (int i = 0; i < 4; i++)
            swipe(page, 1);
        assertShows(page, 5);
        assertFalse(visible(page, R.id.add_note));
        swipe(page, -1);
        assertShows(page, 4);
    }

    @Test
    public void englishTurnsTheOtherWayNotWhenZoomed() throws Exception {
        PageActivity page = open("7/اللغة الإنكليزية/English for Starters").get();
        // In an English book the directions are reversed, and a left swipe goes forward.
        swipe(page, -1);
        assertShows(page, 2);
        swipe(page, 1);
        assertShows(page, 1);
        View image = page.findViewById(R.id.page_image);
        touch(image, 100, 100, 200); // double tap zooms in
        // Moving the clock back 900 ms puts the second tap 100 ms after the first, so the two taps
        // form the double tap.
        time -= 900;
        touch(image, 100, 100, 200);
        // While the page is zoomed in, the swipe does not turn it.
        swipe(page, -1);
        assertShows(page, 1);
    }

    @Test
    public void indexJumpsToALesson() throws Exception {
        PageActivity page = open(READING).get();
        click(page, R.id.c1);
        Index_Avtivity index = next(page, Index_Avtivity.class);
        AdapterView<?> list = index.findViewById(R.id.list1);
        // Row 2 is a lesson entry, and tapping it must show page 3.
        assertEquals("الوحدة الأولى: أسرتي", row(list, 0));
        assertEquals("- الدرس الثاني: أمي", row(list, 2));
        list.performItemClick(null, 2, 2);
        assertShows(page, 3);
        // A book with no index hides the index button.
        assertFalse(visible(open("1/الرياضيات/الرياضيات").get(), R.id.c1));
    }

    @Test
    public void goToPage() throws Exception {
        PageActivity page = open(READING).get();
        click(page, R.id.c2);
        Go_Avtivity go = next(page, Go_Avtivity.class);
        click(go, R.id.Go_left); // forward in an Arabic book
        click(go, R.id.Go_left);
        click(go, R.id.Go_right);
        // Starting from page 1, two steps forward and one back leave 2 in the counter.
        assertEquals("|2", text(go.findViewById(R.id.Go_num)));
        ((SeekBar) go.findViewById(R.id.Go_seekBar)).setProgress(3);
        // Seek bar progress 3 goes to page 4, so progress counts from 0.
        click(go, R.id.Go_Button);
        assertShows(page, 4);
    }

    @Test
    public void shareSendsThePageAsPng() throws Exception {
        PageActivity page = open(READING).get();
        click(page, R.id.c3);
        Intent send = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The page image travels as the stream extra, and the test only checks that it is present.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void penDrawsAndTheTickSaves() throws Exception {
        PageActivity page = open(READING).get();
        // Strokes drawn on page 1 are saved to this file.
        File p1 = new File(book, "edit pages/p1");
        click(page, R.id.c6);
        assertTrue(visible(page, R.id.page_image_edit) && visible(page, R.id.yes_no));
        swatch(page, R.id.color1, R.drawable.ncolor1); // the default
        click(page, R.id.color4);
        // With color4 chosen, the next stroke is drawn in #e94639 at full alpha.
        assertEquals(0xffe94639, stroke(page));
        // Cancelling hides the overlay and saves nothing.
        click(page, R.id.no);
        assertFalse(visible(page, R.id.page_image_edit));
        assertFalse(p1.exists());
        click(page, R.id.c6);
        swatch(page, R.id.color4, R.drawable.ncolor4);
        stroke(page);
        click(page, R.id.yes);
        assertTrue(p1.exists() && !visible(page, R.id.yes_no));
        swipe(page, 1); // away and back: the page shows with the saved strokes over it
        swipe(page, -1);
        ImageView shown = page.findViewById(R.id.page_image);
        // Robolectric's description of the bitmap records the file it was made from, which shows
        // the saved strokes were loaded.
        assertTrue(shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getDescription().contains("edit pages/p1"));
        click(page, R.id.c5); // wide: translucent
        // The same colour is now drawn at alpha 0x66.
        assertEquals(0x66e94639, stroke(page));
    }

    static void swatch(Activity a, int view, int drawable) {
        // Each swatch is identified by the drawable resource it was created from.
        assertEquals(drawable, shadowOf(((ImageView) a.findViewById(view)).getDrawable()).getCreatedFromResId());
    }

    /** Draws a stroke and returns its colour as the drawing view paints it (legacy canvas: no pixels). */
    static int stroke(Activity a) {
        // The drawing view is the first child of the edit overlay.
        View v = ((ViewGroup) a.findViewById(R.id.page_image_edit)).getChildAt(0);
        touch(v, 20, 300, 200);
        // A 1x1 canvas is enough, because Robolectric's canvas records the paths drawn on it and
        // the paint of the first path carries the colour.
        Canvas c = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c).getDrawnPathPaint(0).getColor();
    }

    @Test
    public void eraseRemovesTheStrokes() throws Exception {
        PageActivity page = open(READING).get();
        File strokes = new File(book, "edit pages/p1");
        // Any page file can stand in as strokes for page 1. Swiping away and back makes the page
        // load it.
        Files.copy(new File(book, "pages/2.dat").toPath(), strokes.toPath());
        swipe(page, 1);
        swipe(page, -1);
        click(page, R.id.c4);
        // Erasing asks through its own yes/no bar.
        assertTrue(visible(page, R.id.yes_no_D));
        click(page, R.id.no_D);
        assertFalse(visible(page, R.id.yes_no_D));
        assertTrue(strokes.exists());
        click(page, R.id.c4);
        click(page, R.id.yes_D);
        assertFalse(strokes.exists());
        assertShows(page, 1); // bare page (the legacy canvas left the overlay blank)
    }
}
