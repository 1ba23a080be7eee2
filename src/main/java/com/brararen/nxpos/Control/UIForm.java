package com.brararen.nxpos.Control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.Plex;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.ud658uacbduc124uc815.FrmSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UIForm {

    public interface JobHandler {void Run(UIForm form); }
    // also filled off the form thread: touches (MainActivity.onScreenTouch) and the idle timeout
    public Queue<JobHandler> Jobs = new ConcurrentLinkedQueue<>();

    public static class ScannedEventArgs {
        public boolean Handled = true;
        public String Code = "";
        public ScannedEventArgs(String code) {Code = code;}
    }
    public interface ScannedHandler {void Run(UIForm form, ScannedEventArgs e); }
    public ScannedHandler Scanned = null;

    public interface ScaleChangedHandler {void Run(UIForm form); }
    public ScaleChangedHandler ScaleChanged = null;

    public interface TextChangedHandler {boolean Run(UITextBox control); }
    public TextChangedHandler TextChanged = null;

    public interface VisibleChangedHandler {void Run(UIForm form); }
    public VisibleChangedHandler VisibleChanged = null;

    public interface OnClosedHandler {boolean Run(UIForm target, UIForm.DialogResult dialogResult); }
    public OnClosedHandler Closed = null;

    public interface OnKeyDownHandler {boolean Run(KeyEvent e); }
    public OnKeyDownHandler KeyDown = null;

    public interface OnLoadedHandler {boolean Run(Object... args); }
    public OnLoadedHandler Loaded = null;

    public interface TimeoutHandler {void Run(UIForm form); }
    public TimeoutHandler Timeout = null;
    public static double IdleCount = 0;

    public enum DialogResult {None, OK, Cancel, Abort, Retry, Ignore, Yes, No}

    public enum CursorEnum {None, PanSouth, SizeAll, Default, No}

    public int Alpha = -1;

    public ArrayList<UIControl> UIControls = new ArrayList<>();
    public LinkedHashMap<String, UIControl> UIControlsIndex = new LinkedHashMap<>();
    public ArrayList<UIListView> UIListViews = new ArrayList<>();
    public ArrayList<UIMenu> UIMenus = new ArrayList<>();
    public UIControl lblStatus = null;
    public UIScreen Screen;
    public UIForm Parent = null;
    public int TabIndex = 1;
    public boolean _needToBeInvalidated = false;
    public boolean Enabled = true;
    public Size FrameSize = new Size(0, 0);
    public boolean IsWorking = false;
    private boolean _isActivated = false;
    private boolean _visible = true;
    private Bitmap _bitmap = null;
    public boolean IsPlainForm = false;
    public boolean IsPasswordPin = false;
    public boolean EnableDeviceMessageOnLoading = false;
    public boolean KbdWdgeScannable = true;
    public StringBuilder ScanBuffer = new StringBuilder();
    public Date ScanTime = new Date();
    public String Title = "";
    public String _id = "";

    public boolean getNeedToBeInvalidated() {
        return _needToBeInvalidated;
    }
    public void setNeedToBeInvalidated(boolean needToBeInvalidated) {
        _needToBeInvalidated = needToBeInvalidated;
    }

    public boolean getIsActivated() {
        return _isActivated;
    }
    public void setIsActivated(boolean isActivated) {
        _isActivated = isActivated;
    }

    public static boolean getIsDebug() {
        return Envi.Basic.Log.getKey() == XEnum.UseEnum.True;
    }

    public boolean getVisible() {
        return _visible;
    }
    public void setVisible(boolean visible) {
        boolean visibleChanged = _visible != visible;
        _visible = visible;
        if (visibleChanged) {
            if (visible && !_isLayoutSuspended && visibleChanged) {
                setNeedToBeInvalidated(true);
            }
            IsShown = visible;
            if (VisibleChanged != null) VisibleChanged.Run(this);
        }
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }
    public void setBitmap(Bitmap bitmap) {
        _bitmap = bitmap;
        setNeedToBeInvalidated(true);
    }

    public String getId() {
        return _id.length() > 0 ? _id : getClassName() + ":" + Title;
    }

    private String _className = "";
    public String getClassName() {
        if (_className.length() == 0) {
            String[] tokens = getClass().getName().split("[.]", -1);
            _className = tokens[tokens.length - 1];
        }
        return _className;
    }
    public String getStatusText() {
        return lblStatus != null ? lblStatus.getText() : "";
    }
    public void setStatusText(String text) {
        if (lblStatus != null) {
            lblStatus.setTimerText(text);
            Param.LastMessage = text;
            if (Envi.Basic.Log.getKey() == XEnum.UseEnum.True)
                LogWriter.Write(Param.LastMessage);
        }
    }
    public boolean getIsLoading() {
        return _isLoading || Comm.IsBusy;
    }
    public boolean getIsLoadingForm() { return false; }
    public static boolean _isLoading = false;
    public static void Loading() {
        UIEvent.Clear();
        _isLoading = true;
    }
    public static void Done() {
        UIEvent.Clear();
        _isLoading = false;
        FrmLoading.Hide();
    }

    public static boolean IsKeyMapping = false;
    public static boolean Shift = false;
    public static boolean Ctrl = false;
    public static boolean Alt = false;
    public int getIdleTimeout() { return 0; }
    public XDictionary getKeyMap() {
        if (!Envi.KeyMap.ContainsKey(getId()))
            Envi.KeyMap.Add(getId(), new XDictionary());
        return Envi.KeyMap.Row(getId());
    }

    public static UIControl _current = null;
    public static boolean IsScanning = false;

    public void sort(ArrayList<UIControl> list) {
        Collections.sort(list, new Comparator<UIControl>() {
            @Override
            public int compare(UIControl a, UIControl b) {
                int[] values = new int[2];
                for (int i = 0; i < 2; i++) {
                    UIControl c = i == 0 ? a : b;
                    int value = 0;
                    if (c instanceof UILabel)
                        value = c.TabIndex == 0 ? 0 : 512;
                    else
                        value = 1024;
                    // 라벨이 아닌 컨트롤은 위치값에 가중치를 더해 뒤로 정렬된다.
                    value = (c.getLeft() + value) + (c.getBottom() / 10 + value) * 1000 + (c.Menu == null ? 0 : (c.Menu.getLeft() + (c.Menu.getTop() / 10) * 1000) * 1000) + (c.Group == null ? 0 : (c.Group.getLeft() + (c.Group.getTop() / 10) * 1000) * 1000);
                    values[i] = value;
                }
                return values[0] - values[1];
            }
        });
    }

    public UIControl getPrevControl() {
        boolean valid = false;
        sort(UIControls);

        for (int i = UIControls.size() - 1; 0 <= i; i--) {
            UIControl control = UIControls.get(i);
            if (ActiveControl == control) {
                valid = true;
            } else if (valid && control.getIsFocusable()) {
                return control;
            }
        }

        return ActiveControl;
    }

    public UIControl getNextControl() { return getNextControl(true); }
    public UIControl getNextControl(boolean sortNeeded) {
        boolean valid = false;
        if (sortNeeded) sort(UIControls);

        for (int i = 0; i < UIControls.size(); i++) {
            UIControl control = UIControls.get(i);
            if (ActiveControl == control) {
                valid = true;
            } else if (valid && control.getIsFocusable()) {
                return control;
            }
        }

        if (ActiveControl != null && !ActiveControl.getIsFocusable())
            return getFirstControl();
        else
            return ActiveControl;
    }

    public UIControl getFirstControl() {
        if (firstResponder != null && firstResponder.getEnabled() && firstResponder.getVisible() && !firstResponder.ReadOnly)
            return firstResponder;

        sort(UIControls);

        for (int i = 0; i < UIControls.size(); i++) {
            UIControl control = UIControls.get(i);
            if (control.getIsFocusable())
                return control;
        }

        if (ActiveControl != null && !ActiveControl.getIsFocusable())
            return null;
        else
            return ActiveControl;
    }

    public UIControl getLastControl() {
        sort(UIControls);

        for (int i = UIControls.size() - 1; 0 <= i; i--) {
            UIControl control = UIControls.get(i);
            if (control.getIsFocusable())
                return control;
        }

        return ActiveControl;
    }

    public UITextBox getPrevTextBox() {
        boolean valid = false;
        sort(UIControls);

        for (int i = UIControls.size() - 1; 0 <= i; i--) {
            UIControl control = UIControls.get(i);
            if (control instanceof UITextBox) {
                if (ActiveControl == control) {
                    valid = true;
                } else if (valid && control.getIsFocusable()) {
                    return (UITextBox) control;
                }
            }
        }

        return ActiveControl instanceof UITextBox ? (UITextBox) ActiveControl : null;
    }

    public UITextBox getNextTextBox() { return getNextTextBox(true); }
    public UITextBox getNextTextBox(boolean sortNeeded) {
        boolean valid = false;
        if (sortNeeded) sort(UIControls);

        for (int i = 0; i < UIControls.size(); i++) {
            UIControl control = UIControls.get(i);
            if (control instanceof UITextBox) {
                if (ActiveControl == control) {
                    valid = true;
                } else if (valid && control.getIsFocusable()) {
                    return (UITextBox) control;
                }
            }
        }

        return ActiveControl instanceof UITextBox ? (UITextBox) ActiveControl : null;
    }

    public UITextBox getFirstTextBox() {
        sort(UIControls);

        for (int i = 0; i < UIControls.size(); i++) {
            UIControl control = UIControls.get(i);
            if (control instanceof UITextBox && control.getIsFocusable())
                return (UITextBox) control;
        }

        return null;
    }

    public UIControl getLastTextBox() {
        sort(UIControls);

        for (int i = UIControls.size() - 1; 0 <= i; i--) {
            UIControl control = UIControls.get(i);
            if (control instanceof UITextBox && control.getIsFocusable())
                return control;
        }

        return null;
    }

    /**
     * 폼의 좌측좌표
     */
    public int getLeft() { return Location.x; }
    public int getTop() { return Location.y; }
    public int getRight() { return Location.x + Size.x; }
    public int getBottom() { return Location.y + Size.y; }
    public int getWidth() { return Size.x; }
    public int getHeight() { return Size.y; }

    public void setSize(int x, int y) {
        Size.x = x;
        Size.y = y;
    }

    public void setLeft(int left) {
        Location.x = left;
    }

    public void setTop(int top) {
        Location.y = top;
    }

    public void setWidth(int width) {
        this.Size.x = width;
    }

    public void setHeight(int height) {
        this.Size.y = height;
    }

    public void setLocation(int x, int y) {
        Location.x = x;
        Location.y = y;
    }

    public Rect getRect() {
        return new Rect(getLeft(), getTop(), getRight(), getBottom());
    }

    public String getJsn() {
        return "";
    }
    
    public void init() {
        _dummy = new UIButton(this);

        _prop = Cmf.ToDictionary(getJsn());
        ApplyLayout(_prop, true);
    }

    public void LocateToCenter() {
        LocateToCenter(0);
    }

    public void LocateToCenter(int topOffset) {
        Location = new Point(
                (1024 - getWidth() ) / 2,
                (768 - getHeight()) / 2 + topOffset);
    }

    public void Draw(Canvas canvas) {

        if (canvas == null || Disposed || !_visible) {
            _needToBeInvalidated = false;
            return;
        }

        _isLayoutSuspended = false;
        _needToBeInvalidated = false;

        if (Envi.Basic.Program.getShadowEffect() == XEnum.UseEnum.True)
            Drawing.fillShadow(Screen, canvas, getLeft(), getTop(), getWidth(), getHeight(), 20.0F);

        canvas.save();
        Paint paint = Drawing.getPaint();

        if (BorderColor != 0) {
            paint.setColor(BorderColor);
            Drawing.fillRect(Screen, canvas, Location.x, Location.y, getWidth(), getHeight(), paint);
            paint.setColor(BackColor);
            Drawing.fillRect(Screen, canvas, Location.x + 2, Location.y + 2, getWidth() - 4, getHeight() - 4, paint);
            Drawing.clipRect(Screen, canvas, Location.x + 1, Location.y + 1, getWidth() - 3, getHeight() - 3);
        } else {
            paint.setColor(BackColor);
            Drawing.fillRect(Screen, canvas, Location.x, Location.y, getWidth(), getHeight(), paint);
            Drawing.clipRect(Screen, canvas, Location.x - 1, Location.y - 1, getWidth() + 1, getHeight() + 1);
        }

        if (_bitmap != null) {
            Rect rect = getRect();
            float ratio1W = _bitmap.getWidth();
            float ratio1H = _bitmap.getHeight();
            float ratio2W = rect.width();
            float ratio2H = (_bitmap.getHeight() * rect.width()) / ratio1W;
            float ratio3W = (_bitmap.getWidth() * rect.height()) / ratio1H;
            float ratio3H = rect.height();

            float drawW = ratio1W;
            float drawH = ratio1H;

            if (ratio2W <= rect.width() && ratio2H <= rect.height()) {
                drawW = ratio2W;
                drawH = ratio2H;
            }

            if (ratio3W <= rect.width() && ratio3H <= rect.height()) {
                drawW = ratio3W;
                drawH = ratio3H;
            }

            // 중앙 정렬
            int drawX = (int) Math.max(rect.left, rect.left + (rect.width() - drawW) / 2.0F);
            int drawY = (int) Math.max(rect.top, rect.top + (rect.height() - drawH) / 2.0F);

            Drawing.drawBitmap(Screen, canvas, _bitmap, 0, 0, _bitmap.getWidth(), _bitmap.getHeight(),
                    drawX, drawY, (int) drawW, (int) drawH, paint);

        } else {
            for (int i = 0; i < UIControls.size(); i++) {
                UIControl control = UIControls.get(i);
                if (control instanceof UIGroup)
                    control.Draw(canvas);
            }

	        for (int i = 0; i < UIControls.size(); i++) {
                UIControl control = UIControls.get(i);
                if (!(control instanceof UIGroup) && !(control instanceof UIMenu)) {
                    if (control instanceof UIListView) {
                        UIListView grid = (UIListView) control;
                        grid.Draw(canvas);
                        if (!grid.isLoaded) {
                            grid.isLoaded = true;
                            if (grid.OnLoad != null) grid.OnLoad.Run();
                        }
                    } else {
                        control.Draw(canvas);
                    }
                }
            }

            // Draw StandBy region overlay
            if (StandbyRegionXor.size() > 0) {
                Path path = new Path();

                int ii = 0;
                int width = getWidth() / StandbyRegionXor.size();
                for (Rect r : StandbyRegionXor) {
                    Drawing.addRect(Screen, path, Location.x + (width * ii), Location.y, Location.x + r.left, Location.y + getHeight());
                    Drawing.addRect(Screen, path, Location.x + r.right, Location.y, Location.x + (width * ii) + width, Location.y + getHeight());
                    Drawing.addRect(Screen, path, Location.x + r.left, Location.y, Location.x + r.right, Location.y + r.top);
                    Drawing.addRect(Screen, path, Location.x + r.left, Location.y + r.bottom, Location.x + r.right, Location.y + getHeight());
                    ii++;
                }

                paint.setColor(Drawing.getBackOverlay());
                canvas.drawPath(path, paint);
            }
        }

        canvas.restore();

        if (Child != null) {
            Child.Draw(canvas);
        }
    }

    public void OnActivated() {
        setIsActivated(true);

        if (getIsDebug())
            Log(getClassName(), "[" + getClassName() + "] " + Title.replaceAll("[\n\r\t ]", ""));

        if (ActiveControl != null) {
            UIControl control = ActiveControl;
            ActiveControl = null;
            control.Focus();
        }

        MainActivity.ActiveForm = this;

        ResumeLayout();
    }

    public void OnDeactivate() {
        setIsActivated(false);
    }
    
    public void OnShown() {}

    public void Render() {}

    /** 레이아웃이 적용된 후 호출된다.
     */
    public void OnLoad() {}

    /** ShowDialog / ShowModeless 에 전달된 인자를 받는다.
     */
    public void Initialize(Object... objects) {}

    public boolean ScannerProcess(int keyCode, KeyEvent e) {
        int prefix = Cmf.ToInt(Envi.Device.Scanner.getPrefix());
        int suffix = Cmf.ToInt(Envi.Device.Scanner.getSuffix());

        if (!IsScanning && ActiveControl != null &&
            this instanceof FrmSettings &&
            ActiveControl.getAlias().equals("Device.Scanner.Prefix")) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_CTRL_LEFT:
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                case KeyEvent.KEYCODE_SHIFT_RIGHT:
                case KeyEvent.KEYCODE_FUNCTION:
                case KeyEvent.KEYCODE_ALT_LEFT:
                case KeyEvent.KEYCODE_ALT_RIGHT:
                    return false;
            }

            ActiveControl.setValue("" + keyCode);
            Envi.Device.Scanner.setPrefix("" + keyCode);
            IsScanning = true;
            ScanTime = new Date();
            return true;
        }

        if (Envi.Device.Scanner.getPrefix().length() > 0) {
            if ((keyCode == KeyEvent.KEYCODE_GRAVE && e.isShiftPressed())) {
                IsScanning = true;
                ScanTime = new Date();
                return true;
            }

		    if (keyCode == prefix && !e.isCtrlPressed() && !e.isAltPressed()) {
                IsScanning = true;
                ScanTime = new Date();
                return true;
            }

            if (IsScanning && e.getAction() == KeyEvent.ACTION_DOWN) {

                if (ScanBuffer.length() >= 170) {
                    ScanBuffer.setLength(0);
                    IsScanning = false;
                    Log(getClassName(), "SCANN BUFFER Cleared by interval limit 3 seconds");
                    return false;
                }

                if (new Date().getTime() - ScanTime.getTime() >= 3000) {
                    ScanBuffer.setLength(0);
                    IsScanning = false;
                    Log(getClassName(), "SCANN BUFFER Cleared by interval limit 3 seconds");
                    return false;
                }
                
                boolean shiftPressed = Shift;

                if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9 && !e.isCtrlPressed() && !e.isAltPressed()) {
                    String shiftNumbers = ")!@#$%^&*(";
                    int index = keyCode - KeyEvent.KEYCODE_0;
                    ScanBuffer.append(shiftPressed ? shiftNumbers.charAt(index) : (char)('0' + index));
                } else if (KeyEvent.KEYCODE_A <= keyCode && keyCode <= KeyEvent.KEYCODE_Z && !e.isCtrlPressed() && !e.isAltPressed()) {
                    ScanBuffer.append((char)(('A' + keyCode - KeyEvent.KEYCODE_A) + (shiftPressed ? 0 : 32)));
                } else if (Cmf.IsOneOf((char) e.getUnicodeChar(), "-=[]\\;',./_+{}|:\"<>?".toCharArray())) {
                    ScanBuffer.append((char)e.getUnicodeChar());
                }

                if (keyCode == suffix || keyCode == KeyEvent.KEYCODE_ENTER) {
                    IsScanning = false;

                    if (ScanBuffer.length() < 4) {
                        ScanBuffer.setLength(0);
                        return false;
                    } else {
                        String scanned = ScanBuffer.toString();

                        if (scanned.indexOf("$") == 0 && scanned.length() == 13) {
                            String IP = Cmf.ToInt(Cmf.Substring(scanned, 1, 3)) + "." +
                                    Cmf.ToInt(Cmf.Substring(scanned,  4, 3)) + "." +
                                    Cmf.ToInt(Cmf.Substring(scanned,  7, 3)) + "." +
                                    Cmf.ToInt(Cmf.Substring(scanned, 10, 3));

                            Device.setHostIPAddress(IP);
                            ScanBuffer.setLength(0);
                            return true;
                        } else {

                            if (Device.getHostIPAddress().length() > 0) {
                                Plex.Send(Device.getHostIPAddress(), 7585, "#$\u0002" + scanned + "\u0003");
                                ScanBuffer.setLength(0);
                            } else {
                                ScanBuffer.setLength(0);
                                if (this.Scanned != null) {
                                    Log(getClassName(), "SCAN : code = \"" + scanned + "\"");
                                    UIEvent.Push(UIEvent.EventType.Scan, this, null, scanned);
                                }
                            }

                            return true;
                        }
                    }
                }
            }

            return ScanBuffer.length() > 0;
        } else {

            if (this.KbdWdgeScannable) {

                if (this.Scanned == null) {
                    ScanBuffer.setLength(0);
                    IsScanning = false;
                    return false;
                }

                long delta = new Date().getTime() - ScanTime.getTime();

                if (ScanBuffer.length() >= 30) {
                    ScanBuffer.setLength(0);
                    Log(getClassName(), "SCANN BUFFER Cleared by Buffer Length >= 30");
                }

                if (delta > Envi.Device.Scanner.getIntervalLimit()) {
                    ScanBuffer.setLength(0);
                    Log(getClassName(), "SCANN BUFFER Cleared by interval limit (" + delta + " > " + Envi.Device.Scanner.getIntervalLimit() + ")");
                }

                if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9 && !e.isShiftPressed() && !e.isCtrlPressed() && !e.isAltPressed()) {
                    if (ScanBuffer.length() == 0) {
                        UIControl c = ActiveControl;   // 스캔버퍼가 채워지기 전의 텍스트를 보관한다.
                        if (c instanceof UITextBox) {
                            c._prevText = c.getText();
                        }
                    }

                    ScanBuffer.append((char) e.getUnicodeChar());
                    Log(getClassName(), "SCANN BUFFER : " + ScanBuffer.toString());
                } else if (keyCode == suffix || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 정상적인 SCANNING
                    if (ScanBuffer.length() >= 4) {
                        String scanned = ScanBuffer.toString();
                        ScanBuffer.setLength(0);

                        Log(getClassName(), "SCAN : code = \"" + scanned + "\"");
                        UIEvent.Push(UIEvent.EventType.Scan, this, null, scanned);

                        return true;
                    }
                    ScanBuffer.setLength(0);
			    } else {
                    ScanBuffer.setLength(0);
                }

                ScanTime = new Date();
            }

            return false;
        }
    }

    public boolean PreKeyProcess(KeyEvent e) { return PreKeyProcess(e, false); }
    public boolean PreKeyProcess(KeyEvent e, boolean puttable) {
        if (!getIsLoading() && IsLoaded && !IsWorking) {

            int keyCode = e.getKeyCode();
            if (e.isCtrlPressed() && e.isShiftPressed() && e.isAltPressed() && e.getKeyCode() == KeyEvent.KEYCODE_F5) {
                Device.IsLocalTest = !Device.IsLocalTest;
                return true;

			}

            if (e.isCtrlPressed() && e.isShiftPressed() && e.isAltPressed() && e.getKeyCode() == KeyEvent.KEYCODE_F1) {
			    if (!puttable)
			        WndProc(null, 786, 0, 0);
				return true;
			}

            if (!e.isCtrlPressed() && !e.isShiftPressed() && !e.isAltPressed()) {
                if (ActiveControl instanceof UIButton && ActiveControl.getIsFocusable()) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (!puttable && !IsStandBy) ActiveControl.FireMouseClick();
                            return true;

                        case KeyEvent.KEYCODE_SPACE:
                            if (!puttable && !IsStandBy) ActiveControl.FireMouseClick();
                            return true;

                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (UIListViews.size() == 0 && !IsStandBy) {
                                if (!puttable) {
                                    UIControl control = getPrevControl();
                                    if (control != null && control != ActiveControl) control.Focus();
                                }
                                return true;
                            }
                            break;

                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (UIListViews.size() == 0 && !IsStandBy) {
                                if (!puttable) {
                                    UIControl control = getNextControl();
                                    if (control != null && control != ActiveControl) control.Focus();
                                }
                                return true;
                            }
                            break;
                    }
                }

                switch (keyCode) {
                    case KeyEvent.KEYCODE_PAGE_UP:
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_MOVE_HOME:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_MOVE_END:
                    case KeyEvent.KEYCODE_SPACE:
                        // 리스트뷰가 활성화되어 있지 않으면 보이는 첫 리스트뷰로 포커스를 옮긴다.
                        if (!(ActiveControl instanceof UIListView)) {
                            Collections.sort(UIListViews, new Comparator<UIControl>() {
                                @Override
                                public int compare(UIControl a, UIControl b) {
                                    return ((a.getTop() - b.getTop()) * 10000) + (a.getLeft() - b.getLeft());
                                }
                            });

                            for (UIListView o : UIListViews) {
                                UIListView lv = o;
                                if (lv.getVisible() && lv.getEnabled()) {
                                    if (!puttable) lv.Focus();
                                    break;
                                }
                            }
				        }

				        if (ActiveControl instanceof UIListView) {
                            ((UIListView) ActiveControl).keydown(e);
                            if (keyCode != KeyEvent.KEYCODE_SPACE && !((UIListView) ActiveControl).IsSelectedChangedHandled()) {
                                Device.keybd_event(KeyEvent.KEYCODE_SPACE, 0, 0, 0);
                                Device.keybd_event(KeyEvent.KEYCODE_SPACE, 0, 2, 0);
                            }
                            return true;
				        }

                        break;

                    case KeyEvent.KEYCODE_ENTER:
                        if ((ActiveControl instanceof UIListView) && ActiveControl.getVisible() && (ActiveControl.OnSelect != null || ActiveControl.OnSelectChanged != null) && !IsStandBy) {
                            if (!puttable) {
                                UIListView lv = (UIListView) ActiveControl;
                                lv.select(lv.cursor.x(), lv.cursor.y(), true, false, -1, -1);
                            }
                            return true;
                        }

                        break;
                }

                /***
                 * 리스트뷰가 하나뿐이고 IsXeq 인 경우, 숫자키와 이전/다음 키는 그 리스트뷰로 넘긴다.
                 */
                if (UIListViews.size() == 1 && UIListViews.get(0).IsXeq &&
                    ((KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9) ||
                     keyCode == Param.PREV || keyCode == Param.NEXT) && !IsStandBy) {
                    UIListViews.get(0).keydown(e);
                    return true;
                }
            }

            int direct = 0;
            if (keyCode == KeyEvent.KEYCODE_TAB) {
                if (!e.isCtrlPressed() && !e.isShiftPressed() && !e.isAltPressed())
                    direct = KeyEvent.KEYCODE_DPAD_DOWN;
                else if (!e.isCtrlPressed() && e.isShiftPressed() && !e.isAltPressed())
                    direct = KeyEvent.KEYCODE_DPAD_UP;
            } else if (!e.isCtrlPressed() && !e.isShiftPressed() && !e.isAltPressed()) {
                if (keyCode == Param.NEXT)
                    direct = KeyEvent.KEYCODE_DPAD_DOWN;
                else if (keyCode == Param.PREV) {
                    direct = KeyEvent.KEYCODE_DPAD_UP;
                }
            }

            if (direct != 0) {
                if (!puttable) {
                    if (ActiveControl == null) {
                        UIControl control = getFirstControl();
                        if (control != null) control.Focus();
                    } else if (direct == KeyEvent.KEYCODE_DPAD_DOWN) {
                        UIControl control = getNextControl();
                        if (control != null && control != ActiveControl) control.Focus();
                    } else if (direct == KeyEvent.KEYCODE_DPAD_UP) {
                        UIControl control = getPrevControl();
                        if (control != null && control != ActiveControl) control.Focus();
                    }
                }
                return true;
			}

            switch (keyCode) {
                case KeyEvent.KEYCODE_TAB:
                case KeyEvent.KEYCODE_CTRL_LEFT:
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                case KeyEvent.KEYCODE_SHIFT_RIGHT:
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_ALT_LEFT:
                case KeyEvent.KEYCODE_ALT_RIGHT:
                case 218:
                    return false;
            }

            if (!e.isCtrlPressed() && !e.isShiftPressed() && !e.isAltPressed() && KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9)
                return false;

            keyCode = Cmf.ToAscii(keyCode);
            String key = keyCode + Cmf.ToString(e.isCtrlPressed()) + Cmf.ToString(e.isShiftPressed()) + Cmf.ToString(e.isAltPressed());
            String action = getKeyMap().Get("ActionOf" + key);
            if (0 < action.length() && !IsStandBy) {
                if (!puttable) {
                    UITextField.Hide(true);

                    if (action.indexOf("PRESET") == 0) {
                        if (this.Scanned != null) {
                            LogWriter.Write("PRESET : " + action);
                            UIEvent.Push(UIEvent.EventType.Scan, this, null, action.substring(6));
                        }
                    } else {
                        LogWriter.Write("KEYMAP ACTION : " + action);

                        Button_Click(action);
                        UIEvent.Clear();
                    }
                }
                return true;
            }
            
            String id = getKeyMap().Get("IdOf" + key);
            if (0 < id.length() && UIControlsIndex.containsKey(id)) {
                if (!puttable) {
                    UITextField.Hide(true);

                    UIControl control = UIControlsIndex.get(id);
                    if (!IsStandBy) {
                        LogWriter.Write("KEYMAP BUTTON : " + id);

                        control.FireMouseClick();
                        UIEvent.Clear();
                    }
                }
                return true;
            }

            return false;
        }
        return false;
	}

    public void KeyProcess(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (!getIsLoading() && IsLoaded && !IsWorking && !IsScanning) {
            if (PreKeyProcess(e)) return;
            if (IsStandBy) return;
            
            IsWorking = true;
            try {
                // 106 키는 48 키를 두 번 입력한 것으로 처리한다.
                if (e.getKeyCode() == 106) {
                    Device.keybd_event(48, 0, 0, 0);
                    Device.keybd_event(48, 0, 2, 0);

                    Device.keybd_event(48, 0, 0, 0);
                    Device.keybd_event(48, 0, 2, 0);
                    return;
                }

                if (ActiveControl instanceof UIListView && ActiveControl.getIsFocusable()) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_PAGE_UP:
                        case KeyEvent.KEYCODE_PAGE_DOWN:
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_MOVE_HOME:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                        case KeyEvent.KEYCODE_MOVE_END:
                        case KeyEvent.KEYCODE_SPACE:
                            ((UIListView) ActiveControl).keydown(e);
                            if (keyCode != KeyEvent.KEYCODE_SPACE && !((UIListView) ActiveControl).IsSelectedChangedHandled()) {
                                Device.keybd_event(KeyEvent.KEYCODE_SPACE, 0, 0, 0);
                                Device.keybd_event(KeyEvent.KEYCODE_SPACE, 0, 2, 0);
                            }
                            return;
                    }
                }

                switch (e.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        if (getIsDebug())
                            Log(getClassName(), "KEYDOWN : Back");

                        WndProc(ActiveControl, 10430, 0, 0);
                        return;

                    case KeyEvent.KEYCODE_ENTER:
                        setStatusText("");

                        if (getIsDebug())
                            Log(getClassName(), "KEYDOWN : Enter");

                        WndProc(ActiveControl, 10431, 0, 0);
                        return;

                    case KeyEvent.KEYCODE_ESCAPE:
                        if (getIsDebug())
                            Log(getClassName(), "KEYDOWN : Escape");

                        WndProc(ActiveControl, 10428, 0, 0);
                        return;

                    case KeyEvent.KEYCODE_SHIFT_LEFT:
                    case KeyEvent.KEYCODE_SHIFT_RIGHT:
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_CTRL_LEFT:
                    case KeyEvent.KEYCODE_CTRL_RIGHT:
                    case KeyEvent.KEYCODE_NUM_LOCK:
                        return;

                    default:
                        if (ActiveControl == null || !(ActiveControl instanceof UITextBox)) {
                            UIControl c = getFirstTextBox();
                            if (c != null) {
                                // 첫 텍스트박스로 포커스를 옮긴 뒤 같은 키를 다시 보낸다.
                                c.Focus();
                                IsDuplicatedKeyEvent = true;
                                Device.keybd_event(keyCode, 0, 0, 0);
                                Device.keybd_event(keyCode, 0, 2, 0);
                                return;
                            } else {
                                c = getFirstControl();
                                if (c != null) {
                                    c.Focus();
                                    return;
                                }
                            }

                        }

                        if (getIsDebug()) {
                            if (UITextField.IsActive() && UITextField._textBox._container.PasswordChar == '*')
                                Log(getClassName(), "KEYDOWN : keyCode(*)");
                            else
                                Log(getClassName(), "KEYDOWN : keyCode(" + e.getKeyCode() + ")");
                        }

                }
            } catch (Exception ex) {
                LogWriter.Error(ex);
            } finally {
                IsWorking = false;
            }
        }
    }

    public void Button_Click(Object button) {
        if (!getIsLoading() && IsLoaded && (button instanceof UIButton || button instanceof String)) {
            if (IsWorking) return;
            
            IsWorking = true;
            try {
                setStatusText("");
                String action;
                String tag;
                String code;
                String event;
                Info info;
                UIButton sender = null;
                if (button instanceof String) {
                    String[] tokens = ((String)button).split("\t", -1);
                    action = tokens[0];
                    tag = tokens[1];
                    code = tokens[2];
                    event = "KEYIN";

                    info = Info.ParseInfo(tag);
                    if (info != null && UIControlsIndex.containsKey(info.Id)) {
                        if (Cmf.IsOneOf(new String[]{action, "◀", "▶"}))
                            return;

                        tag = info.Tag;
                        _dummy.Tag = info.Tag;
                        _dummy.setText(info.Text);
                        _dummy.Depth = info.Depth;
                        _dummy.Index = info.Index;
                        _dummy.Indexes = info.Indexes;
                        _dummy.TabIndex = info.TabIndex;
                        _dummy.Menu = UIControlsIndex.get(info.Id).Menu;
                        _dummy.Data = UIControlsIndex.get(info.Id).Menu.DictionaryByIndexes(info.Indexes);
                        sender = _dummy;
					}
                } else {
                    UIButton b = (UIButton) button;
                    if (b.SelectChanged) {
                        b.SelectChanged = false;
                        return;
                    }
                    String[] tokens = b.getAction().split("\t", -1);
                    action = tokens[0];
                    if (b.Tag == null || b.Tag.toString().length() == 0)
                        b.Tag = b.Name;
                    tag = b.Tag.toString();
                    code = tokens[2];
                    event = "BUTTONCLICKED";
                    sender = b;

                    if (b.Menu != null && Cmf.IsOneOf(new String[]{action, "◀", "▶"})) {
                        return;
					}
                }

                if (getIsDebug()) {
                    switch (tag) {
                        case "#0":
                        case "#1":
                        case "#2":
                        case "#3":
                        case "#4":
                        case "#5":
                        case "#6":
                        case "#7":
                        case "#8":
                        case "#9":
                        case "#00":
                        case "#0000":
                            if (UITextField.IsActive() && UITextField._textBox._container.PasswordChar == '*')
                                Log(getClassName(), event + " : text = \"*\", tag = #*");
                            else
                                Log(getClassName(), event + " : text = \"" + code.replace('\n', ' ') + "\", tag = " + tag);
                            break;

                        default:
                            Log(getClassName(), event + " : text = \"" + code.replace('\n', ' ') + "\", tag = " + tag);
                            break;
                    }
                }

                if (tag.indexOf("#") != 0) {
                    UIButton_Click(sender, action, tag);
                } else {

                    if (ActiveControl == null) {
                        UIControl control = getFirstControl();
                        if (control != null) control.Focus();
                    }

                    switch (tag) {
                        case "#0":
                        case "#1":
                        case "#2":
                        case "#3":
                        case "#4":
                        case "#5":
                        case "#6":
                        case "#7":
                        case "#8":
                        case "#9":
                            int key = KeyEvent.KEYCODE_0 + Cmf.ToInt(tag.substring(1));
                            Device.keybd_event(key, 0, 0, 0);
                            Device.keybd_event(key, 0, 2, 0);
                            break;

                        case "#.":
                            Device.keybd_event(KeyEvent.KEYCODE_PERIOD, 0, 0, 0);
                            Device.keybd_event(KeyEvent.KEYCODE_PERIOD, 0, 2, 0);
                            break;

                        case "#00":
                            for (int i = 0; i < 2; i++) {
                                Device.keybd_event(KeyEvent.KEYCODE_0, 0, 0, 0);
                                Device.keybd_event(KeyEvent.KEYCODE_0, 0, 2, 0);
                            }
                            break;

                        case "#0000":
                            for (int i = 0; i < 4; i++) {    // Input 0000
                                Device.keybd_event(KeyEvent.KEYCODE_0, 0, 0, 0);
                                Device.keybd_event(KeyEvent.KEYCODE_0, 0, 2, 0);
                            }
                            break;

                        case "#-":
                            Device.keybd_event(KeyEvent.KEYCODE_MINUS, 0, 0, 0);
                            Device.keybd_event(KeyEvent.KEYCODE_MINUS, 0, 2, 0);
                            break;

                        case "#back":
                            Device.keybd_event(KeyEvent.KEYCODE_DEL, 0, 0, 0);
                            Device.keybd_event(KeyEvent.KEYCODE_DEL, 0, 2, 0);
                            break;

                        case "#clear":
                            Device.keybd_event(KeyEvent.KEYCODE_CLEAR, 0, 0, 0);
                            Device.keybd_event(KeyEvent.KEYCODE_CLEAR, 0, 2, 0);
                            break;

                        case "#enter":
                            Device.keybd_event(KeyEvent.KEYCODE_ENTER, 0, 0, 0);
                            Device.keybd_event(KeyEvent.KEYCODE_ENTER, 0, 2, 0);
                            break;

                        case "#esc":
                            UIButton_Click(sender, "escape", "escape");
                            return;

                        case "#pin":
                            if (!Envi.getPinPad().Request(0, IsPasswordPin))
                                setStatusText(Param.LastMessage);
                            break;

                        case "#▲":
                            UIControl control = getPrevControl();
                            if (control != null) control.Focus();
                            break;

                        case "#▼":
                            control = getNextControl();
                            if (control != null) control.Focus();
                            break;
                    }
                }
            } catch (Exception e) {
                LogWriter.Error(e);
            } finally {
                IsWorking = false;
            }
        }
    }

    public boolean UIButton_Click(UIButton sender, String action, String tag) {
        switch (tag) {
            case "close":
                Close();
                break;
        }

        return true;
    }

    public boolean OnChange(UIControl sender) { return true; }

    public boolean IsDuplicatedKeyEvent = false;

    public void FireTextChanged(UITextBox sender) {
        if (TextChanged != null) TextChanged.Run(sender);
    }

    public void WndProc(Object sender, int msg, int wParam, int lParam) {

        switch (msg) {
            case 10428:
                Close();
                break;

            case 10431:
                UIControl control = getNextControl();
                if (control != null) control.Focus();
                break;
        }
    }

    public static void Log(String moduleName, String message) {
        if (Envi.Basic.Log.getKey() != XEnum.UseEnum.True) return;
        LogWriter.Write(moduleName, message);
    }

    public static String GetAction(String tag) {
        return tag.replaceAll("[ \t\r\n\\(\\)\\[\\]]", "");
    }

    public UITextBox GetTextBoxByTag(String arg) {
        for (UIControl c : UIControls) {
            if (c instanceof UITextBox) {
                if (c.Tag != null && c.Tag.toString().equals(arg)) {
                    return (UITextBox) c;
                }
            }
        }
        return null;
    }

    public String GetText(String arg) {
        UITextBox txt = GetTextBoxByTag(arg);
        return txt == null ? "" : txt.getText();
    }

    public boolean SetText(String arg, String value) {
        UITextBox txt = GetTextBoxByTag(arg);
        if (txt != null) txt.setText(value);
        return txt != null;
    }

    public void SetFocus(String arg) {
        UITextBox txt = GetTextBoxByTag(arg);
        if (txt != null) txt.Focus();
    }

    public void FocusAtFirstTextBox() {
        UIControl c = getFirstTextBox();
        if (c != null) c.Focus();
    }


    /**
     * 활성 컨트롤의 포커스를 해제한다.
     */
    public void Blur(boolean forcefully) {
        if (ActiveControl instanceof UIListView) {
            UIListView lv = (UIListView) ActiveControl;
            lv.Blur();
            ActiveControl = null;
        } else if (ActiveControl instanceof UITextBox) {
            UITextField.Hide(forcefully);
        } else if (ActiveControl instanceof UIControl) {
            UIControl c = ActiveControl;
            ActiveControl = null;
            c.FireLostFocus();
        }
    }

    public void OnIdle(Object sender) {}

    public void OnMouseDown(MotionEvent e) {}

    public void OnMouseMove(MotionEvent e) {}

    public void OnMouseUp(MotionEvent e) {}

    public UIForm() {
        Screen = MainActivity.Screen;
    }

    public UIForm(UIForm parent) {
        this.Parent = parent;
        Screen = MainActivity.Screen;
    }

    public XDictionary _prop = new XDictionary();  /* 폼에 설계되어 있는 컨트롤의 속성 */
    public Point Location = new Point(0, 0);
    public Point Size = new Point(0, 0);

    public UIButton _dummy = null;

    public void ApplyLayout(XDictionary layout, int type) {
        ApplyLayout(layout, type, null);
    }

    public void ApplyLayout(XDictionary layout, int type, JobHandler job) {
        if (Envi.Etc.Popup.getPopupInType() != XEnum.PopupType.None && Envi.Etc.Popup.getPopupDuration() != 0 && type != 0) {
            _isLayoutSuspended = false;
            UITextField.Hide(true);

            final boolean[] suspended = {false};
            final XDictionary appliedLayout = layout;

            // 화면을 좌우로 밀어내며 새 레이아웃으로 전환한다.
            Cmf.BeginInvoke(new Runnable() {
                public void run() {
                    MainActivity.Screen.IsTransitioning = true;
                    MainActivity.Screen.onDrawing = new UIScreen.DrawingHandler() {
                        public void Run(Canvas canvas) {

                            if (type < 0) {
                                Drawing.TranslateX = 1024f;
                                Draw(canvas);
                                Drawing.TranslateX = 0f;
                                SuspendLayout();
                                ApplyLayout(appliedLayout, false);
                                if (job != null) job.Run(null);
                                ResumeLayout();
                                Draw(canvas);

                                MainActivity.Screen.setTranslationX(Screen.XScale * -1024f);
                                int duration = (int)Envi.Etc.Popup.getPopupDuration();
                                ValueAnimator animator = Skill.SineEaseOut.glide(duration, ValueAnimator.ofFloat(Screen.XScale * -1024f, 0f));
                                animator.setDuration(duration);
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        MainActivity.Screen.onDrawing = new UIScreen.DrawingHandler() {
                                            public void Run(Canvas canvas) {
                                                Draw(canvas);
                                                MainActivity.Screen.setTranslationX(0);
                                                MainActivity.Screen.onDrawing = null;
                                                MainActivity.Screen.IsTransitioning = false;
                                                suspended[0] = true;
                                            }
                                        };
                                        MainActivity.Screen.Invalidate();
                                    }
                                });
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    public void onAnimationUpdate(ValueAnimator animator) {
                                        MainActivity.Screen.setTranslationX((float)animator.getAnimatedValue());
                                    }
                                });
                                animator.start();
                            } else {
                                Draw(canvas);
                                SuspendLayout();
                                ApplyLayout(appliedLayout, false);
                                if (job != null) job.Run(null);
                                ResumeLayout();
                                Drawing.TranslateX = 1024f;
                                Draw(canvas);
                                Drawing.TranslateX = 0f;

                                int duration = (int)Envi.Etc.Popup.getPopupDuration();
                                ValueAnimator animator = Skill.SineEaseOut.glide(duration, ValueAnimator.ofFloat(0f, Screen.XScale * -1024f));
                                animator.setDuration(duration);
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        MainActivity.Screen.onDrawing = new UIScreen.DrawingHandler() {
                                            public void Run(Canvas canvas) {
                                                Draw(canvas);
                                                MainActivity.Screen.setTranslationX(0);
                                                MainActivity.Screen.onDrawing = null;
                                                MainActivity.Screen.IsTransitioning = false;
                                                suspended[0] = true;
                                            }
                                        };
                                        MainActivity.Screen.Invalidate();
                                    }
                                });
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    public void onAnimationUpdate(ValueAnimator animator) {
                                        MainActivity.Screen.setTranslationX((float)animator.getAnimatedValue());
                                    }
                                });
                                animator.start();
                            }
                        }
                    };
                    MainActivity.Screen.Invalidate();
                }
            });

            Cmf.Wait(suspended);
        } else {
            UITextField.Hide(true);
            SuspendLayout();
            ApplyLayout(layout, false);
            if (job != null) job.Run(null);
            ResumeLayout();
        }
    }

    public boolean IsThereNumPad = false;

    /** 레이아웃(JSN)을 폼과 각 컨트롤에 적용한다.
     * initialize 가 true 이면 최초 생성 시의 적용이다.
     */
    public void ApplyLayout(XDictionary arg, boolean initialize) {

        if (!initialize) {
            for (UIControl c : UIControls) {
                if (c.Group != null) continue;
                c.DefaultColor = 0;
                c.setVisible(false);
                c.IsGhost = true;
            }
        }

        String type = "";
        UIControl control = null;

        XDictionary child = null;

        IsThereNumPad = false;

        Name = arg.Get("alias");

        /** Size 속성을 먼저 적용한다.
         */
        setSize(arg.i("width"), arg.i("height"));
        Location = new Point((1024 - getWidth()) / 2, (768 - getHeight()) / 2);

        if (arg.ContainsKey("bordercolor")) BorderColor = Drawing.ParseColor(arg.Get("bordercolor"));
        if (arg.ContainsKey("backcolor")) BackColor = Drawing.ParseColor(arg.Get("backcolor"));

        for (int i = arg.Row("children").Count() -1; i >= 0; i--) {
            child = arg.Row("children").Row(i);
            type = child.Get("type");

            if (UIControlsIndex.containsKey(child.Get("alias")))
                control = UIControlsIndex.get(child.Get("alias"));
            else
                control = null;

            if (control == null) {
                switch (type) {
                    case "UILabel":
                        control = new UILabel(this);
                        break;

                    case "UIButton":
                        control = new UIButton(this);
                        break;

                    case "UITextBox":
                        control = new UITextBox(this);
                        break;

                    case "UIMenu":
                        control = new UIMenu(this);
                        break;

                    case "UIGroup":
                        control = new UIGroup(this);
                        break;

                    case "UIListView":
                        control = new UIListView(this, child.Get("name"), child.i("left"), child.i("top"), child.i("width"), child.i("height"));
                        UIListViews.add((UIListView) control);
                        break;

                    default:
                        control = new UIControl(this);
                        break;
                }
            }

            /** 컨트롤의 기본 속성 세팅
             */
            control.setLocation(child.i("left"), child.i("top"));
            control.Id = child.Get("alias");
            control.Name = child.Get("alias");
            control.setSize(child.i("width"), child.i("height"));
            control.setDefaultSize(child.i("width"), child.i("height"));
            if (child.ContainsKey("tabindex")) control.TabIndex = child.i("tabindex");
            if (child.ContainsKey("tag")) {
                String tag = child.Get("tag");
                if (tag.equals("#0")) IsThereNumPad = true;
                control.Tag = tag;
            }

            if (child.ContainsKey("font")) control.setFont(Drawing.ParseFont(child.Get("font"), 16));
            if (child.ContainsKey("text")) control.setText(child.Get("text"));
            if (child.ContainsKey("align")) {
                switch (child.Get("align")) {
                    case "topleft":
                        control.TextAlign = Drawing.EmAlign.TopLeft;
                        break;
                    case "topcenter":
                        control.TextAlign = Drawing.EmAlign.TopCenter;
                        break;
                    case "topright":
                        control.TextAlign = Drawing.EmAlign.TopRight;
                        break;
                    case "center":
                        control.TextAlign = Drawing.EmAlign.MiddleCenter;
                        break;
                    case "right":
                        control.TextAlign = Drawing.EmAlign.MiddleRight;
                        break;
                    default:
                        control.TextAlign = Drawing.EmAlign.MiddleLeft;
                        break;
                }
            }

            if (child.ContainsKey("bordercolor")) {
                control.setBorderColor(Drawing.ParseColor(child.Get("bordercolor")));
            } else {
                control.setBorderColor(0);
            }

            if (child.ContainsKey("leftbordercolor")) {
                control.setLeftBorderColor(Drawing.ParseColor(child.Get("leftbordercolor")));
            }
            if (child.ContainsKey("rightbordercolor")) {
                control.setRightBorderColor(Drawing.ParseColor(child.Get("rightbordercolor")));
            }
            if (child.ContainsKey("topbordercolor")) {
                control.setTopBorderColor(Drawing.ParseColor(child.Get("topbordercolor")));
            }
            if (child.ContainsKey("bottombordercolor")) {
                control.setBottomBorderColor(Drawing.ParseColor(child.Get("bottombordercolor")));
            }

            /** 색상, 이미지 등 추가 속성을 적용한다.
             */
            if (child.ContainsKey("color")) control.setForeColor(Drawing.ParseColor(child.Get("color")));
            if (child.ContainsKey("backcolor")) control.setBackColor(Drawing.ParseColor(child.Get("backcolor")));
            if (child.ContainsKey("pressedcolor")) control.setPressedColor(Drawing.ParseColor(child.Get("pressedcolor")));
            if (child.ContainsKey("disabledcolor")) control.setDisabledColor(Drawing.ParseColor(child.Get("disabledcolor")));

            if (child.ContainsKey("backimage")) control.setBackImage(Drawing.GetImage(child.Get("backimage")));
            if (child.ContainsKey("pressedimage")) control.setPressedImage(Drawing.GetImage(child.Get("pressedimage")));
            if (child.ContainsKey("disabledimage")) control.setDisabledImage(Drawing.GetImage(child.Get("disabledimage")));
            if (child.ContainsKey("iconimage")) control.setIconImage(Drawing.GetImage(child.Get("iconimage")));


            if (child.ContainsKey("enabled")) control.setEnabled(!child.Get("enabled").equals("false"));
            if (child.ContainsKey("multiline")) control.Multiline = child.Get("multiline").equals("true");
            if (child.ContainsKey("readonly")) control.ReadOnly = child.Get("readonly").equals("true");
            if (child.ContainsKey("numberonly")) control.NumberOnly = child.Get("numberonly").equals("true");
            if (child.ContainsKey("isamount")) control.setIsAmount(child.Get("isamount").equals("true"));
            if (child.ContainsKey("iscardno")) control.IsCardNo = child.Get("iscardno").equals("true");
            if (child.ContainsKey("mask")) control.Mask = child.Get("mask");
            if (child.ContainsKey("passwordchar")) control.PasswordChar = child.Get("passwordchar").charAt(0);
            if (child.ContainsKey("maxlength")) control.MaxLength = child.i("maxlength");

            control.setVisible(child.Get("visible", "true").equals("true"));

            if (control.Name.equals("lblMessage") || control.Name.equals("lblStatus")) lblStatus = control;
            if (control.Name.equals("lblTitle")) {
                Title = control.getText();
            }

            if (UIControls.indexOf(control) < 0)
                UIControls.add(control);

            if (!UIControlsIndex.containsKey(child.Get("alias")))
                UIControlsIndex.put(child.Get("alias"), control);


            /** GROUP 과 LISTVIEW는 CHILD 에 자체 레이아웃 JSN을 가질 수 있다.
             */
            if (initialize) {
                if (child.ContainsKey("jsn") && 0 < child.Get("jsn").length()) {
                    if (control instanceof UIGroup) {
                        UIGroup grp = (UIGroup) control;
                        grp.Initialize(child.Get("jsn"));
                    }

                    if (control instanceof UIListView) {
                        UIListView lv = (UIListView) control;
                        lv.Initialize(child.Get("jsn"));
                    }
                }
            } else {
                if (control.Menu != null) {
                    control.IsGhost = !control.getVisible();
                }

                if (control instanceof UIGroup) {
                    UIGroup grp = (UIGroup) control;
                    if (child.ContainsKey("jsn") && 0 < child.Get("jsn").length())
                        grp.ApplyLayout(child.Get("jsn"), false);
                    else
                        grp.ApplyLayout(Envi.Basic.Program.getDebugMode() == XEnum.UseEnum.True ? null : grp.Layout, false);
                } else if (control instanceof UIListView) {
                    UIListView lv = (UIListView) control;
                    if (child.ContainsKey("jsn") && 0 < child.Get("jsn").length())
                        lv.ApplyLayout(child.Get("jsn"), false);
                    else
                        lv.ApplyLayout(Envi.Basic.Program.getDebugMode() == XEnum.UseEnum.True ? null : lv.Layout, false);
                }
            }
        }

        sort(UIControls);

        if (initialize) return;

        /** 메뉴는 레이아웃 적용 후 REFRESH 해 주어야 한다.
         */
        for (UIMenu menu : UIMenus) {
            if (menu.Controls == null || menu.Controls.length == 0 || menu.Controls[0].size() == 0) continue;

            menu.setFamilies(menu.Controls);
            menu.setVisible(menu.Controls[0].get(0).getVisible());
            if (menu.getVisible()) menu.Refresh();
        }

        OnIdle(arg);
    }

    /**
     * Control 의 PARENT FORM 을 설정하고, CONTROL 리스트에 추가한다.
     */
    public void Add(UIControl control) {
        if (control.Name.equals("lblMessage") || control.Name.equals("lblStatus"))  lblStatus = control;
        if (control.Name.equals("lblTitle")) Title = control.getText();

        control.ParentForm = this;
        UIControls.add(control);

        try {
            if (!UIControlsIndex.containsKey(control.Id)) UIControlsIndex.put(control.Id, control);
        } catch (Exception e) {
        }
    }

    // Dialog 결과값
    DialogResult _dialigResult = DialogResult.None;

    public boolean HasBeenChildDialog = false;
    public void setDialogResult(DialogResult dialogResult) {
        _dialigResult = dialogResult;

        switch (_dialigResult) {
            case OK:
            case Cancel:
            case Abort:
            case Retry:
            case Ignore:
            case Yes:
            case No:
                Close();
                break;
        }
    }

    public DialogResult getDialigResult() {
        return _dialigResult;
    }

    public void invalidate() {
        if (_isLayoutSuspended) return;

        _needToBeInvalidated = true;

        int[] rect = {
                (int)(getLeft() * Screen.XScale),
                (int)(getTop() * Screen.YScale),
                (int)(getRight() * Screen.XScale),
                (int)(getBottom() * Screen.YScale)
        };

        try {
            MainActivity.Screen.Invalidate(rect[0], rect[1], rect[2], rect[3]);
        } catch (Exception _ex) { }
    }

    public void Close() {
        if (Disposed) return;

        IsStandBy = true;
        UIEvent.Clear();

        if (getIsLoadingForm()) return;

        if (MainActivity.getTop() == this) {
            UITextField.Hide(true);
            MainActivity.Stacks.remove(MainActivity.Stacks.size() - 1);
        }

        UIForm top = MainActivity.getTop();
        if (MainActivity.Stacks.size() > 0) {
            if (top.ActiveControl instanceof UITextBox)
                ((UITextBox) top.ActiveControl).FireGotFocus();
        }

        if (Closed != null) Closed.Run(this, _dialigResult);

        if (Parent != null && IsShown) {
            if (Envi.Etc.Popup.getPopupInType() == XEnum.PopupType.None) {
                Cmf.BeginInvoke(new Runnable() {
                    public void run() {
                        Disposed = true;
                        MainActivity.Background.Invalidate();
                        Parent.OnActivated();
                        Parent.IsStandBy = false;
                        if (MainActivity.WebView.getAlpha() == 1.0F)
                            MainActivity.WebView.Stop();
                    }
                });
            } else {
                final boolean[] isCompleted = {false};
                Cmf.BeginInvoke(new Runnable() {
                    public void run() {
                        if (MainActivity.WebView.getAlpha() == 1.0F)
                            MainActivity.WebView.Stop();
                        if (getWidth() == 1024)
                            MainActivity.Background.Invalidate();

                        Drawing.effect(MainActivity.Screen, (int) Envi.Etc.Popup.getPopupDuration(), 1.0F, 0.0F, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Disposed = true;
                                Drawing.setAlpha(MainActivity.Shadow, Envi.Basic.Program.getShadowEffect() == XEnum.UseEnum.True ? 0 : 100, 1.0F, 0.0F, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        MainActivity.Screen.setAlpha(1.0F);
                                        MainActivity.Screen.setScaleX(1.0F);
                                        MainActivity.Screen.setScaleY(1.0F);
                                        MainActivity.Shadow.setAlpha(1.0F);
                                        MainActivity.Screen.Invalidated = isCompleted;
                                        MainActivity.Background.Invalidate();
                                        Parent.OnActivated();
                                        Parent.IsStandBy = false;
                                    }
                                });
                            }
                        });
                    }
                });
                Cmf.Wait(isCompleted);
                MainActivity.Screen.Invalidated = null;
            }
            return;
        }

        Disposed = true;
        if (top != null) top.OnActivated();
    }

    public DialogResult ShowDialog(Object... args) {
        Cmf.Toast();
        UITextField.hideSoftInput();

        if (!getIsLoadingForm() && Parent != null && _isLoading && FrmLoading._cancelDelegate == null)
            FrmLoading.Done();

        if (Parent != null) {
            Parent.HasBeenChildDialog = true;
            Parent.IsStandBy = true;
            // 입력창을 숨긴 뒤에도 부모의 활성 컨트롤을 유지한다.
            UIControl parentActiveControl = Parent.ActiveControl;
            UITextField.Hide(true);
            Parent.ActiveControl = parentActiveControl;
        }

        if (!getIsLoadingForm())
            MainActivity.Stacks.add(this);

        final boolean[] isCompleted = {false};
        Cmf.BeginInvoke(new Runnable() {
            public void run() {
                if (Envi.Etc.Popup.getPopupInType() == XEnum.PopupType.None) {
                    MainActivity.ActiveForm = null;
                    MainActivity.Screen.Invalidated = isCompleted;
                    MainActivity.Background.Invalidate();
                    return;
                }

                MainActivity.ActiveForm = null;
                MainActivity.Background.Invalidate();
                Drawing.setAlpha(MainActivity.Shadow, Envi.Basic.Program.getShadowEffect() == XEnum.UseEnum.True ? 0 : 100, 0.0F, 1.0F, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        MainActivity.Screen.Invalidated = isCompleted;
                        MainActivity.Background.Invalidate();
                    }
                });
            }
        });
        Cmf.Wait(isCompleted);
        MainActivity.Screen.Invalidated = null;

        init();
        OnLoad();
        Initialize(args);

        if (Disposed) {
            if (Parent != null) Parent.IsStandBy = false;
            return _dialigResult;
        }

        if (Loaded != null) Loaded.Run(args);
        IsLoaded = true;

        if (!getIsLoadingForm() && Parent != null) {
            Parent.SuspendLayout();
            Parent.OnDeactivate();
        }

        isCompleted[0] = false;
        Cmf.BeginInvoke(new Runnable() {
            public void run() {
                OnActivated();
                invalidate();
                Drawing.effect(MainActivity.Screen, (int) Envi.Etc.Popup.getPopupDuration(), HasBeenChildDialog ? 1.0F : 0.0F, 1.0F, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        IsShown = true;
                        isCompleted[0] = true;
                    }
                });
            }
        });
        Cmf.Wait(isCompleted);
        HasBeenChildDialog = false;

        // 폼이 닫힐 때까지 이벤트 큐를 처리한다.
        boolean isOnShowCalled = false;
        while (!Disposed) {
            try {
                Thread.sleep(10);

                if (!isOnShowCalled && IsShown) {
                    isOnShowCalled = true;
                    OnShown();
                    if (ActiveControlReserved instanceof UITextBox)
                        ((UITextBox) ActiveControlReserved).Focus();
                }

                if (!isOnShowCalled) continue;

                OnIdle(this);

                if (Jobs.size() > 0) {
                    JobHandler job = Jobs.remove();
                    SuspendLayout();
                    job.Run(this);
                    ResumeLayout();
                }

                UIEvent ev = UIEvent.Pop();
                if (ev == null) continue;

                UIControl control = ev.Source instanceof UIControl ? (UIControl) ev.Source : null;
                UIForm frm;
                if (ev.Source instanceof UIForm)
                    frm = (UIForm) ev.Source;
                else if (control != null)
                    frm = control.ParentForm;
                else
                    frm = MainActivity.ActiveForm;

                if (!frm.IsAvailable()) continue;

                IdleCount = 0;
                frm.SuspendLayout();

                switch (ev.Type) {
                    case Key:
                        frm.KeyProcess((KeyEvent) ev.Event);
                        if (frm.KeyDown != null) frm.KeyDown.Run((KeyEvent) ev.Event);
                        break;

                    case DoubleClick:
                        control.Focus();
                        control.FireMouseDoubleClick();
                        break;

                    case LongPress:
                        control.Focus();
                        control.FireLongPress((MotionEvent) ev.Event);
                        break;

                    case Click:
                        if (!(control instanceof UIButton)) control.Focus();
                        control.FireMouseClick();
                        break;

                    case Scan: {
                        if (Scanned == null) break;
                        ScannedEventArgs event = new ScannedEventArgs(ev.Code);
                        Scanned.Run(this, event);
                        if (event.Handled && ActiveControl instanceof UITextBox) {
                            UITextBox txt = (UITextBox) ActiveControl;
                            txt.setText(txt._prevText);
                        }
                        break;
                    }

                    case Scale:
                        if (ScaleChanged != null) ScaleChanged.Run(this);
                        break;

                    default:
                        break;
                }

                frm.ResumeLayout();
            } catch (Exception ex) {
                LogWriter.Error(ex);
            }
        }

        return _dialigResult;
    }

    public void ShowModeless(Object... args) {
        UITextField.Hide(true);

        if (Parent != null) Parent.Child = this;

        init();
        OnLoad();
        Initialize(args);

        if (Disposed) {
            if (Parent != null) Parent.IsStandBy = false;
            return;
        }

        if (Loaded != null) Loaded.Run(args);
        IsLoaded = true;
        IsShown = true;
    }

    public boolean _isLayoutSuspended = true;
    public void SuspendLayout() { SuspendLayout(true); }
    public void SuspendLayout(boolean suspended) {
        _isLayoutSuspended = suspended;

        for (UIControl c : UIControls) {
            c._isLayoutSuspended = suspended;
        }

        if (!suspended)
            _needToBeInvalidated = true;
    }
    public void ResumeLayout() {
        SuspendLayout(false);
    }

    /** 폼의 수명을 결정하는 플래그
     */
    public boolean Disposed = false;

    public boolean IsLoaded = false;
    public boolean IsShown = false;
    public boolean IsStandBy = false;

    public ArrayList<Rect> StandbyRegion = new ArrayList<Rect>();
    public ArrayList<Rect> StandbyRegionXor = new ArrayList<Rect>();

    public Point _down = new Point(0, 0);

    public static String L(String message, Object... objects) {
        try {
            return String.format(message, objects);
        } catch (Exception _ex) {}

        return message;
    }
    
    public boolean IsAvailable() {
        return !Disposed && !getIsLoading() && IsLoaded && IsShown && !IsWorking && !IsStandBy && !MainActivity.Screen.IsTransitioning;
    }

    public UIControl ActiveControl = null;
    public UIControl ActiveControlReserved = null;
    public UIControl firstResponder = null;

	/** 
     * 속성: 폼의 배경색
     **/
	public int BackColor = 0xFFFFFFFF;

    /** 속성: 폼의 테두리색 (0 이면 테두리 없음)
     **/
    public int BorderColor = 0;

    public String Name = "";

    public CursorEnum Cursor = CursorEnum.None;

    public UIForm Child = null;

}
