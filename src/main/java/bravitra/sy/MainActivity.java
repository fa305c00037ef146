/*
 * Builds the home screen: a grid of saved books, four navigation tabs, a banner and an
 * interstitial ad, and a splash image that hides itself. The shared static list save is filled
 * from the "bravitra-sy" preferences by loadArray, in onCreate and again on every resume. After a
 * long-press deletion removes an entry and its folder on external storage, saveArray writes the
 * list back. Screen size captured in onCreate sizes the grid, the tab bar and the adapter's cell
 * width. Static fields on PageActivity carry the chosen book's title and year to the next screen.
 */
package bravitra.sy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import bravitra.sy.Activitys.AboutActivity;
import bravitra.sy.Activitys.BooksActivity;
import bravitra.sy.Activitys.Notes;
import bravitra.sy.Activitys.PageActivity;
import bravitra.sy.Activitys.TabelActivity;
import bravitra.sy.Adapters.ListAdapter;
import bravitra.sy.Thinks.MyFirebaseMessagingService;

/**
 * Holds the grid of saved books on the home screen. Each entry in save is a "title,year,cover url"
 * string; the title and year form the folder path used when a book is deleted.
 */
public class MainActivity extends Activity {
    /**
     * Screen width in pixels, set in onCreate and zero before it; the grid adapter gets a third of
     * it as its cell width, so a 1080 px screen gives 360.
     */
    public static int WWidth;
    public static int HHeight;

    /**
     * Typefaces loaded from the assets wi.otf and ae.ttf in onCreate; they are null until that has
     * run.
     */
    public static Typeface tf;
    public static Typeface tf2;
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Order matters: index i is stored under key Status_i and is also the grid position, so click
     * handlers read the entry at the tapped position.
     */
    public static List<String> save = new ArrayList<String>();

    SecureRandom random = new SecureRandom();

    private ImageView sp_image, tap1, tap2, tap3, tap4;
    private LinearLayout taps;
    private GridView list1;
    private com.google.android.gms.ads.AdView adView;
    private com.google.android.gms.ads.InterstitialAd interstitial;
    /**
     * Only used to post the delayed task that hides the splash image.
     */
    private Handler handler;

