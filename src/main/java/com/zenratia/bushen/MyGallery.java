/*
 * Adds nothing to Gallery: both constructors only pass through, so it behaves exactly as the
 * platform widget does, deprecated as that widget is.
 */
package com.zenratia.bushen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The product images gallery of ProductDetailActivity.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
