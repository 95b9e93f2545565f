/*
 * Shows the activity_test layout and does nothing else.
 */
package com.alsatia.wordbookrecite.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unnamed.R;

public class TestActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

}
