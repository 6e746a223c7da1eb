/*
 * Shows the stored download records in a list. onCreate opens the app database and a DataStore,
 * loads the downloads through loadDownloads and binds them to a DownloadAdapter. The back button
 * is wired to DownloadListCloseListener, and tapping an item does nothing.
 */
package com.dravebex.client;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravebex.client.adapter.DownloadAdapter;
import com.dravebex.client.store.DataStore;

import java.util.ArrayList;
import java.util.List;

import lib.cache.store.AppDatabase;

public class DownloadlistActivity extends Activity implements AdapterView.OnItemClickListener {
    private DownloadlistActivity self;
    private DataStore dataStore;
    private AppDatabase database;

    /**
     * Returns the downloads from dataStore, or the empty list created here when the read throws.
     */
    private List loadDownloads() {
        List downloads = new ArrayList();
        try {
            downloads = this.dataStore.getDownloads();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloads;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadlist);
        // The device id is read but not stored, and a SecurityException is only printed.
        try {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        this.self = this;
        this.database = AppDatabase.get(this);
        this.dataStore = new DataStore(this.self);
        ListView listView = (ListView) findViewById(R.id.downloadList);
        listView.setOnItemClickListener(this);
        // Downloads are loaded on the UI thread during onCreate.
        List downloads = loadDownloads();
        listView.setAdapter(new DownloadAdapter(this, downloads, this.database));
        ((ImageView) findViewById(R.id.download_back)).setOnClickListener(new DownloadListCloseListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
