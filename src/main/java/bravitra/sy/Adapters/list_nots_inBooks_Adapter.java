package bravitra.sy.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import bravitra.sy.MainActivity;

/**
 * The notes of one book: a row per note, its title and its page number. names and names_page are
 * parallel arrays.
 */
public class list_nots_inBooks_Adapter extends BaseAdapter {
	String[] names;
	String[] names_page;
	private Context context;

	public list_nots_inBooks_Adapter(String[] names, String[] names_page, Context conte) {
		this.names = names;
		this.names_page = names_page;
		this.context = conte;
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setPadding(10, 10, 10, 10);
		TextView T1 = new TextView(context);
		T1.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		T1.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		T1.setTypeface(MainActivity.tf, Typeface.BOLD);
		T1.setTextColor(Color.parseColor("#446083"));
		T1.setGravity(Gravity.RIGHT);
		T1.setText(names[position]);
		TextView T2 = new TextView(context);
		T2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		T2.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		T2.setTextColor(Color.parseColor("#ff6633"));
		T2.setText("صفحة " + names_page[position]);
		// The page number sits on the left and the title on the right, as Arabic reads.
		l.addView(T2);
		l.addView(T1);
		return l;
	}
}
