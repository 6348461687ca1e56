package com.library;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the "more apps" screen of the maker's library, which can't be had: a plain screen.
 */
public class MoreAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("More apps");
    }
}
