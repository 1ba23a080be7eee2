package com.brararen.nxpos.uacf5ud1b5uc5c5ubb34;

import android.graphics.Point;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.NXRunnable;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UIWebView;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.SecondaryDisplay;
import com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34.FrmSale;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.Mst;

import java.util.ArrayList;

public class FrmDualDisplay extends UIForm {
    public static FrmDualDisplay Instance = null;
    public static SecondaryDisplay Display = null;
    public static boolean IsNeedToBeRefreshed = true;
    public static String Data = null;
    public static String _url = null;

    // 비주얼 컨트롤
    public UIGroup grpSum = null;
    public UIListView lvDetl = null;
    public UIListView lvSetl = null;
    public UIListView lvDetl4 = null;

    public ArrayList<ArrayList<String>> Cdps = null;
    public Thread WorkerThread = null;

    int _tick = 0;
    int _idleCount = 0;
    int _detl4Count = -1;

    double _recv_amt = 0, _itm_qnt = 0, _chmo = 0;

    public FrmDualDisplay() {}
    public FrmDualDisplay(UIForm parent) {super(parent);}

    @Override
    public String getJsn() { return "$frm/공통업무/FrmDualDisplay.jsn"; }

    @Override
    public void OnLoad() {
        grpSum = (UIGroup)UIControlsIndex.get("grpSum");
        lvDetl = (UIListView) UIControlsIndex.get("lvDetl");
        lvSetl = (UIListView) UIControlsIndex.get("lvSetl");
        lvDetl4 = (UIListView) UIControlsIndex.get("lvDetl4");
    }

    public static boolean IsDualDisplaying() {
        return Instance != null && Instance.Parent != null;
    }

    @Override
    public void Initialize(Object... objs) {
        loadCdps(); // CDP 매매이력 컬럼
        lvDetl.setSingleHeader(true);
        lvDetl.Initialize("$공통업무/DualDisplay.상품리스트.jsn");
        lvDetl.Bind(FrmSale.currentDetl);
        lvDetl4.setShowHeader(false);
        lvDetl4.options.selectMode = UIListView.SelectMode.Disabled;
        lvDetl4.Initialize("$공통업무/DualDisplay.상품리스트.jsn");
        lvDetl4.Bind(FrmSale.Detl4);
        lvSetl.setShowHeader(false);
        lvSetl.Initialize("$공통업무/DualDisplay.지불리스트.jsn");
        lvSetl.Bind(FrmSale.currentSetl);
        grpSum.Initialize("$공통업무/DualDisplay.금액.jsn");
        grpSum.Bind(FrmSale.currentHdr);
        Location = new Point(0, 0);
        setVisible(false);
    }

    public void loadCdps() {
        Cdps = new ArrayList<ArrayList<String>>();
        String[] jsns = new String[] {"$공통업무/DualDisplay.상품리스트.jsn", "$공통업무/DualDisplay.지불리스트.jsn", "$공통업무/DualDisplay.금액.jsn"};
        for (int i = 0; i < jsns.length; i++) {
            ArrayList<String> aliases = new ArrayList<String>();
            XDictionary cols = Jsn.Dictionary(jsns[i]);
            if (cols.ContainsKey("layout")) cols = cols.Row("layout");
            for (int x = 0; x < cols.Count(); x++) {
                String alias = cols.Row(x).Get("alias");
                if (cols.Row(x).Get("hidden").length() != 4 && alias.indexOf("lbl") != 0 && !alias.equals("lf")) aliases.add(alias);
                if (alias.equals("seq")) aliases.add("seq_bgcr");
            }
            Cdps.add(aliases);
        }
    }

