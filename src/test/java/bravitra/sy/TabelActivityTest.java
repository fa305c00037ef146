/*
 * Reaches TabelActivity from the home tab in each test and checks two things. First, a cell edited
 * in Tabel_Edit_Avtivity shows its text and chosen colour, both at once and in a newly started
 * timetable, and reopening the cell fills the editor again. Second, Tabel_Setting_Avtivity hides
 * an unchecked day and the periods beyond the chosen count, and its confirmed clear empties the
 * cells. The cells are kept in the "bravitra-sy_tabel" preferences under keys such as Day0Num0.
 */
package bravitra.sy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bravitra.sy.Activitys.TabelActivity;
import bravitra.sy.Activitys.Tabel_Edit_Avtivity;
import bravitra.sy.Activitys.Tabel_Setting_Avtivity;

/** Jobs 16 and 17: editing a timetable cell, and the timetable's settings. */
@RunWith(RobolectricTestRunner.class)
public class TabelActivityTest {

    /**
     * Colour of the color4 swatch. Both the edited cell and the editor's field must show it.
     */
    private static final int RED = Color.parseColor("#e94639");

    private static TabelActivity openTabel() {
        // Every call starts a new MainActivity, so the timetable reads its stored cells again.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tap3).performClick();
        return TestSupport.next(home, TabelActivity.class);
    }

    private static TextView view(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return view(a, id).getText().toString();
    }

    private static void assertShown(boolean shown, Activity a, int... ids) {
        // Shown means VISIBLE and hidden means GONE, so INVISIBLE fails both checks.
        for (int id : ids)
            assertEquals(shown ? View.VISIBLE : View.GONE, a.findViewById(id).getVisibility());
    }

    /** Text and colour of a field. */
    private static void assertShows(Activity a, int id, String text) {
        assertEquals(text, view(a, id).getText().toString());
        assertEquals(RED, view(a, id).getCurrentTextColor());
    }

    @Test
    public void editedCellShowsTextAndColourAlsoAfterRestart() {
        TabelActivity tabel = openTabel();
        tabel.findViewById(R.id.but_num2_3).performClick();
        Tabel_Edit_Avtivity edit = TestSupport.next(tabel, Tabel_Edit_Avtivity.class);
        view(edit, R.id.edit_text).setText("رياضيات");
        edit.findViewById(R.id.color4).performClick();
        // OK updates the cell in the open timetable straight away.
        edit.findViewById(R.id.Button_ok).performClick();
        assertShows(tabel, R.id.but_num2_3, "رياضيات");

        // A newly started timetable must read the saved cell back.
        tabel = openTabel();
        assertShows(tabel, R.id.but_num2_3, "رياضيات");
        // the editor opens on the cell: its day (Day 1), its period (Num 2), its text and colour
        tabel.findViewById(R.id.but_num2_3).performClick();
        edit = TestSupport.next(tabel, Tabel_Edit_Avtivity.class);
        assertEquals("الأحد", text(edit, R.id.edit_name_day));
        assertEquals("الحصة الثالثة", text(edit, R.id.edit_name_num));
        assertShows(edit, R.id.edit_text, "رياضيات");
    }

    @Test
    public void settingsHideDaysAndPeriodsAndClearResetsAll() {
        RuntimeEnvironment.getApplication().getSharedPreferences("bravitra-sy_tabel", 0).edit()
                .putString("Day0Num0", "علوم").commit();
        TabelActivity tabel = openTabel();
        // Key Day0Num0 appears in but_num1_1, so the keys count from 0 while the ids count from 1.
        assertEquals("علوم", text(tabel, R.id.but_num1_1));

        tabel.findViewById(R.id.set).performClick();
        Tabel_Setting_Avtivity set = TestSupport.next(tabel, Tabel_Setting_Avtivity.class);
        ((CheckBox) set.findViewById(R.id.checkBox3)).setChecked(false);
        ((SeekBar) set.findViewById(R.id.setting_seekBar)).setProgress(2); // 5 periods
        // Unchecking checkBox3 hides day3. Progress 2 gives 5 periods, so the class and cell ids
        // from 6 to 8 go while 5 stays.
        set.findViewById(R.id.Button_ok).performClick();
        assertShown(false, tabel, R.id.day3, R.id.but_class6, R.id.but_class8, R.id.but_num1_6, R.id.but_num7_8);
        assertShown(true, tabel, R.id.but_class5, R.id.but_num1_5);

        // Clear, confirmed, empties the table and restores the defaults
        tabel.findViewById(R.id.set).performClick();
        set = TestSupport.next(tabel, Tabel_Setting_Avtivity.class);
        set.findViewById(R.id.Button_clear).performClick();
        TestSupport.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The open timetable updates without being restarted.
        assertEquals("", text(tabel, R.id.but_num1_1));
        assertShown(true, tabel, R.id.day3, R.id.but_class8, R.id.but_num7_8);
    }
}
