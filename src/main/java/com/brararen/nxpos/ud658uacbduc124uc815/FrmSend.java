/*
 * A settings screen that sends one business date's sales rows and journal file to the server,
 * pulls sales rows or a config file back, and shows their progress. Button tags are routed by
 * UIButton_Click to SendTrn, SendJrn, SendAll, DownloadTrn and DownloadJsn. Each of these reads
 * the date from txt1, writes its status into _message[0] and sets counters in FrmLoading.Total and
 * FrmLoading.Progress. A 100 ms timer started in FrmSend_Load copies those shared values into
 * lblProgress and lblMessage, so the work methods never set label text themselves. OnLoad must run
 * before Initialize, because FrmSend_Load uses the controls that OnLoad looks up.
 */
package com.brararen.nxpos.ud658uacbduc124uc815;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.EasyTimer;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Trn;

/// <summary>
/// FrmSend 화면
/// </summary>
public class FrmSend extends UIForm {

    /*-- 컨트롤 선언 시작 --*/
	public UIButton btnClose = null;
	public UIButton btnEsc = null;
	public UIButton btn3 = null;
	public UIButton btn1 = null;
	public UIButton btn2 = null;
	public UIButton btn4 = null;
	public UIButton btn5 = null;
	public UILabel  lblProgress = null;
	public UILabel  lblMessage = null;
	public UILabel  lblTitle = null;
	public UILabel  lbl1 = null;
	public UITextBox txt1 = null;

    /**
     * Created in FrmSend_Load and stopped by the Closed handler; it is null until the form has
     * been initialized.
     */
    private EasyTimer _tmTimer = null;
    /**
     * A one-slot status string that the work methods write and the timer compares and copies into
     * lblMessage on each tick; it starts empty.
     */
    private String[] _message = new String[]{""};
    /**
     * Holds FrmLoading.AutoLoadingLimit as it was when the screen opened, so the close handler can
     * put it back; it is -1 until FrmSend_Load runs.
     */
    private int _autoLoadingLimit = -1;

    /*-- 컨트롤 선언 종료 --*/

    public FrmSend() {
    }

    public FrmSend(UIForm parent) {
        super(parent);
    }

    /*-- 자식 폼 오버라이딩 시작 --*/

    @Override
    public String getJsn() {
        return "$frm/환경설정/FrmSend.jsn";
    }

    @Override
    public void OnLoad() {
        /*-- 컨트롤 설정 시작 --*/
        btnClose = (UIButton) UIControlsIndex.get("btnClose");
        btnEsc = (UIButton) UIControlsIndex.get("btnEsc");
        btn3 = (UIButton) UIControlsIndex.get("btn3");
        btn1 = (UIButton) UIControlsIndex.get("btn1");
        btn2 = (UIButton) UIControlsIndex.get("btn2");
        btn4 = (UIButton) UIControlsIndex.get("btn4");
        btn5 = (UIButton) UIControlsIndex.get("btn5");
        lblProgress = (UILabel) UIControlsIndex.get("lblProgress");
        lblMessage = (UILabel) UIControlsIndex.get("lblMessage");
        lblTitle = (UILabel) UIControlsIndex.get("lblTitle");
        lbl1 = (UILabel) UIControlsIndex.get("lbl1");
        txt1 = (UITextBox) UIControlsIndex.get("txt1");
        /*-- 컨트롤 설정 종료 --*/
    }

    @Override
    public void Initialize(Object... args) {
        // The args are ignored; initialization always goes through FrmSend_Load.
        FrmSend_Load();
    }

    @Override
    public void OnShown() {
    }

    /*-- 자식 폼 오버라이딩 종료--*/

