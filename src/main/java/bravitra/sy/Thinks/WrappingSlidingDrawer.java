package bravitra.sy.Thinks;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * SlidingDrawer whose size wraps its handle and content instead of filling the parent.
 */
public class WrappingSlidingDrawer extends SlidingDrawer
{
	// SlidingDrawer keeps its orientation private, so it is read again here
	private final boolean vertical;

	public WrappingSlidingDrawer(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public WrappingSlidingDrawer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.orientation }, defStyle, 0);
		// android:orientation is 0 for horizontal and 1 for vertical
		vertical = a.getInt(0, 1) == 1;
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		View handle = getHandle();
		View content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// The content gets the space left after the handle, then the drawer is the sum of both
		if (vertical)
		{
			int left = Math.max(0, heightSize - handle.getMeasuredHeight());
			measureChild(content, widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(left, MeasureSpec.getMode(heightMeasureSpec)));
			setMeasuredDimension(widthSize, handle.getMeasuredHeight() + content.getMeasuredHeight());
		}
		else
		{
			int left = Math.max(0, widthSize - handle.getMeasuredWidth());
			measureChild(content,
					MeasureSpec.makeMeasureSpec(left, MeasureSpec.getMode(widthMeasureSpec)),
					heightMeasureSpec);
			setMeasuredDimension(handle.getMeasuredWidth() + content.getMeasuredWidth(), heightSize);
		}
	}
}
