/*
 * Robolectric test that launches SplashActivity with the launcher's MAIN intent, advances the main
 * looper three seconds, then starts the activity the splash launched as MainActivity and prints
 * its article rows (date and title) and its side-menu entries to standard output. It asserts
 * nothing, so it fails only when a step throws.
 */
package com.dravebex.client;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** The start example (mvn test -Dtest=AppStart): launches the app as the launcher would and prints the main screen. */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Lets delayed work posted by the splash screen run on the scheduled main looper.
        idleFor(3000);
        MainActivity main = start(MainActivity.class, nextStarted());
        System.out.println("== " + main.getString(R.string.app_name) + ": articles ==");
        for (int k = 0; k < main.adapter.getCount(); k++) {
            TextView title = (TextView) main.adapter.getView(k, null, null).findViewById(R.id.tv_title_newsinfo);
            TextView date = (TextView) main.adapter.getView(k, null, null).findViewById(R.id.tv_date);
            System.out.println(date.getText() + "  " + title.getText());
        }
        System.out.println("== side menu ==");
        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        for (int k = 0; k < menu.getAdapter().getCount(); k++) {
            TextView entry = (TextView) menu.getAdapter().getView(k, null, menu).findViewById(R.id.tv_MenuTitle);
            System.out.println(entry.getText());
        }
    }
}
