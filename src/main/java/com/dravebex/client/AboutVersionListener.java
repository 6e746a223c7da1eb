/*
 * Shows a short toast made of a fixed Chinese label plus the app_version string resource, read
 * from the AboutActivity on each click.
 */
package com.dravebex.client;

import android.view.View;
import android.widget.Toast;

final class AboutVersionListener implements View.OnClickListener {
    private AboutActivity activity;

    AboutVersionListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Toast.makeText(this.activity, "当前软件版本是：" + this.activity.getString(R.string.app_version), Toast.LENGTH_SHORT).show();
    }
}
