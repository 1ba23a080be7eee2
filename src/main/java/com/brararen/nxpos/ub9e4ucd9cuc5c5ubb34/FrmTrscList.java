/*
 * Shows a modal list of past sales. Show opens the form over the top form and passes its arguments
 * through ShowDialog into Initialize, which sets the list and the search group from one layout,
 * binds the function keys to a menu and fills in the search values. Query runs the layout's query
 * through Server with the group's current values, and each new row selection loads that sale's
 * receipt into Printer.Buffer. Clicks and the two window messages go through the optional
 * EnterProc, whose true result closes the dialog with OK, while "escape" closes it with Cancel.
 */
package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import android.graphics.Rect;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uc7a5uce58uad00ub9ac.Printer;

/**
 * Past-sale list (held, today's or a date range), read from the local tables or the HQ server.
 * The selected sale's receipt is kept in Printer.Buffer, so the caller's "출력" prints it.
 */
public class FrmTrscList extends UIForm {

    public FrmTrscList() {
        super();
    }

    public FrmTrscList(UIForm parent) {
        super(parent);
    }

    @Override
    public String getJsn() {
        return "$frm/매출업무/FrmTrscList.jsn";
    }

    public UIButton btnClose = null;
    public UIButton btnFn4 = null;
    public UIButton btnFn3 = null;
    public UIButton btnFn2 = null;
    public UIButton btnFn1 = null;
    public UIButton btnCancel = null;
    public UIButton btnEnter = null;
    public UIGroup grp = null;
    public UILabel lblMessage = null;
    public UILabel lblTitle = null;
    public UIListView lv = null;

    @Override
    public void OnLoad() {
        btnClose = (UIButton)UIControlsIndex.get("btnClose");
        btnFn4 = (UIButton)UIControlsIndex.get("btnFn4");
        btnFn3 = (UIButton)UIControlsIndex.get("btnFn3");
        btnFn2 = (UIButton)UIControlsIndex.get("btnFn2");
        btnFn1 = (UIButton)UIControlsIndex.get("btnFn1");
        btnCancel = (UIButton)UIControlsIndex.get("btnCancel");
        btnEnter = (UIButton)UIControlsIndex.get("btnEnter");
        grp = (UIGroup)UIControlsIndex.get("grp");
        lblMessage = (UILabel)UIControlsIndex.get("lblMessage");
        lblTitle = (UILabel)UIControlsIndex.get("lblTitle");
        lv = (UIListView)UIControlsIndex.get("lv");
    }

    public interface EnterProc {
        boolean Run(String cmd, FrmTrscList frm);
    }

    private EnterProc _enterProc = null;
    /**
     * Defaults to Both. Initialize overwrites it from the first argument, and LoadReceipt uses it
     * to choose the local DB or Server.
     */
    private XEnum.CommEnum _method = XEnum.CommEnum.Both;
    /**
     * Stays empty when the layout is passed as something other than a String name, and then Query
     * does nothing.
     */
    private String _jsnId = "";
    private UIMenu _mn = null;

    @Override
    public void Initialize(Object... objs) {
        // Order must match ShowDialog in Show: method, title, enterProc, lvOfOneFooter, jsnLayout,
        // jsnFunctions, then the varargs array.
        int n = 0;
        _method = (XEnum.CommEnum)objs[n++];
        String title = (String)objs[n++];
        _enterProc = (EnterProc)objs[n++];
        boolean lvOfOneFooter = (Boolean)objs[n++];
        Object jsnLayout = objs[n++];
        Object jsnFunctions = objs[n++];
        // Show's Object... objs arrives here as a single element, so it is read back as one array.
        Object[] jsnData = (Object[])objs[n++];

        if (jsnLayout instanceof String) _jsnId = (String)jsnLayout;

        // The same layout initializes both the list and the search group, as in FrmListPrompt.
        XDictionary layout = Cmf.ToDictionary(jsnLayout);
        XDictionary functions = (jsnFunctions != null) ? Cmf.ToDictionary(jsnFunctions) : null;

        lv.setSingleHeader(lvOfOneFooter);
        lv.Initialize(layout);

        // The group spans from the first function key's left edge to the form's right edge, and
        // from below the title to above the keys. With btnFn1 at left 600 and top 500, a title
        // bottom of 60 and a form width of 1024, it is 425 by 439.
        Rect rect = Cmf.makeRect(btnFn1.getLeft(), lblTitle.getBottom(), getWidth() - btnFn1.getLeft() + 1, btnFn1.getTop() - lblTitle.getBottom() - 1);
        grp.setSize(rect.width(), rect.height());
        grp.Initialize(layout);

        _mn = new UIMenu(this, Cmf.UIControlList(btnFn1, btnFn2, btnFn3, btnFn4));
        _mn.setIsFocusable(true);
        _mn.Bind(functions);

        // 검색인자 설정
        if (jsnData.length > 0) grp.Bind(jsnData);

        lblTitle.setText(title);

        // A new selection loads that sale's receipt into the print buffer.
        lv.OnSelectChanged = new UIControl.OnSelectEventHandler() {
            @Override
            public void Run(UIForm frm, int y, boolean ui) {
                // A negative y means no row is selected, and the buffer is left as it was.
                if (y < 0) return;
                LoadReceipt(lv.getSelectedData());
            }
        };

        // The list stays open only when the "loaded" callback returns false.
        if (_enterProc != null && !_enterProc.Run("loaded", this)) return;

        setDialogResult(DialogResult.OK);
    }

