package com.norrifen.ranan.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shares the text of extra "text" on Twitter: opens Twitter's tweet page with the text filled
 * in (the Twitter app or the browser takes it), then closes.
 */
public class TwitterShareActivity extends Activity {

    private static final String TWEET_URL = "https://twitter.com/intent/tweet?text=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("text");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TWEET_URL + Uri.encode(text == null ? "" : text)));
        startActivity(intent);
        finish();
    }
}
