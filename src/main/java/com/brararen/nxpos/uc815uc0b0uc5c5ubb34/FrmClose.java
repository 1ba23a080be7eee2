package com.brararen.nxpos.uc815uc0b0uc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uc7a5uce58uad00ub9ac.Printer;

import java.util.LinkedHashMap;

/**
 * 정산: the cashier counts the drawer per denomination (code table division "close_unit", unit in
 * remarks1) and the form compares the counted cash with the float, expenses and cash payments of today.
 * The caller's EnterProc stores and prints the closing record.
 */
public class FrmClose extends UIForm {
    // 컨트롤 선언
    public UIButton btnFn4 = null;
    public UIButton btnFn3 = null;
    public UIButton btnFn2 = null;
    public UIButton btnFn1 = null;
    public UIGroup grp = null;
    public UILabel lblTitle = null;
    public UILabel lblCashSum = null;
    public UILabel lblSetlCashSum = null;
    public UILabel lblOvers = null;

    /**
     * Receives 돈통열기, 출력, 교대정산 and 마감정산; true closes the form with OK.
     */
    public interface EnterProc {
        boolean Run(String command, FrmClose frm);
    }

    /** Counted cash: the amounts of the denominations whose code starts with the cash kind "01". */
    public double _cashSum = 0;
    /** Cash the drawer should hold: today's cash payments (local ps_setl, change deducted, refunds negative), float and expenses. */
    public double _setlCashSum = 0;
    /** Entry controls keyed "qnt" + code and "amt" + code, in code table order. */
    public LinkedHashMap<String, UIControl> _controls = new LinkedHashMap<>();

    private EnterProc _enterProc = null;
    private UIMenu _mn = null;
    private XDictionary _setl = new XDictionary();

    public FrmClose() {
        super();
    }

    public FrmClose(UIForm parent) {
        super(parent);
    }

    @Override
    public String getJsn() {
        return "$frm/정산업무/FrmClose.jsn";
    }

    @Override
    public void OnLoad() {
        // 컨트롤 연결
        btnFn4 = (UIButton)UIControlsIndex.get("btnFn4");
        btnFn3 = (UIButton)UIControlsIndex.get("btnFn3");
        btnFn2 = (UIButton)UIControlsIndex.get("btnFn2");
        btnFn1 = (UIButton)UIControlsIndex.get("btnFn1");
        grp = (UIGroup)UIControlsIndex.get("grp");
        lblTitle = (UILabel)UIControlsIndex.get("lblTitle");
        lblCashSum = (UILabel)UIControlsIndex.get("lblCashSum");
        lblSetlCashSum = (UILabel)UIControlsIndex.get("lblSetlCashSum");
        lblOvers = (UILabel)UIControlsIndex.get("lblOvers");
    }

