/*
 * Sign in rejects an empty trimmed name, then derives the user id from a name-based UUID of the
 * lowercased name (high 64 bits, sign bit cleared), so a name gives the same id whatever its
 * letter case; the token (id, dash, 40 hex digits) and secret (44 hex digits) are new random
 * values each time.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Stand-in for Twitter Kit's sign-in screen (the sign-in service is not served): asks for a screen
 * name and an optional email. Sign in (button1) finishes with RESULT_OK and a new access token for
 * that user, whose id follows from the name; Cancel (button2) or Back finish with RESULT_CANCELED.
 */
public class SignInActivity extends Activity {

    static final String EXTRA_CONSUMER_KEY = "consumer_key";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_SCREEN_NAME = "screen_name";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_TOKEN = "tk";
    static final String EXTRA_SECRET = "ts";

    private final SecureRandom random = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in to Twitter for app " + getIntent().getStringExtra(EXTRA_CONSUMER_KEY));
        layout.addView(title);
        final EditText name = field(layout, android.R.id.text1, "Screen name", InputType.TYPE_CLASS_TEXT);
        final EditText email = field(layout, android.R.id.text2, "Email (optional)", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        Button signIn = button(layout, android.R.id.button1, "Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String screenName = name.getText().toString().trim();
                if (screenName.isEmpty()) {
                    name.setError("Required");
                    return;
                }
                long userId = UUID.nameUUIDFromBytes(screenName.toLowerCase().getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
                setResult(RESULT_OK, new Intent()
                        .putExtra(EXTRA_USER_ID, userId)
                        .putExtra(EXTRA_SCREEN_NAME, screenName)
                        .putExtra(EXTRA_EMAIL, email.getText().toString().trim())
                        .putExtra(EXTRA_TOKEN, userId + "-" + randomHex(20))
                        .putExtra(EXTRA_SECRET, randomHex(22)));
                finish();
            }
        });
        button(layout, android.R.id.button2, "Cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, int id, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setId(id);
        field.setHint(hint);
        field.setInputType(inputType);
        layout.addView(field);
        return field;
    }

    private Button button(LinearLayout layout, int id, String text) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        layout.addView(button);
        return button;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
