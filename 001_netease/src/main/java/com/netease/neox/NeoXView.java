package com.netease.neox;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The game's view, set as the activity's content. The virtual keyboard types into it: its text
 * arrives as key events (a string as one ACTION_MULTIPLE event), which Client hands to the engine.
 */
public class NeoXView extends View {
	private final Runnable m_hide_runnable = new Runnable() {
		@Override
		public void run() {
			setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	};

	public NeoXView(Client client) {
		super(client);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Hides the status and navigation bars after the delay; a later call starts the delay again.
	 */
	public void delayedHide(int delay_ms) {
		removeCallbacks(m_hide_runnable);
		postDelayed(m_hide_runnable, delay_ms);
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN;
		return new BaseInputConnection(this, false);
	}
}
