package bravitra.sy.Thinks;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Page image that zooms with a pinch or a double tap and pans with one finger while zoomed.
 * Unzoomed, the image is fitted and centred like FIT_CENTER.
 */
public class TouchImageView extends ImageView
{
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	// The ImageView constructor may call setImageDrawable before these are assigned, so every
	// use of matrix is null checked.
	private Matrix matrix;
	// Zoom relative to the fitted size, 1 = fitted
	private float scale = 1f;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	// The app's own listener, called after the zoom handling for every event
	private OnTouchListener appListener;

	public TouchImageView(Context context)
	{
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		matrix = new Matrix();
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener()
				{
					@Override
					public boolean onScale(ScaleGestureDetector detector)
					{
						zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				if (isZoomed())
					resetZoom();
				else
					zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				return true;
			}
		});
		// Installed on super, so setOnTouchListener below cannot replace it
		super.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				scaleDetector.onTouchEvent(event);
				gestureDetector.onTouchEvent(event);
				pan(event);
				// The app sees every event too, e.g. to turn pages while not zoomed
				if (appListener != null)
					appListener.onTouch(v, event);
				return true;
			}
		});
		resetZoom();
	}

	/**
	 * Keeps the app's listener instead of replacing the zoom listener. It is called after the
	 * zoom handling, and its return value is ignored.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l)
	{
		appListener = l;
	}

	/** True while the image is scaled above the fitted size. */
	public boolean isZoomed()
	{
		return scale > 1.001f;
	}

	/** Back to the fitted, centred image. */
	public void resetZoom()
	{
		scale = 1f;
		Drawable d = getDrawable();
		int vw = contentWidth(), vh = contentHeight();
		if (matrix == null || d == null || vw <= 0 || vh <= 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		float fit = Math.min(vw / dw, vh / dh);
		matrix.setScale(fit, fit);
		matrix.postTranslate((vw - dw * fit) / 2f, (vh - dh * fit) / 2f);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		// setImageBitmap goes through here too
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	/** Zooms to newScale (clamped to 1..MAX_SCALE) around a point in view coordinates. */
	private void zoomTo(float newScale, float x, float y)
	{
		if (getDrawable() == null)
			return;
		newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
		float factor = newScale / scale;
		scale = newScale;
		matrix.postScale(factor, factor, x - getPaddingLeft(), y - getPaddingTop());
		fixBounds();
	}

	/** One finger moves the zoomed image. The last point follows the finger that stays down. */
	private void pan(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress() && isZoomed())
			{
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				fixBounds();
				// A parent scroll view should not take the pan away
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastX = event.getX(0);
			lastY = event.getY(0);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		}
	}

	/**
	 * Keeps the image inside the view: centred on an axis where it is smaller than the view,
	 * otherwise with no empty gap at either edge.
	 */
	private void fixBounds()
	{
		Drawable d = getDrawable();
		if (d == null)
			return;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		matrix.postTranslate(offset(r.left, r.right, contentWidth()),
				offset(r.top, r.bottom, contentHeight()));
		setImageMatrix(matrix);
	}

	private static float offset(float start, float end, int size)
	{
		if (end - start <= size)
			return (size - (end - start)) / 2f - start;
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}

	private int contentWidth()
	{
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int contentHeight()
	{
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}
}
