package com.brararen.nxpos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Plex;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIEvent;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.Control.UIScreen;
import com.brararen.nxpos.Control.UITextField;
import com.brararen.nxpos.Control.UIWebView;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Trn;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KsnetApproval;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34.FrmSale;
import com.brararen.nxpos.uba54uc778ud654uba74.HomeScreen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one activity. It stacks the screen layers in a FrameLayout (Background: the forms under the
 * active one; Shadow: the dim overlay between them; Screen: the active form; WebView on top), starts the
 * POS off the UI thread once the Screen has its size, turns touches and keys into UIEvents for the form
 * loop, and runs the loops the forms rely on: redraw and idle time, the sender of unsent sales with the
 * server ping and notice polling, the scale reader and the Wi-Fi scanner relay.
 */
public class MainActivity extends Activity {
    public static UIScreen Screen = null;
    public static UIScreen Background = null;
    public static View Shadow = null;
    public static UIWebView WebView = null;
    public static UIForm ActiveForm = null;
    /** Open dialogs, bottom first; read by the UI thread while the form thread opens and closes them. */
    public static List<UIForm> Stacks = new CopyOnWriteArrayList<UIForm>();
    public static FrmSale SaleWnd = null;
    public static boolean IsDev = false;
    /** Scale: raw reading, weight in grams, and the request to take the next reading as zero. */
    public static double RW = 0;
    public static int RightWeight = 0;
    public static boolean IsScaleCorrecting = false;
    public static Plex _scale = new Plex();
    public static int _holded = 0;
    /** Taps in a row on one control within the double-tap time, less one. */
    public static int _tick = 0;
    public static String SendStatus = "";
    private static boolean _isThreadSendDataSuspend = false;
    private static boolean _isStarted = false;

    public FrameLayout Layout = null;

    public static UIForm getTop() {
        Object[] stacks = Stacks.toArray();
        return stacks.length > 0 ? (UIForm) stacks[stacks.length - 1] : null;
    }

