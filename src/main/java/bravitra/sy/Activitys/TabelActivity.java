package bravitra.sy.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bravitra.sy.R;

/**
 * The timetable: a row per day and a cell per period, kept in the preferences "bravitra-sy_tabel".
 * Tabel_Edit_Avtivity edits one cell and Tabel_Setting_Avtivity the days and periods; both click
 * one of the click_* views after they saved, and the table is read again.
 */
public class TabelActivity extends Activity {

	/**
	 * Which days show (D1 is the first row) and how many periods a day, 3 to 8.
	 */
	public static boolean D1, D2, D3, D4, D5, D6, D7;
	public static int Number_Class;
	public static ImageView click_c, click_setting, click_clear;

	/**
	 * The same five colours as Tabel_Edit_Avtivity, indexed by the stored colour 1..5.
	 */
	String[] colors = { "", "#ff9900", "#7ac142", "#242424", "#e94639",
			"#04aeda" };

	private LinearLayout[] days = new LinearLayout[7];
	private Button[][] cells = new Button[7][8];
	/**
	 * Headers of periods 4 to 8 at index 3 to 7; periods 1 to 3 always show.
	 */
	private Button[] heads = new Button[8];

	int[][] cell_ids = {
			{ R.id.but_num1_1, R.id.but_num1_2, R.id.but_num1_3, R.id.but_num1_4, R.id.but_num1_5, R.id.but_num1_6, R.id.but_num1_7, R.id.but_num1_8 },
			{ R.id.but_num2_1, R.id.but_num2_2, R.id.but_num2_3, R.id.but_num2_4, R.id.but_num2_5, R.id.but_num2_6, R.id.but_num2_7, R.id.but_num2_8 },
			{ R.id.but_num3_1, R.id.but_num3_2, R.id.but_num3_3, R.id.but_num3_4, R.id.but_num3_5, R.id.but_num3_6, R.id.but_num3_7, R.id.but_num3_8 },
			{ R.id.but_num4_1, R.id.but_num4_2, R.id.but_num4_3, R.id.but_num4_4, R.id.but_num4_5, R.id.but_num4_6, R.id.but_num4_7, R.id.but_num4_8 },
			{ R.id.but_num5_1, R.id.but_num5_2, R.id.but_num5_3, R.id.but_num5_4, R.id.but_num5_5, R.id.but_num5_6, R.id.but_num5_7, R.id.but_num5_8 },
			{ R.id.but_num6_1, R.id.but_num6_2, R.id.but_num6_3, R.id.but_num6_4, R.id.but_num6_5, R.id.but_num6_6, R.id.but_num6_7, R.id.but_num6_8 },
			{ R.id.but_num7_1, R.id.but_num7_2, R.id.but_num7_3, R.id.but_num7_4, R.id.but_num7_5, R.id.but_num7_6, R.id.but_num7_7, R.id.but_num7_8 } };
	int[] day_ids = { R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7 };
	int[] head_ids = { 0, 0, 0, R.id.but_class4, R.id.but_class5, R.id.but_class6, R.id.but_class7, R.id.but_class8 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabel);

		for (int d = 0; d < 7; d++) {
			days[d] = (LinearLayout) findViewById(day_ids[d]);
			for (int n = 0; n < 8; n++) {
				cells[d][n] = (Button) findViewById(cell_ids[d][n]);
				final int Day = d, Num = n;
				cells[d][n].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences settings = getSharedPreferences("bravitra-sy_tabel", MODE_PRIVATE);
						Tabel_Edit_Avtivity.Day = Day;
						Tabel_Edit_Avtivity.Num = Num;
						Tabel_Edit_Avtivity.Txt = cells[Day][Num].getText().toString();
						// colors_set needs 1..5, so a cell without a stored colour starts with 3, as
						// a new note does.
						Tabel_Edit_Avtivity.Col = settings.getInt("Day" + Day + "Num" + Num + "colors", 3);
						startActivity(new Intent(TabelActivity.this, Tabel_Edit_Avtivity.class));
					}
				});
			}
		}
		for (int n = 3; n < 8; n++)
			heads[n] = (Button) findViewById(head_ids[n]);

		findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TabelActivity.this, Tabel_Setting_Avtivity.class));
			}
		});

		// Saving a cell, applying the settings and clearing the table all come down to reading
		// the table again from the preferences.
		View.OnClickListener reload = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		};
		click_c = new ImageView(this);
		click_c.setOnClickListener(reload);
		click_setting = new ImageView(this);
		click_setting.setOnClickListener(reload);
		click_clear = new ImageView(this);
		click_clear.setOnClickListener(reload);

		load();
	}

	/**
	 * Reads "Day1".."Day7" and "Number_Class" (every day and 8 periods when nothing is stored), and
	 * each cell's "Day<d>Num<n>" text and "Day<d>Num<n>colors" colour, with d and n from 0.
	 */
	void load() {
		SharedPreferences settings = getSharedPreferences("bravitra-sy_tabel", MODE_PRIVATE);
		D1 = settings.getBoolean("Day1", true);
		D2 = settings.getBoolean("Day2", true);
		D3 = settings.getBoolean("Day3", true);
		D4 = settings.getBoolean("Day4", true);
		D5 = settings.getBoolean("Day5", true);
		D6 = settings.getBoolean("Day6", true);
		D7 = settings.getBoolean("Day7", true);
		Number_Class = settings.getInt("Number_Class", 8);
		boolean[] shown = { D1, D2, D3, D4, D5, D6, D7 };

		for (int n = 3; n < 8; n++)
			heads[n].setVisibility(n < Number_Class ? View.VISIBLE : View.GONE);
		for (int d = 0; d < 7; d++) {
			days[d].setVisibility(shown[d] ? View.VISIBLE : View.GONE);
			for (int n = 0; n < 8; n++) {
				cells[d][n].setVisibility(n < Number_Class ? View.VISIBLE : View.GONE);
				cells[d][n].setText(settings.getString("Day" + d + "Num" + n, ""));
				int col = settings.getInt("Day" + d + "Num" + n + "colors", 3);
				cells[d][n].setTextColor(Color.parseColor(colors[col]));
			}
		}
	}
}
