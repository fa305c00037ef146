/*
 * Shows a dialog for jumping to a page of the book held in PageActivity's static state. The seek
 * bar's progress is a zero-based offset from book_skip, running from 0 to book_size minus
 * book_skip, and the text field shows it one-based. The two arrow images step the bar by one, and
 * their direction swaps when PageActivity.eng is false and the bar is mirrored. The Go button
 * writes the chosen page back to PageActivity.page_id, triggers PageActivity.click_c and closes
 * the dialog.
 */
package bravitra.sy.Activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import bravitra.sy.MainActivity;
import bravitra.sy.R;

public class Go_Avtivity extends Activity {

	private int width;
	private Button Go_Button;
	private SeekBar Go_seekBar;
	private EditText Go_num;
	private ImageView Go_left, Go_right;
	private RelativeLayout Go_Linrar;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // this will remove
														// the title bar
		setContentView(R.layout.go); 
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		try {
			setFinishOnTouchOutside(false);
		} catch (Exception e) {
		}
		width = metrics.widthPixels;

		Go_Linrar = (RelativeLayout) findViewById(R.id.Go_Linrar);
		// The container is full width and half as tall, centred; a width of 1080 gives 1080 by
		// 540.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width / 2);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		Go_Linrar.setLayoutParams(layoutParams);

		Go_left = (ImageView) findViewById(R.id.Go_left);
		Go_right = (ImageView) findViewById(R.id.Go_right);
		// Both arrows share one square size of a seventh of the width, about 154 px at 1080.
		LinearLayout.LayoutParams layoutParams_image = new LinearLayout.LayoutParams(width / 7, width / 7);
		layoutParams_image.setMargins(10, 10, 10, 10);
		Go_left.setLayoutParams(layoutParams_image);
		Go_right.setLayoutParams(layoutParams_image);

		Go_num = (EditText) findViewById(R.id.Go_num);
		// The number field is a quarter of the width by a seventh, 270 by 154 at 1080.
		LinearLayout.LayoutParams layoutParams_text = new LinearLayout.LayoutParams(width / 4, width / 7);
		layoutParams_text.setMargins(10, 20, 10, 10);
		layoutParams_text.gravity = Gravity.CENTER;
		Go_num.setLayoutParams(layoutParams_text);

		Go_seekBar = (SeekBar) findViewById(R.id.Go_seekBar);
		if (PageActivity.eng == false) {
			// Mirrors the bar so it runs right to left when eng is false.
			Go_seekBar.setRotation(180);
		}
		Go_seekBar.setMax(PageActivity.book_size - PageActivity.book_skip);

		Go_Button = (Button) findViewById(R.id.Go_Button);
		Go_Button.setTypeface(MainActivity.tf);

		Go_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left arrow moves back when eng is true and forward otherwise, so on the
				// mirrored bar it still moves the thumb left. Each step is bounded to the range 0
				// to max.
				if (PageActivity.eng == true) {
					try {
						if (Go_seekBar.getProgress() > 0) {
							Go_seekBar.setProgress(Go_seekBar.getProgress() - 1);
						}
					} catch (Exception e) {

					}
				} else {
					try {
						if (Go_seekBar.getProgress() < Go_seekBar.getMax()) {
							Go_seekBar.setProgress(Go_seekBar.getProgress() + 1);
						}
					} catch (Exception e) {

					}
				}
			}
		});
		Go_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The right arrow mirrors the left one: it moves forward when eng is true and back
				// when it is false.
				if (PageActivity.eng == false) {
					try {
						if (Go_seekBar.getProgress() > 0) {
							Go_seekBar.setProgress(Go_seekBar.getProgress() - 1);
						}
					} catch (Exception e) {

					}
				} else {
					try {
						if (Go_seekBar.getProgress() < Go_seekBar.getMax()) {
							Go_seekBar.setProgress(Go_seekBar.getProgress() + 1);
						}
					} catch (Exception e) {

					}
				}
			}
		});

		Go_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The label shows progress plus one, so progress 0 reads as 1.
				Go_num.setText("" + (Go_seekBar.getProgress() + 1));
			}
		});
		Go_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reverses the mapping used when the bar was set: with book_skip 4, progress 0
				// gives page_id 4.
				PageActivity.page_id = Go_seekBar.getProgress() + PageActivity.book_skip;
				// Runs PageActivity.click_c's click listener so it acts on the new page_id, then
				// finish closes the dialog.
				PageActivity.click_c.performClick();
				finish();
			}
		});

		// This is set after the change listener is registered, so the label is filled whenever
		// this value differs from the bar's current progress.
		Go_seekBar.setProgress(PageActivity.page_id - PageActivity.book_skip);
	}
}
