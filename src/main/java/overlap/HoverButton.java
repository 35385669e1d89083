/*
 * Shows a draggable floating icon through the Magnet library and logs every icon event passed back
 * to it. initHoverButton must run first: it looks up the launcher drawable id, builds the Magnet
 * with this object as its callback, and shows it. disMiss tears the icon down and swallows any
 * exception, including the one thrown when init never ran and mMagnet is still null. getBarHeight
 * does not depend on the icon and reads the status bar height through reflection.
 */
package overlap;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.premnirmal.Magnet.IconCallback;
import com.premnirmal.Magnet.Magnet;

import generalClass.MResource;

import java.lang.reflect.Field;

public class HoverButton implements IconCallback {

    private int hoverButton;

    private Magnet mMagnet;

    private void initHoverButtonID(Context context){
        hoverButton = MResource.getIdByName(context,"drawable","ic_launcher");
    }

    public int getHoverButton(){
        return hoverButton;
    }

    public void initHoverButton(Context context){
        initHoverButtonID(context);
        final ImageView iconView = new ImageView(context);
        iconView.setImageResource(getHoverButton());
        // The icon is set to stick to a screen wall, and fling-away is turned off.
        mMagnet = new Magnet.Builder(context).setIconView(iconView).setIconCallback(this).setShouldFlingAway(false).setShouldStickToWall(true).build();
        mMagnet.show();
    }

    public void disMiss(){
        try {
            mMagnet.destroy();
        }
        catch(Exception e){}
    }


    public int getBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;

        // This fallback is returned unchanged if any reflective step below throws.
        int sbar = 38;// 默认为38

        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field holds a resource id, not a pixel size; the next line converts it to pixels
            // through the context's resources.
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return sbar;
    }


    @Override
    public void onFlingAway() {
        Log.i("DEBUG_MSG","onFlingAway");
    }

    @Override
    public void onMove(float xPose, float yPose) {
        Log.i("DEBUG_MSG","onMove(" + xPose + "," + yPose + ")");
    }

    @Override
    public void onIconClick(View iconView, float xPose, float yPose) {
        Log.i("DEBUG_MSG", "onIconClick(..)");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("DEBUG_MSG","onTouch Event");
        // Returning true reports every touch as handled.
        return true;
    }

    @Override
    public void onIconDestroyed() {
        Log.i("DEBUG_MSG", "onIconDestroyed()");
    }
}
