/*
 * Base for tests that run the whole app. Subclasses set activity once the app is started. They
 * then send input as a user would and wait through StartApp.Pump, which runs the app until a
 * condition holds or the time runs out. Key offers each event to the decor view's pre-IME dispatch
 * before the activity. Type turns digit strings into key codes. TouchAt maps form coordinates to
 * screen pixels and sends a down and an up. Shown and ByText supply what to wait for and what to
 * touch.
 */
package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;

import java.util.function.BooleanSupplier;

import stubs.StartApp;

/** Drives the started app as a person does: keys through the window, taps on the screen, waits on what shows. */
public abstract class AppDriver {
    /**
     * Set by the subclass after starting the app; Await, and so every instance helper, needs it.
     */
    protected MainActivity activity;

    protected static BooleanSupplier Shown(final Class<? extends UIForm> type) {
        return new BooleanSupplier() {
            public boolean getAsBoolean() {
                UIForm top = MainActivity.getTop();
                // All three must hold: the top form is of the given type, is marked shown and is
                // the active form. A form still opening, or one under a dialog, does not count.
                return type.isInstance(top) && top.IsShown && MainActivity.ActiveForm == top;
            }
        };
    }

    protected boolean Await(BooleanSupplier until, long ms) throws InterruptedException {
        return StartApp.Pump(activity, until, ms);
    }

    protected static UIControl ByText(UIForm form, String text) {
        for (UIControl control : form.UIControlsIndex.values())
            if (control.getText() != null && control.getText().replaceAll("\\s", "").equals(text)) return control;
        return null;
    }

    /** A key press as the window delivers it: the focused input box's pre-IME handling first. */
    protected void Key(int code) throws InterruptedException {
        for (KeyEvent e : new KeyEvent[] {new KeyEvent(KeyEvent.ACTION_DOWN, code), new KeyEvent(KeyEvent.ACTION_UP, code)})
            if (!activity.getWindow().getDecorView().dispatchKeyEventPreIme(e)) activity.dispatchKeyEvent(e);
        // A condition that is never true just runs the app for 200 ms so the key's effects settle.
        Await(() -> false, 200);
    }

    protected void Type(String digits) throws InterruptedException {
        // Only digits map correctly: each char is offset from KEYCODE_0, so '7' gives KEYCODE_7.
        for (char c : digits.toCharArray()) Key(KeyEvent.KEYCODE_0 + (c - '0'));
    }

    protected void Touch(UIControl control) throws InterruptedException {
        TouchAt(control, control.getHeight() / 2f);
    }

    /** A tap at height y inside the control, across its middle. */
    protected void TouchAt(UIControl control, float y0) throws InterruptedException {
        UIForm form = control.ParentForm;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Form location plus control offset gives a point in form units, which is then scaled
            // to pixels; y also adds Drawing.Top.
            float x = (form.Location.x + control.getLeft() + control.getWidth() / 2f) * MainActivity.Screen.XScale;
            float y = (form.Location.y + control.getTop() + y0) * MainActivity.Screen.YScale + Drawing.Top;
            long now = SystemClock.uptimeMillis();
            MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
            MainActivity.Screen.dispatchTouchEvent(e);
            e.recycle();
            Await(() -> false, 100);
        }
    }
}
