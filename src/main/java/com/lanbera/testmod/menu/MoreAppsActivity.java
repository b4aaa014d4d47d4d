/*
 * Starts a view intent for the more_apps_url string and finishes inside onCreate, with no layout
 * of its own.
 */
package com.lanbera.testmod.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanbera.testmod.R;

/**
 * Opens the maker's store page and closes again.
 */
public class MoreAppsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_url))));
        finish();
    }
}
