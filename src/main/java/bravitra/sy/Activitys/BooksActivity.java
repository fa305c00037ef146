/*
 * Lets the user pick a school grade, fetches that grade's book catalogue as JSON, and downloads a
 * chosen book as a zip that is unpacked into a per-grade, per-book folder on external storage.
 * Choosing a class row calls set(), which starts get_jsonData; its result fills the static index
 * array that feeds the book grid. A tap routed through click_c2 reads the selected book from index
 * at p1/p2, checks the storage permission, then starts DownloadFile, which hands off to unpack_Zip
 * on success. These steps share state through instance fields (book_titel, url_file, path,
 * name_file, downloadstatus, download_Cancel) and the single mProgressDialog, so only one download
 * is meant to run at a time. A finished book is recorded in MainActivity.save and persisted by
 * saveArray.
 */
package bravitra.sy.Activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import bravitra.sy.Adapters.BooksInClassAdapter;
import bravitra.sy.Adapters.ListAdapter2;
import bravitra.sy.Adapters.List_null_Adapter;
import bravitra.sy.MainActivity;
import bravitra.sy.R;
import bravitra.sy.Thinks.HttpClass;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint({ "DefaultLocale", "CutPasteId", "DrawAllocation", "Override", "ClickableViewAccessibility" })
public class BooksActivity extends Activity
{
	// The class list and the book grid share the screen: set() hides the list and shows the grid,
	// and the back key in onKeyDown reverses that.
	private ListView list_class ; private GridView Grid_books ;
	private TextView Name_e ;
	
	// Selection cursor read by the click_c2 handler: p1 picks an entry of index and p2 picks a
	// book in that entry's "Books" array.
	public static int p1 , p2 ;
	// Parsed "item" array from the last catalogue response; it stays static so it can be read
	// outside this activity and replaced on each set().
	public static JSONArray index ;
	
	// Screen height in pixels; layout margins below are derived from it.
	private int HHeight ;
	// Grade number as text, taken from pos; set() turns it into an index into name_view and a
	// query parameter.
	String classId ;
	// Display name of the chosen grade; also used as a folder name in every book path and as the
	// year field of a saved record.
	public static String year ;
	
	 // Per-download state filled just before DownloadFile starts and read by DownloadFile,
	 // unpack_Zip and the Cancel button; path always ends in "/pages/".
	 String url_pic , url_file , book_titel , name_file  , path  ;
	
	private LinearLayout loading3 ;

	private AdView adView;
	private InterstitialAd interstitial;
	
	// downloadstatus is cleared on cancel or failure; download_Cancel marks a user cancel so the
	// error toast is suppressed.
	boolean downloadstatus = true  , download_Cancel  = false ;
	
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog mProgressDialog;
	
// Never added to a layout; it acts as a click target so the download flow can be triggered with
// performClick, as onRequestPermissionsResult does after a grant.
public static ImageView click_c2 ;
	

	// Twelve grade names indexed by grade number minus one.
	String [] name_view = { "الأول - الابتدائي" , "الثاني - الابتدائي" , "الثالث - الابتدائي" , "الرابع - الابتدائي" ,"الخامس - الابتدائي" ,"السادس - الابتدائي" , "الأول - الاعدادي" , "الثاني - الاعدادي" ,"الثالث - الاعدادي" , "الأول - الثانوي" , "الثاني - الثانوي" ,"الثالث - الثانوي" };
	// Maps each class-list row to a grade number; rows 0, 7 and 11 hold stage heading text instead
	// of numbers, so the list is 15 rows long for 12 grades.
	String [] pos = { "المرحلة الابتدائية", "1" , "2" ,"3","4","5","6" ,"المرحلة الاعدادية" ,"7","8","9", "المرحلة الثانوية","10","11","12"   };
	
	// Catalogue URL built by set() and read by get_jsonData on its worker thread.
	String link_class = "" ;
	