    @Override
    public void OnIdle(Object sender) {
        _tick++;
        if (_tick <= 10) return;

        if (Parent == null && (_recv_amt != grpSum.Data.Get("recv_amt", 0.0) || _itm_qnt != grpSum.Data.Get("itm_qnt", 0.0) || _chmo != grpSum.Data.Get("chmo", 0.0) || IsNeedToBeRefreshed)) {
            // 레이아웃
            _recv_amt = grpSum.Data.Get("recv_amt", 0.0);
            _itm_qnt = grpSum.Data.Get("itm_qnt", 0.0);
            _chmo = grpSum.Data.Get("chmo", 0.0);
            IsNeedToBeRefreshed = false;
            Refresh();

            // CDP 전송
            if (Envi.Device.Cdp.getIPAddress().length() > 0) {
                // 개별상품 전송(요약)
                String detlTx = ToTx(Instance.Cdps.get(0), FrmSale.currentDetl);
                // 세트상품 전송(세트구성품)
                String detl4Tx = ToTx(Instance.Cdps.get(0), FrmSale.Detl4);
                // 지불 정보 전송
                String setlTx = ToTx(Instance.Cdps.get(1), FrmSale.currentSetl);
                // 헤더 정보 전송
                String hdrTx = ToTx(Instance.Cdps.get(2), FrmSale.currentHdr);
                Comm.Broadcast(Envi.Device.Cdp.getIPAddress(), 7588, "\u0002" + detlTx + '\u001F' + detl4Tx + '\u001F' + setlTx + '\u001F' + hdrTx + "\u0003");
            }

            // 자동 Scroll
            lvDetl.selectLast();
            lvDetl4.selectLast();
            lvSetl.selectLast();
            grpSum.Refresh();
        }
        _tick = 0;

        // 자동 차단
        if (grpSum.Data.i("recv_amt") == 0 && getVisible()) {
            if (lvDetl.Data.Count() == 0) Show(false);
            else if (_idleCount <= 300) _idleCount++;
            else Show(false);
        } else if (grpSum.Data.i("recv_amt") > 0 && !getVisible()) {
            Show(true);
        }

        //-------------------------------------
        // 세트상품 영역 동적 처리
        //-------------------------------------
        if (lvDetl4.getVisible() && lvDetl4.Data.Count() == 0) {
            // 숨기기
            lvDetl4.setVisible(false);
            lvDetl.setHeight(lvSetl.getTop() - lvDetl.getTop());
            lvDetl.setHeight(lvDetl.getHeight() + 4);
        } else if (_detl4Count != lvDetl4.Data.Count()) {
            _detl4Count = lvDetl4.Data.Count();
            // 높이, 위치 Setting
            int maxCount = 6;  // 최대 행갯수
            int h = Math.min(lvDetl4.rowHeight * maxCount, lvDetl4.rowHeight * lvDetl4.Data.Count());
            lvDetl4.setTop(lvSetl.getTop() - h);
            lvDetl4.setHeight(h + 4);
            lvDetl4.Refresh(-1);
            lvDetl4.ScrollToRow(lvDetl4.Data.Count() - 1);

            // 보여주기
            if (!lvDetl4.getVisible()) lvDetl4.setVisible(true);
            lvDetl.setHeight(lvDetl4.getTop() - lvDetl.getTop());
            lvDetl.setHeight(lvDetl.getHeight() + 2);
        }
    }

    public void Show(boolean show) {
        Refresh();
        _idleCount = 0;
        if (getVisible() != show) {
            setVisible(show);
            int[] width = new int[] { getWidth() };
            UIWebView[] WebView = new UIWebView[] { Parent != null ? MainActivity.WebView : Display != null && Display.WebView != null ? Display.WebView : null };
            if (WebView[0] != null) SecondaryDisplay.BeginInvoke(new NXRunnable() {public void run() {
                if (show) {
                    int w = (int)(WebView[0].Screen.RealSize.x - (width[0] * WebView[0].Screen.XScale));
                    int h = WebView[0].Screen.RealSize.y * w / WebView[0].Screen.RealSize.x;
                    WebView[0].setRect((int)((width[0] + 5) * WebView[0].Screen.XScale), 0, w, h);
                    WebView[0].setAlpha(1f);
                    WebView[0].setVisibility(true);
                } else {
                    WebView[0].setRect(0, 0, WebView[0].Screen.RealSize.x, WebView[0].Screen.RealSize.y);
                    WebView[0].setAlpha(1f);
                    WebView[0].setVisibility(true);
                }
            }});
        }
        setNeedToBeInvalidated(true);
    }

