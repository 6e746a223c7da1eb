package com.dravebex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravebex.client.model.ArticleItem;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void launchOpensMainWithNewestArticles() throws Exception {
        start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        idleFor(3000);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next);
        assertEquals(10, main.adapter.getCount());
        assertEquals("120", ((ArticleItem) main.adapter.getItem(0)).getId());
        assertEquals("111", ((ArticleItem) main.adapter.getItem(9)).getId());
    }
}
