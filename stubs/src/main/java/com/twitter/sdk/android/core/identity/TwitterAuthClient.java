package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Twitter Kit's TwitterAuthClient (the sign-in service is not served). authorize
 * starts SignInActivity for a result for the configured consumer key; the app hands that result
 * back through onActivityResult: RESULT_OK gives the callback a session, which becomes the active
 * one, anything else a failure. requestEmail answers with the address given at sign-in.
 */
public class TwitterAuthClient {

    public static final int REQUEST_CODE = 0x7477;

    private Callback<TwitterSession> pending;
    private final Map<Long, String> emails = new HashMap<>();

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        Intent intent = new Intent(activity, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_CONSUMER_KEY, TwitterCore.getInstance().getAuthConfig().getConsumerKey());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        TwitterSession session = new TwitterSession(
                new TwitterAuthToken(data.getStringExtra(SignInActivity.EXTRA_TOKEN), data.getStringExtra(SignInActivity.EXTRA_SECRET)),
                data.getLongExtra(SignInActivity.EXTRA_USER_ID, 0), data.getStringExtra(SignInActivity.EXTRA_SCREEN_NAME));
        emails.put(session.getUserId(), data.getStringExtra(SignInActivity.EXTRA_EMAIL));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        String email = emails.get(session.getUserId());
        if (TextUtils.isEmpty(email)) {
            callback.failure(new TwitterException("This account has no email address."));
        } else {
            callback.success(new Result<>(email));
        }
    }
}
