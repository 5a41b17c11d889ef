package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A part of the client that follows the activity's lifecycle; PluginManager finds it by name and
 * hands it each call. A plugin overrides only the calls that it needs.
 */
public interface IPlugin {
	String getName();

	default void onCreate(Activity activity, Bundle savedInstanceState) {}

	default void onPause(Activity activity) {}

	default void onStop(Activity activity) {}

	default void onResume(Activity activity) {}

	default void onRestart(Activity activity) {}

	default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

	default void onWindowFocusChanged(Activity activity, boolean hasFocus) {}

	default void onConfigurationChanged(Activity activity, Configuration config) {}

	default void onNewIntent(Activity activity, Intent intent) {}

	default void onSaveInstanceState(Activity activity, Bundle outState) {}

	default void onBackPressed(Activity activity) {}
}