    @Override
    public void Initialize(Object... objs) {
        // Order must match ShowDialog in Show: isForClose, handler.
        boolean isForClose = (Boolean)objs[0];
        _enterProc = (EnterProc)objs[1];

        lblTitle.setText(isForClose ? "마감정산" : "정산");

        LoadSetl();

        // One row per denomination: name, quantity and amount. With a unit the amount follows the
        // quantity; without one (checks, gift certificates) both are typed.
        XDictionary cds = Mst.CD.Row("close_unit");
        XDictionary layout = new XDictionary();
        layout.Add(new XDictionary("name", "권종", "weight", "2"));
        layout.Add(new XDictionary("name", "수량", "weight", "1"));
        layout.Add(new XDictionary("name", "금액", "weight", "2"));
        layout.Add(new XDictionary("alias", "lf"));
        for (int i = 0; i < cds.Count(); i++) {
            String code = cds.KeyByIndex(i);
            boolean hasUnit = cds.Row(i).Get("remarks1", 0d) > 0;
            layout.Add(new XDictionary("name", cds.Row(i).Get("name"), "weight", "2"));
            layout.Add("qnt" + code, new XDictionary("alias", "qnt" + code, "type", "number", "editable", "true", "weight", "1"));
            layout.Add("amt" + code, new XDictionary("alias", "amt" + code, "type", "number", "editable", hasUnit ? "false" : "true", "weight", "2"));
            layout.Add(new XDictionary("alias", "lf"));
        }
        grp.Initialize(layout);

        _controls.clear();
        for (int i = 0; i < cds.Count(); i++) {
            String code = cds.KeyByIndex(i);
            UIControl qnt = grp.Families.getControl("qnt" + code);
            UIControl amt = grp.Families.getControl("amt" + code);
            qnt.Name = amt.Name = cds.Row(i).Get("name");
            qnt.Unit = (int)cds.Row(i).Get("remarks1", 0d);
            _controls.put("qnt" + code, qnt);
            _controls.put("amt" + code, amt);
        }

        // The shift close is offered only where cashier close is on, and never for the forced
        // close of a past day.
        String fnc = "[{alias:'돈통열기'},{alias:'출력'}"
                + (!isForClose && Envi.Basic.Sale.getUseCashierClose() == XEnum.UseEnum.True ? ",{alias:'교대정산'}" : "")
                + ",{alias:'마감정산'}]";
        _mn = new UIMenu(this, Cmf.UIControlList(btnFn1, btnFn2, btnFn3, btnFn4));
        _mn.setIsFocusable(true);
        _mn.Bind(Cmf.ToDictionary(fnc));

        Calculate();
        setStatusText("");
        FocusAtFirstTextBox();
    }

