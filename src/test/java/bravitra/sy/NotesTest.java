/*
 * Covers three kinds of notes. The first is a page's note in NoteAvtivity, kept as notes/noteN.txt
 * inside the book. The second is the list of a book's notes in list_notes_inBook_Avtivity. The
 * third is free notes in the Notes tab, edited in Note2 and kept as preference records. The tests
 * reach each screen the way a user would, through PageActivityTest.open or notesTab(), and check
 * both the screen and what was written to disk or to preferences. The helpers in PageActivityTest
 * and TestSupport, imported statically, perform the clicks, read row texts and answer the dialogs.
 */
package bravitra.sy;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static bravitra.sy.PageActivityTest.*;
import static bravitra.sy.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import bravitra.sy.Activitys.*;

/** Jobs 13 to 15: a page's note, a book's notes and the Notes tab. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * Preferences behind the Notes tab. They hold a Status_size count and Status_i records of
     * title, text and colour number joined by '#'.
     */
    final SharedPreferences notes = RuntimeEnvironment.getApplication().getSharedPreferences("bravitra-sy_save_Notes", 0);

    static String fields(Activity a) {
        // text() puts "|" before each TextView's text. Title "عنوان" with text "نص" therefore
        // gives "|عنوان|نص".
        return text(a.findViewById(R.id.titel_note)) + text(a.findViewById(R.id.text_note));
    }

    static void type(Activity a, String title, String text) {
        ((TextView) a.findViewById(R.id.titel_note)).setText(title);
        ((TextView) a.findViewById(R.id.text_note)).setText(text);
    }

    /**
     * Taps the given button on the page and returns the NoteAvtivity that the tap must have
     * started. next fails if some other activity was started.
     */
    static NoteAvtivity pageNote(PageActivity page, int button) {
        click(page, button);
        return next(page, NoteAvtivity.class);
    }

    @Test
    public void pageNoteSavedReopenedDeleted() throws Exception {
        ActivityController<PageActivity> reader = open(READING);
        PageActivity page = reader.get();
        NoteAvtivity note = pageNote(page, R.id.c7);
        type(note, "عنوان", "نص");
        click(note, R.id.ok_note);
        // Saving a filled note closes the note at once.
        assertTrue(note.isFinishing());
        File file = new File(book, "notes/note1.txt");
        // The note for page 1 is stored in UTF-8 as the title, a newline, then the text.
        assertEquals("عنوان\nنص", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // Pausing and resuming the reader makes it look for the page's note again, so add_note
        // appears.
        reader.pause().resume();
        assertTrue(visible(page, R.id.add_note));
        note = pageNote(page, R.id.add_note);
        assertEquals("|عنوان|نص", fields(note));
        // Delete asks first, and only the positive answer removes the file.
        click(note, R.id.delet_note);
        answerDialog(BUTTON_POSITIVE);
        assertFalse(file.exists());
        note = pageNote(page, R.id.c7); // empty fields: ok only closes
        click(note, R.id.ok_note);
        assertTrue(note.isFinishing());
        assertFalse(file.exists());
        assertTrue(file.getParentFile().delete()); // with the notes folder gone, the note stays open and says so
        note = pageNote(page, R.id.c7);
        type(note, "عنوان", "نص");
        click(note, R.id.ok_note);
        assertFalse(note.isFinishing());
        // The failure is reported by a toast. LegacyTextToast gives that toast a view under
        // Robolectric.
        assertEquals("حدث خطأ أثناء حفظ الملاحظة", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookNotes() throws Exception {
        PageActivity page = open(READING).get();
        NoteAvtivity note = pageNote(page, R.id.c7);
        click(note, R.id.list_note);
        AdapterView<?> list = next(note, list_notes_inBook_Avtivity.class).findViewById(R.id.list2);
        // With no notes, the list holds a single row with the empty message instead of having no
        // rows.
        assertEquals("لا يوجد ملاحظات مسجلة لهذا الكتاب", row(list, 0));
        // A note for page 3 is written directly as a file, in the same title, newline, text layout
        // the app saves.
        Files.write(new File(book, "notes/note3.txt").toPath(), "ثلاثة\nنص".getBytes("UTF-8"));
        note = pageNote(page, R.id.c7);
        type(note, "واحد", ""); // list_note saves it first
        click(note, R.id.list_note);
        Activity notes = next(note, list_notes_inBook_Avtivity.class);
        list = notes.findViewById(R.id.list2);
        // The test does not rely on the order of the two rows. It finds which row is page 3 and
        // expects the other to be page 1. Each row reads as a page label followed by the title.
        int three = row(list, 0).startsWith("صفحة 3") ? 0 : 1;
        assertEquals("صفحة 3|ثلاثة", row(list, three));
        assertEquals("صفحة 1|واحد", row(list, 1 - three));
        // Tapping a row opens that note's editor, filled from its file.
        list.performItemClick(null, three, three);
        assertEquals("|ثلاثة|نص", fields(next(notes, NoteAvtivity.class)));
    }

    /**
     * Clears the static push link so that the start opens nothing extra. It then reaches the Notes
     * tab from a new MainActivity and returns the tab's controller, so tests can pause and resume
     * it.
     */
    static ActivityController<Notes> notesTab() {
        bravitra.sy.Thinks.MyFirebaseMessagingService.link = "";
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.tap2);
        return start(home, Notes.class);
    }

    @Test
    public void freeNoteAddKeepEdit() {
        ActivityController<Notes> tab = notesTab();
        click(tab.get(), R.id.add_new_note);
        Note2 editor = next(tab.get(), Note2.class);
        type(editor, "أ", "ب");
        // color2 stores colour number 2 as the third field of the record, as the check on Status_0
        // below shows.
        click(editor, R.id.color2);
        click(editor, R.id.ok_note);
        assertTrue(editor.isFinishing());
        // The grid reads the records again on resume.
        tab.pause().resume();
        assertEquals("أ", row((AdapterView<?>) tab.get().findViewById(R.id.Grid_notes), 0));
        Notes again = notesTab().get(); // a new start still has it
        AdapterView<?> grid = again.findViewById(R.id.Grid_notes);
        grid.performItemClick(null, 0, 0);
        editor = next(again, Note2.class);
        assertEquals("|أ|ب", fields(editor));
        type(editor, "ج", "ب");
        click(editor, R.id.ok_note);
        // Editing an opened note rewrites its record in place. The count stays 1 and Status_0
        // carries the new title.
        assertEquals(1, notes.getInt("Status_size", 0));
        assertEquals("ج#ب#2", notes.getString("Status_0", null));
    }

    @Test
    public void freeNoteDeleteAndEmpty() {
        // Two records are seeded before the tab opens. The long press below removes the first one.
        notes.edit().putInt("Status_size", 2).putString("Status_0", "a#b#1").putString("Status_1", "c#d#3").commit();
        Notes tab = notesTab().get();
        AdapterView<?> grid = tab.findViewById(R.id.Grid_notes);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        answerDialog(BUTTON_POSITIVE);
        // After the delete the later record moves down to Status_0, so the records stay numbered
        // from 0.
        assertEquals("c", row(grid, 0));
        assertEquals("c#d#3", notes.getString("Status_0", null));
        grid.performItemClick(null, 0, 0);
        Note2 editor = next(tab, Note2.class);
        // Deleting from the editor also asks first. Confirming closes the editor and leaves a
        // count of 0.
        click(editor, R.id.delet_note);
        answerDialog(BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals(0, notes.getInt("Status_size", 0));
        click(tab, R.id.add_new_note);
        editor = next(tab, Note2.class);
        // A new note left empty closes on OK without adding a record.
        click(editor, R.id.ok_note);
        assertTrue(editor.isFinishing());
        assertEquals(0, notes.getInt("Status_size", 0));
        notes.edit().putInt("Status_size", 1).putString("Status_0", "e#f").commit(); // a record without its colour
        // A freshly started tab still lists the two-field record by its title.
        assertEquals("e", row((AdapterView<?>) notesTab().get().findViewById(R.id.Grid_notes), 0));
    }
}
