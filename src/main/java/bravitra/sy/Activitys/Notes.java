/*
 * Shows saved notes in a grid, lets the user open one, start a new one, or delete one with a long
 * press, and keeps the notes in private SharedPreferences. The static save_Notes list is the
 * in-memory copy. loadArray refills it from storage in onCreate and again in onResume, and the
 * delete dialog removes an entry and then calls saveArray to write the whole list back. The editor
 * is opened by setting static fields on Note2 before starting it. A banner ad and an interstitial
 * ad are loaded in onCreate, and the interstitial is shown on Back if it is ready.
 */
package bravitra.sy.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import bravitra.sy.Adapters.List_Notes_Adapter;
import bravitra.sy.R;

public class Notes extends Activity {
	/**
	 * Static copy of the notes shared across the app. For each element, the text before the first
	 * '#' serves as its title in the delete dialog.
	 */
	public static List<String> save_Notes=new ArrayList<String>();
	private Button add_new_note;
	private GridView Grid_notes;
	private int HHeight,WWidth;
	private InterstitialAd interstitial;
	private AdView adView;
	/**
	 * Reloads from storage on every resume so the grid matches what is stored when the screen
	 * comes back to the front. An empty list gets a null adapter rather than an empty one.
	 */
	protected void onResume() {
   	   try{loadArray(Notes.this);  
          if(save_Notes.size()>0){
     	   // Cell width is a third of the screen width, e.g. 1080 px gives 360 px passed to the
     	   // adapter.
     	   List_Notes_Adapter adapter=new List_Notes_Adapter(WWidth/3,save_Notes, Notes.this);
     		Grid_notes.setAdapter(adapter);}
     	else{Grid_notes.setAdapter(null);}
   	   }
   	   catch(Exception e){}
		super.onResume();
	}
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.activity_list_notes);     
         // The display size is read once here and then used for the grid cell width and the
         // button's top margin.
         DisplayMetrics mertics=new DisplayMetrics();getWindowManager().getDefaultDisplay().getMetrics(mertics);
         HHeight=mertics.heightPixels;
         WWidth=mertics.widthPixels;
         
         adView=(AdView)findViewById(R.id.adView3);
         AdRequest adRequest=new AdRequest.Builder().build();
         adView.loadAd(adRequest);
         
        interstitial =new InterstitialAd(Notes.this);
 		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
 		AdRequest adRequest2=new AdRequest.Builder().build();
 		interstitial.loadAd(adRequest2);
     	add_new_note=(Button)findViewById(R.id.add_new_note);
		LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The top margin is 10.4% of the screen height in integer math, e.g. 1920 px gives
		// 199680/1000 = 199 px.
		params.setMargins(5,(HHeight*104)/1000, 5,0);
		params.gravity=Gravity.CENTER;
		add_new_note.setLayoutParams(params);
        add_new_note.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
		  	// Empty text and position -1 are handed to Note2 through its static fields. This
		  	// contrasts with the real index and text that are set when an item is tapped.
		  	Note2.txt="";
		  	Note2.Position=-1;
				Intent intent1=new Intent(Notes.this,Note2.class);   	 	
				startActivity(intent1);   
			}});
       // The grid gets its first adapter here, even when the list is empty, and onResume then
       // replaces it.
       loadArray(Notes.this);
       Grid_notes=(GridView)findViewById(R.id.Grid_notes); 
       List_Notes_Adapter adapter=new List_Notes_Adapter(WWidth/3,save_Notes, Notes.this);
 		Grid_notes.setAdapter(adapter);
 		Grid_notes.setOnItemClickListener(new OnItemClickListener(){
 			@Override
 			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
 				try {
 				Note2.Position=position;	
 				Note2.txt=save_Notes.get(position);
			Intent intent1=new Intent(Notes.this,Note2.class);   	 	
			startActivity(intent1);}
				catch (Exception e) {}
 		}});
 		Grid_notes.setOnItemLongClickListener(new OnItemLongClickListener(){
  			@Override
  			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
  				Context context2=null;
  				// The dialog theme depends on the API level, because the Holo themes exist only
  				// from Honeycomb on.
  				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){context2=new ContextThemeWrapper(Notes.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);}
  				else{context2=new ContextThemeWrapper(Notes.this, android.R.style.Theme_Light_Panel);}
  				Builder adb=new AlertDialog.Builder(context2);
				adb.setTitle("Delete ?");
				// position is final so that the dialog's callback can later remove the same index
				// it shows here.
				adb.setMessage("هل تريد حذف الملاحظة : "+save_Notes.get(position).split("#")[0]+" ؟ ");
				adb.setNegativeButton("إلغاء الأمر", null);
				adb.setPositiveButton("موافق", new AlertDialog.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialogInterface,int which){
					try {
						// After the removal, the whole list is rewritten and the grid rebuilt, so
						// grid positions stay aligned with the stored Status_i keys.
						save_Notes.remove(position);
          		saveArray();
          Toast toast= Toast.makeText(getApplicationContext(), "تم حذف الملاحظة بنجاح", Toast.LENGTH_LONG);
          LinearLayout toastLayout = (LinearLayout) toast.getView();
          TextView toastTV = (TextView) toastLayout.getChildAt(0);
          toastTV.setTextSize(22);toastTV.setTextColor(Color.parseColor("#3399ff"));toastTV.setGravity(Gravity.CENTER);	
          toast.show();
          if(save_Notes.size()>0){
     		   List_Notes_Adapter adapter=new List_Notes_Adapter(WWidth/3,save_Notes, Notes.this);
     			 Grid_notes.setAdapter(adapter);}
     			else{Grid_notes.setAdapter(null);}}
					catch (Exception e) {}}});
				adb.show(); 
			// Returning true consumes the long press, so the normal item click does not also open
			// the note.
			return true;
			
 		}});
  }
     /**
      * Writes the list as Status_size plus one Status_i key per index. clear() first drops keys
      * left from a longer list; for example, going from 3 notes to 2 would otherwise leave
      * Status_2 behind.
      */
     public boolean saveArray()
     {
     SharedPreferences settings =getSharedPreferences("bravitra-sy"+"_save_Notes", MODE_PRIVATE);
     SharedPreferences.Editor editor = settings.edit();
     editor.clear();
     editor.putInt("Status_size", save_Notes.size());
     for(int i=0;i<save_Notes.size();i++){editor.remove("Status_"+i);editor.putString("Status_"+i, save_Notes.get(i));}
     return editor.commit();
     }
     /**
      * Replaces the static list's contents with the stored notes, reading Status_size and then
      * indices 0 to size-1. When nothing is stored, the size defaults to 0 and the list ends up
      * empty, while a missing index key adds null.
      */
     public void loadArray(Context mContext)
     {
     SharedPreferences  mSharedPreference1 = getSharedPreferences("bravitra-sy"+"_save_Notes", Context.MODE_PRIVATE);
     save_Notes.clear();
     int size=mSharedPreference1.getInt("Status_size", 0);  
     for(int i=0;i<size;i++){save_Notes.add(mSharedPreference1.getString("Status_" + i, null));}
     }
     @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
 	   // Back shows the interstitial only if it has finished loading, then closes the screen
 	   // either way.
 	   if (keyCode == KeyEvent.KEYCODE_BACK) {
 	   	if (interstitial.isLoaded()){interstitial.show();}	
 	    	finish(); 	   	
 	    }
 	    return false;
 	}
 	
     
}
