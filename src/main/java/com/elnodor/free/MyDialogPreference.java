/*
 * Declares a DialogPreference subclass with no behaviour of its own, built from XML attributes.
 */
package com.elnodor.free;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class MyDialogPreference extends DialogPreference {

	public MyDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	

}
