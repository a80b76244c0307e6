/*
 * Shows the design editor by adding a DesignFragment as the whole content view. It does this only
 * on a fresh start, so a recreated activity keeps the restored fragment.
 */
package com.raltetra.ae.advanced;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts DesignFragment.
 */
public class DesignActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new DesignFragment()).commit();
        }
    }
}