    public static String getVersion() {
        try {
            return Cmf.Instance.getPackageManager().getPackageInfo(Cmf.Instance.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            return "";
        }
    }

    /** Held sales of this POS on the business date, kept in ps_sum as type 1 until recalled. */
    public static int getHolded() {
        ResultSet rs = DB.Query("select count(*) as cnt from ps_sum where type=:type and trsc_dt=:trsc_dt and pos_no=:pos_no",
                "type", "1", "trsc_dt", Envi.getTrscDt(), "pos_no", Envi.getPosNo());
        return rs.Data.Count() > 0 ? rs.Row(0).i("cnt") : 0;
    }

    public static void setIsThreadSendDataSuspend(boolean value) {
        _isThreadSendDataSuspend = value;
    }

    /** Draws the open forms below the active one, so a popup shows over its parent. */
    public static class BackgroundScreen extends UIScreen {
        public BackgroundScreen(Context context) {
            super(context);
            IsLoaded = true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (Screen == null || !Screen.IsLoaded) return;
            RealSize = Screen.RealSize;
            XScale = Screen.XScale; YScale = Screen.YScale; FScale = Screen.FScale; BScale = Screen.BScale;
            for (UIForm form : Stacks) {
                if (form == ActiveForm) break;
                form.Screen = this;
                try {
                    form.Draw(canvas);
                } catch (Exception ex) {
                }
            }
        }

        /** The Screen is drawn again too: ShowDialog and Close wait on its next draw. */
        @Override
        public void Invalidate() {
            invalidate();
            Screen.invalidate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drawing loads its fonts through Cmf.Instance in its static init, so this comes first.
        Cmf.Instance = this;

        Layout = new FrameLayout(this) {
            // UIScreen sizes itself from the thread it starts the app on; the layout pass runs on the UI thread.
            @Override
            public void requestLayout() {
                if (Looper.myLooper() == Looper.getMainLooper()) super.requestLayout();
                else post(new Runnable() { public void run() { requestLayout(); } });
            }
        };
        Layout.setBackgroundColor(Color.BLACK);
        Background = new BackgroundScreen(this);
        Layout.addView(Background, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Shadow = new View(this);
        Shadow.setBackgroundColor(0x66000000);
        Layout.addView(Shadow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Screen = new UIScreen(this);
        Screen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return onScreenTouch(e);
            }
        });
        Layout.addView(Screen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(Layout);
        // The web view adds itself and its progress bar on top of the Screen.
        WebView = UIWebView.prepareWebView(null, null);
        setFullScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFullScreen();
    }

    /** Hides the status and navigation bars, again after the soft keyboard has shown them. */
    public void setFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /** Drops a half-read keyboard-wedge scan, so that keys typed into a web page are not taken for one. */
    public void pauseScanner() {
        UIForm.IsScanning = false;
        UIForm form = ActiveForm;
        if (form != null) form.ScanBuffer.setLength(0);
    }

    /**
     * Called once on a worker thread after the Screen's first draw has sized the drawing. Loads the settings,
     * the scheme bundle and the local tables, starts the loops, then runs the home screen, which blocks
     * until the app ends.
     */
    public void OnLoaded() {
        if (_isStarted) return;
        _isStarted = true;
        try {
            // PreLoad brings the loading window's layout and the colours (asset "preload").
            Envi.PreLoad();
            FrmLoading.Show("POS 프로그램 시작..");
            // The scheme bundle comes before the settings: Envi.Load reads $TRN/TRN.jsn, and Jsn.Dictionary
            // keeps whatever it finds first.
            Jsn.Load();
            Envi.Load();
            Envi.InitDevice();
            FrmSale.InitTrn();
            FrmSale.currentHdr.Load();
            FrmSale.currentDetl.Load();
            FrmSale.currentSetl.Load();
            FrmSale.currentEvetDetl.Load();
            Mst.LoadCD();
            Envi.StorM.Load();
            Envi.VouMsgM.Load();
        } catch (Exception ex) {
            LogWriter.Error(ex);
        }
        startThread("Idle", new Runnable() { public void run() { IdleLoop(); } });
        startThread("SendData", new Runnable() { public void run() { SendDataLoop(); } });
        startThread("Scale", new Runnable() { public void run() { ScaleLoop(); } });
        startThread("ScanRelay", new Runnable() { public void run() { ScanRelayLoop(); } });
        new HomeScreen().ShowDialog();
    }

    private static void startThread(String name, Runnable loop) {
        Thread thread = new Thread(loop, name);
        thread.setDaemon(true);
        thread.start();
    }

    //region Input
    private UIControl _downControl = null;
    private UIControl _lastTapControl = null;
    private long _lastTapTime = 0;
    private boolean _isLongPressed = false;
    private float _downX = 0, _downY = 0;
    private final Runnable _longPress = new Runnable() {
        @Override
        public void run() {
            if (_downControl == null || _downControl != UIForm._current) return;
            _isLongPressed = true;
            UIEvent.Push(UIEvent.EventType.LongPress, _downControl, _downEvent, null);
        }
    };
    private MotionEvent _downEvent = null;

    /**
     * Touches on the Screen: the control under the finger gets the pressed look on down, a list view follows
     * the move, and on up the form loop gets a Click (and a DoubleClick for a second tap), or nothing after a
     * LongPress. Down and up reach the control and the form on the form's own thread, in order (form.Jobs), as
     * keys and clicks do: a down on an input box or a list moves the focus, and leaving a box runs the form's
     * change check (OnChange), which may open a prompt. While the loading window shows, only its buttons
     * answer, and at once, since the form thread is busy.
     */
    public boolean onScreenTouch(MotionEvent e) {
        if (FrmLoading.Visible && FrmLoading.Wnd != null) {
            if (e.getActionMasked() == MotionEvent.ACTION_UP && HitTest(FrmLoading.Wnd, e) instanceof UIButton) {
                new Thread(new Runnable() { public void run() { FrmLoading.cancel(); } }).start();
            }
            return true;
        }
        final UIForm form = ActiveForm;
        if (form == null) return true;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final UIControl control = HitTest(form, e);
                final MotionEvent down = _downEvent = MotionEvent.obtain(e);
                _downControl = UIForm._current = control;
                _downX = e.getX();
                _downY = e.getY();
                _isLongPressed = false;
                if (control != null) Screen.postDelayed(_longPress, ViewConfiguration.getLongPressTimeout());
                form.Jobs.add(f -> {
                    if (control != null) control.FireMouseDown(down);
                    form.OnMouseDown(down);
                });
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                if (Math.abs(e.getX() - _downX) > slop || Math.abs(e.getY() - _downY) > slop)
                    Screen.removeCallbacks(_longPress);
                if (_downControl instanceof UIListView) ((UIListView) _downControl).mousemove(e);
                form.OnMouseMove(e);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                Screen.removeCallbacks(_longPress);
                final UIControl control = _downControl;
                _downControl = null;
                final MotionEvent up = MotionEvent.obtain(e);
                final boolean isTap = control != null && !_isLongPressed && e.getActionMasked() == MotionEvent.ACTION_UP && HitTest(form, e) == control;
                form.Jobs.add(f -> {
                    // A tap keeps a list view's pressed cell for the Click below, which then ends the touch (UIListView.FireMouseClick).
                    if (control != null) control.IsEventEngaged = isTap;
                    if (control != null) control.FireMouseUp();
                    form.OnMouseUp(up);
                    // A drag in the form (FrmSale's menu editing) takes the control away from the click.
                    if (!isTap || control != UIForm._current) return;
                    boolean isDouble = control == _lastTapControl && up.getEventTime() - _lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                    _tick = isDouble ? _tick + 1 : 0;
                    _lastTapControl = control;
                    _lastTapTime = up.getEventTime();
                    UIEvent.Push(UIEvent.EventType.Click, control, up, null);
                    if (isDouble) UIEvent.Push(UIEvent.EventType.DoubleClick, control, MotionEvent.obtain(up), null);
                });
                break;
            }
        }
        return true;
    }

