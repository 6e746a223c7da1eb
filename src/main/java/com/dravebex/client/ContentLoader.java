/*
 * Background thread that loads one article and renders it as HTML for ContentActivity. When the
 * loaded flag is set, it first moves articleId on to the next article. It then reads the detail
 * from the local store, or from the network if that fails, and builds the page. It caches the
 * page's images through a new WebSession and posts updateRunnable to the activity's handler, so
 * the WebView is only touched on that handler's thread. It shares its state with ContentUpdater
 * through ContentActivity fields it reads and writes directly.
 */
package com.dravebex.client;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravebex.client.api.ArticleApi;
import com.dravebex.client.model.ArticleDetail;
import com.dravebex.client.model.ArticleItem;
import com.dravebex.client.web.WebSession;

/**
 * 文章内容加载类
 */
final class ContentLoader extends Thread {
    private ContentActivity activity;

    ContentLoader(ContentActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        // NextArticleClickListener sets loaded; clearing it here means a later run without a new
        // click reloads the same article instead of skipping ahead.
        if (activity.loaded) {
            activity.loaded = false;
            try {// 查找需显示的文章id
                final ArticleItem mArticleItem = activity.dataStore.getArticleItem(activity.articleId, activity.listFlag);
                activity.nextId = activity.dataStore.getNextId(mArticleItem, activity.listFlag);
                // A null nextId is left in place. ContentUpdater reads null as "last article
                // reached".
                if(activity.nextId == null){// 无下一条数据
                    activity.handler.post(activity.updateRunnable);
                    return;
                }
                activity.articleId = activity.nextId;
            } catch (Exception e) {
                // If either lookup throws, articleId is not advanced, so the current article is
                // loaded again.
                e.printStackTrace();
            }
        }

        final ArticleApi articleApi = new ArticleApi();
        ArticleDetail articleDetail = null;
        try {
            // The store is tried first; only a null or failed lookup falls back to the network
            // fetch, and that result is then saved.
            articleDetail = activity.dataStore.getArticleDetail(activity.articleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (articleDetail == null) {
            activity.article = articleApi.fetchArticleDetail(activity.self, activity.deviceId, activity.articleId);
            try {
                activity.dataStore.saveArticleDetail(activity.article);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.article = articleDetail;
        }
        final StringBuffer buf = new StringBuffer();
        // Title, date and author are HTML-escaped, while the content is appended as raw HTML.
        if (activity.article != null) {
            // 文章标题
            buf.append("<h2 style='color:#8B0000;'>" + TextUtils.htmlEncode(String.valueOf(activity.article.getTitle())) + "</h2><br/>");
            buf.append("<span style ='float:left;color:#8B0000;font-size:15px;'>" + TextUtils.htmlEncode(String.valueOf(activity.article.getPubDate())) + "</span>");
            buf.append("<span style ='float:right;color:#8B0000;font-size:15px;'>来源：" + TextUtils.htmlEncode(String.valueOf(activity.article.getAuthor())) + "&nbsp;</span><br/>");
            buf.append(activity.article.getContent());// 内容
            if(activity.showContent){
            	// 底部留白
            	buf.append("<br/><br/><br/><br/><br/><br/>");
            }
            // Only when listFlag is not "1" is the article updated in the store and the position
            // broadcast under the ContentActivity action.
            if(!activity.listFlag.equals("1")){
				try {
		            activity.dataStore.updateArticle(activity.articleId);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
	    		// 广播当前位置
				final Intent intent = new Intent("com.dravebex.client.ContentActivity");
				intent.putExtra("position", activity.position);
				activity.self.sendBroadcast(intent);
			}
        } else {
            buf.append("抱歉，暂未获取到文章内容，请谅解!");
        }

        activity.html = buf.toString();
        final String path = activity.getApplicationContext().getDir("imgcache", Context.MODE_PRIVATE).getPath();
        activity.webSession = new WebSession();
        // html is replaced by the HTML that cacheImages returns, using the private imgcache
        // directory.
        activity.html = activity.webSession.cacheImages(activity.handler, activity.html, path);
        activity.handler.post(activity.updateRunnable);
    }
}
