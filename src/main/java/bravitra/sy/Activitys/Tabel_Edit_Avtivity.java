/*
 * Edits one cell of the timetable: the day name, period label, starting text and starting colour
 * all come from static fields that the caller fills before opening the screen. Tapping one of five
 * swatches goes through colors_set, which records the choice in Col, highlights that swatch and
 * tints the text. OK writes the text and colour index into the "bravitra-sy_tabel" preferences
 * under a key built from Day and Num. It commits, clicks TabelActivity.click_c and closes, while
 * Cancel just closes.
 */
package bravitra.sy.Activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravitra.sy.R;

public class Tabel_Edit_Avtivity extends Activity {

	private LinearLayout color_bord;
	private EditText edit_text;
	private RelativeLayout edit_Linrar;
	private int width;
	private Button Button_ok, Button_cancel;
	private ImageView color1, color2, color3, color4, color5;
	private TextView edit_name_day, edit_name_num;

	/**
	 * Shared with the caller: Day indexes days (0 to 6), Num indexes nums (0 to 7), Col is a
	 * swatch index and Txt is the cell's current text.
	 */
	public static int Day, Num, Col;
	public static String Txt;

	String[] days = { "السبت", "الأحد", "الاثنين", "الثلاثاء", "الأربعاء",
			"الخميس", "الجمعة" };

	String[] nums = { "الأولى", "الثانية", "الثالثة", "الرابعة", "الخامسة",
			"السادسة", "السابعة", "الثامنة" };

	/**
	 * Indexed by the swatch number given to colors_set, so entries 1 to 5 line up with color1 to
	 * color5.
	 */
	String[] colors = { "", "#ff9900", "#7ac142", "#242424", "#e94639",
			"#04aeda" };

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.tabel_eidt);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		try {
			// Stops a touch outside the panel from closing it; any exception from the call is
			// ignored.
			setFinishOnTouchOutside(false);
		} catch (Exception e) {
		}

		// The panel is sized from the screen height. For a height of 720 the edit area is 720x360,
		// and the colour bar is 720/3*2 = 480 wide and 480/5 = 96 high, using integer division
		// left to right.
		width = displayMetrics.heightPixels;

		edit_Linrar = (RelativeLayout) findViewById(R.id.edit_Linrar);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width / 2);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		edit_Linrar.setLayoutParams(params);

		color_bord = (LinearLayout) findViewById(R.id.color_bord);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				width / 3 * 2, width / 3 * 2 / 5);
		params2.gravity = Gravity.CENTER;
		color_bord.setLayoutParams(params2);

		edit_name_day = (TextView) findViewById(R.id.edit_name_day);
		edit_name_num = (TextView) findViewById(R.id.edit_name_num);

		edit_name_day.setText(days[Day]);
		edit_name_num.setText("الحصة " + nums[Num]);

		edit_text = (EditText) findViewById(R.id.edit_text);

		Button_ok = (Button) findViewById(R.id.Button_ok);
		Button_cancel = (Button) findViewById(R.id.Button_cancel);

		color1 = (ImageView) findViewById(R.id.color1);
		color2 = (ImageView) findViewById(R.id.color2);
		color3 = (ImageView) findViewById(R.id.color3);
		color4 = (ImageView) findViewById(R.id.color4);
		color5 = (ImageView) findViewById(R.id.color5);

		color1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				colors_set(1);
			}
		});
		color2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				colors_set(2);
			}
		});
		color3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				colors_set(3);
			}
		});
		color4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				colors_set(4);
			}
		});
		color5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				colors_set(5);
			}
		});

		Button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences settings = Tabel_Edit_Avtivity.this
						.getSharedPreferences("bravitra-sy_tabel", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// For Day 2 and Num 5 the keys are "Day2Num5" for the text and "Day2Num5colors"
				// for the colour index.
				editor.putString("Day" + Day + "Num" + Num,
						edit_text.getText().toString());
				editor.putInt("Day" + Day + "Num" + Num + "colors", Col);
				editor.commit();
				// The commit comes before this click, so anything the click handler reads from
				// these preferences already holds the new entry.
				TabelActivity.click_c.performClick();
				finish();
			}
		});
		Button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must run after edit_text is found, because colors_set recolours it; it also redraws the
		// swatches so the saved colour starts highlighted.
		colors_set(Col);
		edit_text.setText(Txt);
	}

	/**
	 * Stores c in the static Col so OK saves it. It resets all five swatches to their plain images
	 * and then swaps in the "n" image for the chosen one. Finally it sets the text colour from
	 * colors[c].
	 */
	void colors_set(int c) {
		Col = c;
		color1.setImageResource(R.drawable.color1);
		color2.setImageResource(R.drawable.color2);
		color3.setImageResource(R.drawable.color3);
		color4.setImageResource(R.drawable.color4);
		color5.setImageResource(R.drawable.color5);
		// A value outside 1 to 5 leaves every swatch plain.
		switch (c) {
		case 1:
			color1.setImageResource(R.drawable.ncolor1);
			break;
		case 2:
			color2.setImageResource(R.drawable.ncolor2);
			break;
		case 3:
			color3.setImageResource(R.drawable.ncolor3);
			break;
		case 4:
			color4.setImageResource(R.drawable.ncolor4);
			break;
		case 5:
			color5.setImageResource(R.drawable.ncolor5);
			break;

		}

		edit_text.setTextColor(Color.parseColor(colors[c]));

	}
}