    /*-- 자식 폼 이벤트 핸들링 시작--*/
    private void FrmSend_Load() {
        btn1.setIsFocusable(true);
        btn2.setIsFocusable(true);
        btn3.setIsFocusable(true);
        btn4.setIsFocusable(true);
        btn5.setIsFocusable(true);

        // Pre-fills the date field, which every work method requires to be exactly 8 characters
        // long.
        txt1.setText(Envi.getTrscDt());
        _autoLoadingLimit = FrmLoading.AutoLoadingLimit;
        // The shared limit stays at -1 while this screen is open and is restored only when it
        // closes.
        FrmLoading.AutoLoadingLimit = -1;
        // The bar works in hundredths of a percent: 3 of 8 rows done gives 10000 * 3 / 8 = 3750.
        lblProgress.Maximum = 10000;

        // 진행 상태와 메시지를 주기적으로 화면에 반영
        _tmTimer = EasyTimer.SetTimer(new EasyTimer.TimerHandler() {
            @Override
            public void Run() {
                double total = 0;
                double progress = 0;

                // When Total is zero or less, both values stay 0 and the else branch clears the
                // display.
                if (FrmLoading.Total > 0) {
                    total = FrmLoading.Total;
                    progress = FrmLoading.Progress;
                }

                // A progress count above the total also clears the bar instead of drawing past the
                // maximum.
                if (total > 0 && progress <= total) {
                    lblProgress.setText(Cmf.ToAmount(Math.max(progress, 0)) + " / " + Cmf.ToAmount(Math.max(total, 0)));
                    // The division is done in double and then truncated, so 1 of 3 gives 3333.33,
                    // shown as 3333.
                    lblProgress.setProgress((int)(10000 * progress / total));
                } else {
                    // Writes only when something changed, so idle ticks every 100 ms leave the
                    // label alone.
                    if (lblProgress.getText().length() != 0) lblProgress.setText("");
                    if (lblProgress.getProgress() != 0) lblProgress.setProgress(0);
                }

                if (!lblMessage.getText().equals(_message[0])) lblMessage.setText(_message[0]);
            }
        }, 100);

        _tmTimer.Start();
        // Putting back the saved limit and stopping the timer here keeps the timer from updating
        // labels after the form is closed.
        this.Closed = new OnClosedHandler() {
            @Override
            public boolean Run(UIForm sender, DialogResult result) {
                FrmLoading.AutoLoadingLimit = _autoLoadingLimit;
                _tmTimer.Stop();
                return false;
            }
        };
    }

    /*-- 자식 폼 이벤트 핸들링 종료--*/

    /*-- 자식 폼 일반 함수 시작--*/

    public void SendTrn() {
        // Loading is paired with Done in finally, so the early return on a bad date still calls
        // Done.
        UIForm.Loading();

        try {
            // Only the length is checked; the characters are not checked to be digits.
            if (txt1.getText().length() != 8) {
                _message[0] = "영업일자를 입력해주세요.";
                return;
            }

            _message[0] = "매출전송 시작";
            Cmf.Sleep(300);

            // Selects every ps_sum row for the date, of any store and POS, sorted descending on
            // type, date, store and POS.
            ResultSet rs = DB.Query("select " +
                    "type, trsc_dt, str_code, pos_no, trsc_seq_no from ps_sum where trsc_dt =:trsc_dt order by 1 desc,2 desc,3 desc,4 desc",
                    "trsc_dt",
                    txt1.getText());

            if (rs.ResultCode == Comm.CommStatusEnum.Success) {
                int success = 0;
                // Progress goes up once per row whether the send succeeded or not, so the bar
                // fills even when rows fail.
                FrmLoading.Total = rs.Data.Count();
                FrmLoading.Progress = 0;

                for (int i = 0; i < rs.Data.Count(); i++) {
                    XDictionary row = rs.Row(i);

                    // Counts only rows that Trn.DBToServer accepted: 7 accepted out of 10 gives a
                    // message like 7 / 10.
                    if (Trn.DBToServer(row, true)) success++;

                    FrmLoading.Progress++;
                }

                _message[0] = Cmf.ToAmount(success) + " / " + Cmf.ToAmount(rs.Data.Count()) + " 건 매출전송 완료";

                // The 500 ms pause before finally zeroes the counters lets the timer show the
                // completed state for several ticks.
                Cmf.Sleep(500);
            } else {
                _message[0] = "매출전송 실패 : " + rs.ErrorMessage;
            }
        } catch (Exception ex) {
            LogWriter.Error(ex);
            _message[0] = "매출전송 실패";
        } finally {
            // Zeroing both counters makes the next timer tick clear the progress label.
            FrmLoading.Total = 0;
            FrmLoading.Progress = 0;
            UIForm.Done();
        }
    }

