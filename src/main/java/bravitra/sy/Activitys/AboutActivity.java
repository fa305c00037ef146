/*
 * Builds the about screen. onCreate sizes the scroll area from the screen height, fills two text
 * views from UTF-8 asset files, and wires three buttons. The share button sends a text through a
 * chooser, the apps button opens My_Apps, and the page button checks connectivity first, then
 * opens a page in an installed app or a browser. isPackageExists, checkInternetConnection and
 * convertStreamToString are the helpers those steps call. Every listener swallows its own
 * exceptions, so a failed action leaves the screen unchanged.
 */
package bravitra.sy.Activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import bravitra.sy.MainActivity;
import bravitra.sy.R;

public class AboutActivity extends Activity {

	private Button my_apps, share, facebook;
	private TextView t1_about,t2_about,t3_about;
	private int Height;
	private ScrollView ScrollView_about;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // this will remove
														// the title bar
		setContentView(R.layout.about);

		// screen
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The screen height in pixels drives the scroll view below: the view is half the screen
		// tall with a top margin of a ninth. For example, 1920 gives a height of 960 and a margin
		// of 213, since integer division drops the remainder.
		Height = metrics.heightPixels;

		ScrollView_about = (ScrollView) findViewById(R.id.ScrollView_about);
		RelativeLayout.LayoutParams layoutparams_image = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Height / 2);
		layoutparams_image.setMargins(30, Height / 9, 30, 10);
		ScrollView_about.setLayoutParams(layoutparams_image);

		t1_about = (TextView) findViewById(R.id.t1_about);
		// All three text views take the static typeface held by MainActivity.
		t1_about.setTypeface(MainActivity.tf);
		t2_about = (TextView) findViewById(R.id.t2_about);
		t2_about.setTypeface(MainActivity.tf);
		t3_about = (TextView) findViewById(R.id.t3_about);
		t3_about.setTypeface(MainActivity.tf);
		
		
		// Both assets are read in one try block, so if the first file fails the second is never
		// read, and the affected views keep their layout text.
		try {
			InputStream is1 = getResources().getAssets().open("text.txt");
			t2_about.setText(convertStreamToString(is1));
			InputStream is2 = getResources().getAssets().open("text2.txt");
			t3_about.setText(convertStreamToString(is2));
			} catch (Exception e) {
				
			}

		share = (Button) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
				// The shared text is one line, a platform line separator, then the store link.
				share("تطبيق المكتبة المدرسية السورية \uD83C\uDDF8\uD83C\uDDFE "
						+ System.getProperty("line.separator")
						+ "play.google.com/store/apps/details?id=bravitra.sy");
				}catch (Exception e) { }
			}
		});

		my_apps = (Button) findViewById(R.id.my_apps); // click to show My apps
		my_apps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

				try{
					Intent intent1 = new Intent(AboutActivity.this, My_Apps.class);
					startActivity(intent1);	
				}catch (Exception e) { }
				
			}
		});

		facebook = (Button) findViewById(R.id.facebook); // click to show bravitra
														// Facebook page
		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// With no connection a styled toast is shown instead. Otherwise the page opens
					// through the app's own URI when that package is installed, and through a web
					// URL when it is not.
					if (checkInternetConnection()) {
						if (isPackageExists("com.facebook.katana")) {
							Uri uri = Uri.parse("fb://page/100000000000000");
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							goToMarket.setPackage("com.facebook.katana");
							startActivity(goToMarket);
						} else {
							Uri uri = Uri.parse("https://www.facebook.com/100000000000000");
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(goToMarket);
						}
					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								"لا يوجد اتصال بالانترنت", Toast.LENGTH_LONG);
						// The toast's layout is cast and its first child is restyled as larger,
						// orange and centred text.
						LinearLayout l = (LinearLayout) toast.getView();
						TextView v1 = (TextView) l.getChildAt(0);
						v1.setTextSize(22);
						v1.setTextColor(Color.parseColor("#ff6600"));
						v1.setGravity(Gravity.CENTER);
						toast.show();
					}
				}catch (Exception e) { }
			}
		});
	}

	/**
	 * Returns true when getPackageInfo finds the package; a NameNotFoundException is the only path
	 * that gives false.
	 */
	public boolean isPackageExists(String targetPackage) {
		PackageManager pm = getPackageManager();
		boolean found;
		try {
			pm.getPackageInfo(targetPackage,
					PackageManager.GET_META_DATA);
			found = true;
		} catch (PackageManager.NameNotFoundException e) {
			found = false;
		}
		return found;
	}

	// share
	public void share(String s) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// The subject extra is set to an empty string; only EXTRA_TEXT carries the message.
		String shareSubject = "";
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, s);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	// check internet connection
	public boolean checkInternetConnection() {
		// True only when an active network exists and is both available and connected.
		// getActiveNetworkInfo is queried again for each check.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean stutas;
		if ((conMgr.getActiveNetworkInfo() != null)
				&& (conMgr.getActiveNetworkInfo().isAvailable())
				&& (conMgr.getActiveNetworkInfo().isConnected())) {
			stutas = true;
		} else {
			stutas = false;
		}
		return stutas;

	}

	// Read text file
	public static String convertStreamToString(InputStream is) throws IOException {
		// Decodes the stream as UTF-8 in chunks of up to 2048 chars and appends them to a
		// StringWriter until read returns -1. For example, 5000 chars could arrive as 2048, 2048
		// and 904.
		Writer writer = new StringWriter();
		char[] buffer = new char[2048];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} finally {
			// The input stream is closed even when reading throws, and the exception still
			// propagates to the caller.
			is.close();
		}
		return writer.toString();
	}

}
