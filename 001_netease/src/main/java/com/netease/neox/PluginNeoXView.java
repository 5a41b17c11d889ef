package com.netease.neox;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the game's view focused, so that keys and the virtual keyboard reach it: when the activity
 * starts, resumes, and gets the window's focus back.
 */
public class PluginNeoXView implements IPlugin {
	@Override
	public String getName() {
		return "NeoXView";
	}

	private void focus(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		if (content == null)
			return;
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child instanceof NeoXView)
				child.requestFocus();
		}
	}

	@Override
	public void onCreate(Activity activity, android.os.Bundle savedInstanceState) {
		focus(activity);
	}

	@Override
	public void onResume(Activity activity) {
		focus(activity);
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		if (hasFocus)
			focus(activity);
	}
}
