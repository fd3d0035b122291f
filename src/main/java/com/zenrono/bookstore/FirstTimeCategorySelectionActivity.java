package com.zenrono.bookstore;

import android.app.Activity;

/** The category choice of a first start. Nothing opens it yet. */
public class FirstTimeCategorySelectionActivity extends Activity {
}
