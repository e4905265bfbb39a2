/*
 * Registers itself as the factory in both constructors, so each instance supplies its own image
 * views without any setup by the layout or the caller.
 */
package com.zenratia.bushen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

/**
 * The home carousel: an ImageSwitcher that makes its own two ImageViews.
 */
public class MyImageSwitcher extends ImageSwitcher implements ImageSwitcher.ViewFactory {

	public MyImageSwitcher(Context context) {
		super(context);
		setFactory(this);
	}

	public MyImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
	}

	public View makeView() {
		ImageView view = new ImageView(getContext());
		// FIT_XY stretches each image to fill the switcher, ignoring its aspect ratio.
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
}
