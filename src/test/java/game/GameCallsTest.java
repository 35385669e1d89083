/*
 * Exercises two SDK helpers that need only a plain Activity: the floating HoverButton and the
 * custom font. The hover test adds the icon to the window manager, drags it and checks where it
 * docks, then checks that a press with no drag counts as a click. It reads these outcomes both
 * from the icon's layout params and from lines logged under the DEBUG_MSG tag. The font test
 * resets the SDK through Game.setUp before setting the typeface on two views.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import overlap.HoverButton;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Views added through the activity's window manager, as Robolectric's shadow records them; the
     * hover icon is the last one added.
     */
    List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Sends one event straight to the view with zero times, so only the action and coordinates
     * matter to its touch handling.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static boolean logged(String message) {
        return ShadowLog.getLogsForTag("DEBUG_MSG").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void hoverButtonFloatsDragsToAnEdgeTapsAndGoes() {
        HoverButton hover = new HoverButton();
        hover.disMiss();
        hover.initHoverButton(game);
        List<View> views = windowViews();
        ImageView icon = (ImageView) views.get(views.size() - 1);
        assertEquals(id("drawable", "ic_launcher"), shadowOf(icon.getDrawable()).getCreatedFromResId());
        int width = game.getResources().getDisplayMetrics().widthPixels;

        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving from (10,10) to (width-50,210) logs the icon's offset with the grab point
        // subtracted: width-60 and 200.
        touch(icon, MotionEvent.ACTION_MOVE, width - 50, 210);
        assertTrue(logged("onMove(" + (width - 60) + ".0,200.0)"));
        // On release the icon docks at a side edge: from near the right it lands at width minus
        // its own width, keeping y at 200; the next drag toward x 0 lands it at 0.
        touch(icon, MotionEvent.ACTION_UP, width - 50, 210);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) icon.getLayoutParams();
        assertEquals(width - icon.getWidth(), at.x);
        assertEquals(200, at.y);
        touch(icon, MotionEvent.ACTION_DOWN, 300, 300);
        touch(icon, MotionEvent.ACTION_MOVE, 0, 300);
        touch(icon, MotionEvent.ACTION_UP, 0, 300);
        assertEquals(0, ((WindowManager.LayoutParams) icon.getLayoutParams()).x);
        // Neither drag counts as a tap; a down and up at the same point does, logging onIconClick.
        assertFalse(logged("onIconClick(..)"));
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(logged("onIconClick(..)"));

        hover.disMiss();
        assertFalse(windowViews().contains(icon));
        assertTrue(logged("onIconDestroyed()"));
        // After dismissal the icon is gone from the window, and getBarHeight still gives a
        // positive value from the activity.
        assertTrue(hover.getBarHeight(game) > 0);
    }

    @Test
    public void customFontIsSetOnTheGamesViews() throws Exception {
        Game.setUp();
        TextView title = new TextView(game), text = new TextView(game);
        generalClass.GameSDK.getInstance().setTextViewCustomFont(new LinkedList<>(List.of(title, text)), game.getAssets());
        // The shadow typeface records the asset path it was made from; both views end up sharing
        // one Typeface object.
        assertEquals("fonts/DFT_R8.TTC", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        assertSame(title.getTypeface(), text.getTypeface());
    }
}
