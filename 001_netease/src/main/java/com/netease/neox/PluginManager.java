/*
 * Register appends without checking names, so duplicates are kept and getPlugin finds the
 * earliest. Each on* method walks the whole list in registration order and returns nothing, so no
 * plugin can stop the others from seeing an event. An exception thrown by one plugin leaves the
 * plugins after it without the call.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the client's plugins in the order they were registered and hands each of them the
 * activity's lifecycle calls.
 */
public class PluginManager {
	private final List<IPlugin> m_plugins = new ArrayList<IPlugin>();

	public void Register(IPlugin plugin) {
		m_plugins.add(plugin);
	}

	/**
	 * The first plugin registered under the name, or null.
	 */
	public IPlugin getPlugin(String name) {
		// A null name matches nothing, since equals(null) is false, and yields null.
		for (IPlugin plugin : m_plugins) {
			if (plugin.getName().equals(name))
				return plugin;
		}
		return null;
	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		for (IPlugin plugin : m_plugins)
			plugin.onCreate(activity, savedInstanceState);
	}

	public void onPause(Activity activity) {
		for (IPlugin plugin : m_plugins)
			plugin.onPause(activity);
	}

	public void onStop(Activity activity) {
		for (IPlugin plugin : m_plugins)
			plugin.onStop(activity);
	}

	public void onResume(Activity activity) {
		for (IPlugin plugin : m_plugins)
			plugin.onResume(activity);
	}

	public void onRestart(Activity activity) {
		for (IPlugin plugin : m_plugins)
			plugin.onRestart(activity);
	}

	/**
	 * Every plugin sees every result, so each must check requestCode itself.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		for (IPlugin plugin : m_plugins)
			plugin.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		for (IPlugin plugin : m_plugins)
			plugin.onWindowFocusChanged(activity, hasFocus);
	}

	public void onConfigurationChanged(Activity activity, Configuration config) {
		for (IPlugin plugin : m_plugins)
			plugin.onConfigurationChanged(activity, config);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		for (IPlugin plugin : m_plugins)
			plugin.onNewIntent(activity, intent);
	}

	public void onSaveInstanceState(Activity activity, Bundle outState) {
		for (IPlugin plugin : m_plugins)
			plugin.onSaveInstanceState(activity, outState);
	}

	/**
	 * The client's PluginCCLive and any other plugin all see the back press; none can consume it.
	 */
	public void onBackPressed(Activity activity) {
		for (IPlugin plugin : m_plugins)
			plugin.onBackPressed(activity);
	}
}
