package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine's text box: what is typed reaches the engine once; placement and border. */
@RunWith(RobolectricTestRunner.class)
public class InputViewTest {

    private Activity activity;
    private InputView input;
    private EditText edit;
    private float density;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        input = new InputView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        edit = (EditText) content.getChildAt(content.getChildCount() - 1);
        density = activity.getResources().getDisplayMetrics().density;
        NativeInterface.clear();
    }

    private void show() {
        input.show(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedTextReachesTheEngineWhenTheDoneKeyFinishesInput() {
        input.setHint("");
        input.setText("hello");
        show();
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("hello", edit.getText().toString());
        edit.append(" world");

        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The keyboard hiding afterwards finishes nothing more.
        input.inputFinish(false);

        assertEquals(Arrays.asList("NativeOnInputViewFinish(hello world)"), NativeInterface.calls());
        assertEquals(View.GONE, edit.getVisibility());
    }

    @Test
    public void borderlessBoxSitsAtTheGivenRectangleInDpAndFinishesWithoutTheDoneKey() {
        input.setLocation(10, 20, 100, 30);
        input.setBorderless(true);
        input.setFontSize(24f);
        input.setFontColor(0xff00ff00);
        show();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) edit.getLayoutParams();
        assertEquals(Math.round(100 * density), params.width);
        assertEquals(Math.round(30 * density), params.height);
        assertEquals(Math.round(10 * density), params.leftMargin);
        assertEquals(Math.round(20 * density), params.topMargin);
        assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
        assertNull(edit.getBackground());
        assertEquals(24f * density, edit.getTextSize(), 0.5f);
        assertEquals(0xff00ff00, edit.getCurrentTextColor());

        // Client finishes a borderless box when the keyboard hides.
        edit.append("typed");
        input.inputFinish(false);
        assertEquals(Arrays.asList("NativeOnInputViewFinish(typed)"), NativeInterface.calls());
        assertEquals(View.GONE, edit.getVisibility());
    }

    @Test
    public void defaultPlacementIsABorderedBarAcrossTheTopWithTheDefaultFont() {
        input.setLocation(10, 20, 100, 30);
        input.setBorderless(true);
        input.setFontSize(40f);
        show();
        input.setLocation(0, 0, 0, 0);
        input.setBorderless(false);
        input.setFontSize(input.getDefaultFontSize());
        input.setFontColor(input.getDefaultFontColor());
        show();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) edit.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
        assertEquals(Gravity.TOP, params.gravity);
        assertEquals(0, params.leftMargin);
        assertNotNull(edit.getBackground());
        assertEquals(input.getDefaultFontSize() * density, edit.getTextSize(), 0.5f);
    }

    @Test
    public void digitPatternKeepsOnlyDigits() {
        input.setFilterPattern(InputView.FILTER_DIGITS);
        input.setText("");
        show();
        edit.append("a1b2");
        edit.append("3");
        assertEquals("123", edit.getText().toString());
    }
}
