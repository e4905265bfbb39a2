/*
 * A subclass with only pass-through constructors, so it measures exactly as MyListView does.
 */
package com.zenratia.bushen;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same list as MyListView (all rows shown inside a ScrollView), under the name the home and
 * address layouts use.
 */
public class NewList extends MyListView {

	public NewList(Context context) {
		super(context);
	}

	public NewList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
