/*
 * Shows saved notes, each as a column holding an icon and a one-line title. Each note is a string
 * with "#"-separated fields: field 0 is the title and field 2 picks an entry of img. All sizes
 * come from the width passed in.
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
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.List;

import bravitra.sy.MainActivity;
import bravitra.sy.R;

public class List_Notes_Adapter extends BaseAdapter {
	List<String> notes;
	int ww,pading;
    /**
     * Index 0 holds no resource, so note icons are numbered 1 to 5.
     */
    int[] img={0,R.drawable.note1,R.drawable.note2,R.drawable.note3,R.drawable.note4,R.drawable.note5};
	private Context context;
	
	public List_Notes_Adapter(int w2,List<String> cnt,Context conte) {
		this.notes=cnt;
		this.ww=w2;
		this.pading=8;
		this.context=conte;
	}

	public int getCount() {
		return notes.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout l = null;
		try {
			l = new LinearLayout(context);
			l.setOrientation(LinearLayout.VERTICAL);
			ImageView V=new ImageView(context);
			// The square icon is the cell width minus 8 px on each side, so 200 gives 184 by 184.
			V.setLayoutParams(new LayoutParams(ww-pading-pading,ww-pading-pading));
			V.setScaleType(ImageView.ScaleType.FIT_XY);
			// the third "#"-separated field selects the note icon; without a valid one the note
			// shows with no icon
			try {
				V.setImageResource(img[Integer.valueOf(notes.get(position).split("#")[2])]);
			} catch (Exception e) {}

			TextView T1=new TextView(context);
			// The title is the text before the first "#", or the whole string if there is none.
			T1.setText(notes.get(position).split("#")[0]);
			T1.setLayoutParams(new LayoutParams(ww-pading-pading,LayoutParams.WRAP_CONTENT));
			T1.setTextAppearance(context, android.R.style.TextAppearance_Medium);
			T1.setTypeface(null,Typeface.BOLD);
			T1.setShadowLayer(2, 1, 1,Color.parseColor("#FFFFFF"));
			T1.setGravity(Gravity.CENTER);
			T1.setSingleLine(true);
			T1.setTypeface(MainActivity.tf);
			
			l.addView(V);
			l.addView(T1);
		} catch (Exception e) {
			// Any exception while building returns null instead of a partial view.
			l = null;
		}
		return l;
	}
}
