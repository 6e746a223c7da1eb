/*
 * Shows the about screen. The layout's text view gets the about template filled with the app name.
 * The back image finishes the screen through AboutFinishListener, and the version image is wired
 * to AboutVersionListener.
 */
package com.dravebex.client;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView aboutTextView = (TextView) findViewById(R.id.tv_about_content);
        String appName = getString(R.string.app_name);
        // The text_about template takes two arguments, and both receive the same app name.
        String aboutStr = String.format(getString(R.string.text_about), appName, appName);
        aboutTextView.setText(aboutStr);

        ImageView backButton = (ImageView) findViewById(R.id.iv_backbutton);
        backButton.setOnClickListener(new AboutFinishListener(this));

        ImageView currentversion = (ImageView) findViewById(R.id.showversion);
        currentversion.setOnClickListener(new AboutVersionListener(this));
    }
}