    /**
     * The topmost visible control under the touch, in the form's modeless child first; labels count only
     * with a Click handler, and the form's standby regions (outside their Xor holes) answer nothing.
     */
    public static UIControl HitTest(UIForm form, MotionEvent e) {
        int x = (int) (e.getX() / Screen.XScale) - form.Location.x;
        int y = (int) ((e.getY() - Drawing.Top) / Screen.YScale) - form.Location.y;
        UIForm child = form.Child;
        if (child != null && !child.Disposed && child.getVisible()) {
            UIControl control = HitTest(child, e);
            if (control != null) return control;
        }
        for (Rect region : form.StandbyRegion) {
            if (!region.contains(x, y)) continue;
            boolean isOpen = false;
            for (Rect hole : form.StandbyRegionXor) isOpen |= hole.contains(x, y);
            if (!isOpen) return null;
        }
        UIControl group = null;
        for (int i = form.UIControls.size() - 1; i >= 0; i--) {
            UIControl control = form.UIControls.get(i);
            if (control instanceof UIMenu || !control.getVisible() || !control.getRect().contains(x, y)) continue;
            if (control.Group != null && !control.Group.getVisible()) continue;
            if (control.Menu != null && !control.Menu.getVisible()) continue;
            if (control instanceof UILabel && control.Click == null) continue;
            // groups are drawn under the other controls
            if (control instanceof UIGroup) {
                if (group == null) group = control;
                continue;
            }
            return control;
        }
        return group;
    }

