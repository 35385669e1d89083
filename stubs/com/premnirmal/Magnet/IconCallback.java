/* Replacement of the Magnet floating-icon library (no registry here serves it): its callbacks. */
package com.premnirmal.Magnet;

import android.view.MotionEvent;
import android.view.View;

public interface IconCallback {

    void onFlingAway();

    void onMove(float x, float y);

    void onIconClick(View icon, float iconXPose, float iconYPose);

    boolean onTouchEvent(MotionEvent event);

    void onIconDestroyed();
}
