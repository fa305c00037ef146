package bravitra.sy.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import bravitra.sy.MainActivity;
import bravitra.sy.R;

/**
 * The three-column grid of one row of BooksInClassAdapter: each cell is a book's cover ("pic") with
 * its "name" under it, and a tick on the cover where downloaded[i] is set.
 */
public class BooksInClassAdapter2 extends BaseAdapter {
	int ww;
	boolean[] downloaded;
	JSONArray books;
	DisplayImageOptions options;
	private Context context;

	public BooksInClassAdapter2(int w2, boolean[] downloaded, JSONArray books, Context conte) {
		this.ww = w2;
		this.downloaded = downloaded;
		this.books = books;
		this.context = conte;
		this.options = coverOptions();
	}

	public int getCount() {
		return books.length();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject book = books.optJSONObject(position);
		return bookCell(context, ww, book.optString("pic"), book.optString("name"), downloaded[position], options);
	}

	/**
	 * Cover options of the book grids: ic_stub while loading, ic_empty for a missing or failed
	 * cover, kept on disk so that a cover shows offline.
	 */
	static DisplayImageOptions coverOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
	}

	/**
	 * A cell ww wide: the cover is ww less 8 on each side and half as tall again as it is wide, as
	 * BooksInClassAdapter sizes its rows, with the title on one line under it.
	 */
	static View bookCell(Context context, int ww, String pic, String name, boolean mark, DisplayImageOptions options) {
		int pading = 8;
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setPadding(pading, pading, pading, pading);
		RelativeLayout r = new RelativeLayout(context);
		ImageView V = new ImageView(context);
		V.setLayoutParams(new RelativeLayout.LayoutParams(ww - pading - pading, ww / 2 * 3 - pading - pading));
		V.setScaleType(ImageView.ScaleType.FIT_XY);
		MainActivity.imageLoader.displayImage(pic, V, options);
		r.addView(V);
		if (mark) {
			ImageView M = new ImageView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ww / 4, ww / 4);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			M.setLayoutParams(params);
			M.setImageResource(R.drawable.correct);
			r.addView(M);
		}
		TextView T1 = new TextView(context);
		T1.setLayoutParams(new LinearLayout.LayoutParams(ww - pading - pading, LinearLayout.LayoutParams.WRAP_CONTENT));
		T1.setText(name);
		T1.setTextAppearance(context, android.R.style.TextAppearance_Small);
		T1.setTypeface(MainActivity.tf);
		T1.setTextColor(Color.parseColor("#FFFFFF"));
		T1.setGravity(Gravity.CENTER);
		T1.setSingleLine(true);
		l.addView(r);
		l.addView(T1);
		return l;
	}
}