    /**
     * Keys while no input box has focus, as UITextField.onKeyPreIme handles them while one has: the modifier
     * state, the keyboard-wedge scanner, Esc for a cancellable loading window, else a Key event for the
     * active form (Enter, Esc and Back reach its WndProc).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (UITextField.IsActive() || getCurrentFocus() instanceof WebView) return super.dispatchKeyEvent(e);
        UIForm.Shift = e.isShiftPressed();
        UIForm.Ctrl = e.isCtrlPressed();
        UIForm.Alt = e.isAltPressed();
        UIForm form = ActiveForm;
        if (form == null || e.getAction() != KeyEvent.ACTION_DOWN) return true;
        if (form.ScannerProcess(e.getKeyCode(), e)) return true;
        if (e.getKeyCode() == KeyEvent.KEYCODE_ESCAPE && FrmLoading.Visible && FrmLoading._cancelDelegate != null) {
            FrmLoading.cancel();
            return true;
        }
        UIEvent.Push(UIEvent.EventType.Key, form, e, null);
        return true;
    }

    /** The KSCAT app's answer to KsnetApproval.KSCATApproval, which waits for ResponseCode to turn non-negative. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1986) return;
        KsnetApproval.Response = data != null ? data.getByteArrayExtra("responseTelegram") : null;
        KsnetApproval.ResponseCode = resultCode == RESULT_OK ? 0 : 1;
    }
    //endregion

    //region Loops
    /**
     * Redraws the active form or the loading window when they ask for it, and once a second counts idle
     * seconds (UIForm.IdleCount, reset by every input), hands an open form whose idle timeout has passed its
     * Timeout handler (run by the top form's loop, so it may open dialogs), and writes the journal queue.
     */
    private void IdleLoop() {
        long second = System.currentTimeMillis();
        final boolean[] isTimeoutQueued = {false};
        while (true) {
            try {
                Cmf.Sleep(20);
                UIForm form = ActiveForm;
                if ((form != null && form.getNeedToBeInvalidated()) || (FrmLoading.Wnd != null && FrmLoading.Wnd.getNeedToBeInvalidated()))
                    Screen.PostInvalidate();
                if (System.currentTimeMillis() - second < 1000) continue;
                second += 1000;
                UIForm.IdleCount++;
                LogWriter.Flush();
                UIForm top = getTop();
                if (top == null || isTimeoutQueued[0]) continue;
                for (final UIForm frm : Stacks) {
                    if (frm.Timeout == null || frm.getIdleTimeout() <= 0 || UIForm.IdleCount < frm.getIdleTimeout()) continue;
                    isTimeoutQueued[0] = true;
                    top.Jobs.add(new UIForm.JobHandler() {
                        @Override
                        public void Run(UIForm f) {
                            // cleared only after the handler, whose warning waits its countdown out, so that no
                            // second timeout is queued onto that warning meanwhile
                            frm.Timeout.Run(frm);
                            isTimeoutQueued[0] = false;
                        }
                    });
                    break;
                }
            } catch (Exception ex) {
                LogWriter.Error(ex);
            }
        }
    }

    /**
     * Every 5 seconds while online and not suspended (FrmDownload suspends it while it rebuilds the DB):
     * sends the business date's sales not yet sent through Trn.DBToServer, newest first, and refreshes the
     * count shown as SendStatus and the held count. While offline it pings the server every 10 seconds,
     * which brings Comm.Online back. Notices are polled every Basic.Sale.NoticePollingPeriod seconds.
     */
    private void SendDataLoop() {
        Comm.BackgroundThreadIDs.add(Thread.currentThread().getId());
        long nextNotice = 0;
        for (int tick = 0; ; tick++) {
            try {
                Cmf.Sleep(1000);
                if (!Comm.Online) {
                    if (tick % 10 == 0) Server.Ping();
                    continue;
                }
                if (System.currentTimeMillis() >= nextNotice) {
                    nextNotice = System.currentTimeMillis() + (long) (Math.max(Envi.Basic.Sale.getNoticePollingPeriod(), 10) * 1000);
                    ResultSet notices = Server.Query("$공통업무/공지사항조회.sql");
                    if (notices.ResultCode == Comm.CommStatusEnum.Success) Envi.setNotices(notices.Data);
                }
                if (tick % 5 != 0 || _isThreadSendDataSuspend) continue;
                ResultSet rs = DB.Query("select type, trsc_dt, str_code, pos_no, trsc_seq_no, send_flag from ps_sum where trsc_dt=:trsc_dt and nvl(send_flag,'0') <> '1' order by trsc_seq_no desc",
                        "trsc_dt", Envi.getTrscDt());
                if (rs.ResultCode != Comm.CommStatusEnum.Success) continue;
                int unsent = rs.Data.Count();
                for (int i = 0; i < rs.Data.Count() && Comm.Online && !_isThreadSendDataSuspend; i++) {
                    // a sale the server refused ('2') waits for a resend from FrmSend
                    if (rs.Row(i).Get("send_flag").equals("2")) continue;
                    if (Trn.DBToServer(rs.Row(i))) unsent--;
                }
                SendStatus = unsent > 0 ? Cmf.Format("미전송 %d건", unsent) : "";
                _holded = getHolded();
            } catch (Exception ex) {
                LogWriter.Error(ex);
            }
        }
    }