	SecureRandom random = new SecureRandom();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_book);
		
		DisplayMetrics displaymetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Captured before the layout code below, which uses it for margins.
			HHeight =  displaymetrics.heightPixels;		
	
		 //  =======================================================================================================================
		
			adView = (AdView) this.findViewById(R.id.adView2);
			AdRequest  adRequest = new AdRequest.Builder().build();
			// Loads the banner ad at the bottom of the layout.
			adView.loadAd(adRequest);
			
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			AdRequest  adRequest1 = new AdRequest.Builder().build();
			// Loads the interstitial now so onKeyDown can show it on exit only if it finished
			// loading.
			interstitial.loadAd(adRequest1);
		
		//  إعلانات AdMob ===========================================================================================================
		
			//  إضافة الصفوف والالوان  ===============================================================================================
		
			list_class =(ListView)findViewById(R.id.list_class);
			RelativeLayout.LayoutParams layoutparams_l0 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			// The top margin is 10.4% of screen height; on a 1920-pixel screen it is 1920*104/1000
			// = 199 pixels.
			layoutparams_l0.setMargins(5, (HHeight*104)/1000 , 5, 5 );
			layoutparams_l0.addRule(RelativeLayout.ABOVE, R.id.adView2);
			list_class.setLayoutParams(layoutparams_l0);
			
			ListAdapter2 adapter = new ListAdapter2(HHeight,BooksActivity.this);
			list_class.setAdapter(adapter);
			list_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View properties, int position, long y)
				{
					// The catalogue fetch needs the network, so without a connection the grade is
					// not selected and only a toast is shown.
					if(checkInternetConnection()){
						classId = pos[position];
						set();
					}else{
						Toast toast = Toast.makeText(getApplicationContext(),"لا يوجد اتصال بالانترنت" , Toast.LENGTH_LONG);
						// Styles the toast by casting its default view to a LinearLayout whose
						// first child is the message TextView; the same pattern recurs for every
						// toast below.
						TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);toastTV.setTextSize(22);toastTV.setTextColor(Color.parseColor("#ff6600"));	toastTV.setGravity(Gravity.CENTER);	toast.show();
					}
				}
			});
			
			//  حدث الضغط علي الزر لتحميل الملفات ===============================================================================================
			
			click_c2 =new ImageView(this);
			click_c2.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { 
				try {	
					// From API 23 the storage permission is granted at runtime; older versions
					// skip the check in the else branch, whose body is otherwise the same.
					if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
						if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)  
						    {
							
								 // The presence of pages/data.json is taken as the sign that this
								 // book has already been downloaded and unpacked.
								 File D = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("name")) +"/pages/data.json");
								 
								 if (D.exists()) {
						    		
										ContextThemeWrapper themedContext;
										// Holo dialog theme from API 11, a plain light panel
										// before that.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
											themedContext = new ContextThemeWrapper(
													BooksActivity.this,
													android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
										} else {// before 3.0
											themedContext = new ContextThemeWrapper(
													BooksActivity.this,
													android.R.style.Theme_Light_Panel);
										}
										AlertDialog.Builder adb = new AlertDialog.Builder(themedContext);
											
								 	     
								 	    adb.setTitle("الكتاب موجود");
								 	    // Offers either opening the existing book or downloading
								 	    // it again.
								 	    adb.setMessage("هل تريد إعادة تحميل : كتاب " + (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("name")) +" ؟ " );
						 	        	  adb.setPositiveButton("فتح الكتاب", new DialogInterface.OnClickListener() {
									    public void onClick(DialogInterface dialog, int which) {
									       		try {
									       			
										    
									       			// PageActivity receives the book through its static
									       			// fields, which must be set before startActivity.
									       			PageActivity.book_titel = (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("name"));
									       			PageActivity.book_year = year;
									       			Intent intent1 = new Intent(BooksActivity.this , PageActivity.class);
													startActivity(intent1);
														 
												} catch (Exception e) {}
									           }					
									        });
									  		 	     
							 	     
									adb.setNegativeButton("إعادة تحميل الكتاب", new
								 	         DialogInterface.OnClickListener() {
											 public void onClick(DialogInterface dialog, int which) {
												 
												 if(checkInternetConnection()){ 	
													   try {
												
																  // Re-reads the selected book from index so the
																  // download fields match the current p1/p2 selection.
																  book_titel = (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("name"));
															           
																  url_pic = (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("pic"));
															           
																  url_file =  (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("link"));
														          name_file =  book_titel+".zip" ;
														          
														          // Creates the grade folder and the book's notes,
														          // pages and "edit pages" folders; mkdirs does
														          // nothing for folders that already exist.
														          File Directory = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/");
																  Directory.mkdirs();
																  
																  File Directory0 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel +"/");
																  Directory0.mkdirs();
																  
																  File Directory1 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel+"/notes/");
																  Directory1.mkdirs();
																  
																  File Directory2 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel+"/pages/");
																  Directory2.mkdirs();
																  
																  File Directory3 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel+"/edit pages/");
																  Directory3.mkdirs();
																  
														           // The zip is saved into the pages folder and
														           // unpacked there, so the downloaded entries land
														           // beside data.json.
														           path =  Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+book_titel+"/pages/";   
														          
														          mProgressDialog.setMessage(" جار تحميل  : كتاب " + name_file.replace(".zip", ""));
														   		
														   		mProgressDialog.show();
														   		// Flags are reset before each run so an earlier
														   		// cancel or failure does not affect this download.
														   		downloadstatus = true;
														   		download_Cancel = false;
														   		// A new task object is needed for each download
														   		// because an AsyncTask instance can be executed only
														   		// once.
														   		DownloadFile	downloadFile = new DownloadFile();
																downloadFile.execute("");
														
														} catch (Exception e) {}

											   	 }else{
											   		 Toast toast = Toast.makeText(getApplicationContext(),"لا يوجد اتصال بالانترنت" , Toast.LENGTH_LONG);
														TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);toastTV.setTextSize(22);toastTV.setTextColor(Color.parseColor("#ff6600"));	toastTV.setGravity(Gravity.CENTER);	toast.show();
											   	 }
											   		    
								
													
													}

											   });   
									 	        
									 	       
								 	        adb.show();
								 	     
								 	     }
								 	    
				else if(checkInternetConnection()){ 	
				   try {
			
								   		 book_titel = (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("name"));
							           
								   		 url_pic = (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("pic"));
							           
								   		 url_file =  (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("link"));
							          name_file =  book_titel+".zip" ;
							          
							          File Directory = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/");
									  Directory.mkdirs();
									  
									  File Directory0 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel +"/");
									  Directory0.mkdirs();
									  
									  File Directory1 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel+"/notes/");
									  Directory1.mkdirs();
									  
									  File Directory2 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel+"/pages/");
									  Directory2.mkdirs();
									  
									  File Directory3 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel+"/edit pages/");
									  Directory3.mkdirs();
									  
							           path =  Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+book_titel+"/pages/";   
							          
							          mProgressDialog.setMessage(" جار تحميل  : كتاب " + name_file.replace(".zip", ""));
							   		
							   		mProgressDialog.show();
							   		downloadstatus = true;
							   		download_Cancel = false;
							   		DownloadFile	downloadFile = new DownloadFile();
									downloadFile.execute("");
							
							} catch (Exception e) {}
					}else{
						 Toast toast = Toast.makeText(getApplicationContext(),"لا يوجد اتصال بالانترنت" , Toast.LENGTH_LONG);
							TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);toastTV.setTextSize(22);toastTV.setTextColor(Color.parseColor("#ff6600"));	toastTV.setGravity(Gravity.CENTER);	toast.show();
					}			          
									 	 
								
								    
						    }else {
			 	    		// Request code 0 is matched in onRequestPermissionsResult, which
			 	    		// replays this click once permission is granted.
			 	    		requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
						    }

							}else{
								
								 // Before API 23 the permission is granted at install time, so the
								 // same exists/dialog/download flow runs directly.
								 File D = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("name")) +"/pages/data.json");
								 
								 if (D.exists()) {
						    		
										ContextThemeWrapper themedContext;
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
											themedContext = new ContextThemeWrapper(
													BooksActivity.this,
													android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
										} else {// before 3.0
											themedContext = new ContextThemeWrapper(
													BooksActivity.this,
													android.R.style.Theme_Light_Panel);
										}
										AlertDialog.Builder adb = new AlertDialog.Builder(themedContext);
											
								 	     
								 	    adb.setTitle("الكتاب موجود");
								 	    adb.setMessage("هل تريد إعادة تحميل : كتاب " + (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("name")) +" ؟ " );
						 	        	  adb.setPositiveButton("فتح الكتاب", new DialogInterface.OnClickListener() {
									    public void onClick(DialogInterface dialog, int which) {
									       		try {
									       			
										    
									       			PageActivity.book_titel = (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("name"));
									       			PageActivity.book_year = year;
									       			Intent intent1 = new Intent(BooksActivity.this , PageActivity.class);
													startActivity(intent1);
														 
												} catch (Exception e) {}
									           }					
									        });
									  		 	     
							 	     
									adb.setNegativeButton("إعادة تحميل الكتاب", new
								 	         DialogInterface.OnClickListener() {
											 public void onClick(DialogInterface dialog, int which) {
												 
												 if(checkInternetConnection()){ 	
													   try {
												
																  book_titel = (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("name"));
															           
																  url_pic = (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("pic"));
															           
																  url_file =  (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("link"));
														          name_file =  book_titel+".zip" ;
														          
														          File Directory = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/");
																  Directory.mkdirs();
																  
																  File Directory0 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel +"/");
																  Directory0.mkdirs();
																  
																  File Directory1 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel+"/notes/");
																  Directory1.mkdirs();
																  
																  File Directory2 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel+"/pages/");
																  Directory2.mkdirs();
																  
																  File Directory3 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel+"/edit pages/");
																  Directory3.mkdirs();
																  
														           path =  Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+book_titel+"/pages/";   
														          
														          mProgressDialog.setMessage(" جار تحميل  : كتاب " + name_file.replace(".zip", ""));
														   		
														   		mProgressDialog.show();
														   		downloadstatus = true;
														   		download_Cancel = false;
														   		DownloadFile	downloadFile = new DownloadFile();
																downloadFile.execute("");
														
														} catch (Exception e) {}

											   	 }else{
											   		 Toast toast = Toast.makeText(getApplicationContext(),"لا يوجد اتصال بالانترنت" , Toast.LENGTH_LONG);
														TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);toastTV.setTextSize(22);toastTV.setTextColor(Color.parseColor("#ff6600"));	toastTV.setGravity(Gravity.CENTER);	toast.show();
											   	 }
											   		    
								
													
													}

											   });   
									 	        
									 	       
								 	        adb.show();
								 	     
								 	     }
									 
									
								 	    
				else if(checkInternetConnection()){ 	
				   try {
			
								   		 book_titel = (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("name"));
							           
								   		 url_pic = (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("pic"));
							           
								   		 url_file =  (index.getJSONObject(p1).getJSONArray("Books").getJSONObject(p2).getString("link"));
							          name_file =  book_titel+".zip" ;
							          
							          File Directory = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/");
									  Directory.mkdirs();
									  
									  File Directory0 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel +"/");
									  Directory0.mkdirs();
									  
									  File Directory1 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel+"/notes/");
									  Directory1.mkdirs();
									  
									  File Directory2 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel+"/pages/");
									  Directory2.mkdirs();
									  
									  File Directory3 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+ book_titel+"/edit pages/");
									  Directory3.mkdirs();
									  
							           path =  Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+book_titel+"/pages/";   
							          
							          mProgressDialog.setMessage(" جار تحميل  : كتاب " + name_file.replace(".zip", ""));
							   		
							   		mProgressDialog.show();
							   		downloadstatus = true;
							   		download_Cancel = false;
							   		DownloadFile	downloadFile = new DownloadFile();
									downloadFile.execute("");
							
							} catch (Exception e) {}
					}else{
						 Toast toast = Toast.makeText(getApplicationContext(),"لا يوجد اتصال بالانترنت" , Toast.LENGTH_LONG);
							TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);toastTV.setTextSize(22);toastTV.setTextColor(Color.parseColor("#ff6600"));	toastTV.setGravity(Gravity.CENTER);	toast.show();
					}			          
									 	 
								}
					
			} catch (Exception e) {}
		} });
			
			//  إظهار الأنصر ===============================================================================================

			Name_e =(TextView)findViewById(R.id.Name_e);
			// Shows the grade title; hidden until a grade is chosen, and its visibility is what
			// onKeyDown tests to know which screen is up.
			Name_e.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutparams_l1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layoutparams_l1.setMargins(5, (HHeight*104)/1000 , 5, 0 );
			Name_e.setLayoutParams(layoutparams_l1);
			
			Grid_books = (GridView) findViewById(R.id.Grid_books);
			RelativeLayout.LayoutParams layoutparams_books = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The grid sits between the grade title and the banner ad.
			layoutparams_books.addRule(RelativeLayout.BELOW, R.id.Name_e);
			layoutparams_books.addRule(RelativeLayout.ABOVE, R.id.adView2);
			layoutparams_books.setMargins(0, 10, 0, 0);
			Grid_books.setLayoutParams(layoutparams_books);
			Grid_books.setVisibility(View.GONE);
			// Grid taps do nothing here; book taps are expected to come through click_c2.
			Grid_books.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> a, View v, final int position,long t)
				{		
			
				}
			});
			
			loading3 = (LinearLayout) findViewById(R.id.loading3);
			loading3.setVisibility(View.GONE);


	// Sets up the global image loader, with memory and disk caching, once for the whole app before
	// the grid adapters load cover images.
	DisplayImageOptions	options = new DisplayImageOptions.Builder() .cacheInMemory() .cacheOnDisc() .build();
	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder( getApplicationContext()) .defaultDisplayImageOptions(options) .build();
	ImageLoader.getInstance().init(config);
	
	
	        // The progress dialog is created once and reused by every download and unzip.
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	        	mProgressDialog = new ProgressDialog(new ContextThemeWrapper(this , android.R.style.Theme_Holo_Light_Dialog ));
	        
	        }else{
	        	mProgressDialog = new ProgressDialog( this );
	        	
	      
	        }
	     
	        	mProgressDialog.setIndeterminate(false);
				mProgressDialog.setMax(100);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Not cancelable by the back key, so the Cancel button is the only way to stop a
				// download.
				mProgressDialog.setCancelable(false);
				mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {

				    @Override
				    public void onClick(DialogInterface dialog, int whichButton) {

				   	 try{ 	 
				   		 // Clearing downloadstatus and cancelling the dialog make DownloadFile's
				   		 // read loop stop, since it checks isShowing; download_Cancel suppresses
				   		 // the error toast in onPostExecute.
				   		 download_Cancel = true;
				   		downloadstatus = false;
				   		
				   		File f1 = new File(path + name_file);
						f1.delete();
						
				            mProgressDialog.cancel();
				   	 } catch (Exception e) { }
				    }
				});
			            
		 
	}

    //	===========================================================================================================================
    
    
    
    @Override
	 public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
			 // Only the storage request made by click_c2 uses code 0.
			 if(requestCode==0 )
			 {
	  // On a grant the pending download is retried by simulating the click; on a denial a hint
	  // toast is shown.
	  if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
	  {		  click_c2.performClick();}
	  else
	  {Toast.makeText(this, "يحب اعطاء السماحية للوصول لكرت الذاكرة حتى تتكمن من تحميل الكتب", Toast.LENGTH_SHORT).show();}
			 }
	 
	 }
	
	//	===========================================================================================================================
	
	  private boolean unpackZip(String path, String zipname)
	    {       
	           // Extracts every entry of path+zipname into path and returns true, or false on any
	           // IOException, including an entry rejected by resolveEntry.
	           InputStream is;
	          ZipInputStream zis;
	          try 
	          {

	                String filename;
	                is = new FileInputStream(path + zipname);
	                zis = new ZipInputStream(new BufferedInputStream(is));          
	                ZipEntry ze;
	                byte[] buffer = new byte[1024];
	                int count;

	                // Entries are streamed one after another; ze is null once the archive is
	                // exhausted.
	                while ((ze = zis.getNextEntry()) != null) 
	                {
	                        filename = ze.getName();

	                        // Need to create directories if not exists, or
	                        // it will generate an Exception...
	                        File target = resolveEntry(path, filename);
	                        // Directory entries only create folders and carry no data.
	                        if (ze.isDirectory()) {
	                           target.mkdirs();
	                           continue;
	                        }
    	                        
	                        // A file entry overwrites any existing file of the same name; its
	                        // parent folder must already exist, otherwise the resulting
	                        // IOException makes the whole unpack return false.
	                        FileOutputStream fout = new FileOutputStream(target);

	                        while ((count = zis.read(buffer)) != -1) 
	                        {
	                                 fout.write(buffer, 0, count);
	                        }             

	                        fout.close();                
	                        // Closing the entry moves the stream to the start of the next one.
	                        zis.closeEntry();
	                }

	                zis.close(); 
	           return true;
	          }
	          catch(IOException e)
	          {
	                e.printStackTrace();
	                // The false result is turned into the "erorr" status by unpack_Zip.
	                return false;
	          }

	    }

	  // Returns the file for a zip entry only if its canonical path stays inside path; otherwise
	  // it throws IOException.
	  private static File resolveEntry(String path, String filename) throws IOException
	    {
	          String base = new File(path).getCanonicalPath();
	          File target = new File(path + filename);
	          String targetPath = target.getCanonicalPath();
	          // The separator is appended so a sibling such as ".../pages2/x" does not pass as
	          // inside ".../pages"; an entry "../x" resolves to the book folder and is rejected.
	          if (!targetPath.equals(base) && !targetPath.startsWith(base + File.separator)) {
	                throw new IOException("Zip entry outside target directory: " + filename);
	          }
	          return target;
	    }
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	@SuppressWarnings("deprecation")
	public void set(){ 
		// Switches from the class list to the book view for the grade in classId, then fetches its
		// catalogue in the background.
		list_class.setVisibility(View.GONE);
			
		// classId must be numeric; for example row 8 gives pos "7", and name_view[6] is the first
		// preparatory grade.
		year = name_view[Integer.valueOf(classId) -1];
		Name_e.setText(year);
	    Name_e.setVisibility(View.VISIBLE);
	  
		// The grade number is passed as the query parameter "i".
		link_class = "http://data.school-library.example/bravitra-sy/api/get_class.php?i="+classId;
		loading3.setVisibility(View.VISIBLE);
			   	new get_jsonData().execute();
   	 
    }
    
    
	//	===========================================================================================================================
    
    public boolean checkInternetConnection()
{
	// Reports a connection only when an active network exists and is both available and connected.
	boolean isFound =false;
ConnectivityManager conMgr = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
 if ( conMgr.getActiveNetworkInfo() != null
    && conMgr.getActiveNetworkInfo().isAvailable() 
    && conMgr.getActiveNetworkInfo().isConnected())
 { isFound = true;
 }else
 { isFound =false;}
	return isFound;
}
    
    //	===========================================================================================================================
    @SuppressWarnings("deprecation")
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back from the book view returns to the class list; back from the class list shows the
    // interstitial if one is loaded and finishes the activity.
    if( keyCode == KeyEvent.KEYCODE_BACK){
    			
   if(Name_e.getVisibility() == View.VISIBLE){
	   Name_e.setVisibility(View.GONE);
	   loading3.setVisibility(View.GONE);
		 Grid_books.setVisibility(View.GONE);
		 list_class.setVisibility(View.VISIBLE);
   }else{
	   if(keyCode == KeyEvent.KEYCODE_BACK){
			if (interstitial.isLoaded()) {
				interstitial.show();
				}finish();}
   }
   
	   }
	        // Returns false for every key, including back, so this method never reports a key as
	        // handled.
	        return false;
	    }
	
	
	//	===========================================================================================================================

  public boolean saveArray(){
	  
// Persists MainActivity.save under "Status_size" and "Status_0".."Status_n-1" and returns commit's
// success flag.
SharedPreferences settings = getSharedPreferences("bravitra-sy", MODE_PRIVATE);
SharedPreferences.Editor mEdit1 = settings.edit();

// clear wipes every key in this preferences file, not only the Status keys, before the list is
// written again.
mEdit1.clear();

// A reader needs the size to know how many Status_i keys to load.
mEdit1.putInt("Status_size", MainActivity.save.size());
        
for(int i=0;i<MainActivity.save.size();i++)
{
   	mEdit1.remove("Status_" + i);
   	mEdit1.putString("Status_" + i, MainActivity.save.get(i));
}
	return  mEdit1.commit();
}
  
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	class get_jsonData extends AsyncTask<String, Void, String> {
		/**
		 * Fetches the catalogue text for link_class; any failure yields an empty string, which
		 * then fails JSON parsing in onPostExecute.
		 */
		@Override 	protected String doInBackground(String... urls) {
			String s1="";
			 try{
		
				   s1 = HttpClass.data(link_class);
		
			 }catch (Exception e) {}
			 return s1;
		 }
		@Override protected void onPostExecute(String result) {
		    try
		    { 
		    // The response is an object whose "data" field is itself a JSON string, so it is
		    // parsed twice to reach the "item" array.
		    JSONObject jd = new JSONObject(result);
		    String data = jd.getString("data");
		    index =  new JSONObject(data).getJSONArray("item");
	  	   
		    // A non-empty array fills the grid with book tiles a third of the screen width wide;
		    // an empty one shows a single notice row instead.
		    if (index.length() > 0){    		 
		     loading3.setVisibility(View.GONE);
				    
			// Saving and restoring the grid state keeps the scroll position across the adapter
			// swap.
			Parcelable state = Grid_books.onSaveInstanceState();
			BooksInClassAdapter adapter = new BooksInClassAdapter( MainActivity.WWidth /3  , index  ,  BooksActivity.this );
			Grid_books.setAdapter(adapter);
			Grid_books.onRestoreInstanceState(state);
			Grid_books.setVisibility(View.VISIBLE);	   
					
				}else{
				   loading3.setVisibility(View.GONE);
					// Notice that books for this grade have not been added yet.
					List_null_Adapter	adapter = new List_null_Adapter("عذراً لم يتم اضافة الكتب لهذا الصف حتى الآن , قريباً سوف نضيف جميع الكتب , انتظرونا" , BooksActivity.this);
					Grid_books.setAdapter(adapter);
					Grid_books.setVisibility(View.VISIBLE);
				}
			}
		    catch(Exception e)	
		    {
		    	 // Any parse or view error ends here with a short error toast.
		    	 Toast toast = Toast.makeText(getApplicationContext(),"خطأ" , Toast.LENGTH_LONG);
		    	 toast.show();
			
		    }		   
	     }
	}
    
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private class DownloadFile extends AsyncTask<String, Integer, String> {		

		/**
		 * Streams url_file into path+name_file in 1024-byte chunks, publishing progress as a
		 * percentage of the content length; exceptions are swallowed and onPostExecute judges the
		 * result from the dialog's progress.
		 */
		@Override
	    protected String doInBackground(String... sUrl) {
			try{
							URL url = new URL(url_file);
			                URLConnection connection = url.openConnection();
			                // The connection is opened only to read the content length; the data
			                // is read from a second stream opened by openStream.
			                connection.connect(); 
			                // this will be useful so that you can show a typical 0-100% progress bar
			                int fileLength = connection.getContentLength();
			 
			                // download the file
			                InputStream input = new BufferedInputStream(url.openStream());
			                OutputStream output = new FileOutputStream(path+name_file);
			                byte data[] = new byte[1024];
			                long total = 0;
			                int count;
			                // The loop also stops when the dialog is no longer showing, which is
			                // how the Cancel button ends the transfer.
			                while ((count = input.read(data)) != -1 && mProgressDialog.isShowing() ) {
			                    // With a 2048-byte file, the first chunk gives 1024*100/2048 = 50
			                    // and the second gives 100; total is a long so the product does
			                    // not overflow for large files.
			                    total += count;
			                   
			                    // publishing the progress....
			                    publishProgress((int) (total * 100 / fileLength));
			                    output.write(data, 0, count);
			                }
			                // With no length from the server, a read to the end is the whole file.
			                if (fileLength < 0 && count == -1) publishProgress(100);
			 
			                output.flush();
			                output.close();
			                input.close();									  
				}catch (Exception e) {}
   				 // The result is unused; success is read from the progress bar instead.
   				 return null;
		   }
		
			/**
			 * Progress starts at 0 so a leftover 100 from an earlier download cannot count as
			 * success.
			 */
			@Override  protected void onPreExecute() {
		           super.onPreExecute();
		           mProgressDialog.show();
		           mProgressDialog.setProgress(0);
		       }
		
		 @SuppressWarnings("deprecation")
		protected void onPostExecute(String unused) {  
			 
	 try{
		 // Only a transfer whose last published progress reached 100 counts as complete.
		 if(mProgressDialog.getProgress() > 99){

	    	 // A complete transfer is unpacked unless it was cancelled; otherwise only the zip is
	    	 // removed.
	    	 if(downloadstatus){
	    	 
	    		  mProgressDialog.setMessage(" جار معالجة  : كتاب " + name_file.replace(".zip", ""));
	    	 
	    	 
	    	// The dialog stays open with a processing message while unpack_Zip runs.
	    	new unpack_Zip().execute();
	    	 }else{
	    		File f1 = new File(path + name_file);
	    			f1.delete();
	    	 }
	    }else{
	    	
	    	// Incomplete transfer: closes the dialog, shows an error only if the user did not
	    	// cancel, and deletes the partial zip.
	    	mProgressDialog.dismiss();
	    	downloadstatus = false;
	    	if(!download_Cancel){
		    	Toast toast = Toast.makeText(getApplicationContext(),"حدث خطأ أثناء تحميل الملف" , Toast.LENGTH_LONG);
		    	TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);toastTV.setTextSize(22);toastTV.setGravity(Gravity.CENTER);
		    	toast.show();
		    	}
	    	File f1 = new File(path+name_file);
			f1.delete();
	    }
		 } catch (Exception e) { }
		   }
		 /**
		  * Runs on the UI thread with values sent by publishProgress.
		  */
		 @Override	protected void onProgressUpdate(Integer... progress) { // Update progressDialog
				
				super.onProgressUpdate(progress);
				mProgressDialog.setProgress(progress[0]);
				}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	class unpack_Zip extends AsyncTask<String, Void, String> {
	
		/**
		 * Unpacks the downloaded zip into the book's pages folder and returns "yes", or "erorr" on
		 * failure or exception.
		 */
		@Override protected String doInBackground(String... urls) {
			 String status = "yes";
			 try{    
			  
				 // The target folder is rebuilt from year and book_titel and matches path set
				 // before the download.
				 if(!unpackZip(  Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"+year+"/"+book_titel+"/pages/" , name_file))
					 status = "erorr";
				 		 
				}catch (Exception e) {  status = "erorr";}
			 return status;
		 }
		
		@Override protected void onPostExecute(String result) {
		   
		// Success is any result not containing "erorr".
		try{		  if(!result.contains("erorr")){				   
			   
				    Toast toast = Toast.makeText(getApplicationContext()," تم تحميل كتاب  \" "+name_file.replace(".zip", "")+" \"  بنجاح "	  , Toast.LENGTH_LONG);
			    	TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);toastTV.setTextSize(22);toastTV.setTextColor(Color.parseColor("#0099ff"));	toastTV.setGravity(Gravity.CENTER);	toast.show();
			    	
			    	 File f1 = new File(path + name_file);
				 		f1.delete();
				 		
				 	// A saved record is the comma-joined title, grade and cover URL.
				 	String na =  book_titel+","+year+","+ url_pic;
				 	// An equal existing record is removed first (only the first match) so a
				 	// re-download moves the book to the end without duplicating it.
				 	for(int i=0;i<MainActivity.save.size();i++)
				    {
				    if(MainActivity.save.get(i).equals(na))
				    	{
				    	MainActivity.save.remove(i);
				    	 break;
				    	}
			    }
				 				  MainActivity.save.add(na);
			    // Writes the updated list to preferences right away.
			    saveArray();
			    
	    			mProgressDialog.dismiss();
	    			

					// Rebuilding the adapter refreshes the tiles for the new download while
					// keeping the scroll position.
					Parcelable state = Grid_books.onSaveInstanceState();
					BooksInClassAdapter adapter = new BooksInClassAdapter( MainActivity.WWidth /3  , index  ,  BooksActivity.this);
					Grid_books.setAdapter(adapter);
					Grid_books.onRestoreInstanceState(state);
					
					
			
			    }
				else
			    {
			    	// Unpack failure: same cleanup as a failed download, closing the dialog and
			    	// deleting the zip.
			    	mProgressDialog.dismiss();
			    	downloadstatus = false;
			    	if(!download_Cancel){
				    	Toast toast = Toast.makeText(getApplicationContext(),"حدث خطأ أثناء تحميل الملف" , Toast.LENGTH_LONG);
				    	TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);toastTV.setTextSize(22);toastTV.setGravity(Gravity.CENTER);
				    	toast.show();
				    	}
			    	File f1 = new File(path+name_file);
					f1.delete();
			    }

		} catch (Exception e) { }
	   }
	}
	
}
