/*
 * Edits one note from the shared Notes.save_Notes list in a full-screen, square window, then
 * writes the whole list back to private SharedPreferences. The static fields Position, Col and txt
 * carry the state: onCreate reads txt as a stored entry and fills the fields, Position chooses
 * between replacing that index and appending, and colors_set keeps Col in step with the
 * highlighted swatch. Each entry is one string of title, text and colour number joined by '#', so
 * the ok button strips '#' from the typed text before joining, and onCreate splits on it.
 */
package bravitra.sy.Activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bravitra.sy.R;

public class Note2 extends Activity {
	/**
	 * Hex colours for the title text, indexed by the swatch number 1 to 5 that colors_set
	 * receives.
	 */
	String[] colors = { "", "#ff9900", "#7ac142", "#242424", "#e94639", "#04aeda" };

	/**
	 * Index of the entry being edited; a negative value means a new note, which ok appends and
	 * delete just closes.
	 */
	public static int Position;
	/**
	 * Selected swatch number, saved as the third part of the entry; being static, it keeps its
	 * value between openings until colors_set changes it.
	 */
	public static int Col;
	/**
	 * Stored entry loaded in onCreate; two characters or fewer means start blank with swatch 3.
	 */
	public static String txt;
	private LinearLayout LinearLayout_note, LinearLayout2_note, color_bord;
	private ImageView ok_note, cancel_note, color1, color2, color3, color4,
			color5;
	private EditText titel_note, text_note;
	private View delet_note;
	private int width;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.note2);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        try {
               // Keeps a tap outside the window from closing it and dropping unsaved edits.
               setFinishOnTouchOutside(false);
         } catch (Exception e){}
		width = displaymetrics.widthPixels;
		
		LinearLayout_note = (LinearLayout) findViewById(R.id.LinearLayout_note);
		// Square panel as wide as the screen, e.g. 720 x 720 on a 720-pixel display.
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
				width, width);
		LinearLayout_note.setLayoutParams(parms);
		LinearLayout2_note = (LinearLayout) findViewById(R.id.LinearLayout2_note);
		// Button row of 720/3+80 = 320 by 720/9 = 80 on a 720-pixel display.
		LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(
				width / 3 + 80, width / 9);
		parms2.setMargins(0, 15, 0, 15);
		LinearLayout2_note.setLayoutParams(parms2);

		titel_note = (EditText) findViewById(R.id.titel_note);
		text_note = (EditText) findViewById(R.id.text_note);

		ok_note = (ImageView) findViewById(R.id.ok_note);
		ok_note.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Both fields empty: there is nothing to store, so the window closes without
					// touching the list.
					if (titel_note.getText().toString().length() == 0
							&& text_note.getText().toString().length() == 0)
						finish();
					else {
						// Entry format is title#text#colour, with '#' removed from the user's text
						// so the split in onCreate stays at three parts; e.g. "Shop#" and "milk"
						// with Col 3 give "Shop#milk#3".
						String G = titel_note.getText().toString()
								.replace("#", "")
								+ "#"
								+ text_note.getText().toString()
										.replace("#", "") + "#" + Col;
						if (Position >= 0)
							Notes.save_Notes.set(Position, G);
						else
							Notes.save_Notes.add(G);

						// Rewrites the preferences after the list changes, so the stored copy
						// matches it.
						saveArray();

						Toast toast = Toast.makeText(getApplicationContext(),
								"\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u0645\u0644\u0627\u062d\u0638\u0629 \u0628\u0646\u062c\u0627\u062d", Toast.LENGTH_LONG);
						// Restyles the toast by reaching its first child TextView, which relies on
						// the default toast view being a LinearLayout.
						TextView v1 = (TextView) ((LinearLayout) toast
								.getView()).getChildAt(0);
						v1.setTextSize(22);
						v1.setTextColor(Color.parseColor("#3399ff"));
						v1.setGravity(Gravity.CENTER);
						toast.show();

						finish();
					}
				} catch (Exception e) {
				}
			}
		});
		delet_note = (ImageView) findViewById(R.id.delet_note);
		delet_note.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				try {
					// Nothing to delete when the fields are empty or the note was never stored
					// (negative Position).
					if ((titel_note.getText().toString().length() == 0 && text_note
							.getText().toString().length() == 0)
							|| (Position < 0)) {
						finish();
					} else {
						ContextThemeWrapper cntx;
						// Holo dialog theme from API 11 on, the older panel theme below it.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							cntx = new ContextThemeWrapper(Note2.this,
									android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
						} else {
							cntx = new ContextThemeWrapper(Note2.this,
									android.R.style.Theme_Light_Panel);
						}
						AlertDialog.Builder adb = new AlertDialog.Builder(cntx);
						adb.setTitle("\u062d\u0630\u0641 \u0627\u0644\u0645\u0644\u0627\u062d\u0638\u0629");
						adb.setMessage("\u0647\u0644 \u062a\u0631\u064a\u062f \u062d\u0630\u0641 \u0627\u0644\u0645\u0644\u0627\u062d\u0638\u0629 \u061f");
						// A null listener makes this button only dismiss the dialog.
						adb.setNegativeButton("\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631", null);
						adb.setPositiveButton("\u0645\u0648\u0627\u0641\u0642",
								new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											// Drops entry Position; saveArray then writes the
											// shorter list with keys renumbered from 0.
											Notes.save_Notes.remove(Position);
											saveArray();
											Toast toast = Toast
													.makeText(
															getApplicationContext(),
															"\u062a\u0645 \u062d\u0630\u0641 \u0627\u0644\u0645\u0644\u0627\u062d\u0638\u0629 \u0628\u0646\u062c\u0627\u062d",
															Toast.LENGTH_LONG);
											TextView v1 = (TextView) ((LinearLayout) toast
													.getView()).getChildAt(0);
											v1.setTextSize(22);
											v1.setTextColor(Color
													.parseColor("#3399ff"));
											v1.setGravity(Gravity.CENTER);
											toast.show();
											finish();
										} catch (Exception e) {
										}
									}
								});
						adb.show();
					}
				} catch (Exception e) {
				}
			}
		});

		cancel_note = (ImageView) findViewById(R.id.cancel_note);
		cancel_note.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					finish();
				} catch (Exception e) {
				}
			}
		});

		color_bord = (LinearLayout) findViewById(R.id.color_bord);
		// Swatch bar two thirds of the width and a fifth of that high, e.g. 480 x 96 on a
		// 720-pixel display.
		LinearLayout.LayoutParams parms3 = new LinearLayout.LayoutParams(
				(width / 3) * 2, ((width / 3) * 2) / 5);
		parms3.gravity = Gravity.CENTER;
		color_bord.setLayoutParams(parms3);

		color1 = (ImageView) findViewById(R.id.color1);
		color2 = (ImageView) findViewById(R.id.color2);
		color3 = (ImageView) findViewById(R.id.color3);
		color4 = (ImageView) findViewById(R.id.color4);
		color5 = (ImageView) findViewById(R.id.color5);

		color1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colors_set(1);
			}
		});
		color2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colors_set(2);
			}
		});
		color3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colors_set(3);
			}
		});
		color4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colors_set(4);
			}
		});
		color5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colors_set(5);
			}
		});

		try {
			// A stored entry "a##5" splits into "a", "" and "5", so an empty text part still
			// leaves the colour at index 2.
			if (txt.length() > 2) {
				titel_note.setText(txt.split("#")[0]);
				text_note.setText(txt.split("#")[1]);
				Col = Integer.valueOf(txt.split("#")[2]);
				colors_set(Col);
			} else {
				colors_set(3);
			}
		} catch (Exception e) {
		}

	}
	/**
	 * Marks swatch i (1 to 5) as selected: all five get their normal image, then the chosen one
	 * gets its n-prefixed image, and the title takes colors[i]. Col is set first, so the next save
	 * records this choice.
	 */
	void colors_set(int i){
		Col = i;
		
		color1.setImageResource(R.drawable.color1);
		color2.setImageResource(R.drawable.color2);
		color3.setImageResource(R.drawable.color3);
		color4.setImageResource(R.drawable.color4);
		color5.setImageResource(R.drawable.color5);

		switch (i) {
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
		titel_note.setTextColor(Color.parseColor(colors[i]));
	}

	/**
	 * Replaces all stored notes: clear() drops every old key so none from a longer earlier list
	 * survive, then Status_size and Status_0 to Status_(size-1) are written; e.g. deleting one of
	 * five leaves Status_size 4 and no Status_4. Returns the result of commit(), true when the
	 * write reached storage.
	 */
	public boolean saveArray()
	{
		SharedPreferences settings = getSharedPreferences(
				"bravitra-sy_save_Notes", MODE_PRIVATE);
		SharedPreferences.Editor mEdit1 = settings.edit();
		mEdit1.clear();
		
		mEdit1.putInt("Status_size", Notes.save_Notes.size());
		for (int i = 0; i < Notes.save_Notes.size(); i++) {
			mEdit1.remove("Status_" + i);
			mEdit1.putString("Status_" + i, Notes.save_Notes.get(i));
		}

		return mEdit1.commit();
	}
}