    public static void Refresh() {
        if (Instance != null) {
            Instance.setNeedToBeInvalidated(true);
        } else {
            Instance = new FrmDualDisplay(null);
            Instance.init();
            Instance.OnLoad();
            Instance.Initialize(); Instance.IsLoaded = true; Instance.IsShown = true;

            // 매매정보 전송용 쓰레드 시작
            Instance.WorkerThread = new Thread(new NXRunnable() { public void run() {
                int sleep = Envi.Device.Cdp.getIPAddress().length() == 0 ? 10 : 100;
                boolean isExternalDisplay = Envi.Device.Cdp.getIPAddress().length() == 0;
                while (Instance != null && !Instance.Disposed) {
                    try {
                        // 대기
                        Cmf.Sleep(sleep);
                        Instance.OnIdle(null);

                        // 거래정보 처리(분리 화면일 때)
                        if (Instance.Parent != null) {
                            if (Data != null && Data.length() > 0) {
                                XDictionary data = Server.Parse(Data).Data;
                                Data = "";
                                if (data.Count() == 4) {
                                    Instance.lvDetl.Data = data.Row(0);
                                    Instance.lvDetl4.Data = data.Row(1);
                                    Instance.lvSetl.Data = data.Row(2);
                                    Instance.grpSum.Data = data.Row(3).Row(0);

                                    // 자동 Scroll
                                    Instance.lvDetl.selectLast();
                                    Instance.lvDetl4.selectLast();
                                    Instance.lvSetl.selectLast();
                                    Instance.grpSum.Refresh(false);

                                    // 자동 차단/복구
                                    Instance.Show(Instance.lvDetl.Data.Count() > 0);
                                }
                            }

                            // 컨트롤 화면 표시
                            if (Instance._needToBeInvalidated) {
                                Instance._needToBeInvalidated = false;
                                Instance._isLayoutSuspended = false;
                                MainActivity.Screen.Invalidate();
                            }
                        }
                        else {
                            // 거래정보 처리(같은 화면일 때)
                            if (Instance.lvDetl.Data != FrmSale.currentDetl) {
                                Instance.lvDetl.Data = FrmSale.currentDetl;
                                Instance.lvDetl4.Data = FrmSale.Detl4;
                                Instance.lvSetl.Data = FrmSale.currentSetl;
                                Instance.grpSum.Data = FrmSale.currentHdr;
                            }

                            // 컨트롤 표시 (독립 화면일 때)
                            if (isExternalDisplay && Instance._needToBeInvalidated && Display != null && Display.View != null) {
                                Instance._needToBeInvalidated = false;
                                Display.View.Form = Instance;
                                Display.View.invalidate();
                            }
                        }

                    } catch (Exception ex) {
                        LogWriter.Error(ex);
                    }
                }
            }});
            Instance.WorkerThread.start();
        }
        // 화면 표시
        if (Display != null && Display.View != null) Display.View.setVisible(!IsDualDisplaying());

        // 외부 화면 동시 표시
        if (Envi.Device.Cdp.getIPAddress().length() <= 0 && Display == null) Display = SecondaryDisplay.Instantiate();
    }