    /**
     * The POS scale over UDP (Device.POSScale Use and Model UDP, listening on UDPPort): each datagram is the
     * raw reading RW as text; the weight in grams is (RW - InitRight) * CorRight. A changed weight is a Scale
     * event for the active form. IsScaleCorrecting takes the next reading as the new zero (InitRight).
     * Envi.InitDevice closes the port, which reopens it with the new settings.
     */
    private void ScaleLoop() {
        while (true) {
            try {
                if (Envi.Device.POSScale.getUse() != XEnum.UseEnum.True || Envi.Device.POSScale.getModel() != XEnum.ScaleInterface.UDP) {
                    _scale.Close();
                    Cmf.Sleep(1000);
                    continue;
                }
                if (!_scale.IsOpen() && !_scale.Open(Plex.Type.UDP, (int) Envi.Device.POSScale.getUDPPort())) {
                    Cmf.Sleep(1000);
                    continue;
                }
                String text = _scale.ReadString().trim();
                if (text.length() == 0) continue;
                RW = Cmf.ToDouble(text);
                if (IsScaleCorrecting) {
                    IsScaleCorrecting = false;
                    Envi.Device.POSScale.setInitRight(RW);
                    Cmf.Toast("영점이 조정되었습니다.", 2000);
                }
                int weight = (int) Math.round((RW - Envi.Device.POSScale.getInitRight()) * Envi.Device.POSScale.getCorRight());
                if (weight == RightWeight) continue;
                RightWeight = weight;
                UIForm form = ActiveForm;
                if (form != null) UIEvent.Push(UIEvent.EventType.Scale, form, null, null);
            } catch (Exception ex) {
                LogWriter.Error(ex);
                Cmf.Sleep(1000);
            }
        }
    }

    /**
     * Scans relayed by a Wi-Fi-to-serial scanner POS (its UIForm.ScannerProcess sends "#$\u0002code\u0003" over UDP
     * to port 7585 of the host whose address it read from the barcode HomeScreen shows) become Scan events.
     */
    private void ScanRelayLoop() {
        Plex relay = new Plex();
        while (true) {
            try {
                if (Envi.Etc.Basic.getUseWifiToSerial() != XEnum.UseEnum.True) {
                    relay.Close();
                    Cmf.Sleep(1000);
                    continue;
                }
                if (!relay.IsOpen() && !relay.Open(Plex.Type.UDP, 7585)) {
                    Cmf.Sleep(1000);
                    continue;
                }
                String text = relay.ReadString();
                int stx = text.indexOf("#$\u0002"), etx = text.indexOf('\u0003');
                if (stx < 0 || etx < stx + 3) continue;
                UIForm form = ActiveForm;
                if (form != null && form.Scanned != null) UIEvent.Push(UIEvent.EventType.Scan, form, null, text.substring(stx + 3, etx));
            } catch (Exception ex) {
                LogWriter.Error(ex);
                Cmf.Sleep(1000);
            }
        }
    }
    //endregion
}
