package com.zenrono.loginlibrary.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog sized in units of the 1080x1920 design, scaled to the screen. Its content is the view
 * that createView builds when the dialog is first shown.
 */
public abstract class GeneralPopup extends Dialog {

	protected Context context;
	protected float scaleX;
	private float scaleY;
	private int popupWidth;
	private int popupHeight;

	public GeneralPopup(Context context) {
		super(context);
		this.context = context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		scaleX = metrics.widthPixels / 1080f;
		scaleY = metrics.heightPixels / 1920f;
	}

	/**
	 * Sizes are in design units. Call this before the first show, because onCreate reads them
	 * then. Left unset, both are 0.
	 */
	public void setPopupWidthAndHeight(int popupWidth, int popupHeight) {
		this.popupWidth = popupWidth;
		this.popupHeight = popupHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window refuses the feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(createView());
		// Example: 900x600 on a 720x1280 screen gives a 600x400 pixel window.
		getWindow().setLayout((int) (popupWidth * scaleX), (int) (popupHeight * scaleY));
	}

	protected abstract ViewGroup createView();
}
