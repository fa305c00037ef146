/*
 * Fills a list with exactly one disabled row that shows the given message as centered, bold,
 * orange text.
 */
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

public class List_null_Adapter extends BaseAdapter {
	String name;
	private Context context;
	
	public List_null_Adapter (String cnt,Context conte) {
		name=cnt;
		context=conte;
	}

	public int getCount() {
		// Always one row, whatever the message.
		return 1;
	}

	public Object getItem(int position) {
		return position;
	}

	public boolean isEnabled(int position) {
	  // The lone row can't be tapped or selected.
	  return false;
	 }

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a fresh layout each time rather than reusing convertView.
        LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setPadding(2, 2, 2, 2);
        TextView t1=new TextView(context);
        t1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The inverse text appearance is applied first, so the typeface and colour set after it
        // override its style and colour.
        t1.setTextAppearance(context, android.R.style.TextAppearance_Medium_Inverse);
        t1.setTypeface(MainActivity.tf,Typeface.BOLD);
		t1.setTextColor(Color.parseColor("#ff6633"));
		t1.setText(name);
		t1.setGravity(Gravity.CENTER);
        l.addView(t1);
		return l;
	}
}
