/*
 * Shows one page of a book stored under external storage as an image, turns pages with horizontal
 * swipes, and lets the user draw over a page, share it, erase its drawing or open its note.
 * onCreate wires the views and calls read_data, which loads the book's pages/data.json into the
 * static fields and shows the first page through set_img_page. Drawing adds a DrawingView to
 * page_image_edit that paints into the shared mBitmap with the shared mPaint. The yes button saves
 * that bitmap as edit pages/p<page>, and set_img_page lays such a file over the page every time it
 * loads one. All paths are built from the static book_year and book_titel, so they must be set
 * before onCreate runs.
 */
package bravitra.sy.Activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import bravitra.sy.R;
import bravitra.sy.Thinks.TouchImageView;
import bravitra.sy.Thinks.WrappingSlidingDrawer;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageActivity extends Activity implements View.OnTouchListener
{
	/**
	 * book_size comes from data.json's Size and is the upper bound for swiping forward; book_skip
	 * comes from Skip, with a default of 1.
	 */
	public static int book_skip, book_size;
	public static String book_titel;
	public static String book_year;
	/**
	 * The item array from data.json, or an empty array when it is missing; c1 is hidden when it
	 * has no entries.
	 */
	public static JSONArray index;
	/**
	 * Public and static, so code without a reference to this activity can reload the current page
	 * by calling performClick on it.
	 */
	public static ImageView click_c;

	/**
	 * The 1-based page currently shown, reset to 1 in each onCreate. It names the page image
	 * (pages/<n>.dat), its drawing (edit pages/p<n>) and its note (notes/note<n>.txt).
	 */
	public static int page_id = 1;
	/**
	 * True makes the book read left to right, which swaps the swipe direction that turns forward;
	 * false when data.json has no eng value.
	 */
	public static boolean eng = false;

	private RelativeLayout back;
	private TouchImageView page_image;
	private RelativeLayout page_image_edit;
	private WrappingSlidingDrawer wsd;
	/**
	 * The c1 to c7 button last pressed (1 to 7), or 0 after the drawer closes. colors_set checks
	 * it for 5 to choose translucent colors.
	 */
	int click_num = 0;
	private Animation animation, animation2;
	private ImageView arrow;
	private LinearLayout yes_no, yes_no_D;

	/**
	 * X of the last ACTION_DOWN on page_image; it is compared with the ACTION_UP X to detect a
	 * swipe.
	 */
	private float downXValue;
	/**
	 * Screen size in pixels; it sets button sizes and the size of the bitmap a drawing starts
	 * from.
	 */
	private int WWidth, HHeight;
	private ImageView no, yes, add_note, no_D, yes_D;
	private ImageView color1, color2, color3, color4, color5;
	private ImageView c1, c2, c3, c4, c5, c6, c7;

	/**
	 * Stroke paint shared by every DrawingView and by colors_set. It is created near the end of
	 * onCreate, and the drawing buttons change its width and color.
	 */
	private Paint mPaint;
	/**
	 * The current drawing surface: the c5 and c6 handlers create it, DrawingView composites onto
	 * it or replaces it when sized, and the yes handler writes it to disk.
	 */
	private Bitmap mBitmap;

	/**
	 * Full-screen overlay that records finger strokes. The stroke in progress lives in mPath,
	 * finished strokes are painted into mBitmap through mCanvas, and circlePath draws a blue ring
	 * under the moving finger.
	 */
	public class DrawingView extends View
	{
		public int width;
		public int height;
		private Canvas mCanvas;
		private Path mPath;
		private Paint mBitmapPaint;
		Context context;
		private Paint circlePaint;
		private Path circlePath;

		public DrawingView(Context c)
		{
			super(c);
			context = c;
			mPath = new Path();
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);
			circlePaint = new Paint();
			circlePath = new Path();
			circlePaint.setAntiAlias(true);
			circlePaint.setColor(Color.BLUE);
			circlePaint.setStyle(Paint.Style.STROKE);
			circlePaint.setStrokeJoin(Paint.Join.MITER);
			circlePaint.setStrokeWidth(4f);
		}

		/**
		 * Runs at the first layout after the view is added, after the c5 or c6 handler has set
		 * mBitmap to a blank screen-sized bitmap. If a saved drawing exists, overlay scales it
		 * onto that bitmap and returns a mutable result, as Canvas requires; a bitmap straight
		 * from decodeFile would be immutable. Otherwise a new bitmap of the view's own size
		 * replaces mBitmap.
		 */
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			super.onSizeChanged(w, h, oldw, oldh);
			File f1 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"
					+ book_year + "/" + book_titel + "/edit pages/p" + page_id);
			if (f1.exists())
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap b = BitmapFactory
						.decodeFile(
								Environment.getExternalStorageDirectory()
										+ "/المكتبة المدرسية السورية/الكتب/" + book_year
										+ "/" + book_titel + "/edit pages/p" + page_id, options);
				mBitmap = overlay(mBitmap, b);
				mCanvas = new Canvas(mBitmap);

			}
			else
			{
				mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				mCanvas = new Canvas(mBitmap);
			}
		}

		/**
		 * Order matters: the committed strokes go first, then the live stroke, then the ring on
		 * top.
		 */
		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			canvas.drawPath(mPath, mPaint);
			canvas.drawPath(circlePath, circlePaint);
		}

		private float mX, mY;
		/**
		 * Minimum move in pixels on either axis before a point joins the stroke; smaller moves are
		 * dropped so jitter does not build the curve.
		 */
		private static final float TOUCH_TOLERANCE = 4;

		private void touch_start(float x, float y)
		{
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}

		/**
		 * Example: with the last point at (100,100), a move to (102,102) is ignored (2 < 4 on both
		 * axes), but a move to (110,104) adds a curve ending at (105,102) and makes (110,104) the
		 * new last point.
		 */
		private void touch_move(float x, float y)
		{
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
			{
				// The curve runs to the midpoint of the old and new points with the old point as
				// control, which smooths the line through successive samples.
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
				circlePath.reset();
				circlePath.addCircle(mX, mY, 30, Path.Direction.CW);
			}
		}

		/**
		 * Ends the stroke at the last accepted point, so movement under TOUCH_TOLERANCE just
		 * before lifting is not drawn.
		 */
		private void touch_up()
		{
			mPath.lineTo(mX, mY);
			circlePath.reset();
			// commit the path to our offscreen
			mCanvas.drawPath(mPath, mPaint);
			// kill this so we don't double draw
			mPath.reset();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touch_up();
				invalidate();
				break;
			}
			// Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN;
			// other actions are consumed without drawing.
			return true;
		}
	}

	/**
	 * Sets up the page screen in order: measure the screen, find the views, load the book with
	 * read_data, size the drawer buttons by whether c1 survived, attach handlers, create mPaint,
	 * then show the note icon if this page has a note.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_page);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		WWidth = displaymetrics.widthPixels;
		HHeight = displaymetrics.heightPixels;

		wsd = (WrappingSlidingDrawer) findViewById(R.id.drawer);
		back = (RelativeLayout) findViewById(R.id.page_Relative);
		page_image_edit = (RelativeLayout) findViewById(R.id.page_image_edit);
		page_image = (TouchImageView) findViewById(R.id.page_image);
		// Reset before read_data so each opening of the activity starts at page 1.
		page_id = 1;
		page_image.setOnTouchListener(this);
		arrow = (ImageView) findViewById(R.id.arrow);
		yes_no = (LinearLayout) findViewById(R.id.yes_no);
		yes_no_D = (LinearLayout) findViewById(R.id.yes_no_D);

		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(WWidth / 7, WWidth / 7);
		arrow.setLayoutParams(layoutparams);
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate_around_center_point);
		animation2 = AnimationUtils.loadAnimation(this, R.anim.rotate_around_center_point2);
		// Fill-after keeps the arrow at the final rotation of one animation until the other
		// animation runs.
		animation.setFillAfter(true);
		animation2.setFillAfter(true);
		wsd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
		{

			@Override
			public void onDrawerOpened()
			{
				arrow.startAnimation(animation);

			}
		});
		wsd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
		{
			@Override
			public void onDrawerClosed()
			{
				// Clears the last button choice, so colors_set treats later color picks as opaque
				// until c5 sets it again.
				click_num = 0;
				arrow.startAnimation(animation2);

			}
		});

		c1 = (ImageView) findViewById(R.id.c1);
		c2 = (ImageView) findViewById(R.id.c2);
		c3 = (ImageView) findViewById(R.id.c3);
		c4 = (ImageView) findViewById(R.id.c4);
		c5 = (ImageView) findViewById(R.id.c5);
		c6 = (ImageView) findViewById(R.id.c6);
		c7 = (ImageView) findViewById(R.id.c7);

		// Must run before the size choice below, because read_data hides c1 when the book has no
		// index.
		read_data();

		// Example on a 1080-pixel-wide screen: seven buttons of 154 pixels each, or six of 180
		// when c1 is hidden.
		if (c1.getVisibility() == View.VISIBLE)
		{
			LinearLayout.LayoutParams layoutparams_c7 = new LinearLayout.LayoutParams(WWidth / 7, WWidth / 7, 1);
			c1.setLayoutParams(layoutparams_c7);
			c2.setLayoutParams(layoutparams_c7);
			c3.setLayoutParams(layoutparams_c7);
			c4.setLayoutParams(layoutparams_c7);
			c5.setLayoutParams(layoutparams_c7);
			c6.setLayoutParams(layoutparams_c7);
			c7.setLayoutParams(layoutparams_c7);

		}
		else
		{
			LinearLayout.LayoutParams layoutparams_c7 = new LinearLayout.LayoutParams(WWidth / 6, WWidth / 6, 1);
			c2.setLayoutParams(layoutparams_c7);
			c3.setLayoutParams(layoutparams_c7);
			c4.setLayoutParams(layoutparams_c7);
			c5.setLayoutParams(layoutparams_c7);
			c6.setLayoutParams(layoutparams_c7);
			c7.setLayoutParams(layoutparams_c7);
		}
		c1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// click_num is set after wsd.close(), whose close listener resets it to 0.
				wsd.close();
				yes_no_D.setVisibility(View.GONE);
				yes_no.setVisibility(View.GONE);
				click_num = 1;
				Intent intent_TV = new Intent(PageActivity.this, Index_Avtivity.class);
				startActivity(intent_TV);

			}
		});
		c2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				wsd.close();
				yes_no_D.setVisibility(View.GONE);
				yes_no.setVisibility(View.GONE);
				click_num = 2;
				Intent intent_TV = new Intent(PageActivity.this, Go_Avtivity.class);
				startActivity(intent_TV);

			}
		});
		c3.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				yes_no.setVisibility(View.GONE);
				wsd.close();
				yes_no_D.setVisibility(View.GONE);
				// Zoom is reset first, so the captured image shows the whole page.
				page_image.resetZoom();
				try
				{
					// The cache is read while enabled and turned off only after createBitmap has
					// used it.
					page_image.setDrawingCacheEnabled(true);
					Bitmap bitmap = page_image.getDrawingCache();
					bitmap = Bitmap.createBitmap(bitmap);
					page_image.setDrawingCacheEnabled(false);

					// insertImage stores the picture in the system media store and returns a URI
					// string, which the share intent passes as EXTRA_STREAM.
					String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
							"title", null);
					Uri bmpUri = Uri.parse(pathofBmp);
					Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
					emailIntent1.setType("image/png");
					startActivity(emailIntent1);

				}
				catch (Exception e)
				{
					// Any failure during capture, storing or starting the share shows this toast;
					// click_num is still set to 3 afterwards.
					Toast.makeText(PageActivity.this.getApplicationContext(), "حدث خطأ أثناء مشاركة الصفحة",
							Toast.LENGTH_LONG).show();
				}
				click_num = 3;
			}
		});
		c4.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				yes_no.setVisibility(View.GONE);
				wsd.close();
				// Shows the confirmation bar for erasing the drawing; nothing is deleted until
				// yes_D is pressed.
				yes_no_D.setVisibility(View.VISIBLE);
				page_image.resetZoom();
				click_num = 4;
			}
		});
		// Starts a thick translucent stroke: width WWidth/30 (36 pixels on a 1080-wide screen),
		// with click_num 5 so colors_set picks the shades with alpha 66.
		c5.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				wsd.close();
				yes_no_D.setVisibility(View.GONE);
				yes_no.setVisibility(View.VISIBLE);
				page_image.resetZoom();
				page_image_edit.setVisibility(View.VISIBLE);
				// The view is added before mBitmap is set below, but its onSizeChanged runs at the
				// next layout, after this handler returns, so it sees that bitmap.
				DrawingView dv = new DrawingView(PageActivity.this);
				page_image_edit.addView(dv);

				mPaint.setStrokeWidth(WWidth / 30);
				// Must be set before the performClick below, because colors_set reads it to choose
				// the translucent shade.
				click_num = 5;
				mBitmap = Bitmap.createBitmap(WWidth, HHeight, Bitmap.Config.ARGB_8888);
				arrow.setVisibility(View.GONE);

				// Reopens with the last saved color, or color 1 if none has been saved.
				SharedPreferences settings = getSharedPreferences("bravitra-sy_pages",
						MODE_WORLD_READABLE);

				switch (settings.getInt("colors", 1))
				{
				case 1:
					color1.performClick();
					break;
				case 2:
					color2.performClick();
					break;
				case 3:
					color3.performClick();
					break;
				case 4:
					color4.performClick();
					break;
				case 5:
					color5.performClick();
					break;

				}

			}
		});
		c6.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				wsd.close();
				yes_no_D.setVisibility(View.GONE);
				yes_no.setVisibility(View.VISIBLE);
				page_image.resetZoom();
				page_image_edit.setVisibility(View.VISIBLE);
				DrawingView dv = new DrawingView(PageActivity.this);
				page_image_edit.addView(dv);

				// Same as c5, but a thinner stroke, WWidth/90 (12 pixels at 1080), and click_num
				// 6, so colors_set gives opaque colors.
				mPaint.setStrokeWidth(WWidth / 90);
				click_num = 6;
				mBitmap = Bitmap.createBitmap(WWidth, HHeight, Bitmap.Config.ARGB_8888);
				arrow.setVisibility(View.GONE);

				SharedPreferences settings = getSharedPreferences("bravitra-sy_pages",
						MODE_WORLD_READABLE);

				switch (settings.getInt("colors", 1))
				{
				case 1:
					color1.performClick();
					break;
				case 2:
					color2.performClick();
					break;
				case 3:
					color3.performClick();
					break;
				case 4:
					color4.performClick();
					break;
				case 5:
					color5.performClick();
					break;

				}

			}
		});
		c7.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				wsd.close();
				yes_no_D.setVisibility(View.GONE);
				yes_no.setVisibility(View.GONE);
				page_image.resetZoom();
				click_num = 7;
				// performClick runs add_note's listener whether or not add_note is visible, so c7
				// opens the note screen even for a page that has no note yet.
				add_note.performClick();

			}
		});

		no_D = (ImageView) findViewById(R.id.no_D);
		yes_D = (ImageView) findViewById(R.id.yes_D);

		no = (ImageView) findViewById(R.id.no);
		yes = (ImageView) findViewById(R.id.yes);

		LinearLayout.LayoutParams layoutparams_yes_no = new LinearLayout.LayoutParams(WWidth / 7, WWidth / 7);
		// The same 15-pixel margins are applied to the yes pair below.
		layoutparams_yes_no.setMargins(15, 15, 15, 15);
		no.setLayoutParams(layoutparams_yes_no);
		no_D.setLayoutParams(layoutparams_yes_no);

		// Discards the drawing: mBitmap is not written, the DrawingView is removed, and reloading
		// the page shows the last saved state.
		no.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				yes_no.setVisibility(View.GONE);
				page_image_edit.setVisibility(View.GONE);
				page_image_edit.removeAllViews();
				arrow.setVisibility(View.VISIBLE);
				set_img_page(page_id);
			}
		});
		no_D.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only hides the confirmation bar; the drawing file is kept.
				yes_no_D.setVisibility(View.GONE);

			}
		});

		LinearLayout.LayoutParams layoutparams_yes_no_ = new LinearLayout.LayoutParams(WWidth / 7, WWidth / 7);
		layoutparams_yes_no_.setMargins(15, 15, 15, 15);
		yes.setLayoutParams(layoutparams_yes_no_);
		yes_D.setLayoutParams(layoutparams_yes_no_);

		// Saves the drawing, then closes the drawing UI and reloads the page so the saved file
		// appears over it.
		yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Saved under the name that set_img_page, DrawingView and the erase handler read.
				String filename = "p" + page_id;

				File sd = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"
						+ book_year + "/" + book_titel + "/" + "edit pages/");
				File dest = new File(sd, filename);
				try
				{
					// On a write failure the overlay stays open and a toast says so.
					FileOutputStream out = new FileOutputStream(dest);
					// PNG is lossless, so the quality value 90 has no effect. Alpha is kept, which
					// lets the page show through when overlay draws this file over it.
					mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
					out.close();
					// The drawing UI closes only after the write has succeeded.
					yes_no.setVisibility(View.GONE);
					page_image_edit.setVisibility(View.GONE);
					page_image_edit.removeAllViews();
					arrow.setVisibility(View.VISIBLE);
					Toast.makeText(PageActivity.this.getApplicationContext(),
							"تم حفظ التعديلات على الصفحة", Toast.LENGTH_LONG).show();
					set_img_page(page_id);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(PageActivity.this.getApplicationContext(), "حدث خطأ أثناء حفظ التعديلات",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		// Erases this page's drawing by deleting its file, then reloads the page without an
		// overlay.
		yes_D.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				yes_no_D.setVisibility(View.GONE);
				File f1 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"
						+ book_year + "/" + book_titel + "/edit pages/p"
						+ page_id);
				f1.delete();
				Toast.makeText(PageActivity.this.getApplicationContext(), "تم حذف جميع الخطوط",
						Toast.LENGTH_LONG).show();
				set_img_page(page_id);
			}
		});

		color1 = (ImageView) findViewById(R.id.color1);
		color2 = (ImageView) findViewById(R.id.color2);
		color3 = (ImageView) findViewById(R.id.color3);
		color4 = (ImageView) findViewById(R.id.color4);
		color5 = (ImageView) findViewById(R.id.color5);
		// Example at width 1080: s = (154 - 120) / 2 = 17, so the top margin is 25; w = (1080 - 60
		// - 308) / 5 = 142 after integer division.
		int s = ((WWidth / 7) - (WWidth / 9)) / 2;
		int w = WWidth - 60 - ((WWidth / 7) + (WWidth / 7));
		w = w / 5;
		LinearLayout.LayoutParams layoutparams_color = new LinearLayout.LayoutParams(w, w, 1);
		layoutparams_color.setMargins(0, s + 8, 0, 0);
		color1.setLayoutParams(layoutparams_color);
		color2.setLayoutParams(layoutparams_color);
		color3.setLayoutParams(layoutparams_color);
		color4.setLayoutParams(layoutparams_color);
		color5.setLayoutParams(layoutparams_color);
		// Each color button passes its number, 1 to 5, to colors_set.
		color1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				colors_set(1);
			}
		});
		color2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				colors_set(2);
			}
		});

		color3.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				colors_set(3);
			}
		});
		color4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				colors_set(4);
			}
		});
		color5.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				colors_set(5);
			}
		});
		// Red until colors_set runs; round joins and caps give strokes soft ends.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.parseColor("#FF0000"));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		add_note = (ImageView) findViewById(R.id.add_note);
		// At width 1080 this is 196 by 216 pixels, with a top margin of 270.
		RelativeLayout.LayoutParams layoutparams_add_note = new RelativeLayout.LayoutParams(
				(int) (WWidth / 5.5), WWidth / 5);
		layoutparams_add_note.setMargins(15, WWidth / 4, 15, 15);
		add_note.setLayoutParams(layoutparams_add_note);
		add_note.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The page number goes through a static field, set before the note screen starts.
				NoteAvtivity.Page_num = page_id;

				Intent sndnote = new Intent(PageActivity.this, NoteAvtivity.class);
				startActivity(sndnote);

			}
		});
		click_c = new ImageView(this);
		click_c.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				set_img_page(page_id);

			}
		});
		// The note icon appears only when this page's note file exists.
		try
		{
			add_note.setVisibility(View.GONE);
			File f2 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"
					+ book_year + "/" + book_titel + "/" + "notes/note" + page_id
					+ ".txt");

			if (f2.exists())
			{
				add_note.setImageResource(R.drawable.open_note);
				add_note.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Checks for the note file again on every return, so the icon matches the file as it is now.
	 */
	@Override
	protected void onResume()
	{
		try
		{
			add_note.setVisibility(View.GONE);
			File f2 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"
					+ book_year + "/" + book_titel + "/" + "notes/note" + page_id
					+ ".txt");

			if (f2.exists())
			{
				add_note.setImageResource(R.drawable.open_note);
				add_note.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
		}
		super.onResume();
	}

	/**
	 * Marks the chosen color button, sets mPaint's color and saves the choice under "colors" for
	 * the next drawing session. When click_num is 5 the color gets alpha 66, so overlapping
	 * strokes stay see-through; otherwise it is opaque.
	 */
	void colors_set(int id)
	{
		color1.setImageResource(R.drawable.color1);
		color2.setImageResource(R.drawable.color2);
		color3.setImageResource(R.drawable.color3);
		color4.setImageResource(R.drawable.color4);
		color5.setImageResource(R.drawable.color5);

		switch (id)
		{
		case 1:
			color1.setImageResource(R.drawable.ncolor1);
			if (click_num == 5)
			{
				mPaint.setColor(Color.parseColor("#66ffd600"));
			}
			else
			{
				mPaint.setColor(Color.parseColor("#ffd600"));
			}
			break;
		case 2:
			color2.setImageResource(R.drawable.ncolor2);
			if (click_num == 5)
			{
				mPaint.setColor(Color.parseColor("#667ac142"));
			}
			else
			{
				mPaint.setColor(Color.parseColor("#7ac142"));
			}
			break;
		case 3:
			color3.setImageResource(R.drawable.ncolor3);
			if (click_num == 5)
			{
				mPaint.setColor(Color.parseColor("#66242424"));
			}
			else
			{
				mPaint.setColor(Color.parseColor("#242424"));
			}
			break;
		case 4:
			color4.setImageResource(R.drawable.ncolor4);
			if (click_num == 5)
			{
				mPaint.setColor(Color.parseColor("#66e94639"));
			}
			else
			{
				mPaint.setColor(Color.parseColor("#e94639"));
			}

			break;
		case 5:
			color5.setImageResource(R.drawable.ncolor5);
			if (click_num == 5)
			{
				mPaint.setColor(Color.parseColor("#6604aeda"));
			}
			else
			{
				mPaint.setColor(Color.parseColor("#04aeda"));
			}
			break;
		}

		// commit writes synchronously, so the choice is stored before this method returns.
		SharedPreferences settings = getSharedPreferences("bravitra-sy_pages", MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("colors", id);
		editor.commit();

	}

	/**
	 * Reads the book's data.json into book_size, book_skip, eng and index, and shows the current
	 * page. Skip, eng and item are optional, each in its own try with a default. The outer catch
	 * sets book_size to 0, so no swipe can turn forward.
	 */
	void read_data()
	{
		try
		{
			InputStream is1 = new FileInputStream(new File(Environment.getExternalStorageDirectory()
					+ "/المكتبة المدرسية السورية/الكتب/" + book_year + "/" + book_titel
					+ "/pages/data.json"));

			// The whole file is read as UTF-8 text before parsing.
			String s = convertStreamToString(is1);

			JSONObject JS_OB = new JSONObject(s);

			// "Size" is required. If it is missing, everything below is skipped, and the catch
			// leaves no pages to turn and no index, not those of the book opened before.
			book_size = JS_OB.getInt("Size");
			try
			{
				book_skip = JS_OB.getInt("Skip");
			}
			catch (Exception e)
			{
				book_skip = 1;
			}
			try
			{
				eng = JS_OB.getBoolean("eng");
			}
			catch (Exception e)
			{
				eng = false;
			}
			// The page is shown before the index is read, so a missing item array still leaves the
			// page on screen.
			set_img_page(page_id);

			try
			{
				index = JS_OB.getJSONArray("item");
				if (index.length() == 0)
				{
					c1.setVisibility(View.GONE);
				}
			}
			catch (Exception e)
			{
				c1.setVisibility(View.GONE);
				index = new JSONArray();
			}

		}
		catch (Exception e)
		{
			book_size = 0;
			// With c1 hidden, onCreate switches to the six-button layout.
			c1.setVisibility(View.GONE);
		}

	}

	/**
	 * Decodes pages/<num>.dat and, if edit pages/p<num> exists, shows the two composited by
	 * overlay. decodeFile returns null for a file it cannot read; in the overlay branch that fails
	 * inside overlay, and the catch leaves the previous image shown.
	 */
	void set_img_page(int num)
	{
		try
		{
			Bitmap img = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
					+ "/المكتبة المدرسية السورية/الكتب/" + book_year + "/" + book_titel + "/"
					+ "pages/" + num + ".dat");
			File f1 = new File(Environment.getExternalStorageDirectory() + "/المكتبة المدرسية السورية/الكتب/"
					+ book_year + "/" + book_titel + "/edit pages/p" + num);
			if (f1.exists())
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap b = BitmapFactory
						.decodeFile(
								Environment.getExternalStorageDirectory()
										+ "/المكتبة المدرسية السورية/الكتب/" + book_year
										+ "/" + book_titel + "/edit pages/p" + num, options);
				page_image.setImageBitmap(overlay(img, b));
			}
			else
			{
				page_image.setImageBitmap(img);
			}
		}
		catch (Exception e)
		{
		}

	}

	/**
	 * Returns a new mutable bitmap of bmp1's size with bmp2 stretched over it. Example: a
	 * 1080x1920 drawing over an 800x1200 page is scaled to 800x1200 and drawn at the origin.
	 */
	private Bitmap overlay(Bitmap bmp1, Bitmap bmp2)
	{
		Bitmap bmp2_ = Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1.getHeight(), true);

		// Uses bmp1's config, so the result matches the page image's pixel format.
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());

		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2_, new Matrix(), null);
		return bmOverlay;
	}

	/**
	 * Turns a page on ACTION_UP when the finger moved farther than a quarter of the screen width.
	 * The old page becomes the background while the new one slides in over 800 ms, and the note
	 * icon is refreshed for the new page. Swipes past the first page or past book_size are
	 * ignored.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent rawEvent)
	{

		switch (rawEvent.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downXValue = rawEvent.getX();
			break;
		case MotionEvent.ACTION_UP:
			// No page turns while zoomed, so dragging a zoomed page does not flip it.
			if (!page_image.isZoomed())
			{
				// Example at width 1080: the finger must travel more than 270 pixels for a swipe
				// to count.
				float currentX = rawEvent.getX();
				// Swiping right turns forward in right-to-left books and back in English ones
				if (downXValue + (WWidth / 4) < currentX)
				{
					if (!eng)
					{
						try
						{
							if (page_id < book_size)
							{
								// The old page is kept as the background, so it stays visible
								// behind the new page as it slides in.
								back.setBackgroundDrawable(page_image.getDrawable());
								page_id++;
								set_img_page(page_id);
								// The new page starts one screen width to the left and slides to
								// its place.
								TranslateAnimation animation = new TranslateAnimation(-WWidth,
										0.0f, 0.0f, 0.0f);
								animation.setDuration(800);
								animation.setRepeatCount(0);
								animation.setAnimationListener(new Animation.AnimationListener()
								{
									@Override
									public void onAnimationStart(Animation animation)
									{
									}

									@Override
									public void onAnimationRepeat(Animation animation)
									{

									}

									@Override
									public void onAnimationEnd(Animation animation)
									{
										// After the slide the background returns to black, so the
										// old page disappears.
										back.setBackgroundResource(R.drawable.black);

									}
								});
								page_image.startAnimation(animation);

								add_note.setVisibility(View.GONE);
								File f2 = new File(Environment.getExternalStorageDirectory()
										+ "/المكتبة المدرسية السورية/الكتب/"
										+ book_year + "/" + book_titel + "/" + "notes/note"
										+ page_id + ".txt");

								if (f2.exists())
								{
									add_note.setImageResource(R.drawable.open_note);
									add_note.setVisibility(View.VISIBLE);
									// The note icon slides in with the page using the same
									// animation.
									add_note.startAnimation(animation);
								}
							}
						}
						catch (Exception e)
						{
						}
					}
					else
					{
						try
						{
							if (page_id > 1)
							{
								back.setBackgroundDrawable(page_image.getDrawable());
								page_id--;
								set_img_page(page_id);
								TranslateAnimation animation = new TranslateAnimation(-WWidth,
										0.0f, 0.0f, 0.0f);
								animation.setDuration(800);
								animation.setRepeatCount(0);
								animation.setAnimationListener(new Animation.AnimationListener()
								{
									@Override
									public void onAnimationStart(Animation animation)
									{
									}

									@Override
									public void onAnimationRepeat(Animation animation)
									{

									}

									@Override
									public void onAnimationEnd(Animation animation)
									{
										back.setBackgroundResource(R.drawable.black);

									}
								});
								page_image.startAnimation(animation);

								add_note.setVisibility(View.GONE);
								File f2 = new File(Environment.getExternalStorageDirectory()
										+ "/المكتبة المدرسية السورية/الكتب/"
										+ book_year + "/" + book_titel + "/" + "notes/note"
										+ page_id + ".txt");

								if (f2.exists())
								{
									add_note.setImageResource(R.drawable.open_note);
									add_note.setVisibility(View.VISIBLE);
									add_note.startAnimation(animation);
								}
							}
						}
						catch (Exception e)
						{
						}

					}
				}
				// A leftward swipe uses the opposite mapping, and the new page slides in from the
				// right.
				if (downXValue > currentX + (WWidth / 4))
				{

					if (eng)
					{
						try
						{
							if (page_id < book_size)
							{
								back.setBackgroundDrawable(page_image.getDrawable());
								page_id++;
								set_img_page(page_id);
								TranslateAnimation animation = new TranslateAnimation(WWidth,
										0.0f, 0.0f, 0.0f);
								animation.setDuration(800);
								animation.setRepeatCount(0);
								animation.setAnimationListener(new Animation.AnimationListener()
								{
									@Override
									public void onAnimationStart(Animation animation)
									{
									}

									@Override
									public void onAnimationRepeat(Animation animation)
									{

									}

									@Override
									public void onAnimationEnd(Animation animation)
									{
										back.setBackgroundResource(R.drawable.black);

									}
								});
								page_image.startAnimation(animation);

								add_note.setVisibility(View.GONE);
								File f2 = new File(Environment.getExternalStorageDirectory()
										+ "/المكتبة المدرسية السورية/الكتب/"
										+ book_year + "/" + book_titel + "/" + "notes/note"
										+ page_id + ".txt");

								if (f2.exists())
								{
									add_note.setImageResource(R.drawable.open_note);
									add_note.setVisibility(View.VISIBLE);
									add_note.startAnimation(animation);
								}
							}
						}
						catch (Exception e)
						{
						}
					}
					else
					{
						try
						{
							if (page_id > 1)
							{
								back.setBackgroundDrawable(page_image.getDrawable());
								page_id--;
								set_img_page(page_id);
								TranslateAnimation animation = new TranslateAnimation(WWidth,
										0.0f, 0.0f, 0.0f);
								animation.setDuration(800);
								animation.setRepeatCount(0);
								animation.setAnimationListener(new Animation.AnimationListener()
								{
									@Override
									public void onAnimationStart(Animation animation)
									{
									}

									@Override
									public void onAnimationRepeat(Animation animation)
									{

									}

									@Override
									public void onAnimationEnd(Animation animation)
									{
										back.setBackgroundResource(R.drawable.black);

									}
								});
								page_image.startAnimation(animation);

								add_note.setVisibility(View.GONE);
								File f2 = new File(Environment.getExternalStorageDirectory()
										+ "/المكتبة المدرسية السورية/الكتب/"
										+ book_year + "/" + book_titel + "/" + "notes/note"
										+ page_id + ".txt");
								if (f2.exists())
								{
									add_note.setImageResource(R.drawable.open_note);
									add_note.setVisibility(View.VISIBLE);
									add_note.startAnimation(animation);
								}
							}
						}
						catch (Exception e)
						{
						}

					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_SCROLL:
			break;
		}

		// Always true, so page_image's listener consumes every touch event it receives.
		return true;
	}

	/**
	 * Reads the stream as UTF-8 in 2048-character blocks and returns all of it as one string.
	 */
	public static String convertStreamToString(InputStream is) throws IOException
	{
		Writer writer = new StringWriter();

		char[] buffer = new char[2048];
		try
		{
			Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1)
			{
				writer.write(buffer, 0, n);
			}
		}
		finally
		{
			// The given stream is closed even when reading fails; the IOException still reaches
			// the caller.
			is.close();
		}

		return writer.toString();
	}
}
