/*
 * Lists the stored favorite articles and opens the tapped one in ContentActivity. onCreate builds
 * a DataStore, loads the favorites through loadFavorites and binds them to a FavoriteAdapter, with
 * this activity as the click listener. The back image closes the screen through
 * FavoriteListCloseListener.
 */
package com.dravebex.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravebex.client.adapter.FavoriteAdapter;
import com.dravebex.client.model.ArticleItem;
import com.dravebex.client.store.DataStore;

import java.util.ArrayList;
import java.util.List;

import lib.cache.store.AppDatabase;

public class FavlistActivity extends Activity implements AdapterView.OnItemClickListener {
    private FavlistActivity self;
    private ListView listView;
    private FavoriteAdapter adapter;
    private DataStore dataStore;
    private List favorites;
    private AppDatabase database;
    private List favoriteItems;

    /**
     * Replaces favorites with the stored list, or keeps an empty list when the read throws. It
     * returns that same list, which favoriteItems then holds.
     */
    private List loadFavorites() {
        this.favorites = new ArrayList();
        try {
            this.favorites = this.dataStore.getFavorites();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.favorites;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favlist);
        this.database = AppDatabase.get(this);
        this.self = this;
        this.dataStore = new DataStore(this.self);
        this.listView = ((ListView) findViewById(R.id.lv_favlist));
        this.favoriteItems = loadFavorites();
        this.adapter = new FavoriteAdapter(this, this.favoriteItems, this.database);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        ((ImageView) findViewById(R.id.iv_backbutton)).setOnClickListener(new FavoriteListCloseListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        Intent intent = new Intent(this, ContentActivity.class);
        // The "id" extra carries the item's content id rather than its list id, and "flag" is "1".
        // No position is sent, so ContentActivity falls back to -1.
        intent.putExtra("id", ((ArticleItem) parent.getAdapter().getItem(i)).getContentId());
        intent.putExtra("flag", "1");
        startActivity(intent);
        // A slide animation replaces the default transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
