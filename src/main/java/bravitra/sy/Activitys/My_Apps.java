/*
 * Lists apps fetched as JSON from a server. onCreate loads a banner ad, preloads an interstitial
 * and sizes the layout. If a network is connected, the get_apps task downloads and parses the list
 * off the UI thread and then binds MyAppsAdapter; otherwise the list and spinner are hidden and a
 * toast is shown. The fetched array, the selected index poz and two click-only image views are
 * public static fields. Their listeners act on the entry at poz. Pressing back shows the
 * interstitial if it is ready, then finishes.
 */
package bravitra.sy.Activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import bravitra.sy.Adapters.MyAppsAdapter;
import bravitra.sy.R;
import bravitra.sy.Thinks.HttpClass;

import org.json.JSONArray;

public class My_Apps extends Activity {
	/**
	 * Holds the parsed list; it stays null until a fetch succeeds.
	 */
	public static JSONArray apps;
	private LinearLayout  myapps_LinearLayout,loading;
	/**
	 * poz is the array index both click views read. HHeight and WWidth store the screen size
	 * statically.
	 */
	public static int poz = 0, HHeight, WWidth;
	private ListView myapps_list;
	private AdView adView;
		private InterstitialAd interstitial;
	public static ImageView click_market;
	public static ImageView click_link;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // this will remove
														// the title bar
		setContentView(R.layout.my_apps); // shows the page layout

		// screen size
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		HHeight = metrics.heightPixels;
		WWidth = metrics.widthPixels;

		// Google ads
		adView = (AdView) findViewById(R.id.adView_myapps);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The banner is made visible only once an ad has loaded.
		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}

			public void onAdClosed() {
			}
		});

		// Google ads
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);

		myapps_LinearLayout = (LinearLayout) findViewById(R.id.myapps_LinearLayout);
		RelativeLayout.LayoutParams layoutparams_image = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The content starts a ninth of the screen height down, for example 213 px at 1920.
		layoutparams_image.setMargins(0, HHeight / 9, 0, 0);
		myapps_LinearLayout.setLayoutParams(layoutparams_image);

		loading = (LinearLayout) findViewById(R.id.loading);
		myapps_list = (ListView) findViewById(R.id.myapps_list);

		// These views are never added to a layout here; they only carry click listeners that can
		// be fired with performClick.
		click_market = new ImageView(this);

		click_market.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The store URI is built from the "market" field of entry poz and limited to
					// the store package. Any failure, including a null array, shows an error
					// toast.
					Uri uri = Uri.parse("market://details?id="
							+ apps.getJSONObject(poz).getString("market"));
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					goToMarket.setPackage("com.android.vending");
					startActivity(goToMarket);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "حدث خطأ",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		click_link = new ImageView(this);
		click_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Opens the "link" field of entry poz with ACTION_VIEW.
					String url = apps.getJSONObject(poz).getString("link");
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		if (checkInternetConnection()) {
			new get_apps().execute();

		}else{
			myapps_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			
			
			Toast toast = Toast.makeText(getApplicationContext(),
					"لا يوجد اتصال بالانترنت", Toast.LENGTH_LONG);
			LinearLayout l = (LinearLayout) toast.getView();
			TextView v = (TextView) l.getChildAt(0);
			v.setTextColor(Color.parseColor("#ccffcc"));
			v.setGravity(Gravity.CENTER);
			toast.show();
		}

	}

	// get json class
	class get_apps extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			// A failed request yields an empty string, which onPostExecute treats as a failure.
			String re = "";
			try {
				re = HttpClass
						.data("http://data.example/bravitra/get_apps.php");
			} catch (Exception e) {
			}
			return re;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Results of 10 chars or fewer count as a failed fetch, so "" or "[]" shows the
				// retry toast. A longer result that is not a JSON array throws after the spinner
				// is hidden, and the catch shows the generic error toast.
				if (result.length() > 10) {
					loading.setVisibility(View.GONE);
					apps = new JSONArray(result);

					// List View
					MyAppsAdapter adapter = new MyAppsAdapter(My_Apps.this);
					myapps_list.setAdapter(adapter);
					myapps_list.setVisibility(View.VISIBLE);

				} else {
					loading.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(),
							"حدث خطأ في الاتصال , حاول مرة أخرى",
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "حدث خطأ",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	
	// check internet connection
	public boolean checkInternetConnection() {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the interstitial only if it has finished loading, then finishes. The method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
			finish();
		}

		return false;
	}

	
}
