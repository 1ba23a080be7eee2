/*
 * Builds a settings screen from the Envi.Properties tree and writes edits back into Envi.
 * Initialize first turns each section's categories into layout dictionaries, then turns each of
 * those into a titled UIGroup stacked under the function buttons; only the first section's groups
 * start visible. Clicking a button whose name matches a section key changes which groups are
 * shown. Apply gathers every group's GetPost output into Envi, and the save, printer and VAN
 * actions call it first so they act on the edited values. Saving compares the POS number, store
 * code and server mode captured in Initialize with the applied ones, and may clear local tables,
 * run a download and restart.
 */
package com.brararen.nxpos.ud658uacbduc124uc815;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.Font;
import com.brararen.nxpos.Control.Padding;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmDualDisplay;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uc7a5uce58uad00ub9ac.Printer;

import java.util.ArrayList;

/**
 * Initialize reads btnFn1 and lblMessage, which are assigned only in OnLoad, so OnLoad has to run
 * first or those calls hit null.
 */
public class FrmSettings extends UIForm {

    public UIButton btnFn8 = null;

    public UIButton btnFn5 = null;

    public UIButton btnFn6 = null;

    public UIButton btnSave = null;

    public UIButton btnEsc = null;

    public UIButton btnFn4 = null;

    public UIButton btnFn3 = null;

    public UIButton btnFn2 = null;

    public UIButton btnClose = null;

    public UILabel lblMessage = null;

    public UILabel lblTitle = null;

    public UIButton btnFn1 = null;

    /**
     * Section name mapped to a dictionary of group descriptors under random keys; filled in the
     * first pass of Initialize and read only by its second pass.
     */
    private XDictionary _layouts = null;
    
    /**
     * Section key mapped to the list of UIGroups built for it, in the same order as _layouts;
     * Apply walks every list and UIButton_Click uses the keys to switch sections.
     */
    private XDictionary _sections = new XDictionary();

    public FrmSettings() {
        super();
    }
    
    public FrmSettings(UIForm parent) {
        super(parent);
    }

    /**
     * Menu over the function buttons, bound to Envi.Properties in Initialize.
     */
    UIMenu _mn = null;

    @Override
    public String getJsn() {
        return "$frm/환경설정/FrmSettings.jsn";
    }

    @Override
    public void OnLoad() {
        // Each cast throws ClassCastException if the control registered under that name in the
        // layout file is not of the expected type.
        btnFn8 = (UIButton) UIControlsIndex.get("btnFn8");
        btnFn5 = (UIButton) UIControlsIndex.get("btnFn5");
        btnFn6 = (UIButton) UIControlsIndex.get("btnFn6");
        btnSave = (UIButton) UIControlsIndex.get("btnSave");
        btnEsc = (UIButton) UIControlsIndex.get("btnEsc");
        btnFn4 = (UIButton) UIControlsIndex.get("btnFn4");
        btnFn3 = (UIButton) UIControlsIndex.get("btnFn3");
        btnFn2 = (UIButton) UIControlsIndex.get("btnFn2");
        btnClose = (UIButton) UIControlsIndex.get("btnClose");
        lblMessage = (UILabel) UIControlsIndex.get("lblMessage");
        lblTitle = (UILabel) UIControlsIndex.get("lblTitle");
        btnFn1 = (UIButton) UIControlsIndex.get("btnFn1");
    }
    
    /**
     * Values captured in Initialize and compared on save to detect a change of POS, store or
     * server mode; save refreshes them once a change has been handled.
     */
    String _posNo = "";
    String _storeNo = "";
    XEnum.ServerModeEnum _serverMode = XEnum.ServerModeEnum.Dev;

