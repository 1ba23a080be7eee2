/*
 * Downloads master data sets, one at a time or all together, shows their progress and results, and
 * can also rebuild the local sales database from a copy. Initialize binds a button menu and a list
 * to the entries of Mst.List, then starts a 300 ms timer that copies shared progress counters, the
 * _message text and _index onto the labels and the list. DownloadAll and DownloadSelected write
 * each result into the list's desc column, and DownloadAll raises _downloadCompleted, which the
 * timer then acts on. The Closed handler reloads Envi.StorM, Envi.VouMsgM and the Mst codes,
 * restores the saved loading limit and stops the timer.
 */
package com.brararen.nxpos.ud658uacbduc124uc815;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.EasyTimer;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34.FrmSale;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Mst;

public class FrmDownload extends UIForm {
    public UIButton btnClose = null;
    public UIButton btnEsc = null;
    public UIButton btn1 = null;
    public UIButton btn2 = null;
    public UIButton btn3 = null;
    public UIButton btn4 = null;
    public UIButton btn5 = null;
    public UIButton btnRcv = null;
    public UIButton btn6 = null;
    public UIButton btn7 = null;
    public UIButton btn8 = null;
    public UIButton btn9 = null;
    public UIButton btn10 = null;
    public UILabel lblProgress = null;
    public UILabel lblMessage = null;
    public UILabel lblTitle = null;
    public UIListView lvList = null;
    /**
     * Created in FrmDownload_Load and stopped only by the Closed handler.
     */
    private EasyTimer _tmTimer = null;
    /**
     * Taken from the first Initialize argument; when true, OnShown starts DownloadAll and the
     * timer closes the form with OK once every keyed entry has succeeded.
     */
    private boolean _autoDownload = false;
    private boolean _downloadCompleted = false;
    /**
     * Holds FrmLoading.AutoLoadingLimit while the form is open; stays -1 until FrmDownload_Load
     * saves it.
     */
    private int _autoLoadingLimit = -1;
    /**
     * Row the timer keeps selected in lvList, or -1 for none; list selection sets it, and
     * DownloadAll advances it row by row so the selection follows the running download.
     */
    private int _index = -1;
    /**
     * Both counters include only rows with a non-empty key, so the auto-close test compares like
     * with like.
     */
    private int _success = 0;
    private int _total = 0;
    /**
     * A one-element array so Mst.Download can write its status text into it; the timer copies
     * element 0 onto lblMessage.
     */
    private String[] _message = {""};

    public FrmDownload() {
    }

    public FrmDownload(UIForm form) {
        super(form);
    }

    @Override
    public String getJsn() {
        return "$frm/환경설정/FrmDownload.jsn";
    }

    private UIMenu _mn = null;

    @Override
    public void OnLoad() {
        btnClose = (UIButton) UIControlsIndex.get("btnClose");
        btnEsc = (UIButton) UIControlsIndex.get("btnEsc");
        btn1 = (UIButton) UIControlsIndex.get("btn1");
        btn2 = (UIButton) UIControlsIndex.get("btn2");
        btn3 = (UIButton) UIControlsIndex.get("btn3");
        btn4 = (UIButton) UIControlsIndex.get("btn4");
        btn5 = (UIButton) UIControlsIndex.get("btn5");
        btnRcv = (UIButton) UIControlsIndex.get("btnRcv");
        btn6 = (UIButton) UIControlsIndex.get("btn6");
        btn7 = (UIButton) UIControlsIndex.get("btn7");
        btn8 = (UIButton) UIControlsIndex.get("btn8");
        btn9 = (UIButton) UIControlsIndex.get("btn9");
        btn10 = (UIButton) UIControlsIndex.get("btn10");
        lblProgress = (UILabel) UIControlsIndex.get("lblProgress");
        lblMessage = (UILabel) UIControlsIndex.get("lblMessage");
        lblTitle = (UILabel) UIControlsIndex.get("lblTitle");
        lvList = (UIListView) UIControlsIndex.get("lvList");

    }

    @Override
    public void Initialize(Object... objs) {
        // The first argument must be a Boolean: any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        if (objs.length > 0) {
            _autoDownload = (Boolean) objs[0];
        }

        // The menu gets a copy of the list with an extra empty-key entry at index 0, so menu index
        // n > 0 matches list row n - 1; the list itself binds a copy without that entry.
        XDictionary list = Cmf.Clone(Mst.List);
        list.AddAt(0, "", new XDictionary("alias", "전체다운로드", "color", "#446c14"));
        _mn = new UIMenu(this, Cmf.UIControlList(btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10));
        _mn.setIsFocusable(true);
        _mn.Bind(list);

