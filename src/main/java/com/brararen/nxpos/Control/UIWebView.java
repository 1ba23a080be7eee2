/*
 * Hosts web pages in a WebView subclass that a factory creates hidden, fully transparent and
 * attached with a ProgressBar to a FrameLayout. A counter of started versus finished loads decides
 * when the page has settled and the stored LoadedHandler should run. The Load overloads, Stop,
 * ShowDialog and Close act on the shared MainActivity.WebView rather than on the instance they are
 * called on, so every caller moves and reloads that single view. Load work is deferred through
 * Cmf.BeginInvoke, and it is the handler, not Load, that makes the view visible.
 */
package com.brararen.nxpos.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.MainActivity;

public class UIWebView extends WebView
{
    /**
     * Taken from MainActivity.Screen at construction, so that field must already be set before any
     * instance is built.
     */
    public UIScreen Screen = null;

    public UIWebView(Context context)
    {
        super(context);
        Screen = MainActivity.Screen;
    }

    /**
     * Counts loads started but not yet finished, ignoring about:blank. Two starts followed by two
     * finishes move it 1, 2, 1, 0, and Loaded runs only on the last finish.
     */
    public int loading = 0;
    public LoadedHandler Loaded = null;
    public boolean IsLoaded = false;

    /**
     * Same as the three-argument overload, attaching the view to Cmf.Instance.Layout.
     */
    public static UIWebView prepareWebView(final String url, final LoadedHandler ldr)
    {
        return UIWebView.prepareWebView(url, ldr, Cmf.Instance.Layout);
    }

