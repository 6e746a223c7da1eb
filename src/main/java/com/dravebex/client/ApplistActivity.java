/*
 * Lists downloadable apps and starts a download when one is tapped. onCreate reads the device id,
 * opens the app database and registers with DownloadRegistry, which onDestroy undoes. It then
 * wires the back button and the three tab labels, shows the loading animation and starts
 * ApplistLoadThread. showAppList binds appList to an ApplistAdapter and makes this activity the
 * item click listener. onItemClick passes the tapped item to DownloadHelper.
 */
package com.dravebex.client;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravebex.client.adapter.ApplistAdapter;
import com.dravebex.client.download.DownloadRegistry;
import com.dravebex.client.util.DownloadHelper;
import com.dravebex.client.model.AppRecord;
import com.dravebex.client.store.DataStore;

import java.util.List;

import base.bean.data.AppItem;
import lib.cache.store.AppDatabase;

public class ApplistActivity extends Activity implements AdapterView.OnItemClickListener {

	private String selectedPackage;
	ListView appListView;
	ApplistActivity activity;
	AppDatabase database;
	String deviceId;
	ImageView loadingImage;
	Handler handler;
	AnimationDrawable loadingAnimation;
	String pageType = "3";

	Runnable loadRunnable = new ApplistUpdateRunnable(this);

	private TextView hotAppTab;
	private TextView coolGameTab;
	private TextView awardTab;
	ImageView navActiveIcon;
	List appList;

	private DataStore dataStore;

	private ViewTreeObserver.OnPreDrawListener preDrawListener = new ApplistPreDrawListener(this);

	final void initLoadingView() {
		appListView = (ListView) findViewById(R.id.assistantList);
		// Only the loading state is set here: the list is hidden and the loading image is shown.
		appListView.setVisibility(View.GONE);
		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		loadingImage.setVisibility(View.VISIBLE);
		loadingImage.setImageResource(R.drawable.anim_loading);
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		// Removing before adding keeps a single pre-draw listener registered if this method runs
		// again, instead of stacking duplicates.
		loadingImage.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
		loadingImage.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
	}

	final void loadApps() {
		new ApplistLoadThread(this).start();
	}

	// Binds the loaded app list to the list view.
	static void showAppList(ApplistActivity activity) {
		activity.appListView.setOnItemClickListener(activity);
		ApplistAdapter listAdapter = new ApplistAdapter(activity, activity.appList, activity.database);
		activity.appListView.setAdapter(listAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phoneassistant);
		try {
			// getDeviceId throws SecurityException without the phone-state permission. The
			// exception is printed, deviceId stays null and is still passed on to downloads.
			deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		this.activity = this;
		this.database = AppDatabase.get(this);
		DownloadRegistry.register(this.activity);
		this.handler = new Handler();
		this.dataStore = new DataStore(this.activity);

		((ImageView) findViewById(R.id.assistant_back)).setOnClickListener(new ApplistBackListener(this));
		this.hotAppTab = ((TextView) findViewById(R.id.tv_hotapp));
		this.coolGameTab = ((TextView) findViewById(R.id.tv_coolgame));
		this.awardTab = ((TextView) findViewById(R.id.tv_awardaction));
		this.navActiveIcon = ((ImageView) findViewById(R.id.nav_active));
		this.awardTab.setOnClickListener(new ApplistLeftListener(this));
		this.hotAppTab.setOnClickListener(new ApplistCenterListener(this));
		this.coolGameTab.setOnClickListener(new ApplistRightListener(this));

		// initLoadingView must follow setContentView because it looks up the list and loading
		// views.
		initLoadingView();
		loadApps();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with DownloadRegistry.register in onCreate.
		DownloadRegistry.unregister(this.activity);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long j) {
		// The item is taken from the adapter at the tapped position and cast to AppItem, so the
		// adapter must hold AppItem objects.
		AppItem appItem = (AppItem) parent.getAdapter().getItem(i);
		this.selectedPackage = appItem.getApkPath();
		// The apk file is named from the title plus ".apk", e.g. "demo" gives "demo.apk".
		String apkFilename = appItem.getTitle() + ".apk";
		// A null record means dataStore has no entry for this apk path. In that case the last
		// download argument is true.
		AppRecord appRecord = this.dataStore.getApp(this.selectedPackage);

		DownloadHelper.download(this.activity, view, this.dataStore, this.deviceId, appItem.getId(), appItem.getApkPath(), appItem.getTitle(), apkFilename, appItem.getPicUrl(), appRecord == null);
	}
}
