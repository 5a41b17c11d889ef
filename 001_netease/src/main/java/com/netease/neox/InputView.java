package com.netease.neox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The text box that the engine opens over the game. The setters only store what the engine asks
 * for, and show applies it all on the UI thread, so the engine may call them from its own thread.
 * Location and font size are in dp. A zero width or height gives the default placement, a bar
 * across the top of the screen; otherwise the box sits at the given rectangle. When input finishes
 * (the keyboard's done key, or the keyboard hiding for a borderless box) the text goes to the
 * engine once and the box hides.
 */
public class InputView
{
    /** Filter patterns: any text, digits only, or ASCII letters and digits only. */
    public static final int FILTER_NONE = 0;
    public static final int FILTER_DIGITS = 1;
    public static final int FILTER_ALPHANUMERIC = 2;

    private final Activity m_activity;
    private final EditText m_edit;
    private final float m_default_font_size;
    private final int m_default_font_color;

    private String m_text = "";
    private String m_hint = "";
    private int m_filter_pattern = FILTER_NONE;
    private int m_type = InputType.TYPE_CLASS_TEXT;
    private int m_x = 0, m_y = 0, m_width = 0, m_height = 0;
    private boolean m_borderless = false;
    private float m_font_size;
    private int m_font_color;

    public InputView(Activity activity)
    {
        m_activity = activity;
        m_edit = new EditText(activity);
        m_edit.setSingleLine(true);
        m_edit.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        m_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event)
            {
                inputFinish(true);
                return true;
            }
        });
        m_default_font_size = m_edit.getTextSize() / activity.getResources().getDisplayMetrics().density;
        m_default_font_color = Color.BLACK;
        m_font_size = m_default_font_size;
        m_font_color = m_default_font_color;
        m_edit.setVisibility(View.GONE);
        activity.addContentView(m_edit, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setFilterPattern(int pattern) { m_filter_pattern = pattern; }

    /** The keyboard: android.text.InputType flags; TYPE_NULL, which takes no typing, gives text. */
    public void setType(int type) { m_type = type == InputType.TYPE_NULL ? InputType.TYPE_CLASS_TEXT : type; }

    public void setText(String text) { m_text = text == null ? "" : text; }

    public void setHint(String hint) { m_hint = hint == null ? "" : hint; }

    public void setLocation(int x, int y, int width, int height)
    {
        m_x = x;
        m_y = y;
        m_width = width;
        m_height = height;
    }

    public void setBorderless(boolean borderless) { m_borderless = borderless; }

    public boolean isBorderless() { return m_borderless; }

    public void setFontSize(float size) { m_font_size = size; }

    public float getDefaultFontSize() { return m_default_font_size; }

    public void setFontColor(int color) { m_font_color = color; }

    public int getDefaultFontColor() { return m_default_font_color; }

    public void show(final boolean visible)
    {
        m_activity.runOnUiThread(new Runnable() {
            public void run()
            {
                if (visible)
                    apply();
                else
                {
                    m_edit.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
    }

    /**
     * Sends the text to the engine and hides the box; it does nothing when the box is not shown,
     * so one input is sent once. hide_keyboard is false when the keyboard is already gone.
     */
    public void inputFinish(boolean hide_keyboard)
    {
        if (m_edit.getVisibility() != View.VISIBLE)
            return;
        m_edit.setVisibility(View.GONE);
        NativeInterface.NativeOnInputViewFinish(m_edit.getText().toString());
        if (hide_keyboard)
            hideKeyboard();
    }

    private void apply()
    {
        m_edit.setFilters(m_filter_pattern == FILTER_DIGITS ? new InputFilter[] { new PatternFilter("[0-9]") }
                : m_filter_pattern == FILTER_ALPHANUMERIC ? new InputFilter[] { new PatternFilter("[A-Za-z0-9]") }
                : new InputFilter[0]);
        m_edit.setInputType(m_type);
        m_edit.setText(m_text);
        m_edit.setHint(m_hint);
        m_edit.setSelection(m_edit.getText().length());
        m_edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, m_font_size);
        m_edit.setTextColor(m_font_color);

        FrameLayout.LayoutParams params;
        if (m_width != 0 && m_height != 0)
        {
            params = new FrameLayout.LayoutParams(dp(m_width), dp(m_height), Gravity.TOP | Gravity.LEFT);
            params.leftMargin = dp(m_x);
            params.topMargin = dp(m_y);
        }
        else
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        m_edit.setLayoutParams(params);

        if (m_borderless)
        {
            m_edit.setBackground(null);
            m_edit.setPadding(0, 0, 0, 0);
        }
        else
        {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(dp(2), Color.DKGRAY);
            m_edit.setBackground(border);
            m_edit.setPadding(dp(8), dp(8), dp(8), dp(8));
        }

        m_edit.setVisibility(View.VISIBLE);
        m_edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(m_edit, InputMethodManager.SHOW_FORCED);
    }

    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(m_edit.getWindowToken(), 0);
    }

    private int dp(float value)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                m_activity.getResources().getDisplayMetrics()));
    }

    /** Drops the typed characters that the character class does not match. */
    private static class PatternFilter implements InputFilter
    {
        private final String m_char_class;

        PatternFilter(String char_class) { m_char_class = char_class; }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++)
                if (String.valueOf(source.charAt(i)).matches(m_char_class))
                    kept.append(source.charAt(i));
            return kept.length() == end - start ? null : kept;
        }
    }
}
