/*
 * Shows the book's table of contents as a list built by IndexAdapter from PageActivity's static
 * index array. The scrollbar sits on the left when PageActivity.eng is true and on the right
 * otherwise. Tapping a row turns that entry's "num" into PageActivity.page_id, runs
 * PageActivity.click_c and closes this activity.
 */
package bravitra.sy.Activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import bravitra.sy.Adapters.IndexAdapter;
import bravitra.sy.R;

public class Index_Avtivity extends Activity {

	private int height;
	private ListView list1;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // this will remove
														// the title bar
		setContentView(R.layout.index); // shows the page layout
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		try {
			setFinishOnTouchOutside(false);
		} catch (Exception e) {
		}
		height = metrics.heightPixels; // get screen height for sizing the list

		list1 = (ListView) findViewById(R.id.list1);
		// The list height is the screen height minus a fifth, so 1920 gives 1920 - 384 = 1536.
		LinearLayout.LayoutParams layoutParams_image = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, height - (height / 5));
		list1.setLayoutParams(layoutParams_image);

		IndexAdapter adapter = new IndexAdapter(PageActivity.index, this);
		list1.setAdapter(adapter);

		if (PageActivity.eng == true) {
			list1.setVerticalScrollbarPosition(ListView.SCROLLBAR_POSITION_LEFT);

		} else {
			list1.setVerticalScrollbarPosition(ListView.SCROLLBAR_POSITION_RIGHT);
		}

		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Converts the one-based "num" to a page_id: num 1 with book_skip 4 gives 4,
					// the same page that Go_Avtivity labels 1. A missing entry or field is
					// swallowed, and the activity stays open.
					PageActivity.page_id = PageActivity.index.getJSONObject(position).getInt("num")
							+ PageActivity.book_skip - 1;
					PageActivity.click_c.performClick();
					finish();
				} catch (Exception e) {

				}
			}
		});

	}
}
