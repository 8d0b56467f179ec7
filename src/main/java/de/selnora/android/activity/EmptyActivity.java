package de.selnora.android.activity;

import android.app.Activity;

/**
 * Empty Activity used in DetailsTabActivity when the url of a tab starts with "ec://"; it simply does nothing.
 */
public class EmptyActivity extends Activity {
}