    @Override
    public void Initialize(Object... params) {
        _posNo = Envi.getPosNo();
        _storeNo = Envi.getStrCode();
        _serverMode = Envi.Comm.Server.getServerMode();
        // Seeds the sale-date setting from the transaction date; save copies it back through
        // setTrscDt.
        Envi.Basic.Sale.setDate(Envi.getTrscDt());
        Envi.Etc.License.setDEVICEID(Device.CPUID());
        
        // Rows hold eight cells; maxWidth leaves margin plus two pixels on each side, so a form
        // 800 wide gives 800 - 14 = 786.
        int maxCell = 8;
        int margin = 5;
        int maxWidth = this.getWidth() - (margin + 2) * 2;

        _mn = new UIMenu(this, //
                Cmf.UIControlList(btnFn1, btnFn2, btnFn3, btnFn4, btnFn5, btnFn6), Cmf.UIControlList(btnFn8));
        _mn.setIsFocusable(true);
        _mn.Bind(Envi.Properties);

        /* Load UI */
        _layouts = new XDictionary();
        // First pass: only sections with children get a layout entry, and within them only
        // categories with children become group descriptors.
        for (int k = 0; k < Envi.Properties.Count(); k++) {
            XDictionary section = Envi.Properties.Row(k);

            if (section.ContainsKey("children")) {
                XDictionary result = new XDictionary();
                _layouts.Add(section.Get("name"), result);

                XDictionary categories = section.Row("children");
                for (int j = 0; j < categories.Count(); j++) {
                    XDictionary category = categories.Row(j);

                    if (category.ContainsKey("children")) {
                        // Alias prefix built from section and category aliases: section Device and
                        // category Printer give Device.Printer., so a property Test becomes
                        // Device.Printer.Test, the form matched in UIButton_Click.
                        String heirachy = section.Get("alias") + "." + category.Get("alias") + ".";

                        XDictionary group = new XDictionary();
                        XDictionary controls = new XDictionary();
                        group.Add("alias", category.Get("alias"));
                        group.Add("name", category.Get("name"));
                        group.Add("margin", "5");
                        group.Add("children", controls);
                        result.Add(result.RandomKey(), group);

                        XDictionary properties = category.Row("children");
                        int i = 0;
                        for (int m = 0; m < properties.Count(); m++) {
                            XDictionary property = properties.Row(m);

                            // Weight defaults to 1.0 and is truncated by the int cast, so 2.5
                            // occupies two cells.
                            int weight = (int) property.Get("weight", 1.0);
                            String alias = heirachy + property.Get("alias");
                            String type = property.Get("type");

                            // A one-cell caption precedes each non-button property unless its
                            // label string is four characters long; a hidden value of length four
                            // paints it Grayscale1, and an empty font falls back to 14.
                            if (property.Get("label").length() != 4 //
                                    && !type.equals("button")) {
                                controls.Add(controls.RandomKey(), //
                                        Cmf.ToDictionary("{name:'" + property.Get("name") //
                                                + "'," //
                                                + (property.Get("hidden").length() != 4
                                                        ? ""
                                                        : " backcolor:'Grayscale1',") //
                                                + "font:" //
                                                + (property.Get("font").length() > 0
                                                        ? property.Get("font")
                                                        : "14")
                                                + ", margin:" + margin + ", height:32}" //
                                                )); //
                                i += 1;
                            }
                            
                            // Buttons get no category prefix, type button and their own name as
                            // value; other types are looked up in Envi.Types by alias, with the
                            // declared type passed as the second argument, and values come from
                            // Envi.Cache. The editable flag is the string true or false from the
                            // hidden-length test, and yyyymmdd fields use font 13.
                            controls.Add(controls.RandomKey(), //
                                    Cmf.ToDictionary("{alias:'" + alias //
                                            + "',name:'" + (type.equals("button") ? "" : category.Get("name")) + " " + property.Get("name") //
                                            + "',type:'" + (type.equals("button") ? type : Envi.Types.Get(alias, type)) //
                                            + "',value:'" + (type.equals("button") ? property.Get("name") : Envi.Cache.Get(alias)) //
                                            + "',editable:'" + (property.Get("hidden").length() != 4) //
                                            + "'," //
                                            + (property.Get("hidden").length() != 4
                                                    ? ""
                                                    : " backcolor:'Grayscale1',") //
                                            + "font:" //
                                            + (type.equals("yyyymmdd") ? "13" : "14")
                                            + ", weight:" + (weight) + ", height:32}" //
                                            )); //
                            // i counts cells used in the current row, caption cells included.
                            i += weight;

                            // A full row closes with an lf marker. A caption plus a weight-3 value
                            // uses 4 cells, so two such properties reach 8 and break. An overshoot
                            // such as 7 + 2 = 9 also breaks and resets to 0, with the extra cell
                            // not carried into the next row.
                            if (i >= maxCell) {
                                i = 0;
                                controls.Add(controls.RandomKey(), //
                                        Cmf.ToDictionary("{alias:'lf'}")); //
                            }
                        }

                        // Pad the last row up to a full row of cells
                        while (i > 0 && i < maxCell) {
                            // Example: i = 5 adds three grey filler cells, while i = 0 (row just
                            // broken) adds none.
                            i += 1;
                            controls.Add(controls.RandomKey(), //
                                    Cmf.ToDictionary("{backcolor:'Grayscale1'}"));
                        }

                    }
                }
            }
        }

        /* Apply UI */
        String s = "alias";

        // Layout stays suspended until every label and group of every section has been added.
        SuspendLayout();
        int x = 0;
        boolean isFirstTab = true;
        // Second pass: every section starts from the same origin under the function buttons, so
        // sections overlap on screen and visibility decides which one shows; x is never changed.
        for (int k = 0; k < _layouts.Count(); k++) {
            XDictionary layout = _layouts.Row(k); // Get prop tree
            
            ArrayList<UIGroup> section = new ArrayList<UIGroup>();
            // Registered under the same key as _layouts, which UIButton_Click compares against the
            // clicked button's name.
            _sections.Add(_layouts.KeyByIndex(k), section);
            
            this.getHeight();
            int row = 0;
            int col = 0;

            // Row restarts below btnFn1 for every section because sections share the same screen
            // area.
            row = btnFn1.getBottom() + margin;
            col = x + margin;
            // Tab order restarts at 1 in each section; each group takes the count returned by its
            // Initialize plus one.
            int tabIndex = 1;
            for (int j = 0; j < layout.Count(); j++) { // 섹션
                XDictionary group = layout.Row(j);

                if (group.ContainsKey("children")) {
                    // Title label with tab index 999; the row advances only 24 of its 30 pixels,
                    // so the group starts 6 pixels over the label's lower edge.
                    UILabel lbl = new UILabel(this);
                    lbl.setLocation(col, row);
                    lbl.setSize(maxWidth, 30);
                    lbl.TabIndex = 999;
                    lbl.Margin = new Padding(margin, margin, 0 , 0 );
                    lbl.TextAlign = Drawing.EmAlign.MiddleLeft;
                    lbl.setForeColor(Drawing.ParseColor("Text1"));
                    lbl.setBackColor(Drawing.ParseColor("Grayscale1"));
                    lbl.setFont(new Font(Drawing.DefaultFontFamily, 15.0F, 0));
                    lbl.setText(group.Get("name"));
                    Add(lbl);
                    row += 24;
                    
                    UIGroup control = new UIGroup(this);
                    control.TabIndex = tabIndex;
                    control.setAlias(group.Get(s));
                    control.Name = group.Get(s);
                    control.setLocation(col, row);
                    // Created with zero height; Initialize builds the cells from the descriptor,
                    // and the row then advances by the height the group reports.
                    control.setSize(maxWidth, 0);
                    control.TabIndex = tabIndex;
                    control.setBackColor(Drawing.ParseColor("Grayscale1"));
                    control.setIsFocusable(true);
                    Add(control);
                    tabIndex += control.Initialize(group.Row("children")) + 1;
                    control.Families.Add("titles", lbl);
                    row += control.getHeight() + margin;
                    
                    // Groups of every section after the first start hidden.
                    if(!isFirstTab) control.setVisible(false);
                    
                    section.add(control);
                }
            }
            
            isFirstTab = false;
        }

        ResumeLayout();

        // On close, Envi is reloaded and closing is allowed by returning true.
        Closed = new OnClosedHandler() {
            @Override
            public boolean Run(UIForm frm, DialogResult result) {
                Envi.Load();
                return true;
            }
        };

        // A scan while the scanner-prefix field has focus moves focus to the next text box; every
        // scan also shows the scanned code in a message box.
        Scanned = new ScannedHandler() {
            @Override
            public void Run(UIForm sender, ScannedEventArgs e) {
                if (ActiveControl != null && ActiveControl.getAlias().equals("Device.Scanner.Prefix")) {
                    EnterProc();
                }
                FrmMessage.Show("SCANNED CODE", e.Code);

            }
        };

        // Scale correction values are pushed to Envi on each keystroke rather than waiting for
        // save; the index lookup uses the key prefixed by the group alias POSScale.
        TextChanged = new TextChangedHandler() {
            @Override
            public boolean Run(UITextBox tb) {
                switch (tb.getAlias()) {
                case "Device.POSScale.CorRight":
                    Envi.Device.POSScale.setCorRight(Cmf.ToDouble(UIControlsIndex.get("POSScale.Device.POSScale.CorRight").getText()));
                    break;
                case "Device.POSScale.MarginOfError":
                    Envi.Device.POSScale.setMarginOfError(Cmf.ToDouble(UIControlsIndex.get("POSScale.Device.POSScale.MarginOfError").getText()));
                    break;
                }
                return true;
            }
        };

        lblMessage.setFont(new Font("돋움체", 16.0F, 0));
        // Caption is built from the char value of XLicense(-1); the license action rebuilds it the
        // same way after registering.
        UIControlsIndex.get("License.Etc.License.License").setText("License(" + (char) Device.XLicense(-1) + ")");
    }