    public void DownloadTrn() {
        UIForm.Loading();

        try {
            if (txt1.getText().length() != 8) {
                _message[0] = "영업일자를 입력해주세요.";
                return;
            }

            _message[0] = "매출수신 시작";
            Cmf.Sleep(300);

            // Asks the server for the sales of this store, POS and date, which are expected back
            // as three result sets.
            ResultSet result = Server.Query("/TRN/매출수신.sql","str_code", Envi.getStrCode(),"pos_no", Envi.getPosNo(),"trsc_dt", txt1.getText());

            if (result.ResultCode != Comm.CommStatusEnum.Success) {
                _message[0] = "조회 실패 - " + result.ErrorMessage;
                LogWriter.Error(_message[0]);
                return;
            }

            // Any count of result sets other than three stops the download before the local tables
            // are touched.
            if (result.Data.Count() != 3) {
                _message[0] = "조회된 데이터에 오류가 있습니다.";
                return;
            }

            if (result.Data.Row(0).Count() == 0) {
                _message[0] = "조회된 데이터가 없습니다.";
                return;
            }

            // Local rows for this store, POS and date are removed before the server rows are
            // written. This only runs after the server returned three sets and the first set has
            // rows. The statements are separated by '|'. The deletes and all inserts share one
            // transaction; the first failing row rolls the whole download back, deletes included,
            // and stops.
            DB.XExecute("begin immediate transaction");
            DB.Execute("delete from ps_sum where str_code = :str_code and pos_no = :pos_no and trsc_dt = :trsc_dt;"
                            + "|delete from ps_detl where str_code = :str_code and pos_no = :pos_no and trsc_dt = :trsc_dt;"
                            + "|delete from ps_setl where str_code = :str_code and pos_no = :pos_no and trsc_dt = :trsc_dt;"
                            + "|delete from ps_evet_detl where str_code = :str_code and pos_no = :pos_no and trsc_dt = :trsc_dt;|",
                    "str_code", Envi.getStrCode(),
                    "pos_no", Envi.getPosNo(),
                    "trsc_dt", txt1.getText());

            _message[0] = Cmf.ToAmount(result.Data.Row(0).Count()) + "건 조회 완료 - 데이터베이스에 저장 중입니다.";
            // The bar spans all three sets, so 5 summary, 12 detail and 6 settlement rows give a
            // total of 23.
            FrmLoading.Total = result.Data.Row(0).Count() + result.Data.Row(1).Count() + result.Data.Row(2).Count();
            FrmLoading.Progress = 0;

            String[] tables = new String[]{"ps_sum", "ps_detl", "ps_setl", "ps_evet_detl"};
            String updateSql;
            XDictionary rows, row;
            // Result set i is written with the update statement built for tables[i], so the order
            // of the sets must match the order of the table names.
            for (int i = 0; i < 3; i++) {
                rows = result.Data.Row(i);
                updateSql = DB.UpdateSql(tables[i]);

                for (int k = 0; k < rows.Count(); k++) {
                    row = rows.Row(k);

                    // DB.Bind fills the row's values into the statement, and a false result is
                    // treated as a failed write.
                    if (!DB.XExecute(DB.Bind(updateSql, row))) {
                        _message[0] = "데이터베이스 저장 실패 - " + Param.LastMessage;
                        DB.XExecute("rollback transaction");
                        return;
                    }

                    FrmLoading.Progress++;
                }
            }
            // The commit is reached only after every row of all three sets has been written.
            DB.XExecute("commit transaction");

            _message[0] = Cmf.ToAmount(result.Data.Row(0).Count()) + "건 다운로드 완료";
            FrmLoading.Total = 0;
            FrmLoading.Progress = 0;

            Cmf.Sleep(500);
        } catch (Exception ex) {
            LogWriter.Error(ex);
        } finally {
            FrmLoading.Total = 0;
            FrmLoading.Progress = 0;
            UIForm.Done();
        }
    }

