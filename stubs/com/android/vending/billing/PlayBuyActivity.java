/* Stand-in for Google Play's purchase screen: it answers at once, as the PlayStore stand-in decides. */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PlayBuyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent result = PlayStore.current.buy(getIntent());
            setResult(result.getIntExtra("RESPONSE_CODE", 6) == 0 ? RESULT_OK : RESULT_CANCELED, result);
        } catch (Exception e) {
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 6));
        }
        finish();
    }
}
