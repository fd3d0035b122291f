package com.zenrono.bookstore;

import android.app.Activity;

/** The category choice of a first start. No job opens it yet. */
public class FirstTimeCategorySelectionActivity extends Activity {
}