    @Override
    public void OnIdle(Object sender) {
        // indexOf must be greater than 0, so an alias starting with POSScale does not match;
        // Device.POSScale.CorRight matches at index 7.
        if ((ActiveControl != null && ActiveControl.getAlias().indexOf("POSScale") > 0) //
                || Cmf.IsToasting) {
            // Shows the raw and corrected weights, padded to 10 and 6 characters.
            lblMessage.setText(Cmf.PadLeft("" + MainActivity.RW, 10, ' ') //
                    + " => " //
                    + Cmf.PadLeft("" + MainActivity.RightWeight, 6, ' '));
        }

        // While a toast is showing, the initial-right field is refreshed from Envi on every idle
        // pass.
        if (Cmf.IsToasting) {
            UIControlsIndex.get("POSScale.Device.POSScale.InitRight").setText("" + Envi.Device.POSScale.getInitRight());
        }
    }

    /**
     * Moves focus to the next text box; it stops when focus is not a text box or when
     * getNextTextBox returns the focused box itself.
     */
    public void EnterProc() {
        if (!(ActiveControl instanceof UITextBox)) return;
        UITextBox tb = (UITextBox) ActiveControl;
        if (ActiveControl == getNextTextBox()) return;
        getNextTextBox().Focus();
    }

    /**
     * Applies form values first so the printer image setting in use is the edited one, then runs
     * the upload, print, feed and cut through DoBackground behind a loading message; a false
     * result shows an error after Done.
     */
    void EmbedImage() {
        Apply();

        FrmLoading.Show("이미지 데이터를 전송 중입니다.");
        // Exceptions inside the job are logged and turned into a false result, so they never reach
        // this method.
        boolean result = Cmf.DoBackground(new Cmf.BackgroundJob() {
            @Override
            public boolean Run() {
                try {
                    Printer.EmbedImage(Envi.Device.Printer.getImage());
                    Printer.PrintImage();
                    Printer.Print("\r\n");
                    Printer.Print("\r\n");
                    Printer.Print("\r\n");
                    Printer.PrintCut();
                    Printer.Flush();
                    return true;
                } catch (Exception ex) {
                    LogWriter.Error(ex);
                    return false;
                }
            }
        });
        UIForm.Done();
        if (!result) FrmMessage.Error();
    }

