/*
 * Runs only the base onCreate and sets no content view, so it shows no layout of its own.
 */
package com.cyriro.ui;

import android.os.Bundle;

public class MessageSystemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
