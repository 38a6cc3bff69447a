package com.jalvalin.randomneighborchatNew;

import android.graphics.drawable.Drawable;

/**
 * Sets the activity's toolbar logo from the resource given to a(), which must be a Drawable or the
 * cast throws ClassCastException; the transition is ignored. Width and height go straight to the
 * v6.c_2 constructor, and f() does nothing.
 */
public class MainActivity2$LogoTarget extends v6.c_2 {
    public final MainActivity2 activity;

    public MainActivity2$LogoTarget(MainActivity2 activity, int width, int height) {
        super(width, height);
        this.activity = activity;
    }

    @Override
    public void a(Object resource, w6.b_2 transition) {
        applyLogo((Drawable) resource, transition);
    }

    public void applyLogo(Drawable drawable, w6.b_2 transition) {
        this.activity.toolbar.setLogo(drawable);
    }

    @Override
    public void f(Drawable drawable) {
    }
}