    public static void Start() { Start(false); }
    public static void Start(final boolean AsDisplay) {
        if (Envi.Device.Cdp.getIPAddress().equals(Device.GetIPAdress())) return;
        IsNeedToBeRefreshed = true;
        if (Instance != null) Instance.Parent = null;
        Stop();
        Refresh();
        if (AsDisplay) Instance.Parent = Instance;
        Refresh();
        final UIWebView[] WebView = new UIWebView[] { Instance != null && Instance.Parent != null ? MainActivity.WebView : Display != null && Display.WebView != null ? Display.WebView : null };
        if (WebView[0] == null) return;
        SecondaryDisplay.BeginInvoke(new NXRunnable() {public void run() {
            _url = (Envi.Device.Cdp.getURL().length() > 0 ? Envi.Device.Cdp.getURL() : Envi.StorM.getCdpUrl()).replace("http'", "http:");
            WebView[0].loadUrl(_url);
            WebView[0].setRect(0, 0, WebView[0].Screen.RealSize.x, WebView[0].Screen.RealSize.y);
            WebView[0].setAlpha(1f);
            WebView[0].setVisibility(true);
        }});
    }

    public static void LoadUrl(String url) {
        final UIWebView[] WebView = new UIWebView[] { Instance != null && Instance.Parent != null ? MainActivity.WebView : Display != null && Display.WebView != null ? Display.WebView : null };
        if (WebView[0] == null) return;
        if (url == null) url = (Envi.Device.Cdp.getURL().length() > 0 ? Envi.Device.Cdp.getURL() : Envi.StorM.getCdpUrl()).replace("http'", "http:");
        if (_url != null && _url.equals(url)) return;
        _url = url;
        SecondaryDisplay.BeginInvoke(new NXRunnable() {public void run() {
            WebView[0].loadUrl(_url);
        }});
    }

    public static void Stop() {
        try {
            if (Instance == null) return;
            else if (Instance.Parent != null) {
                Instance.Parent = null;
                MainActivity.ActiveForm = MainActivity.getTop();
                SecondaryDisplay.BeginInvoke(new NXRunnable() {public void run() {
                    MainActivity.WebView.setVisibility(false);
                    MainActivity.WebView.Stop();
                    MainActivity.Background.Invalidate();
                }});
            }
            Instance.Disposed = true;
            Instance.WorkerThread.join();
        } catch (Exception ex) {
            LogWriter.Error(ex);
        }
        if (Display != null && Display.View != null) Display.View.setVisible(false);
        Instance = null;

        // CDP 종료 전송
        if (Envi.Device.Cdp.getIPAddress().length() > 0)
            Comm.Broadcast(Envi.Device.Cdp.getIPAddress(), 7588, "\u0002\u0003");
    }

    public static boolean Show() {
        Instance = new FrmDualDisplay(MainActivity.getTop());
        DialogResult result = Instance.ShowDialog();
        Instance = null;
        return result == DialogResult.OK;
    }

    public static String ToTx(ArrayList<String> cols, XDictionary data) {
        StringBuilder sb = new StringBuilder();
        StringBuilder types = new StringBuilder();
        // 데이터 헤더
        for (int x = 0; x < cols.size(); x++) {
            if (x > 0) {
                sb.append('\u001C');
                types.append('\u001C');
            }
            sb.append(cols.get(x));
            types.append("1");
        }
        sb.append('\u001E');
        sb.append(types);
        sb.append('\u001E');
        // 데이터 본문
        for (int i = 0; i < data.Count(); i++) {
            sb.append('\u001E');
            boolean isArray = data.Row(i).Count() > 0;
            XDictionary row = isArray ? data.Row(i) : data;
            for (int x = 0; x < cols.size(); x++) {
                if (x > 0) sb.append('\u001C');
                // 코드값이 연결된 컬럼에 대한 처리
                String alias = cols.get(x);
                if (alias.equals("setl_kind_cd")) {
                    String name = Mst.CD.Row(alias).Row(row.Get(alias)).Get("name", row.Get(alias));
                    sb.append(name);
                } else {
                    sb.append(row.o(alias) instanceof Double ? Cmf.ToString((double) row.o(alias)) : row.Get(alias));
                }
            }
            if (!isArray) break;
        }
        return sb.toString();
    }
}
