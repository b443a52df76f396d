/*
 * A RelativeLayout subclass that adds no behaviour of its own; each constructor passes its
 * arguments to the matching RelativeLayout constructor.
 */
package com.calnezo.support.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BottomSpaceLayout extends RelativeLayout {

	public BottomSpaceLayout(Context context) {
		super(context);
	}

	public BottomSpaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomSpaceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
