package bravitra.sy;

import android.content.Context;
import android.widget.GridView;

/**
 * Grid that grows to the height of all its rows instead of scrolling inside itself.
 */
public class NonScrollableGridView extends GridView {

	
	public NonScrollableGridView(Context context) {
		super(context);
	}


	/**
	 * Integer.MAX_VALUE >> 2 stays inside the 30-bit size field of a MeasureSpec, so it cannot
	 * spill into the mode bits.
	 */
	@Override
    protected void onMeasure(final int parentWidth, final int parentHeight) {
        // Use large (but not infinite) height. This is required so AT_MOST is
        // respected if there is a LayoutParam attribute of WRAP_CONTENT
        final int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        // Perform standard craziness
        super.onMeasure(parentWidth, heightSpec);

        // Resize to match minimum required height if possible
        getLayoutParams().height = getMeasuredHeight();
    }

}