    public void DownloadJsn() {
        // The password is checked before Loading, so a refusal returns without calling Loading or
        // Done.
        if (!Envi.VerifyPassword()) return;
        UIForm.Loading();

        try {
            if (txt1.getText().length() != 8) {
                _message[0] = "영업일자를 입력해주세요.";
                return;
            }

            _message[0] = "환경설정 다운로드 시작";
            Cmf.Sleep(300);

            // The remote path is built from the context, date, store and POS; the file replaces
            // config.jsn under the device root, and only then is Envi.Load called.
            if (Mst.Download("/" + Comm.getContext() + "/upload/jrn/" + txt1.getText() + "/" + Envi.getStrCode() + "/" + Envi.getPosNo() + ".jsn", Device.RootPath + "/config.jsn")) {
                Envi.Load();
                _message[0] = "환경설정 다운로드 및 적용완료";
                Cmf.Sleep(500);
            } else {
                _message[0] = "다운로드할 환경설정 파일이 없습니다.";
            }
        } catch (Exception ex) {
            _message[0] = "환경설정 다운로드 실패";
        } finally {
            FrmLoading.Total = 0;
            FrmLoading.Progress = 0;
            UIForm.Done();
        }
    }

    public void SendJrn() {
        UIForm.Loading();

        try {
            if (txt1.getText().length() != 8) {
                _message[0] = "영업일자를 입력해주세요.";
                return;
            }

            // Sending requires a local journal file named after the date in the Jrn folder under
            // the device root.
            if (!Cmf.Exists(Device.RootPath + "/Jrn/" + txt1.getText() + ".jrn")) {
                _message[0] = "전송할 저널 파일이 없습니다.";
            } else {
                _message[0] = "저널전송 시작";
                Cmf.Sleep(300);

                if (LogWriter.JrnToServer(txt1.getText())) {
                    _message[0] = "저널 및 설정파일 전송 완료";
                } else {
                    // On failure, shows the message that JrnToServer left in Param.LastMessage.
                    _message[0] = Param.LastMessage;
                }
            }
        } catch (Exception ex) {
            LogWriter.Error(ex);
        } finally {
            UIForm.Done();
        }
    }

    /**
     * Each inner method also calls Loading and Done itself, so these calls wrap nested pairs.
     */
    public void SendAll() {
        UIForm.Loading();

        SendTrn();
        // SendJrn runs even when SendTrn failed, because SendTrn reports only through the message;
        // its message then replaces SendTrn's.
        SendJrn();

        UIForm.Done();
    }

    /*-- 자식 폼 일반 함수 종료--*/

    /*-- 자식 폼 이벤트 함수 오버라이딩 시작--*/

    @Override
    public boolean UIButton_Click(UIButton sender, String action, String tag) {
        this.ResumeLayout();

        // Tags not listed here do nothing, and the method returns true in every case, including
        // when the user declines a confirmation.
        switch (tag) {
            case "전체전송":
                SendAll();
                break;
            case "매출전송":
                SendTrn();
                break;
            case "저널전송":
                SendJrn();
                break;
            case "매출수신":
                // Asks for confirmation first, because DownloadTrn deletes the local rows for this
                // date before writing the server's rows.
                if (!FrmMessage.IsYes("로컬에 저장된 해당일자의 매출데이터는 모두삭제되며\n\n서버에 저장되어있는 매출데이터로 대체됩니다.\n\n계속하시겠습니까?")) return true;
                DownloadTrn();
                break;
            case "설정수신":
                if (!FrmMessage.IsYes("현재 저장된 환경설정값울 서버에 저장되어있는\n\n환경설정값으로 모두 대체합니다.\n\n계속하시겠습니까?")) return true;
                DownloadJsn();
                break;
            case "escape":
                this.setDialogResult(UIForm.DialogResult.Cancel);
                break;
        }

        return true;
    }

    @Override
    public void WndProc(Object sender, int msg, int wParam, int lParam) {
        switch (msg) {
            // 이 메시지를 받으면 화면을 닫는다
            case 10428:
                // Goes through the same escape path as the button, which sets the Cancel dialog
                // result; other messages are ignored.
                UIButton_Click(null, "escape", "escape");
                break;
        }
    }

    /*-- 자식 폼 이벤트 함수 오버라이딩 종료--*/

}
