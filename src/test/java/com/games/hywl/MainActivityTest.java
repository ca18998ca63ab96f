package com.games.hywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.games.hywl.sdk.GameBaseActivity;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsTheIndexUrlWithTheBridge() throws Exception {
        GameTestSupport.start();

        RecordedRequest conf = GameTestSupport.nextRequest("/conf/getOpenConf");
        String body = conf.getBody().readUtf8();
        assertTrue(body, body.contains("app_id=hywl01"));
        assertEquals("http://h5game.example/hywl/index.html", shadowOf(GameTestSupport.webView()).getLastLoadedUrl());
        assertNotNull(GameTestSupport.appExt());
        assertTrue(GameBaseActivity.appView.getMainContentView().getParent() != null);
    }
}