    /**
     * Today's settlement totals by kind for this POS from the local tables; with cashier close on,
     * only the logged-in cashier's sales. Held sales and earlier closing records are left out.
     */
    void LoadSetl() {
        Object[] binds = {"trsc_dt", Envi.getTrscDt(), "pos_no", Envi.getPosNo(),
                "emp_no", Envi.Basic.Sale.getUseCashierClose() == XEnum.UseEnum.True ? Envi.getEmpNo() : ""};
        ResultSet rs = DB.Query("select a.setl_kind_cd, sum((case when b.trsc_dv_cd = '1' then -1 else 1 end) * (ifnull(a.setl_amt,0) - ifnull(a.chmo,0))) setl_amt"
                + " from ps_setl a, ps_sum b"
                + " where a.type = b.type and a.trsc_dt = b.trsc_dt and a.str_code = b.str_code and a.pos_no = b.pos_no and a.trsc_seq_no = b.trsc_seq_no"
                + " and b.type = 0 and b.trsc_dt = :trsc_dt and b.pos_no = :pos_no and b.trsc_kind_cd <> '96'"
                + " and (:emp_no = '' or b.emp_no = :emp_no)"
                + " group by a.setl_kind_cd order by a.setl_kind_cd",
                binds);
        _setl.Clear();
        for (int i = 0; i < rs.Data.Count(); i++)
            _setl.Add(rs.Row(i).Get("setl_kind_cd"), rs.Row(i).Get("setl_amt", 0d));
        // The drawer also holds the opening float (31) and the expenses paid in (41) and out (42).
        _setlCashSum = _setl.Get(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N01), 0d) + DB.GetDouble("select ifnull(sum((case when trsc_kind_cd = '42' then -1 else 1 end)"
                + " * (case when trsc_dv_cd = '1' then -1 else 1 end) * sale_amt), 0) from ps_sum where type = 0 and trsc_dt = :trsc_dt and pos_no = :pos_no"
                + " and trsc_kind_cd in ('31', '41', '42') and (:emp_no = '' or emp_no = :emp_no)",
                binds);
    }

    /**
     * Amounts from quantity × unit, then the counted cash and the over/short.
     */
    void Calculate() {
        String cash = Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N01);
        _cashSum = 0;
        for (String key : _controls.keySet()) {
            if (key.indexOf("qnt") != 0) continue;
            String code = key.substring(3);
            UIControl qnt = _controls.get(key);
            if (qnt.Unit > 0) grp.Set("amt" + code, Cmf.ToString(Cmf.ToDouble(qnt.getText()) * qnt.Unit));
            if (code.indexOf(cash) == 0) _cashSum += Cmf.ToDouble(_controls.get("amt" + code).getText());
        }
        lblCashSum.setText(Cmf.ToAmount(_cashSum));
        lblSetlCashSum.setText(Cmf.ToAmount(_setlCashSum));
        lblOvers.setText(Cmf.ToAmount(_cashSum - _setlCashSum));
    }

    /**
     * Puts the closing report into Printer.Buffer: counted denominations, cash and over/short,
     * then today's totals by settlement kind.
     */
    void Report() {
        String rule = Cmf.PadRight("", (int)Envi.Print.Receipt.getColumnCount(), '-') + "\r\n";
        Printer.Buffer.setLength(0);
        Printer.Print(Printer.Format(XEnum.PrintAlignEnum.Center, XEnum.PrintStyleEnum.Bold, XEnum.PrintSizeEnum.DoubleWidth, lblTitle.getText() + "내역"));
        Printer.Print("영업일자 " + Cmf.DateMask(Envi.getTrscDt()), "POS " + Envi.getPosNo());
        Printer.Print("계산원 " + Envi.getEmpNo() + " " + Envi.getEmpName(), Cmf.getTime("HH:mm:ss"));
        Printer.Print(rule);
        for (String key : _controls.keySet()) {
            if (key.indexOf("qnt") != 0) continue;
            String code = key.substring(3);
            double amt = Cmf.ToDouble(_controls.get("amt" + code).getText());
            if (amt == 0) continue;
            Printer.Print(_controls.get(key).Name, Cmf.ToAmount(Cmf.ToDouble(_controls.get(key).getText())), Cmf.ToAmount(amt));
        }
        Printer.Print(rule);
        Printer.Print("현금시재", Cmf.ToAmount(_cashSum));
        Printer.Print("현금매출", Cmf.ToAmount(_setlCashSum));
        Printer.Print("현금과부족", Cmf.ToAmount(_cashSum - _setlCashSum));
        Printer.Print(rule);
        for (int i = 0; i < _setl.Count(); i++) {
            String kind = _setl.KeyByIndex(i);
            for (XEnum.SetlKindCdEnum e : XEnum.SetlKindCdEnum.values())
                if (e.Value.equals(kind)) kind = e.Name;
            Printer.Print(kind, Cmf.ToAmount(_setl.Get(i, 0d)));
        }
        Printer.PrintCut();
    }

    @Override
    public boolean OnChange(UIControl ctl) {
        Calculate();
        return true;
    }

    public static boolean Show(boolean isForClose, EnterProc enterProc) {
        FrmClose frm = new FrmClose(MainActivity.getTop());

        if (frm.Disposed) return false;

        return frm.ShowDialog(isForClose, enterProc) == DialogResult.OK;
    }

    @Override
    public boolean UIButton_Click(UIButton s, String alias, String sTag) {
        switch (sTag) {
            case "escape": setDialogResult(DialogResult.Cancel); break;
            default:
                String command = alias == null ? sTag : alias;
                // The figures are taken from the boxes as they are now, even one still being typed.
                Calculate();
                if (command.equals("출력")) Report();
                boolean done = _enterProc == null || _enterProc.Run(command, this);
                if (command.equals("출력")) Printer.Buffer.setLength(0);
                if (done) setDialogResult(DialogResult.OK);
                break;
        }

        return true;
    }

    @Override
    public void WndProc(Object sender, int msgId, int wParam, int lParam) {
        switch(msgId) {
            case 10428: UIButton_Click(null, "escape", "escape"); break;
            // Enter moves to the next box; the closing itself needs a function button.
            default: super.WndProc(sender, msgId, wParam, lParam); break;
        }
    }
}