    /**
     * Prints a sample receipt on the calling thread, unlike EmbedImage; any exception is shown as
     * an error, and Done in finally clears the loading state.
     */
    void PrinterTest() {
        Apply();
        try {
            UIForm.Loading();
            // The stored image is printed only when the image setting is non-empty.
            if (Envi.Device.Printer.getImage().length() > 0) Printer.PrintImage();
            Printer.Print("하나", "둘", "셋", "넷");
            Printer.Print(XEnum.PrintAlignEnum.Left //
                    , XEnum.PrintStyleEnum.Bold //
                    , XEnum.PrintSizeEnum.Double //
                    , new Object[] { "시험중입니다.하나 둘 셋" //
                            , "시험중입니다.하나 둘 셋" //
                            , "시험중입니다.하나 둘 셋" //
                            , "시험중입니다.하나 둘 셋" //
                            , 2 //
                            , 1 //
                            , 1 //
                            , 1 });
            Printer.Print(XEnum.PrintAlignEnum.Left //
                    , XEnum.PrintStyleEnum.Normal //
                    , XEnum.PrintSizeEnum.DoubleWidth //
                    , new Object[] { "LeftDoubleWidth" });
            Printer.Print(XEnum.PrintAlignEnum.Center //
                    , XEnum.PrintStyleEnum.Normal //
                    , XEnum.PrintSizeEnum.DoubleHeight //
                    , new Object[] { "CenterDoubleHeight" });
            Printer.Print(XEnum.PrintAlignEnum.Right //
                    , XEnum.PrintStyleEnum.Normal //
                    , XEnum.PrintSizeEnum.Double //
                    , new Object[] { "RightDouble" });
            // The same data is printed as both an ITF and a CODE128 barcode.
            Printer.PrintBarcode(XEnum.BarcodeEnum.ITF //
                    , "171012055900699990006");
            Printer.PrintBarcode(XEnum.BarcodeEnum.CODE128 //
                    , "171012055900699990006");
            Printer.Print("\r\n");
            Printer.Print("\r\n");
            Printer.Print("\r\n");
            Printer.PrintCut();
            Printer.Flush();
        } catch (Exception ex) {
            FrmMessage.Error(ex.getMessage());
        } finally {
            UIForm.Done();
        }
    }
    
