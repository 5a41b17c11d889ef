/*
 * Judges and "sends" the tweet entirely on the device, so the app sees an upload outcome at once,
 * without the network round trip that Twitter Kit's composer makes.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Twitter Kit's tweet composer (the posting service is not served): shows the
 * signed-in user, the text (editable) and the image, which Picasso loads. Tweet (button1) checks
 * the tweet as the service would (some text or an image, at most 280 characters, a readable
 * image), sends UPLOAD_SUCCESS or UPLOAD_FAILURE to the app and finishes; Cancel (button2) or Back
 * finish with no broadcast.
 */
public class ComposerActivity extends Activity {

    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
    static final int MAX_TWEET_LENGTH = 280;
    static final String EXTRA_USER = "user";
    static final String EXTRA_TEXT = "text";
    static final String EXTRA_IMAGE = "image";

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession");
            }
            return new Intent(context, ComposerActivity.class)
                    .putExtra(EXTRA_USER, session.getUserName())
                    .putExtra(EXTRA_TEXT, text)
                    .putExtra(EXTRA_IMAGE, image);
        }
    }

    private EditText text;
    private Uri image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView user = new TextView(this);
        user.setText("@" + getIntent().getStringExtra(EXTRA_USER));
        layout.addView(user);
        text = new EditText(this);
        text.setId(android.R.id.text1);
        text.setText(getIntent().getStringExtra(EXTRA_TEXT));
        layout.addView(text);
        image = getIntent().getParcelableExtra(EXTRA_IMAGE);
        if (image != null) {
            ImageView imageView = new ImageView(this);
            imageView.setId(android.R.id.icon);
            layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            Picasso.with(this).load(image).into(imageView);
        }
        Button tweet = new Button(this);
        tweet.setId(android.R.id.button1);
        tweet.setText("Tweet");
        tweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tweet();
            }
        });
        layout.addView(tweet);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    private void tweet() {
        String tweet = text.getText().toString();
        // Counts plain Java characters, unlike Twitter Kit, which weighs text with its
        // tweet-length rules (a link counts as a fixed length whatever its size).
        boolean ok = (!TextUtils.isEmpty(tweet) || image != null) && tweet.length() <= MAX_TWEET_LENGTH
                && (image == null || readable(image));
        // Sent before finish() with no extras, whereas Twitter Kit's upload service broadcasts
        // only after the post completes and adds the tweet id on success.
        sendBroadcast(new Intent(ok ? UPLOAD_SUCCESS : UPLOAD_FAILURE).setPackage(getPackageName()));
        finish();
    }

    private boolean readable(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in != null && in.read() != -1;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
