/*
 * Renders a table of contents from a JSON array, one row per entry, styled either as a unit
 * heading or as an indented item. Alignment follows the static PageActivity.eng flag: left when
 * true, right otherwise, with the indentation on that same side.
 */
package bravitra.sy.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import bravitra.sy.Activitys.PageActivity;
import bravitra.sy.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class IndexAdapter extends BaseAdapter {
    private Context context;
    private JSONArray jsonarray;

    public IndexAdapter(JSONArray jsonArray, Context conte) {
        jsonarray = jsonArray;
        context = conte;
    }

    public int getCount() {
        return jsonarray.length();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

	@SuppressLint("RtlHardcoded")
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout l = new RelativeLayout(context);
        l.setPadding(2, 2, 2, 2);
        l.setGravity(Gravity.CENTER);
        TextView t1=new TextView(context);
        t1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		t1.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		try {
			// entries with a "unit" key are unit headings
			jsonarray.getJSONObject(position).getBoolean("unit");
			t1.setTypeface(MainActivity.tf,Typeface.BOLD);
			t1.setTextColor(Color.parseColor("#ff6633"));
			try {
				t1.setText(jsonarray.getJSONObject(position).getString("name"));	
			} catch (JSONException e) {}
			// Headings are indented 20 px and items 40 px from the reading side, so items sit one
			// step inside their unit.
			if(PageActivity.eng) 
			{
				t1.setGravity(Gravity.LEFT);
				t1.setPadding(20,0, 0, 0);
			}
			else 
			{
				t1.setGravity(Gravity.RIGHT);
				t1.setPadding(0,0, 20, 0);
			}
		} catch (JSONException e1) {
			t1.setTypeface(MainActivity.tf);
			if(PageActivity.eng) 
			{
				t1.setGravity(Gravity.LEFT);
				t1.setPadding(40,0, 0, 0);
			}
			else 
			{
				t1.setGravity(Gravity.RIGHT);
				t1.setPadding(0,0, 40, 0);
			}
			t1.setTextColor(Color.parseColor("#446083"));
			try {
				// A missing "name" leaves the text blank but still returns the row.
				t1.setText("- "+jsonarray.getJSONObject(position).getString("name"));	
			} catch (JSONException e) {}
		}
        l.addView(t1);
		return l;
	}
   }