        // Row height is the list height divided by the entry count, rounded up, and at least 35:
        // 400 over 12 entries gives 34, so 35 is used, while 600 over 12 gives 50.
        int height = Math.max((int) Math.ceil((double) lvList.getHeight() / Mst.List.Count()), 35);
        lvList.setShowHeader(false);
        lvList.selectedBgColor = 0;
        lvList.Initialize(Cmf.ToDictionary("{alias:alias, weight:2, height:" + height + ", font:16}", "{alias:desc, weight:3, align:right, font:12}"));
        lvList.Bind(Cmf.Clone(Mst.List));

        // The handler only records the row; the timer applies it back to the list.
        lvList.OnSelectChanged = new UIControl.OnSelectEventHandler() {
            @Override
            public void Run(UIForm frm, int y, boolean ui) {
                _index = y;
            }
        };

        // With a maximum of 10000 the bar works in hundredths of a percent, matching the 10000.0
        // scaling in the timer.
        lblProgress.Maximum = 10000;

        FrmDownload_Load();
    }

    private void FrmDownload_Load() {
        // The current limit is saved and replaced by -1 while the form is open; the Closed handler
        // puts it back.
        _autoLoadingLimit = FrmLoading.AutoLoadingLimit;
        FrmLoading.AutoLoadingLimit = -1;

        // 화면 갱신 스타드
        _tmTimer = EasyTimer.SetTimer(new EasyTimer.TimerHandler() {
            @Override
            public void Run() {
                // While standing by, the whole tick is skipped, including the auto-close check.
                if (IsStandBy == true) return;

                // FrmLoading's counters take precedence over Comm's: Progress 2500 of Total 10000
                // sets the bar to 2500, a quarter full.
                if (FrmLoading.Total > 0) {
                    lblProgress.setText(Cmf.ToAmount(FrmLoading.Progress) + " / " + Cmf.ToAmount(FrmLoading.Total));
                    lblProgress.setProgress((int) (FrmLoading.Progress * 10000.0 / FrmLoading.Total));
                }
                else if (Comm.TotalSize > 0 && Comm.Size <= Comm.TotalSize) {
                    // The text shows each size less 3, floored at 0, while the bar uses the raw
                    // ratio: Size 103 of TotalSize 203 reads 100 / 200 and sets the bar to 5073.
                    // The Size <= TotalSize test keeps the bar at or below 10000.
                    lblProgress.setText(Cmf.ToAmount(Math.max(Comm.Size - 3.0, 0.0)) + " / " + Cmf.ToAmount(Math.max(Comm.TotalSize - 3.0, 0.0)));
                    lblProgress.setProgress((int) (Comm.Size * 10000.0 / Comm.TotalSize));
                }
                else {
                    // Each field is cleared only if it is not already empty, so idle ticks change
                    // nothing.
                    if (lblProgress.getText().length() != 0) lblProgress.setText("");
                    if (lblProgress.getProgress() != 0) lblProgress.setProgress(0);
                }

                if (!lblMessage.getText().equals(_message[0])) lblMessage.setText(_message[0]);

                if (_index >= 0 && lvList.SelectedIndex != _index) {
                    lvList.Select(_index);
                }

                // 전체다운로드시 완료후 화면 닫힘
                if (_autoDownload && _downloadCompleted && _total == _success) {
                    // Auto mode closes with OK only when every keyed entry succeeded; after any
                    // failure the form stays open with the flag still set.
                    setDialogResult(DialogResult.OK);
                } else if (_autoDownload == false && _downloadCompleted) {
                    // In manual mode the flag is cleared here, so the selection reset and scroll
                    // to the top happen once per DownloadAll.
                    _downloadCompleted = false;
                    lvList.Select(-1);
                    lvList.ScrollToRow(0);
                }
            }
        }, 300);
        _tmTimer.Start();

        Closed = new OnClosedHandler() {
            @Override
            public boolean Run(UIForm frm, DialogResult dlgResult) {
                // 매장정보 갱신
                Envi.StorM.Load();
                Envi.VouMsgM.Load();

                Mst.LoadCD();

                // The limit is restored and the timer stopped only after the reloads above have
                // run.
                FrmLoading.AutoLoadingLimit = _autoLoadingLimit;
                _tmTimer.Stop();
                return false;
            }
        };
    }

    @Override
    public void OnShown() {
        if (_autoDownload)
            DownloadAll();
    }

    /**
     * Downloads the row at lvList.SelectedIndex, so callers must select a row first. An exception
     * leaves desc empty, and Done still runs in finally.
     */
    public void DownloadSelected() {
        UIForm.Loading();
        try {
            lvList.SetAt(lvList.SelectedIndex, "desc", "");

            boolean success = Mst.Download(lvList.Data.KeyByIndex(lvList.SelectedIndex), _message);

            // desc holds the message, the character 15 as a separator, then a colour: #ff0000 on
            // failure, #0000ff on success.
            lvList.SetAt(lvList.SelectedIndex, "desc", _message[0] + (char) 15 + (!success ? "#ff0000" : "#0000ff"));
        } catch (Exception e) {
        } finally {
            UIForm.Done();
        }
    }

    public void DownloadAll() {
        _downloadCompleted = false;

        UIForm.Loading();
        // Every row's desc is cleared before any download starts, so earlier results never mix
        // with new ones.
        for (int i = 0, idx = 0; i < lvList.Data.Count(); i++, idx++)
            lvList.SetAt(idx, "desc", "");
        // _index grows for every row, keyed or not, so it always equals i and names the row being
        // written.
        _index = 0;
        _success = 0;
        _total = 0;
        for (int i = 0; i < lvList.Data.Count(); i++) {
            String key = lvList.Data.KeyByIndex(i);
            // Rows with an empty key are neither downloaded nor counted.
            if (key.length() > 0) {
                boolean success = Mst.Download(key, _message);
                lvList.SetAt(_index, "desc", _message[0] + (char) 15 + (!success ? "#ff0000" : "#0000ff"));
                if (success) _success++;
                _total++;
            }
            _index++;
        }
        UIForm.Done();

        // The flag and the final message are set only after Done, and the timer picks them up on
        // its next tick.
        _downloadCompleted = true;
        _message[0] = "전체다운로드 완료";
    }

    @Override
    public boolean UIButton_Click(UIButton sender, String action, String tag) {
        ResumeLayout();

        // 메뉴 클릭한경우 처리
        if (sender != null && sender.Menu != null) {
            // Menu index 0 is the extra all-download entry added in Initialize; any other index
            // selects list row Index - 1 first because DownloadSelected reads SelectedIndex, so
            // menu index 2 downloads row 1.
            if (sender.Index == 0) {
                // 메인 버튼이 클릭된경우
                DownloadAll();
                return true;
            } else if (sender.Index > 0) {
                // 서브 버튼이 클릭된경우
                lvList.Select(sender.Index - 1);
                DownloadSelected();
                return true;
            }
            return true;
        }

        // Status text is cleared before any non-menu action runs.
        _message[0] = "";

        switch (tag) {
            case "escape":
            case "close":
                setDialogResult(DialogResult.Cancel);
                break;
            // 로컬DB복구 버튼 클릭시 데이터베이스코드 [S]
            case "로컬DB복구":
                // Both a password check and a confirmation must pass before any file is touched.
                if (!Envi.VerifyPassword())
                    return true;


                if (!FrmMessage.IsYes("로컬DB파일을 재생성합니다.\r\n\r\n기존 7일간 보관되었던 매출데이터는\r\n로컬DB에서 일부 소실될 수도 있습니다.")) {
                    return true;
                }

                // The background send thread stays suspended while files are swapped. It is
                // resumed in the inner finally, or in the outer catch when the repair fails before.
                MainActivity.setIsThreadSendDataSuspend(true);
                try {
                    // 로컬DB의 모든 매출데이터 서버에 전송
                    FrmSale.DBToServer(true);
                    // 재생성전 JRN데이터 선전송
                    LogWriter.JrnToServer(Cmf.Today());

                    FrmLoading.Done();
                    // Stale copies are removed, so the attach below starts from an empty posbk.db.
                    Cmf.Delete(Device.RootPath + "/posbk.db");
                    Cmf.Delete(Device.RootPath + "/backup.db");
                    // The four sales tables are created in the attached bk schema by rewriting the
                    // prefix of their create statements; the && chain stops at the first failure
                    // and leaves saved false.
                    DB.Query("attach '" + Device.RootPath + "/posbk.db' as bk");
                    boolean saved = DB.Execute(FrmSale.currentHdr.TableSql().replace("create table if not exists ", "create table if not exists bk.")) &&
                            DB.Execute(FrmSale.currentDetl.TableSql().replace("create table if not exists ", "create table if not exists bk.")) &&
                            DB.Execute(FrmSale.currentSetl.TableSql().replace("create table if not exists ", "create table if not exists bk.")) &&
                            DB.Execute(FrmSale.currentEvetDetl.TableSql().replace("create table if not exists ", "create table if not exists bk."));

                    // A bound list adds its own columns (remove) to the table objects, so the rows
                    // are copied by the columns the tables have.
                    for (String table : new String[] {"ps_sum", "ps_detl", "ps_setl", "ps_evet_detl"}) {
                        String columns = String.join(", ", DB.TableColumns(table).keys);
                        // saved && skips the remaining copies once one statement has failed.
                        saved = saved && DB.Execute("insert into bk." + table + " (" + columns + ") select " + columns + " from " + table);
                    }

                    // bk is detached before the check, so it is detached whether or not the backup
                    // worked.
                    DB.Query("detach bk");
                    // A failed backup stops here, before pos.db is moved.
                    if (!saved) throw new Exception(Param.LastMessage);
                    // pos.db is closed, then moved to backup.db, which keeps the old file for the
                    // inner catch to restore.
                    Device.XClose(Device.RootPath + "/pos.db");
                    Cmf.Move(Device.RootPath + "/pos.db", Device.RootPath + "/backup.db");

                    try {
                        FrmSale.InitTrn();
                        FrmSale.currentHdr.Load();
                        FrmSale.currentDetl.Load();
                        FrmSale.currentSetl.Load();
                        FrmSale.currentEvetDetl.Load();

                        Loading();
                        _message[0] = "매출데이터 복구중..";
                        DB.Query("attach '" + Device.RootPath + "/posbk.db' as bk");
                        // The copies use select * without a column list, so the tables in the new
                        // pos.db need the same columns in the same order as the bk tables.
                        if (!DB.Execute("insert into ps_sum select * from bk.ps_sum") ||
                                !DB.Execute("insert into ps_detl select * from bk.ps_detl") ||
                                !DB.Execute("insert into ps_setl select * from bk.ps_setl") ||
                                !DB.Execute("insert into ps_evet_detl select * from bk.ps_evet_detl"))
                            throw new Exception(Param.LastMessage);
                        DB.Query("detach bk");

                        // catastrophe.sql 실행
                        if (Cmf.Exists(Device.RootPath + "/Jrn/catastrophe.sql")) {
                            if (!DB.Execute(Cmf.ReadAllText(Device.RootPath + "/Jrn/catastrophe.sql"))) {
                                if (!FrmMessage.IsYes("catastrophe.sql 실행에 실패하였습니다.\n\n파일을 서버로 전송한후 DB복구를 완료하시겠습니까?\n\n반드시 시스템 관리자에게 관련사실을 전달해주셔야 합니다.")) {
                                    throw new Exception(Param.LastMessage);
                                } else {
                                    // catastrophe.sql 서버전송
                                    if (!LogWriter.CatastropheToServer()) {
                                        throw new Exception("catastrophe.sql 서버 전송실패");
                                    }
                                }
                            }
                            Cmf.Delete(Device.RootPath + "/Jrn/catastrophe.sql");
                        }

                        // Master data is downloaded again into the new database, and the
                        // completion text then replaces DownloadAll's own message.
                        DownloadAll();
                        _message[0] = "로컬DB복구 완료";
                        // On success both the backup and the old copy are deleted.
                        Device.XClose(Device.RootPath + "/pos.db");
                        Cmf.Delete(Device.RootPath + "/posbk.db");
                        Cmf.Delete(Device.RootPath + "/backup.db");
                    } catch (Exception e2) {
                        // Recovery removes the new pos.db and posbk.db and moves backup.db back to
                        // pos.db; the failure is reported only through _message.
                        _message[0] = "로컬DB복구실패 - " + e2.getMessage();
                        Device.XClose(Device.RootPath + "/pos.db");
                        Cmf.Delete(Device.RootPath + "/pos.db");
                        Cmf.Delete(Device.RootPath + "/posbk.db");
                        Cmf.Move(Device.RootPath + "/backup.db", Device.RootPath + "/pos.db");
                    } finally {
                        // The send thread resumes and loading ends whether the inner block
                        // succeeds or fails.
                        MainActivity.setIsThreadSendDataSuspend(false);
                        Done();
                    }
                } catch (Exception e) {
                    // Failures before the move land here, with pos.db still in place, and are
                    // shown in a dialog and logged.
                    MainActivity.setIsThreadSendDataSuspend(false);
                    FrmMessage.Error("로컬DB복구에 실패하였습니다.\r\n" + e.getMessage());
                    LogWriter.Error(e);
                }
                break;
            // 로컬DB복구 버튼 클릭시 데이터베이스코드 [E]
        }

        return true;
    }

    @Override
    public void WndProc(Object sender, int msg, int wParam, int lParam) {
        switch (msg) {
            // 닫기 메시지
            case 10428:
                // The message goes through the same escape path as the button, so the form closes
                // with DialogResult.Cancel.
                UIButton_Click(null, "escape", "escape");
                break;
        }
    }
}
