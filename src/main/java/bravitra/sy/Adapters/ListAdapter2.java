/*
 * Shows a fixed menu of school grades grouped under three stage headings, built from two parallel
 * arrays of 15 names and 15 images. Headings sit at positions 0, 7 and 11; they are disabled and
 * drawn shorter with medium grey text. The other rows are taller, with large blue text over their
 * image. All sizes derive from the value passed to the constructor.
 */
package bravitra.sy.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravitra.sy.MainActivity;
import bravitra.sy.R;

public class ListAdapter2 extends BaseAdapter {
	/**
	 * name and img must stay the same length and order, since getView indexes both by position
	 * while getCount uses name alone.
	 */
	String[] name={"المرحلة الابتدائية","الأول","الثاني","الثالث","الرابع","الخامس","السادس","المرحلة الاعدادية","الأول","الثاني","الثالث","المرحلة الثانوية","الأول","الثاني","الثالث"};
	int[] img={R.drawable.l,R.drawable.s1,R.drawable.s1,R.drawable.s1,R.drawable.s1,R.drawable.s1,R.drawable.s1,R.drawable.l,R.drawable.s5,R.drawable.s5,R.drawable.s5,R.drawable.l,R.drawable.s6,R.drawable.s6,R.drawable.s6};
	int h;
	private int padding;
	private Context context;

	public ListAdapter2(int w2, Context con) {
		h=w2;
		// Integer division: a value of 1920 gives 8 pixels of image padding, and anything below
		// 240 gives 0.
		padding=h/240;
		context = con;
	}

	public int getCount() {
		return name.length;
	}

	public boolean isEnabled(int position) {
		// Headings are detected by marker words in their text, not by position, so renaming an
		// entry can change whether it can be tapped.
		return !(name[position].contains("المرحلة")||name[position].contains("التعليم"));
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        // Heading layout keys on the first marker word only.
        if (name[position].contains("المرحلة")) 
        {
			RelativeLayout l=new RelativeLayout(context);
			ImageView V=new ImageView(context);
			// Heading rows are h/17 tall and grade rows h/13, so 1920 gives 112 against 147
			// pixels. Image and text share one height and overlap in the RelativeLayout, with the
			// text on top because it is added last.
			V.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,h/17));
			V.setScaleType(ImageView.ScaleType.FIT_XY);
			V.setPadding(padding,padding,padding,padding);
			V.setImageResource(img[position]);
			TextView T1=new TextView(context);
			T1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h/17));
			T1.setText(name[position]);
	        T1.setTextAppearance(context, android.R.style.TextAppearance_Medium );
	        T1.setTypeface(MainActivity.tf,Typeface.BOLD);
			T1.setTextColor(Color.parseColor("#666666"));
			T1.setShadowLayer(2, 2, 2,Color.parseColor("#FFFFFF"));
			T1.setGravity(Gravity.CENTER);
			T1.setSingleLine(true);
			l.addView(V);
			l.addView(T1);
			return l;
	    } else 
	    {
			RelativeLayout l=new RelativeLayout(context);
			ImageView V=new ImageView(context);
			V.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,h/13));
			V.setScaleType(ImageView.ScaleType.FIT_XY);
			V.setPadding(padding,padding,padding,padding);
			V.setImageResource(img[position]);
			TextView T1=new TextView(context);
			T1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h/13));
			T1.setText(name[position]);
	        T1.setTextAppearance(context, android.R.style.TextAppearance_Large );
	        T1.setTypeface(MainActivity.tf,Typeface.BOLD);
			T1.setTextColor(Color.parseColor("#336699"));
			T1.setShadowLayer(2, 2, 2,Color.parseColor("#FFFFFF"));
			T1.setGravity(Gravity.CENTER);
			T1.setSingleLine(true);
			l.addView(V);
			l.addView(T1);
			return l;
		}
   }
}