    private EasyTracker easyTracker = null;

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }


    @Override
    protected void onResume() {
        // Reloads from preferences on each resume, so the grid shows what is stored at that
        // moment; any exception while building the adapter is swallowed and the grid keeps its
        // previous adapter.
        try {
            loadArray(this);
            // An empty list sets a null adapter, which clears the grid.
            if (save.size() > 0) {
                ListAdapter adapter = new ListAdapter(WWidth / 3, save,
                        MainActivity.this);
                list1.setAdapter(adapter);
            } else
                list1.setAdapter(null);
        } catch (Exception e) {
        }

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        WWidth = displaymetrics.widthPixels;
        HHeight = displaymetrics.heightPixels;

        // Ads are initialised before the banner request is built and loaded.
        MobileAds.initialize(MainActivity.this, "ca-app-pub-0000000000000000~0000000000");
        adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView1);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);

        tf = Typeface.createFromAsset(MainActivity.this.getAssets(), "wi.otf");
        tf2 = Typeface.createFromAsset(MainActivity.this.getAssets(), "ae.ttf");

        // The singleton is given a configuration whose default options cache images both in memory
        // and on disc.
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(
                defaultOptions).build();
        ImageLoader.getInstance().init(config);

        sp_image = (ImageView) findViewById(R.id.sp_image);
        sp_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp_image.setVisibility(View.GONE);
            }
        });

        list1 = (GridView) findViewById(R.id.list1);
        RelativeLayout.LayoutParams layoutparams_image = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // The grid starts 30% of the way down the screen, e.g. 576 px on a 1920 px screen, and
        // ends above the banner ad through the ABOVE rule.
        layoutparams_image.setMargins(0, HHeight * 3 / 10, 0, 5);
        layoutparams_image.addRule(RelativeLayout.ABOVE, R.id.adView1);
        list1.setLayoutParams(layoutparams_image);
        // The list is loaded here and again in onResume, which always follows onCreate.
        loadArray(this);

        try {
            if (save.size() > 0) {
                ListAdapter adapter = new ListAdapter(WWidth / 3, save,
                        MainActivity.this);
                list1.setAdapter(adapter);
            } else
                list1.setAdapter(null);
        } catch (Exception e) {
        }

        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The entry is split on commas: field 0 is the title and field 1 the year. Both go
                // into PageActivity's static fields, which is how the opened page learns which
                // book to show.
                PageActivity.book_titel = save.get(position).split(",")[0];
                PageActivity.book_year = save.get(position).split(",")[1];

                Intent intent1 = new Intent(MainActivity.this,
                        PageActivity.class);
                startActivity(intent1);

                // The interstitial was requested once in onCreate; it is shown only if that
                // request has finished loading, otherwise the tap just opens the page.
                if (interstitial.isLoaded())
                    interstitial.show();

            }
        });

        list1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                           final int position, long id) {
                // The same static fields are set here because the dialog message and the delete
                // path below both read them.
                PageActivity.book_titel = save.get(position).split(",")[0];
                PageActivity.book_year = save.get(position).split(",")[1];
                ContextThemeWrapper themedContext;
                // Holo light dialog theme from API 11 (Honeycomb) on; older devices get
                // Theme_Light_Panel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    themedContext = new ContextThemeWrapper(MainActivity.this,
                            android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                else
                    themedContext = new ContextThemeWrapper(MainActivity.this,
                            android.R.style.Theme_Light_Panel);

                AlertDialog.Builder adb = new AlertDialog.Builder(themedContext);
                adb.setTitle("Delete ?");
                adb.setMessage("هل تريد حذف كتاب : " + PageActivity.book_titel + " ؟ ");
                adb.setNegativeButton("إلغاء الأمر", null);
                adb.setPositiveButton("موافق", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // Path is the external storage root, the library folder, the books
                            // folder, then year and title, the same layout whose top folders
                            // onCreate creates.
                            File dir = new File(
                                    Environment.getExternalStorageDirectory()
                                            + "/المكتبة المدرسية السورية/الكتب/" + PageActivity.book_year + "/"
                                            + PageActivity.book_titel + "/");
                            deleteDirectory(dir);

                            // The entry is removed by the position captured at long-press, then
                            // saveArray rewrites every key; if deletion or saving throws, the
                            // method returns before the grid is refreshed.
                            save.remove(position);
                            saveArray();
                        } catch (Exception e) {
                            return;
                        }
                        // A new adapter is built so grid positions match the shortened list.
                        try {
                            if (save.size() > 0) {
                                ListAdapter adapter = new ListAdapter(WWidth / 3,
                                        save, MainActivity.this);
                                list1.setAdapter(adapter);
                            } else
                                list1.setAdapter(null);
                        } catch (Exception e) {
                        }
                    }
                });
                adb.show();

                // Returning true consumes the long press so the item click listener does not also
                // fire.
                return true;
            }
        });

        taps = (LinearLayout) findViewById(R.id.taps);
        RelativeLayout.LayoutParams layoutparams_image1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, (HHeight * 150) / 1000);
        layoutparams_image1.setMargins(0, (HHeight * 122) / 1000, 0, 10);
        taps.setLayoutParams(layoutparams_image1);

        tap1 = (ImageView) findViewById(R.id.tap1);
        tap2 = (ImageView) findViewById(R.id.tap2);
        tap3 = (ImageView) findViewById(R.id.tap3);
        tap4 = (ImageView) findViewById(R.id.tap4);

        tap1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(MainActivity.this,
                        BooksActivity.class);
                startActivity(intent1);
            }
        });
        tap2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(MainActivity.this, Notes.class);
                startActivity(intent1);
            }
        });
        tap3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(MainActivity.this,
                        TabelActivity.class);
                startActivity(intent1);
            }
        });
        tap4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(MainActivity.this,
                        AboutActivity.class);
                startActivity(intent1);
            }
        });

        // Create a directory in the SDCARD
        File Directory = new File(Environment.getExternalStorageDirectory()
                + "/المكتبة المدرسية السورية/");
        // mkdirs creates any missing parents and leaves existing folders alone; its result is not
        // checked.
        Directory.mkdirs();
        File Directory1 = new File(Environment.getExternalStorageDirectory()
                + "/المكتبة المدرسية السورية/الكتب/");
        Directory1.mkdirs();

        interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        com.google.android.gms.ads.AdRequest adRequest1 = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest1);

        handler = new Handler();
        // Hides the splash after 2000 ms if a tap has not already hidden it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sp_image.getVisibility() == View.VISIBLE)
                    sp_image.setVisibility(View.GONE);
            }
        }, 2000);


        /**
         * Firebase Messaging
         */

        FirebaseMessaging.getInstance().subscribeToTopic("bravitra_syria");
        try {
            if (MyFirebaseMessagingService.link.length() > 0) {
                Uri parsedUri = Uri.parse(MyFirebaseMessagingService.link);
                Intent intent = new Intent(Intent.ACTION_VIEW, parsedUri);

                if (MyFirebaseMessagingService.link.contains("market://details?id="))
                    intent.setPackage("com.android.vending");
                else if (MyFirebaseMessagingService.link.contains("fb://"))
                    intent.setPackage("com.facebook.katana");


                startActivity(intent);
            }
        } catch (android.content.ActivityNotFoundException anfe) {
        }

    }


    /**
     * Deletes depth-first: sub-folders recurse, files are deleted, then the folder itself. Child
     * results are ignored, so the returned value is just whether path.delete() succeeded, false if
     * anything inside remained or the path never existed. When listFiles returns null it returns
     * true without deleting path.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null)
                return true;

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    /**
     * Writes Status_size first, then each entry under Status_0 to Status_n-1, and commits
     * synchronously, returning whether the write reached storage.
     */
    public boolean saveArray() {
        SharedPreferences sp = getSharedPreferences("bravitra-sy", MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = sp.edit();
        // clear wipes every key in "bravitra-sy", not only the Status_ ones, before the list is
        // rewritten.
        mEdit1.clear();
        mEdit1.putInt("Status_size", save.size());

        for (int i = 0; i < save.size(); i++) {
            mEdit1.remove("Status_" + i);
            mEdit1.putString("Status_" + i, save.get(i));
        }
        return mEdit1.commit();
    }

    public void loadArray(Context mContext) {
        SharedPreferences mSharedPreference1 = getSharedPreferences(
                "bravitra-sy", MODE_PRIVATE);
        // Clearing before reading means repeated loads replace the list instead of appending
        // duplicates.
        save.clear();
        // A missing size key gives 0, so the first launch yields an empty list and an empty grid.
        int size = mSharedPreference1.getInt("Status_size", 0);

        for (int i = 0; i < size; i++) {
            // A missing Status_i key adds null, which the comma split in the click handlers would
            // not survive.
            save.add(mSharedPreference1.getString("Status_" + i, null));

        }

    }
}