    @Override
    public void OnShown() {
        // The list takes focus only when rows are already bound, as when Query ran from the
        // "loaded" callback. Otherwise the first text box gets focus.
        if (lv.Data.Count() > 0) lv.Focus();
        else FocusAtFirstTextBox();
    }

    public void Query() {
        if (_jsnId.length() == 0) return;

        // A new list has no selection yet, so no receipt is kept.
        Printer.Buffer.setLength(0);
        // lv.Bind returns the row count, so 3 rows give "3건 조회 완료되었습니다."
        int count = lv.Bind(Server.Query(_method, _jsnId, grp.Data));
        if (count == 0) {
            setStatusText("조회된 내역이 없습니다.");
            return;
        }
        setStatusText(Cmf.ToAmount(count) + "건 조회 완료되었습니다.");
        lv.Focus();
    }

    /**
     * Puts the receipt of the sale in row into Printer.Buffer, through the same print queries as
     * FrmSale.PrintReceipt, but without sending it to the printer.
     */
    void LoadReceipt(XDictionary row) {
        Printer.Buffer.setLength(0);
        if (row == null) return;
        String kind = row.Get(Hdr.trsc_kind_cd, "00");
        // Kinds 00, 10 and 43 share the base query, and any other kind appends its code. Kind 20
        // reads "$출력업무/거래출력20".
        String id = "$출력업무/거래출력" + ((kind.equals("00") || kind.equals("10") || kind.equals("43")) ? "" : kind);
        // The row itself supplies the query parameters. Both and any other non-Local method go
        // through Server with that same method.
        ResultSet rs = (_method == XEnum.CommEnum.Local) ? DB.Query(id, row) : Server.Query(_method, id, row);
        // PrintResultSet clears Buffer first and leaves it empty when the query fails or returns
        // no rows.
        Printer.PrintResultSet(rs);
    }

    public static boolean Show(String title, EnterProc enterProc, boolean lvOfOneFooter, Object jsnLayout, Object jsnFunctions, Object... objs) {
        return Show(XEnum.CommEnum.Both, title, enterProc, lvOfOneFooter, jsnLayout, jsnFunctions, objs);
    }

    public static boolean Show(XEnum.CommEnum method, String title, EnterProc enterProc, boolean lvOfOneFooter, Object jsnLayout, Object jsnFunctions, Object... objs) {
        FrmTrscList frm = new FrmTrscList(MainActivity.getTop());
        // Only DialogResult.OK gives true, so a Cancel from escape gives false.
        return frm.ShowDialog(method, title, enterProc, lvOfOneFooter, jsnLayout, jsnFunctions, objs) == DialogResult.OK;
    }

    @Override
    public boolean UIButton_Click(UIButton sender, String action, String tag) {
        switch (tag) {
            case "escape":
                setDialogResult(DialogResult.Cancel);
                break;
            default:
                // The action is passed as the command, or the tag when no action is given. With no
                // EnterProc, any non-escape button closes with OK, and a false result keeps the
                // dialog open.
                if (_enterProc == null || _enterProc.Run((action == null) ? tag : action, this))
                    setDialogResult(DialogResult.OK);
                break;
        }
        return true;
    }

    @Override
    public void WndProc(Object sender, int msg, int wParam, int lParam) {
        switch (msg) {
            // These two messages act as the escape and enter buttons, and any other message is
            // ignored.
            case 10428: UIButton_Click(null, "escape", "escape"); break;
            case 10431: UIButton_Click(null, "enter", "enter"); break;
        }
    }
}