    /**
     * Returns null if any step throws, so callers must check the result. With a null url the view
     * is only created and attached, and _url stays empty.
     */
    public static UIWebView prepareWebView(final String url, final LoadedHandler ldr, FrameLayout layout)
    {
        try
        {
            UIWebView ret = new UIWebView(Cmf.Instance);
            ret.setBackgroundColor(Color.WHITE);
            // Alpha 0 plus invisible keeps the view hidden until Load sets alpha to 1 and a
            // handler calls setVisibility(true).
            ret.setAlpha(0);
            ret.setVisibility(false);

            ret.Loaded = ldr;

            // Created here because onPageFinished and Stop use it without a null check.
            ret.Loading = new ProgressBar(Cmf.Instance);
            ret.Loading.setVisibility(View.INVISIBLE);

            WebSettings s = ret.getSettings();

            s.setSavePassword(false);
            s.setSaveFormData(false);
            // JavaScript must stay enabled for the javascript: URLs injected after loads and by
            // ShowDialog.
            s.setJavaScriptEnabled(true);

            s.setBuiltInZoomControls(true);
            s.setSupportZoom(true);

            s.setDatabaseEnabled(true);

            // Each override only delegates to the default WebChromeClient behaviour.
            ret.setWebChromeClient(new WebChromeClient()
            {
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
                {
                    return super.onJsAlert(view, url, message, result);
                }

                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
                {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }

                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
                {
                    return super.onJsConfirm(view, url, message, result);
                }
            });

            ret.setWebViewClient(new WebViewClient()
            {
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);
                    // Skipping about:blank keeps blank loads from unbalancing the counter.
                    if (url.equals("about:blank"))
                        return;

                    ((UIWebView)view).loading++;
                }

                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    if (url.equals("about:blank"))
                        return;

                    // The cast holds because this client is attached only to UIWebView instances
                    // created here.
                    final UIWebView wv = (UIWebView)view;
                    wv.loading--;

                    if (wv.loading <= 0 && wv.Loaded != null)
                    {
                        // The handler runs before the style is injected and before the progress
                        // bar is hidden.
                        wv.Loaded.Run(wv);
                        // suppress the tap highlight on the loaded page
                        wv.loadUrl("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.innerHTML = \"*{-webkit-tap-highlight-color:transparent;}\";parent.appendChild(style)})()");
                        wv.Loading.setVisibility(View.INVISIBLE);
                    }
                }

                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
                {
                    // Every navigation is reloaded in this same view, and returning true cancels
                    // the default handling.
                    String lastUrl = request.getUrl().toString();
                    view.loadUrl(lastUrl);
                    return true;
                }
            });

            ret.setVerticalScrollbarOverlay(true);
            ret.setHorizontalScrollbarOverlay(true);

            // The web view is added before its progress bar, so the bar is drawn on top of it.
            layout.addView(ret, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            layout.addView(ret.Loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            if (url != null)
            {
                ret._url = url;
                ret.loadUrl(url);
            }
            return ret;
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * Last URL passed to a load, kept for reference.
     */
    public String _url = "";

    /**
     * Non-null while the view is laid over a form control. Stop resets the view only in that case.
     */
    public UIControl Control = null;
    public boolean _visibility = true;

    /**
     * Hides the control and converts its design coordinates into pixels. With left 100, width 200
     * and XScale 1.5, x is 150, w is 300 and the rect spans 150 to 450.
     */
    public void Load(String url, UIControl ctrl, final LoadedHandler event)
    {
        this.Control = ctrl;
        ctrl.setVisible(false);

        int x = (int)(ctrl.getXLeft() * ctrl.ParentForm.Screen.XScale);
        int y = (int)(ctrl.getXTop() * ctrl.ParentForm.Screen.YScale);
        int w = (int)(ctrl.getWidth() * ctrl.ParentForm.Screen.XScale);
        int h = (int)(ctrl.getHeight() * ctrl.ParentForm.Screen.YScale);

        Load(url, new Rect(x, y, x + w, y + h), event);
    }

    /**
     * Sizes the shared view to the rect with margins, makes it opaque and stores the handler. A
     * null url runs the handler at once, without loading anything.
     */
    public void Load(String url, Rect rect, final LoadedHandler event)
    {
        final Rect rt = rect;
        final String u = url;

        Cmf.BeginInvoke(new Runnable()
        {
            @Override
            public void run()
            {
                // Scanner input is paused while the page is shown.
                Cmf.Instance.pauseScanner();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rt.width(), rt.height());

                lp.setMargins(rt.left, rt.top, 0, 0);

                MainActivity.WebView.setLayoutParams(lp);
                MainActivity.WebView.setAlpha(1);

                FrameLayout.LayoutParams lp_prog = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The bar's top-left corner is placed at the rect's centre. For rect (0, 0, 800,
                // 600) its margins are 400 and 300.
                lp_prog.setMargins(rt.left + rt.width() / 2, rt.top + rt.height() / 2, 0, 0);

                MainActivity.WebView.Loading.setLayoutParams(lp_prog);
                MainActivity.WebView.Loading.setVisibility(View.INVISIBLE);

                MainActivity.WebView.Loaded = event;

                if (u != null)
                {
                    // Records the URL on this instance, even though the page loads in
                    // MainActivity.WebView.
                    _url = u;
                    MainActivity.WebView.loadUrl(u);
                }
                else
                {
                    MainActivity.WebView.Loaded.Run(MainActivity.WebView);
                }
            }
        });
    }

    /**
     * Detaches and hides the view when it was bound to a control. Then, if it is still hidden and
     * the display is taller than the real screen, it loads another page into the strip below the
     * real area.
     */
    public void Stop()
    {
        if (this.Control != null)
        {
            this.Control = null;
            this.stopLoading();
            this.setVisibility(false);
            this.setAlpha(0);
            Loading.setVisibility(View.INVISIBLE);
        }

        // show the customer display page on the extra screen area when hidden
        if ((getVisibility() != View.VISIBLE) && (MainActivity.Screen.DisplaySize.y > MainActivity.Screen.RealSize.y))
        {
            // Uses the device URL when it is non-empty and otherwise the stored one. It then turns
            // "http'" into "http:".
            String url = Envi.Device.Cdp.getURL().length() > 0 ? Envi.Device.Cdp.getURL() : Envi.StorM.getCdpUrl();
            url = url.replace("http\'", "http:");

            // With RealSize.y 1280 and DisplaySize.y 1920, the rect covers y 1280 to 1920 across
            // the full display width.
            MainActivity.WebView.Load(url, new Rect(0, MainActivity.Screen.RealSize.y, MainActivity.Screen.DisplaySize.x, MainActivity.Screen.DisplaySize.y), new LoadedHandler()
            {
                @Override
                public void Run(UIWebView webview)
                {
                    webview.setVisibility(true);
                }
            });
        }
    }

    /**
     * Callback invoked once loading settles, or at once when Load gets a null url.
     */
    public interface LoadedHandler
    {
        void Run(UIWebView webview);
    }

    public ProgressBar Loading = null;

    /**
     * Maps false to INVISIBLE rather than GONE, so the view keeps its layout space, and records
     * the state in _visibility.
     */
    public void setVisibility(boolean visible)
    {
        _visibility = visible;
        super.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Places the view by top and left margins, which only takes effect inside a FrameLayout.
     */
    public void setRect(int x, int y, int w, int h)
    {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);

        lp.setMargins(x, y, 0, 0);

        this.setLayoutParams(lp);
    }

    public void setParentEnabled(boolean enabled)
    {
    }

    /**
     * Set by ShowDialog and cleared by Close, when Close's deferred runnable runs.
     */
    public boolean IsActivated = false;

    public void ShowDialog(String url)
    {
        IsActivated = true;
        // Covers the full Drawing area.
        MainActivity.WebView.Load(url, new Rect(0, 0, Drawing.Width, Drawing.Height), new LoadedHandler()
        {
            @Override
            public void Run(UIWebView webview)
            {
                String cmdLine = Envi.StorM.getParkScript();

                // The park script runs only when it starts with "javascript". An index of 0 means
                // a prefix match.
                if (cmdLine.indexOf("javascript") == 0)
                {
                    MainActivity.WebView.loadUrl(cmdLine);
                }
                MainActivity.WebView.setVisibility(true);
                MainActivity.WebView.setParentEnabled(true);
            }
        });
    }

    public void Close()
    {
        // Deferred like Load, so the view is hidden only after queued Load work has run.
        Cmf.BeginInvoke(new Runnable()
        {
            @Override
            public void run()
            {
                MainActivity.WebView.setParentEnabled(false);
                MainActivity.WebView.setVisibility(false);
                UIWebView.this.IsActivated = false;
            }
        });
    }
}
