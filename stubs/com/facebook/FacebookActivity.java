/*
 * Stand-in for Facebook's SDK: its sign-in screen. The user types a Facebook account (an empty one
 * is refused); OK returns a user id made from it and a new access token, Back cancels.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Locale;
import java.util.UUID;

public class FacebookActivity extends Activity {

    public static final String USER_ID = "com.facebook.USER_ID";
    public static final String TOKEN = "com.facebook.TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText account = new EditText(this);
        account.setId(android.R.id.edit);
        account.setHint("Facebook account");
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = account.getText().toString().trim().toLowerCase(Locale.ROOT);
                if (name.isEmpty()) {
                    account.setError("Facebook account?");
                    return;
                }
                // The id comes from the typed account's hashCode read as an unsigned 32-bit
                // number, so the same account gives the same id each time, while the token is new
                // on each sign-in.
                String userId = Long.toString(name.hashCode() & 0xffffffffL);
                setResult(RESULT_OK, new Intent().putExtra(USER_ID, userId)
                        .putExtra(TOKEN, UUID.randomUUID().toString()));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(account);
        layout.addView(ok);
        setContentView(layout);
    }
}
