package com.zenrono.android.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/** A TextView in Roboto Regular, which is Android's sans-serif. */
public class CustomTextViewRobotoRegular extends TextView {

	public CustomTextViewRobotoRegular(Context context) {
		super(context);
		// Typeface.create looks the family up by name; NORMAL selects the regular weight.
		setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
	}
}
