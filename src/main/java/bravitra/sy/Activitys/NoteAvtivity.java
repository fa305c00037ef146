/*
 * Shows, saves and deletes the note for one book page, kept as a text file named after the static
 * Page_num inside a notes folder under external storage, below folders named from
 * PageActivity.book_year and PageActivity.book_titel. The file holds the title, a line separator
 * and then the body, and onCreate reads it back with convertStreamToString and splits it at the
 * first separator. The ok and list buttons write that same file, and the delete button removes it
 * after confirmation. The list button also opens list_notes_inBook_Avtivity. Every path is built
 * from the static fields as they are when a handler runs.
 */
package bravitra.sy.Activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import bravitra.sy.R;

public class NoteAvtivity extends Activity {

	/**
	 * Page whose note is shown; it names the file and the label, e.g. 7 gives note7.txt and " - 7
	 * - ".
	 */
	public static int Page_num = 1;
	private LinearLayout LinearLayout_note, LinearLayout2_note;
	private ImageView ok_note, cancel_note, list_note;
	private EditText titel_note, text_note;
	private View delet_note;
	private TextView text_num_note;
	private int width;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.note);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        try {
               // Keeps a tap outside the window from closing it and dropping unsaved text.
               setFinishOnTouchOutside(false);
         } catch (Exception e){}
        
		width = displaymetrics.widthPixels;
		LinearLayout_note = (LinearLayout) findViewById(R.id.LinearLayout_note);
		// Square panel as wide as the screen, e.g. 720 x 720 on a 720-pixel display.
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(width, width);
		LinearLayout_note.setLayoutParams(parms);
		LinearLayout2_note = (LinearLayout) findViewById(R.id.LinearLayout2_note);
		// Button row half the screen wide and an eighth high, e.g. 360 x 90 on a 720-pixel
		// display.
		LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(width / 2, width / 8);
		parms2.setMargins(0, 0, 0, 10);
		LinearLayout2_note.setLayoutParams(parms2);

		titel_note = (EditText) findViewById(R.id.titel_note);
		text_note = (EditText) findViewById(R.id.text_note);

		ok_note = (ImageView) findViewById(R.id.ok_note);
		ok_note.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Both fields empty: the window closes without writing, and any existing file
					// stays as it was.
					if (titel_note.getText().toString().length() == 0
							&& text_note.getText().toString().length() == 0)
						finish();
					else {
						File mediaFile = new File(Environment.getExternalStorageDirectory()+ "/\u0627\u0644\u0645\u0643\u062a\u0628\u0629 \u0627\u0644\u0645\u062f\u0631\u0633\u064a\u0629 \u0627\u0644\u0633\u0648\u0631\u064a\u0629"+ "/" + "\u0627\u0644\u0643\u062a\u0628" + "/"
								+ PageActivity.book_year + "/"+ PageActivity.book_titel + "/notes/note"+ Page_num + ".txt");
						// The old file is deleted before writing, so the new text replaces it
						// whole.
						if(mediaFile.exists())
							mediaFile.delete();						
						FileWriter fstream = null;
						fstream = new FileWriter(Environment.getExternalStorageDirectory() + "/"+ "\u0627\u0644\u0645\u0643\u062a\u0628\u0629 \u0627\u0644\u0645\u062f\u0631\u0633\u064a\u0629 \u0627\u0644\u0633\u0648\u0631\u064a\u0629" + "/" + "\u0627\u0644\u0643\u062a\u0628" + "/"
											+ PageActivity.book_year + "/"+ PageActivity.book_titel + "/" + "notes/note"+ Page_num + ".txt");
						BufferedWriter out = new BufferedWriter(fstream);
						// Title on the first line and body after the separator; onCreate splits
						// the file at that same separator.
						String data = titel_note.getText().toString()+ System.getProperty("line.separator")
								+ text_note.getText().toString();
						out.write(data);
						out.close();
						Toast toast = Toast.makeText(getApplicationContext(),
								"\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u0645\u0644\u0627\u062d\u0638\u0629 \u0628\u0646\u062c\u0627\u062d", Toast.LENGTH_LONG);
						TextView v1 = (TextView) ((LinearLayout) toast
								.getView()).getChildAt(0);
						v1.setTextSize(22);
						v1.setTextColor(Color.parseColor("#3399ff"));
						v1.setGravity(Gravity.CENTER);
						toast.show();
						finish();
					}
				} catch (Exception e) {
					// Not saved, e.g. with the notes folder gone: the note stays open to try again.
					Toast.makeText(getApplicationContext(), "\u062d\u062f\u062b \u062e\u0637\u0623 \u0623\u062b\u0646\u0627\u0621 \u062d\u0641\u0638 \u0627\u0644\u0645\u0644\u0627\u062d\u0638\u0629", Toast.LENGTH_LONG).show();
				}
			}
		});
		delet_note = (ImageView) findViewById(R.id.delet_note);
		delet_note.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				try {
					// Empty fields: the window closes with no dialog, and the file is not deleted.
					if (titel_note.getText().toString().length() == 0
							&& text_note.getText().toString().length() == 0)
						finish();
					else {
						ContextThemeWrapper cntx;
						// Holo dialog theme from API 11 on, the older panel theme below it.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							cntx = new ContextThemeWrapper(NoteAvtivity.this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
						} else {
							cntx = new ContextThemeWrapper(NoteAvtivity.this,android.R.style.Theme_Light_Panel);
						}
						AlertDialog.Builder adb = new AlertDialog.Builder(cntx);
						adb.setTitle("\u062d\u0630\u0641 \u0627\u0644\u0645\u0644\u0627\u062d\u0638\u0629");
						adb.setMessage("\u0647\u0644 \u062a\u0631\u064a\u062f \u062d\u0630\u0641 \u0627\u0644\u0645\u0644\u0627\u062d\u0638\u0629 \u061f");
						// A null listener makes this button only dismiss the dialog.
						adb.setNegativeButton("\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631", null);
						adb.setPositiveButton("\u0645\u0648\u0627\u0641\u0642",	new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
										try {
											// Same path as save and load, so this removes exactly
											// the file onCreate read.
											File mediaFile = new File(Environment.getExternalStorageDirectory()+ "/\u0627\u0644\u0645\u0643\u062a\u0628\u0629 \u0627\u0644\u0645\u062f\u0631\u0633\u064a\u0629 \u0627\u0644\u0633\u0648\u0631\u064a\u0629"
															+ "/" + "\u0627\u0644\u0643\u062a\u0628" + "/"+ PageActivity.book_year + "/"
																+ PageActivity.book_titel + "/notes/note"+ Page_num + ".txt");
											if(mediaFile.exists())
												mediaFile.delete();
											Toast toast = Toast.makeText(getApplicationContext(),
															"\u062a\u0645 \u062d\u0630\u0641 \u0627\u0644\u0645\u0644\u0627\u062d\u0638\u0629 \u0628\u0646\u062c\u0627\u062d",Toast.LENGTH_LONG);
											// Restyles the toast by reaching its first child
											// TextView, which relies on the default toast view
											// being a LinearLayout.
											TextView v1 = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
											v1.setTextSize(22);
											v1.setTextColor(Color.parseColor("#3399ff"));
											v1.setGravity(Gravity.CENTER);
											toast.show();
											finish();
										} catch (Exception e) {	}
									}
								});
						adb.show();
					}
				} catch (Exception e) { }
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
		
		list_note = (ImageView) findViewById(R.id.list_note);
		list_note.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Saves only when some text is typed; with both fields empty, the file is left
					// untouched rather than deleted.
					if (titel_note.getText().toString().length() != 0
							|| text_note.getText().toString().length() != 0) {
						File mediaFile = new File(Environment.getExternalStorageDirectory()+ "/\u0627\u0644\u0645\u0643\u062a\u0628\u0629 \u0627\u0644\u0645\u062f\u0631\u0633\u064a\u0629 \u0627\u0644\u0633\u0648\u0631\u064a\u0629"+ "/" + "\u0627\u0644\u0643\u062a\u0628" + "/"
								+ PageActivity.book_year + "/"+ PageActivity.book_titel + "/notes/note"+ Page_num + ".txt");
						if(mediaFile.exists())
							mediaFile.delete();						
						FileWriter fstream = null;
						fstream = new FileWriter(Environment.getExternalStorageDirectory() + "/"+ "\u0627\u0644\u0645\u0643\u062a\u0628\u0629 \u0627\u0644\u0645\u062f\u0631\u0633\u064a\u0629 \u0627\u0644\u0633\u0648\u0631\u064a\u0629" + "/" + "\u0627\u0644\u0643\u062a\u0628" + "/"
											+ PageActivity.book_year + "/"+ PageActivity.book_titel + "/" + "notes/note"+ Page_num + ".txt");
						BufferedWriter out = new BufferedWriter(fstream);
						String data = titel_note.getText().toString()+ System.getProperty("line.separator")
								+ text_note.getText().toString();
						out.write(data);
						out.close();
					}						
					// finish() only schedules closing, so the startActivity below still runs from
					// this activity and the list takes its place.
					finish();
					Intent intent1 = new Intent(NoteAvtivity.this,list_notes_inBook_Avtivity.class);
					startActivity(intent1);
				} catch (Exception e) {
					// Not saved, e.g. with the notes folder gone: the note stays open to try again.
					Toast.makeText(getApplicationContext(), "\u062d\u062f\u062b \u062e\u0637\u0623 \u0623\u062b\u0646\u0627\u0621 \u062d\u0641\u0638 \u0627\u0644\u0645\u0644\u0627\u062d\u0638\u0629", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		text_num_note = (TextView) findViewById(R.id.text_num_note);
		// Page number framed by dashes, e.g. " - 3 - ".
		text_num_note.setText( " - " + Page_num + " - ");
		
		try {
			File mediaFile = new File(Environment.getExternalStorageDirectory()+ "/\u0627\u0644\u0645\u0643\u062a\u0628\u0629 \u0627\u0644\u0645\u062f\u0631\u0633\u064a\u0629 \u0627\u0644\u0633\u0648\u0631\u064a\u0629"
					+ "/" + "\u0627\u0644\u0643\u062a\u0628" + "/"
					+ PageActivity.book_year + "/"
						+ PageActivity.book_titel + "/notes/note"+ Page_num + ".txt");
			// No file yet means a new note, so both fields stay empty.
			if(mediaFile.exists()){
				InputStream is1 = new FileInputStream(new File(Environment.getExternalStorageDirectory()+ "/\u0627\u0644\u0645\u0643\u062a\u0628\u0629 \u0627\u0644\u0645\u062f\u0631\u0633\u064a\u0629 \u0627\u0644\u0633\u0648\u0631\u064a\u0629"
						+ "/" + "\u0627\u0644\u0643\u062a\u0628" + "/" + PageActivity.book_year + "/"+ PageActivity.book_titel + "/notes/note"+ Page_num + ".txt"));
				String content =convertStreamToString(is1);
				// Splits at the first separator, so a title typed with line breaks ends up partly
				// in the body. The +1 skips the separator, which is the single character \n on
				// Android. A file without a separator makes indexOf return -1, so substring throws
				// and the catch leaves both fields empty.
				titel_note.setText(content.substring(0, content.indexOf(System.getProperty("line.separator"))));
				text_note.setText(content.substring(content.indexOf(System.getProperty("line.separator"))+1));
			}		
		}catch (Exception e){}
	}
	
	/**
	 * Reads the whole stream as UTF-8 in 2048-char chunks; e.g. 5000 chars arrive as 2048, 2048
	 * and 904, and an empty stream gives "". It closes the stream in finally even when reading
	 * fails, so callers hand it over and must not reuse it.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		Writer writer = new StringWriter();
		char[] buffer = new char[2048];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} finally {
			is.close();
		}
		return writer.toString();
	}

}
