package com.mironia.activity.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The SDK's text field in its layouts. */
public class ZalleRen_EditText extends EditText {
	public ZalleRen_EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
