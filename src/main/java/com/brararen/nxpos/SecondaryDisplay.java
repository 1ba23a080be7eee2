package com.brararen.nxpos;

import android.app.Presentation;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Display;
import android.widget.FrameLayout;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Control.UISecondaryDisplay;
import com.brararen.nxpos.Control.UIWebView;

/**
 * The customer display on a second screen of the device: a Presentation holding the form view
 * (UISecondaryDisplay, which FrmDualDisplay points at its form) and a web view for the customer page.
 */
public class SecondaryDisplay extends Presentation {
    public UISecondaryDisplay View = null;
    public UIWebView WebView = null;

    public SecondaryDisplay(Context context, Display display) {
        super(context, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(getContext());
        View = new UISecondaryDisplay(getContext(), getDisplay());
        layout.addView(View, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebView = UIWebView.prepareWebView(null, null, layout);
        // sized against this display, not the main Screen
        if (WebView != null) WebView.Screen = View;
        setContentView(layout);
    }

    /** Shows the presentation on the first presentation display; null when the device has none. */
    public static SecondaryDisplay Instantiate() {
        DisplayManager displayManager = (DisplayManager) Cmf.Instance.getSystemService(Context.DISPLAY_SERVICE);
        final Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (displays.length == 0) return null;
        final SecondaryDisplay[] display = {null};
        final boolean[] isCompleted = {false};
        BeginInvoke(new Runnable() {
            @Override
            public void run() {
                try {
                    display[0] = new SecondaryDisplay(Cmf.Instance, displays[0]);
                    display[0].show();
                } catch (Exception ex) {
                    LogWriter.Error(ex);
                    display[0] = null;
                }
                isCompleted[0] = true;
            }
        });
        Cmf.Wait(isCompleted);
        return display[0];
    }

    /** Runs view work on the UI thread, which owns this display's views too. */
    public static void BeginInvoke(Runnable runnable) {
        Cmf.BeginInvoke(runnable);
    }
}
