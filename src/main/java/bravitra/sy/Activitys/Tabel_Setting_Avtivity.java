/*
 * Settings dialog for the timetable: seven checkboxes choose which days are shown and a seek bar
 * sets the number of periods. Both start from TabelActivity's static D1 to D7 and Number_Class,
 * loaded at the end of onCreate. OK copies them back to those statics, saves them to the
 * "bravitra-sy_tabel" preferences and clicks TabelActivity.click_setting. Clear asks for
 * confirmation, empties the whole preference file and clicks TabelActivity.click_clear.
 */
package bravitra.sy.Activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import bravitra.sy.R;

public class Tabel_Setting_Avtivity extends Activity {

	private Button Button_ok, Button_cancel, Button_clear;
	private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5,
			checkBox6, checkBox7;
	private SeekBar setting_seekBar;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.tabel_setting);
		// Copies the current window attributes, then widens the window to full width and lets its
		// height follow the content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		setting_seekBar = (SeekBar) findViewById(R.id.setting_seekBar);
		// Rotating by 180 degrees mirrors the bar, so its minimum sits on the right.
		setting_seekBar.setRotation(180);
		Button_ok = (Button) findViewById(R.id.Button_ok);
		Button_cancel = (Button) findViewById(R.id.Button_cancel);
		Button_clear = (Button) findViewById(R.id.Button_clear);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
		checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
		checkBox6 = (CheckBox) findViewById(R.id.checkBox6);
		checkBox7 = (CheckBox) findViewById(R.id.checkBox7);

		Button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TabelActivity.D1 = checkBox1.isChecked();
				TabelActivity.D2 = checkBox2.isChecked();
				TabelActivity.D3 = checkBox3.isChecked();
				TabelActivity.D4 = checkBox4.isChecked();
				TabelActivity.D5 = checkBox5.isChecked();
				TabelActivity.D6 = checkBox6.isChecked();
				TabelActivity.D7 = checkBox7.isChecked();
				TabelActivity.Number_Class = setting_seekBar.getProgress() + 3;
				SharedPreferences settings = Tabel_Setting_Avtivity.this
						.getSharedPreferences("bravitra-sy_tabel", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// The keys Day1 to Day7 match checkBox1 to checkBox7 and TabelActivity.D1 to D7
				// one for one.
				editor.putBoolean("Day1", TabelActivity.D1);
				editor.putBoolean("Day2", TabelActivity.D2);
				editor.putBoolean("Day3", TabelActivity.D3);
				editor.putBoolean("Day4", TabelActivity.D4);
				editor.putBoolean("Day5", TabelActivity.D5);
				editor.putBoolean("Day6", TabelActivity.D6);
				editor.putBoolean("Day7", TabelActivity.D7);
				editor.putInt("Number_Class", TabelActivity.Number_Class);
				editor.commit();
				// Runs after the commit, so the settings are already on disk when the click
				// handler runs.
				TabelActivity.click_setting.performClick();
				finish();
			}
		});
		Button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContextThemeWrapper theme;
				// Uses the Holo light dialog theme from Honeycomb on, and the older light panel
				// theme below that.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					theme = new ContextThemeWrapper(Tabel_Setting_Avtivity.this,
							android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				else
					theme = new ContextThemeWrapper(Tabel_Setting_Avtivity.this,
							android.R.style.Theme_Light_Panel);

				AlertDialog.Builder adb = new AlertDialog.Builder(theme);
				adb.setTitle("إفراع الجدول");
				adb.setMessage("هل تريد حذف جميع البيانات ضمن الجدول ؟");
				// With no listener, the negative button only closes the dialog.
				adb.setNegativeButton("إلغاء الأمر", null);
				adb.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							SharedPreferences settings = Tabel_Setting_Avtivity.this
									.getSharedPreferences("bravitra-sy_tabel", MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							// Removes every key in "bravitra-sy_tabel", including the Day1..Day7
							// flags and Number_Class, not only cell texts.
							editor.clear();
							editor.commit();
							// Only the preference file is cleared; the statics D1 to D7 and
							// Number_Class in TabelActivity are not changed here.
							TabelActivity.click_clear.performClick();
							finish();

						} catch (Exception e) {
						}

					}
				});
				adb.show();
			}
		});
		// Number_Class 3 maps to progress 0.
		setting_seekBar.setProgress(TabelActivity.Number_Class - 3);
		checkBox1.setChecked(TabelActivity.D1);
		checkBox2.setChecked(TabelActivity.D2);
		checkBox3.setChecked(TabelActivity.D3);
		checkBox4.setChecked(TabelActivity.D4);
		checkBox5.setChecked(TabelActivity.D5);
		checkBox6.setChecked(TabelActivity.D6);
		checkBox7.setChecked(TabelActivity.D7);
	}

}
