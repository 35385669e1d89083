/*
 * Replacement of the Magnet floating-icon library (no registry here serves it). show() puts the
 * icon view over the screen through the WindowManager; every touch goes to the callback's
 * onTouchEvent; a drag moves the icon and reports its position to onMove; on release it sticks to
 * the nearest left or right edge when asked to; a touch that did not move is a click. Flinging away
 * is not modelled: its flag is kept, and the one caller turns it off.
 */
package com.premnirmal.Magnet;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class Magnet implements View.OnTouchListener {

    private final Context context;
    private final View iconView;
    private final IconCallback callback;
    /**
     * The flag is stored but read nowhere, so a fling never removes the icon and onFlingAway is
     * never called.
     */
    private final boolean shouldFlingAway;
    private final boolean shouldStickToWall;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean moved;

    private Magnet(Builder builder) {
        context = builder.context;
        iconView = builder.iconView;
        callback = builder.callback;
        shouldFlingAway = builder.shouldFlingAway;
        shouldStickToWall = builder.shouldStickToWall;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
    }

    public void show() {
        iconView.setOnTouchListener(this);
        windowManager.addView(iconView, params);
    }

    public void destroy() {
        windowManager.removeView(iconView);
        callback.onIconDestroyed();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = callback.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX, dy = event.getRawY() - downRawY;
                int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                if (moved || dx * dx + dy * dy > slop * slop) {
                    moved = true;
                    moveTo(downX + (int) dx, downY + (int) dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    callback.onIconClick(view, params.x, params.y);
                } else if (shouldStickToWall) {
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    boolean left = params.x + view.getWidth() / 2 < screenWidth / 2;
                    moveTo(left ? 0 : screenWidth - view.getWidth(), params.y);
                }
                break;
        }
        return handled;
    }

    private void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(iconView, params);
        callback.onMove(x, y);
    }

    public static class Builder {
        private final Context context;
        private View iconView;
        private IconCallback callback;
        private boolean shouldFlingAway;
        private boolean shouldStickToWall;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconView(View iconView) {
            this.iconView = iconView;
            return this;
        }

        public Builder setIconCallback(IconCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setShouldFlingAway(boolean shouldFlingAway) {
            this.shouldFlingAway = shouldFlingAway;
            return this;
        }

        public Builder setShouldStickToWall(boolean shouldStickToWall) {
            this.shouldStickToWall = shouldStickToWall;
            return this;
        }

        public Magnet build() {
            return new Magnet(this);
        }
    }
}
