/*
 * Lists apps from the static JSON array My_Apps.apps, one row per entry with its name, two link
 * buttons and an image loaded by URL through MainActivity.imageLoader. A button is wired only when
 * its "market" or "link" string is longer than two characters. A tap stores the row in My_Apps.poz
 * and then clicks My_Apps.click_market or click_link, so the action itself runs in those views'
 * handlers. Images fade in only on their first load across all instances.
 */
package bravitra.sy.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import bravitra.sy.Activitys.My_Apps;
import bravitra.sy.MainActivity;
import bravitra.sy.R;

public class MyAppsAdapter extends BaseAdapter {
	DisplayImageOptions options;
	private Context context;
	private ImageLoadingListener animateFirstDisplayListener;

	public MyAppsAdapter(Context conte) {
	    this.animateFirstDisplayListener = new AnimateFirstDisplayListener();
	    // Every image state (loading, empty URI, failure) shows the same ic_empty placeholder, and
	    // loaded images are cached in memory and on disk, so scrolling back doesn't fetch them
	    // again.
	    options = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.ic_empty)
		    .showImageForEmptyUri(R.drawable.ic_empty)
		    .showImageOnFail(R.drawable.ic_empty)
		    .cacheInMemory(true)
		    .cacheOnDisk(true)
		    .considerExifParams(false)
	        .build();
		context = conte;
	}

	public int getCount() {
		// Reads the shared array on each call, so the count follows whatever My_Apps.apps holds
		// when the list asks.
		return My_Apps.apps.length();
	}

	public Object getItem(int position) {
		// Returns an empty string for every row; row data is read by position from My_Apps.apps
		// instead.
		return "";
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout l = new LinearLayout(context);
        l.setPadding(6, 6, 6, 6);
		try {
            // Horizontal row: the weighted text column is added first and the image last, so the
            // image takes the trailing end.
            l.setOrientation(LinearLayout.HORIZONTAL);
            l.setBackgroundColor(Color.parseColor("#466083"));
			ImageView V=new ImageView(context);
			// Loading starts before the view is attached; the loader fills V later, and the
			// listener may fade it in.
			MainActivity.imageLoader.displayImage(My_Apps.apps.getJSONObject(position).getString("pic"),V, options, animateFirstDisplayListener);
			V.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The image box is a fifth of the screen width wide and a quarter high, so 1080 gives
			// 216 by 270.
			V.setLayoutParams(new LinearLayout.LayoutParams(My_Apps.WWidth/5,My_Apps.WWidth/4));
			V.setPadding(6, 6, 6, 6);
			LinearLayout l0=new LinearLayout(context);
			l0.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			// Weight 1 lets the text column take all the width left after the fixed-size image.
			params.weight=1;
			params.gravity=Gravity.CENTER;
			l0.setLayoutParams(params);
			TextView T=new TextView(context);
			params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			params.weight=1;
			T.setLayoutParams(params);
			T.setTextAppearance(context, android.R.style.TextAppearance_Medium);
			T.setGravity(Gravity.CENTER);
			T.setPadding(0, 0, 0, 5);
			T.setTextColor(Color.parseColor("#FFFFFF"));
			T.setText(My_Apps.apps.getJSONObject(position).getString("name"));
	        T.setTypeface(MainActivity.tf2);
			LinearLayout l1=new LinearLayout(context);
			l1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1));
			l1.setOrientation(LinearLayout.HORIZONTAL);
			Button But1=new Button(context);
			But1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1));
			But1.setTextColor(Color.parseColor("#ff6633"));
			But1.setText("Google Play");
			But1.setTypeface(null,Typeface.BOLD);
			Button But2=new Button(context);
			But2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1));
			But2.setTextColor(Color.parseColor("#26436b"));
			But2.setText("رابط مباشر");
			But2.setTypeface(null,Typeface.BOLD);
			
			// a button is only shown when its link is set
			if(My_Apps.apps.getJSONObject(position).getString("market").length()>2)
			{
				But1.setOnClickListener(new View.OnClickListener() {

					@SuppressWarnings("deprecation")
					public void onClick(View v) {
							// The row index is stored before the click, so the handler behind
							// click_market runs after this entry's index is set.
							My_Apps.poz=position;
							My_Apps.click_market.performClick();
					}
				});
			} else 
			{
				// INVISIBLE rather than GONE keeps the button's half of the row, so the other
				// button stays in place.
				But1.setVisibility(View.INVISIBLE);
			}
			
			if(My_Apps.apps.getJSONObject(position).getString("link").length()>2)
			{
				But2.setOnClickListener(new View.OnClickListener() {

					@SuppressWarnings("deprecation")
					public void onClick(View v) {
							My_Apps.poz=position;
							My_Apps.click_link.performClick();
					}
				});
			} else 
			{
				But2.setVisibility(View.INVISIBLE);
			}
			
			l1.addView(But1);
			l1.addView(But2);
			l0.addView(T);
			l0.addView(l1);
			l.addView(l0);
			l.addView(V);
		} catch (Exception e0) {}
		return l;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so all instances share one record of the URIs already faded in.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
