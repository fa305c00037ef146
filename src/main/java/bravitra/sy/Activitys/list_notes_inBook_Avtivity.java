/*
 * Lists the notes saved for the book whose year and title are in PageActivity's static fields. It
 * reads every file in that book's "notes" folder on external storage. Each file's first line
 * becomes the entry title and its file name gives the page number, kept in two arrays in the same
 * order as the files. An empty or missing folder shows a placeholder message instead. Tapping an
 * entry closes this screen, stores the page in NoteAvtivity.Page_num and opens NoteAvtivity.
 */
package bravitra.sy.Activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import bravitra.sy.Adapters.List_null_Adapter;
import bravitra.sy.Adapters.list_nots_inBooks_Adapter;
import bravitra.sy.R;

public class list_notes_inBook_Avtivity extends Activity {

	private ListView list1;
	private int height;
	private TextView text1;

	String[] names;
	String[] names_page;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.list_nots_in_books);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		try {
			setFinishOnTouchOutside(false);
		} catch (Exception e) {
		}
		// The list takes three quarters of the screen height, for example 1280 - 320 = 960 pixels.
		height = displayMetrics.heightPixels;
		text1 = (TextView) findViewById(R.id.text1);
		text1.setText("ملاحظات كتاب " + PageActivity.book_titel);
		list1 = (ListView) findViewById(R.id.list2);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height - height / 4);
		list1.setLayoutParams(params3);

		File dir = new File(
				Environment.getExternalStorageDirectory()
						+ "/المكتبة المدرسية السورية/الكتب/"
						+ PageActivity.book_year + "/"
						+ PageActivity.book_titel + "/notes");
		// names and names_page are parallel arrays filled by position j, so entry j always refers
		// to files[j].
		File[] files = dir.listFiles();
		// the notes folder may not exist yet
		if (files == null) {
			files = new File[0];
		}
		names = new String[files.length];
		names_page = new String[files.length];
		for (int j = 0; j < files.length; j++) {
			try {
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/المكتبة المدرسية السورية/الكتب/"
						+ PageActivity.book_year + "/"
						+ PageActivity.book_titel + "/notes/"
						+ files[j].getName());
				if (file.exists()) {

					InputStream inputStream = new FileInputStream(new File(
							Environment.getExternalStorageDirectory()
									+ "/المكتبة المدرسية السورية/الكتب/"
									+ PageActivity.book_year + "/"
									+ PageActivity.book_titel + "/notes/"
									+ files[j].getName()));
					String text = convertStreamToString(inputStream);
					// The title is the text before the first line separator. A file with no
					// separator makes indexOf return -1, so substring throws, and the catch sets
					// the title to "".
					names[j] = text.substring(0, text.indexOf(System
							.getProperty("line.separator")));

				}
			} catch (Exception e) {
				names[j] = "";
			}
			// For a file named "note12.txt" the page string is "12".
			names_page[j] = files[j].getName().replace("note", "")
					.replace(".txt", "");
		}
		// names has one slot per file, so this branch runs only when the folder is empty or
		// missing.
		if (names.length < 1) {

			List_null_Adapter listDataAdapter = new List_null_Adapter(
					"لا يوجد ملاحظات مسجلة لهذا الكتاب",
					list_notes_inBook_Avtivity.this);

			list1.setAdapter(listDataAdapter);
		} else {
			list_nots_inBooks_Adapter listDataAdapter = new list_nots_inBooks_Adapter(
					names, names_page, list_notes_inBook_Avtivity.this);

			list1.setAdapter(listDataAdapter);
		}

		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				try {
					list_notes_inBook_Avtivity.this.finish();
					// finish is requested first. If the page string does not parse as an integer,
					// or launching fails, the exception is swallowed and no note opens.
					NoteAvtivity.Page_num = Integer.valueOf(names_page[position]);

					Intent intent_ = new Intent(list_notes_inBook_Avtivity.this,
							NoteAvtivity.class);
					startActivity(intent_);

				} catch (Exception e) {
				}

			}
		});

	}

	/**
	 * Reads the whole stream as UTF-8 in 2048-character chunks into a StringWriter and returns the
	 * full text. The input stream is closed in the finally block even when reading throws.
	 */
	public static String convertStreamToString(InputStream is)
			throws IOException {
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
