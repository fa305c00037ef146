/*
 * Backs a list of school classes in which each JSON row is an ad slot, a title bar or a grid of
 * that class's books. getView tells rows apart by their "AdView" and "name_text" keys. For a book
 * row it checks external storage for each book's pages/data.json and passes those flags to a
 * BooksInClassAdapter2 grid. On a tap it writes the row and cell into the static BooksActivity.p1
 * and p2, then clicks BooksActivity.click_c2. An exception while building a title or grid row
 * yields null for that row.
 */
package bravitra.sy.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import bravitra.sy.Activitys.BooksActivity;
import bravitra.sy.MainActivity;
import bravitra.sy.NonScrollableGridView;

import org.json.JSONArray;

public class BooksInClassAdapter extends BaseAdapter {
	int hh;
	int ww;
	JSONArray books;
	int pading;
	private LinearLayout layout;
    DisplayImageOptions options;
	AdRequest request2;
	private	ImageLoadingListener animateFirstDisplayListener;
	private Context context;
	
	/**
	 * w2 is the cell width. The ad view is built here, and an ad row reuses it unless another row
	 * holds it.
	 */
	public BooksInClassAdapter (int w2,JSONArray books,Context conte) {
        layout = new LinearLayout(conte);
        layout.setOrientation(LinearLayout.VERTICAL);
        NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(conte);
        mNativeExpressAdView.setAdSize(new AdSize(280, 132));
        mNativeExpressAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        layout.setPadding(0, 0, 0, 8);
		AdRequest request2 = new AdRequest.Builder().build();
        // The ad is requested as soon as the adapter is built, before any ad row is shown.
        mNativeExpressAdView.loadAd(request2);
        layout.addView(mNativeExpressAdView);
		this.books=books;
		this.ww=w2;
		// Height is half the width times three with integer division, so w2 = 201 gives 100 * 3 =
		// 300.
		this.hh=w2/2*3;
		this.pading=8;
		this.context=conte;
	    this.animateFirstDisplayListener = new AnimateFirstDisplayListener();
	    options = BooksInClassAdapter2.coverOptions();
	}

	/**
	 * Counts every JSON entry, ad and title rows included, since each becomes one list row.
	 */
	public int getCount() {
		return books.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * A row is enabled only when it has a readable "name_text" string and its "AdView" value is
	 * true; a missing key or wrong type makes that lookup throw, leaving its flag false.
	 */
	@Override
	public boolean isEnabled(int position) {
		boolean ad=false,B=false;
		try {
			books.getJSONObject(position).getString("name_text");
			B=true;
		} catch (Exception e0) {}
		try {
			ad= books.getJSONObject(position).getBoolean("AdView");
		} catch (Exception e1) {}
	  return ad&&B;
	 }

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new view on every call, for title and grid rows as well as ad rows.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		boolean ad=false;
		try {
			// A missing or non-boolean "AdView" leaves ad false, so the row falls through to the
			// title or grid path.
			ad= books.getJSONObject(position).getBoolean("AdView");
		} catch (Exception e) {}
		// Ad rows ignore convertView. A view stands in one row only, so while another row shows
		// the ad view, this row gets an ad view of its own.
		if(ad) {
			if(layout.getParent()!=null)
				layout = new BooksInClassAdapter(ww, books, context).layout;
			return layout;
		}
		LinearLayout l = null;
		boolean B=false;
		try {
			// Only the presence of a string "name_text" is tested here; its value is read again
			// when the title is set.
			books.getJSONObject(position).getString("name_text");
			B=true;
		} catch (Exception e) {}
		try {
		if(B){
			l = new LinearLayout(context);
			l.setPadding(2,2, 2, 2);
				TextView t1=new TextView(context);
				t1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					t1.setTextAppearance(context, android.R.style.TextAppearance_Large );
			t1.setTypeface(MainActivity.tf,Typeface.BOLD);
			t1.setTextColor(Color.parseColor("#FFF8B5"));
			t1.setBackgroundColor(Color.parseColor("#55CCCCCC"));
			t1.setText(books.getJSONObject(position).getString("name_text"));
			t1.setGravity(Gravity.CENTER);
			l.addView(t1);
		} else {
				l = new LinearLayout(context);
			NonScrollableGridView G=new NonScrollableGridView(context);
			G.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			G.setNumColumns(3);
			G.setVerticalScrollBarEnabled(false);
			// Padding is minus pading, so the grid extends 8 pixels past its bounds on every side.
			G.setPadding(-pading, -pading, -pading, -pading);
			// marks which books of this class are already downloaded
			boolean[] downloaded=new boolean[books.getJSONObject(position).getJSONArray("Books").length()];
			for(int i=0;i<downloaded.length;i++) {
				// The path joins the external storage root, a fixed library folder, the static
				// BooksActivity.year and the book's "name". A book counts as downloaded only when
				// its pages/data.json exists.
				File D=new File(Environment.getExternalStorageDirectory()+"/المكتبة المدرسية السورية/الكتب/"+BooksActivity.year+"/"+books.getJSONObject(position).getJSONArray("Books").getJSONObject(i).getString("name")+"/pages/data.json");
				if(D.exists()) {
				    downloaded[i]=true;
				} else {
					downloaded[i]=false;
				}
			}
			// Grid cells get a third of the static MainActivity.WWidth, matching the three columns
			// set above; the flags array lines up index by index with the "Books" array.
			BooksInClassAdapter2 adapter=new BooksInClassAdapter2(MainActivity.WWidth/3,downloaded,books.getJSONObject(position).getJSONArray("Books"),context);
			G.setAdapter(adapter);
		    	G.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> arg0, View arg1, int p,long arg3) {
			    	// position is the class row and p the book cell; both are stored before the
			    	// click is fired, so the click_c2 handler runs after this tap's values are in
			    	// place.
			    	BooksActivity.p1=position;
			    	BooksActivity.p2=p;
			    	BooksActivity.click_c2.performClick();
			    }
		    });
			l.addView(G);
			}
		} catch (Exception e) {
			// Any JSON error here makes the whole row null rather than a partial view.
			l = null;
		}
		return l;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every listener instance shares it: an image URI fades in only the first time
		 * it loads in the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
				    // 500 ms fade-in; the URI is then recorded, so later loads of it appear at
				    // once.
				    FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
