/*
 * Shows one article in a web view, with a banner at the bottom. onCreate reads the article id,
 * list flag, position and banner flag from the intent, registers with DownloadRegistry and wires
 * the banner, back, favorite, share and next buttons. It then shows the loading animation and
 * starts the ContentLoader and BannerLoadThread threads. Static helpers let the companion classes
 * reach the position, the banner rule and the banner link.
 */
package com.dravebex.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravebex.client.api.StatApi;
import com.dravebex.client.download.DownloadRegistry;
import com.dravebex.client.util.DownloadHelper;
import com.dravebex.client.model.ArticleDetail;
import com.dravebex.client.store.DataStore;
import com.dravebex.client.web.WebSession;
import com.dravebex.client.widget.MyWebView;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends Activity {

	MyWebView webView;
	String articleId;
	String listFlag;
	int position;
	String nextId = "";

	ArticleDetail article;
	ImageView loadingImage;
	TextView loadingText;
	AnimationDrawable loadingAnimation;
	ImageView bannerView;
	ImageView arrowDown;
	ImageView shareButton;
	ImageView favButton;
	Handler handler;
	Bitmap bitmap;
	boolean loaded = false;
	String deviceId;
	ContentActivity self = this;
	ProgressDialog progressDialog;
	boolean showContent;
	JSONObject articleJson;
	String html;
	DataStore dataStore;
	WebSession webSession = new WebSession();

	/**
	 * Pre-increments position and returns the new value; the int argument is never read. Starting
	 * from the intent default of -1, the first call gives 0.
	 */
	static int incrementPosition(ContentActivity activity, int ignored) {
		return ++activity.position;
	}

	// Shows the banner once the page is scrolled to its bottom.
	static void updateBannerVisibility(ContentActivity activity, boolean scrolled) {
		// The content height is multiplied by the scale so it can be compared with pixel scroll
		// offsets; 1000 at scale 1.5 gives 1500.
		int contentHeight = (int) (activity.webView.getContentHeight() * activity.webView.getScale());
		int visibleBottom = activity.webView.getHeight() + activity.webView.getScrollY();
		if (scrolled) {
			// While scrolling, the banner appears when 5 or fewer pixels remain and hides when
			// more than 50 remain. Between 6 and 50 it keeps its current state; for example, a
			// height of 1500 with a bottom of 1497 shows it.
			if (contentHeight - visibleBottom <= 5 && activity.showContent) {
				activity.bannerView.setVisibility(View.VISIBLE);
			}
			if (contentHeight - visibleBottom > 50) {
				activity.bannerView.setVisibility(View.GONE);
			}
		} else if (contentHeight - visibleBottom == 0 && activity.showContent) {
			activity.bannerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears showContent so updateBannerVisibility will not show the banner again. It ignores its
	 * argument and always returns false.
	 */
	static boolean clearShowContent(ContentActivity activity, boolean value) {
		activity.showContent = false;
		return false;
	}

	// Either downloads the advertised apk or opens its link in a browser.
	static void openLink(ContentActivity activity) {
		try {
			// All five keys must exist in articleJson. A missing key throws JSONException, which
			// is printed and nothing opens. fileName gets ".apk" appended.
			String stype = activity.articleJson.getString("stype");
			String title = activity.articleJson.getString("title");
			String fileName = activity.articleJson.getString("fileName") + ".apk";
			String flowId = activity.articleJson.getString("flowId");
			String link = activity.articleJson.getString("link");
			new StatApi().recordContentClick(activity.self, activity.deviceId, flowId);
			// stype "2" downloads the link as an apk and "1" opens it in a browser. Any other
			// value only sends the click stat.
			if (stype.equals("2")) {
				DownloadHelper.download(activity.self, null, activity.dataStore, activity.deviceId, "", link, title, fileName, null, false);
			} else if (stype.equals("1")) {
				if (Pattern.matches("(https?://(w{3}\\.)?)?\\w+\\.\\w+(\\.[a-zA-Z]+)*(:\\d{1,5})?(/\\w*)*(\\??(.+=.*)?(&.+=.*)?)?",
						link)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(link));
					activity.startActivity(intent);
				} else {
					Toast.makeText(activity.self,
							"\u539f\u6587\u5730\u5740\u6536\u5f55\u6709\u8bef\uff0c\u6682\u65f6\u65e0\u6cd5\u6253\u5f00\uff0c\u8bf7\u89c1\u8c05\uff01",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void setScrollListener(ContentActivity activity) {
		activity.webView.setOnScrollChangedListener(new ContentScrollListener(activity));
	}

	public final void loadArticle() {
		new ContentLoader(this).start();
	}

	public final void loadBanner() {
		new BannerLoadThread(this).start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// On the back key, the web session and progress dialog are cancelled before finish. Every
		// key returns false without calling the superclass.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.webSession.cancel();
			this.progressDialog.cancel();
			finish();
		}
		return false;
	}

	Runnable updateRunnable = new ContentUpdater(this);
	Runnable bannerRunnable = new BannerImageRunnable(this);

	private ViewTreeObserver.OnPreDrawListener preDrawListener = new ContentPreDrawListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		this.handler = new ContentMessageHandler(this);
		this.webView = ((MyWebView) findViewById(R.id.webView));
		this.loadingImage = ((ImageView) findViewById(R.id.iv_loading));
		this.loadingText = ((TextView) findViewById(R.id.iv_loading_text));
		this.bannerView = ((ImageView) findViewById(R.id.iv_banner));
		this.arrowDown = ((ImageView) findViewById(R.id.iv_arrowdown));
		this.shareButton = ((ImageView) findViewById(R.id.iv_share));
		this.favButton = ((ImageView) findViewById(R.id.iv_fav));

		Intent intent = getIntent();
		this.articleId = intent.getStringExtra("id");
		this.listFlag = intent.getStringExtra("flag");
		// position defaults to -1 when the intent has no extra, and showContent defaults to true.
		this.position = intent.getIntExtra("position", -1);
		this.showContent = intent.getBooleanExtra("contentShowFlg", true);
		DownloadRegistry.register(this.self);
		try {
			this.deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		this.dataStore = new DataStore(this.self);
		this.bannerView.setOnClickListener(new BannerClickListener(this));
		((ImageView) findViewById(R.id.iv_navbarBack)).setOnClickListener(new ContentCloseClickListener(this));
		this.favButton.setOnClickListener(new FavoriteClickListener(this));
		this.shareButton.setOnClickListener(new ArticleShareClickListener(this));
		this.arrowDown.setOnClickListener(new NextArticleClickListener(this));
		this.webView.setVisibility(View.GONE);
		this.bannerView.setVisibility(View.GONE);
		this.loadingImage.setVisibility(View.VISIBLE);
		this.loadingText.setVisibility(View.VISIBLE);
		this.loadingImage.setImageResource(R.drawable.anim_loading);
		this.loadingAnimation = ((AnimationDrawable) this.loadingImage.getDrawable());
		this.loadingImage.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
		// The next, share and favorite buttons start out unclickable while the article loads.
		this.arrowDown.setClickable(false);
		this.shareButton.setClickable(false);
		this.favButton.setClickable(false);
		loadArticle();
		loadBanner();
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setIndeterminate(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadRegistry.unregister(this.self);
		this.webSession.cancel();
	}
}
