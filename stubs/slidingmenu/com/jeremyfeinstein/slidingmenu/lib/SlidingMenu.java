package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not the real library): the library is served by no
 * registry reachable here, so this small view does the same job with only the members the app
 * calls. The menu ("behind") lies under the activity's content ("above"); opening shows the
 * menu and moves the content aside, leaving behindOffset px of it on screen.
 */
public class SlidingMenu extends FrameLayout {
    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode;
    private int touchMode;
    private int behindOffset;
    private float fadeDegree;
    private boolean open;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Mode: 0 menu on the left, 1 on the right. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Touch mode (kept only). */
    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    /** Behind offset: width in px the content keeps on screen while the menu is open. */
    public void setBehindOffset(int offset) {
        this.behindOffset = offset;
    }

    /** Fade degree (kept only). */
    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    /** Attaches to the activity: its content goes above, the menu behind (slideStyle kept only). */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the menu view. */
    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether the menu shows. */
    public boolean isMenuShowing() {
        return open;
    }

    /** Shows the content (closes the menu). */
    public void showContent() {
        open = false;
        above.setTranslationX(0);
        behind.setVisibility(View.GONE);
    }

    /** Opens the menu when closed, closes it when open. */
    public void toggle() {
        if (open) {
            showContent();
            return;
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int shift = Math.max(width - behindOffset, 0);
        // The menu fills the part of the screen the content leaves.
        if (mode == 1) {
            behind.setPadding(behindOffset, 0, 0, 0);
        } else {
            behind.setPadding(0, 0, behindOffset, 0);
        }
        behind.setVisibility(View.VISIBLE);
        above.setTranslationX(mode == 1 ? -shift : shift);
        open = true;
    }
}
