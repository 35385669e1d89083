/*
 * Applies one typeface, loaded from a font file in the app's assets, to every TextView in the
 * given list.
 */
package font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.util.LinkedList;

public class CustomFont {
	private String fontPath = "fonts/DFT_R8.TTC";

	public CustomFont() {
	}

	public void setTextViewCustomFont(LinkedList<TextView> word,
			AssetManager assetManager) {
		try {
			Typeface tf = Typeface.createFromAsset(assetManager, fontPath);
		} catch (Exception e) {
			Log.e("DEBUG_MSG", "Could not get typeface '" + fontPath
					+ "' because " + e.getMessage());
		}

		// This call is outside the try, so if the asset cannot be loaded, the failure is logged
		// above and the exception then reaches the caller.
		Typeface tf = Typeface.createFromAsset(assetManager, fontPath);

		for (int i = 0; i < word.size(); i++) {
			word.get(i).setTypeface(tf);
		}
	}
}