    /**
     * Concatenates GetPost from every group of every section, hidden ones included, parses the
     * result as one post string and loads it into Envi; nothing is written to disk until save
     * calls Envi.Save.
     */
    void Apply() {
        StringBuilder sb = new StringBuilder();
        for(int k = 0; k < _sections.Count(); k++) {
            ArrayList<UIGroup> section = (ArrayList<UIGroup>) _sections.Get(k);
            for(int i = 0; i < section.size(); i++) {
                UIGroup gp = section.get(i);
                sb.append(gp.GetPost());
            }
        }
        Envi.Load(Cmf.SinglePostToDictionary(sb.toString()));
    }

    /**
     * Returns false to reject an invalid sale date; otherwise the password check decides a date
     * change, and other aliases return true.
     */
    @Override
    public boolean OnChange(UIControl control) {
        switch (control.getAlias()) {
        case "Basic.Sale.Date":
            try {
                // Cmf.ToDate never fails; a date that does not exist comes back from AddDate rolled over (or null).
                String date = Cmf.RemoveMask(control.getValue().toString());
                // The date round-trips through AddDate with zero days: a day past the end of its
                // month comes back different, and that mismatch raises the error.
                if (!date.equals(Cmf.AddDate(date, 0))) throw new Exception(date);
            } catch (Exception ex) {
                FrmMessage.Error("영업일자를 확인해주세요.");
                return false;
            }
            return Envi.VerifyPassword();
        case "Comm.Van.Id":
            // Two known VAN ids each fill a preset address into the IP field; any other id leaves
            // the field as is.
            String van = control.getValue().toString();
            if (van.equals("CMMT")) {
                UIControlsIndex.get("Van.Comm.Van.IPAddress").setText("192.168.42.38");
            } else if (van.equals("FDIKCAT")) {
                UIControlsIndex.get("Van.Comm.Van.IPAddress").setText("192.168.42.46");
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean UIButton_Click(UIButton sender, String name, String alias) {
        // A button named like a section key shows that section's groups, hides all others and
        // returns before the alias switch below.
        if (_sections.ContainsKey(name)) {
            SuspendLayout();
            for(int k = 0; k < _sections.Count(); k++) {
                String section = _sections.KeyByIndex(k);
                ArrayList<UIGroup> groups = (ArrayList<UIGroup>) _sections.Get(k);
                for(int i = 0; i < groups.size(); i++) {
                    UIGroup gp = groups.get(i);
                    gp.setVisible(section.equals(name));
                }
            }
            ResumeLayout();
            return true;
        }
        
        switch (alias) {
        case "Comm.Van.VanDownload":
            Apply();
            Envi.getVan().RequestDownload();
            break;
        case "Comm.Van.CheckIntegrity":
            Apply();
            Envi.getVan().RequestIntegrity();
            break;
        case "Device.Printer.EmbedImage":
            EmbedImage();
            break;
        case "Device.Printer.Test":
            PrinterTest();
            break;
        case "Etc.License.License":
            // Sums row counts across three local tables as a query and opens FrmDownload modally
            // when the result is not 3, before requesting a license.
            ResultSet rs = DB.Query("select count(cc) as cc from ( " //
                    + " select count(*) cc from ps_msg_m union all select count(*) cc from am010tbl union all select count(*) cc from ps_sum" //
                    + ")");
            if(rs.Row(0).i("cc") != 3) {
                FrmDownload frm = new FrmDownload(this);
                frm.ShowDialog(true);
            }
            // Each status code from XLicense(1) has its own message; any other value shows the
            // server-connection failure message.
            int status = Device.XLicense(1);
            switch (status) {
            case 68:
                FrmMessage.Show("이미 라이센스가 등록된 DEVICE ID 입니다.");
                break;
            case 67:
                // Alert
                FrmMessage.Show("라이센스가 곧 만료됩니다.");
                break;
            case 77:
                FrmMessage.Show("비정상적인 발급 시도입니다.");
                break;
            case 78:
                FrmMessage.Show("DEMO 라이센스가 발급되었습니다.");
                break;
            case 88:
                FrmMessage.Show("사용이 중지된 라이센스입니다.");
                break;
            case 89:
                FrmMessage.Show("라이센스가 정상 발급되었습니다.");
                break;
            default:
                FrmMessage.Show("라이센스 서버 접속에 실패하였습니다.");
                break;
            }
            UIControlsIndex.get("License.Etc.License.License").setText("License(" + (char) Device.XLicense(-1) + ")");
            break;
        case "Device.POSScale.CorrectScale":
            // Focuses the margin-of-error field and sets the global scale-correcting flag.
            UIControlsIndex.get("POSScale.Device.POSScale.MarginOfError").Focus();
            MainActivity.IsScaleCorrecting = true;
            break;
        case "escape":
        case "close":
            // Cancel result ends the dialog; the Closed handler then reloads Envi.
            this.setDialogResult(DialogResult.Cancel);
            break;
        case "enter":
            // Enter does nothing unless a text box has focus; a null next control leaves focus
            // where it is.
            if (!(ActiveControl instanceof UITextBox)) return true;
            UIControl control = getNextControl();
            if (control != null) control.Focus();
            break;
        case "save":
            // Applied first so the comparisons below see the edited values.
            Apply();
            
            boolean isServerModeChanged = false;
            // Recorded before the snapshots are overwritten further down, because the restart
            // check at the end still needs it.
            if(_serverMode != Envi.Comm.Server.getServerMode()) isServerModeChanged = true;
            if (!_posNo.equals(Envi.getPosNo()) //
                    || !_storeNo.equals(Envi.getStrCode()) //
                    || _serverMode != Envi.Comm.Server.getServerMode()) {
            	
                // In Real mode, a POS number without the digit 9 requires the password, and a
                // failed check aborts the save.
                if(Envi.Comm.Server.getServerMode() == XEnum.ServerModeEnum.Real //
                        && !Envi.getPosNo().contains("9") //
                        && !Envi.VerifyPassword()) return false;
                // A yes answer clears every local table named ps_ and resets the employee, closing
                // flag and sale date to today.
                boolean vanOnly = FrmMessage.IsYes("@포스정포를 변경하려합니다.\r\n\r\n기존에 로컬에 저장된 포스 데이터를\r\n\r\n모두 삭제 및 초기화하시겠습니까?\r\n\r\n기존 데이터가 변경될 점포의 매출 정보에 영향을 주지 않도록\r\n\r\n기존 로컬 데이터 베이스를 모두 삭제 및 초기화 시키는 것이\r\n\r\n바람직합니다.");
                if (vanOnly) {
                    ResultSet psrs = DB.Query("select name from sqlite_master where type='table' and name like 'ps_%'");
                    StringBuilder sb = new StringBuilder();
                    for (int y = 0; y < psrs.Data.Count(); y++) {
                        // Each delete ends with ;/ as the separator that DB.Execute receives; on
                        // failure Param.LastMessage is shown and nothing is saved.
                        sb.append("delete from " + psrs.Row(y).Get("name") + ";/");
                    }
                    if (!DB.Execute(sb.toString())) {
                        setStatusText(Param.LastMessage);
                        return false;
                    }
                    DB.Set("EmpNo", "");
                    DB.Set("EmpName", "");
                    Envi.setIsClosed(false);
                    Envi.Basic.Sale.setDate(Cmf.Today());
                }

                // Declining the clear-out asks a second confirmation; declining that too aborts
                // without saving.
                if (!vanOnly && !FrmMessage.IsYes("@초기화 및 삭제 작업없이 포스정포를 변경하려합니다.\r\n\r\n계속하시겠습니까?")) return false;
                // Outside dev mode a download runs after a clear-out or a store or server-mode
                // change; a new POS number alone without clearing skips it.
                if(!MainActivity.IsDev && (vanOnly //
                        || !_storeNo.equals(Envi.getStrCode()) //
                        || _serverMode != Envi.Comm.Server.getServerMode())) {
                    FrmDownload frm = new FrmDownload(this);
                    frm.ShowDialog(true);
                }
                // Snapshots are updated so saving again does not repeat the prompts.
                _posNo = Envi.getPosNo();
                _storeNo = Envi.getStrCode();
                _serverMode = Envi.Comm.Server.getServerMode();
            }

            // The config.bk file under RootPath is removed before Envi.Save writes the settings.
            Cmf.Delete(Device.RootPath + "/config.bk");
            Envi.Save();
            Envi.setTrscDt(Envi.Basic.Sale.getDate());
            // Auto-start registration follows the saved startup setting.
            Device.SetStartup(Envi.Basic.Program.getAutoStartup() == XEnum.StartupEnum.True);

            // Customer display is started or stopped to match the saved Cdp use flag.
            if (Envi.Device.Cdp.getUse() == XEnum.UseEnum.True) {
                FrmDualDisplay.Start();
            } else {
                FrmDualDisplay.Stop();
            }
            setStatusText("저장 완료되었습니다.");

            // Outside dev mode a server-mode change clears the Update folder and restarts the
            // device.
            if (!MainActivity.IsDev && isServerModeChanged) {
                FrmMessage.Show("운영모드가 변경되어\n\n프로그램을 재시작합니다.");
                Cmf.DeleteFolder(Device.RootPath + "/Update");
                Device.restart();
            }

            break;
        }
        return true;
    }

    @Override
    public void WndProc(Object msg, int message, int w, int l) {
        // Both keys reuse UIButton_Click with a null sender, so they behave exactly like the
        // escape and enter buttons; other messages are ignored.
        switch (message) {
        case 10428: // escape key
            UIButton_Click(null, "escape", "escape");
            break;
        case 10431: // enter key
            UIButton_Click(null, "enter", "enter");
            break;
        }
    }
}
