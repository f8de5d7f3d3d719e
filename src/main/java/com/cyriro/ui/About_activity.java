/*
 * Screen with a back button that shows the app's version name, taken from AppUtils and inserted
 * into the version string resource.
 */
package com.cyriro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.util_tool.AppUtils;

/**
 * 关于：应用名称和版本
 */
public class About_activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // The version string resource has to take one format argument for the version name.
        tv_version.setText(getString(R.string.version, AppUtils.getVersionName(this)));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
