package com.brararen.nxpos.Control;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.event.Trn;
import com.brararen.nxpos.event.XEnum;

/**
 * A panel of input cells built from a layout, the way UIListView builds its columns. Layout rows
 * are cells laid out left to right by "weight"; {alias:'lf'} starts a new line whose height is
 * the largest "height" on it. A row with "alias" is a value cell, one without is a caption
 * ("name") or a filler; aliases starting with "lbl" are labels too. The "margin" of the first row
 * insets the whole content. Cells are ordinary form controls registered as
 * "groupAlias.cellAlias", with Group set to this group and Families holding them by alias.
 * Values are bound both ways with Data: control edits write Data[alias] (UIControl/UITextField)
 * and Refresh pushes Data into the controls.
 */
public class UIGroup extends UIControl {

    /** Cells by alias, plus any control a form adds (e.g. a title label hidden with the group). */
    public static class ControlMap extends XDictionary {
        public UIControl getControl(String alias) {
            return c(alias);
        }
    }

    public UIGroup(UIForm parentForm) {
        super(parentForm);
    }

    public XDictionary Data = new XDictionary();
    public boolean Changed = false;
    public ControlMap Families = new ControlMap();
    public XDictionary Layout = new XDictionary();
    public Trn.DataChangedEventHandler DataChanged = null;
    public String _jsn = null;
    private static final int DefaultRowHeight = 45;

    /**
     * json is a ".jsn" id, layout text or a dictionary. A popup dictionary gives its "group" rows,
     * else its "layout" rows. Returns the number of cells that take a tab stop.
     */
    public int Initialize(Object json) {
        if (json instanceof String) _jsn = (String) json;
        Layout = ToLayout(Cmf.ToDictionary(json));
        return Arrange(Layout);
    }

    private static XDictionary ToLayout(XDictionary layout) {
        if (layout == null) return null;
        if (layout.ContainsKey("group")) return layout.Row("group");
        if (layout.ContainsKey("layout")) return layout.Row("layout");
        return layout;
    }

    public void ApplyLayout(String jsn, boolean isForInitialize) {
        XDictionary layout = Layout;
        if (Envi.Basic.Program.getDebugMode() == XEnum.UseEnum.True || !jsn.equals(_jsn)) {
            _jsn = jsn;
            layout = ToLayout(Cmf.ToDictionary(jsn));
        }
        ApplyLayout(layout, isForInitialize);
    }

    /**
     * A null layout is read again from the stored jsn id.
     */
    public void ApplyLayout(XDictionary layout, boolean isForInitialize) {
        if (layout == null && _jsn != null) layout = ToLayout(Cmf.ToDictionary(_jsn));
        if (layout == null) return;
        Layout = layout;
        Arrange(layout);
    }

    private int Arrange(XDictionary layout) {
        int margin = layout.Row(0).i("margin");
        int width = getWidth() - margin * 2;
        String prefix = (Id.length() > 0 ? Id : getAlias()) + ".";

        // weights and heights per line
        java.util.ArrayList<Double> totals = new java.util.ArrayList<>();
        java.util.ArrayList<Integer> heights = new java.util.ArrayList<>();
        totals.add(0d);
        heights.add(0);
        for (int m = 0; m < layout.Count(); m++) {
            XDictionary row = layout.Row(m);
            if (row.Get("alias").equals("lf")) {
                totals.add(0d);
                heights.add(0);
                continue;
            }
            if (row.Get("hidden").length() == 4) continue;
            int line = totals.size() - 1;
            totals.set(line, totals.get(line) + Math.max(row.Get("weight", 1d), 1d));
            heights.set(line, Math.max(heights.get(line), row.i("height", DefaultRowHeight)));
        }

        for (int k = 0; k < Families.Count(); k++) {
            if (Families.c(k).Group == this) Families.c(k).setVisible(false);
        }

        int count = 0;
        int line = 0;
        double x = 0;
        int y = margin;
        for (int m = 0; m < layout.Count(); m++) {
            XDictionary row = layout.Row(m);
            String alias = row.Get("alias");
            if (alias.equals("lf")) {
                y += heights.get(line++);
                x = 0;
                continue;
            }
            if (row.Get("hidden").length() == 4) {
                if (alias.length() > 0 && !Data.ContainsKey(alias)) Data.Add(alias, row.Get("value"));
                continue;
            }
            // a caption or filler gets a "lbl" key, which keeps it out of Data
            String key = alias.length() > 0 ? alias : "lbl" + layout.KeyByIndex(m);
            double weight = Math.max(row.Get("weight", 1d), 1d);
            int left = (int) (width * x / totals.get(line));
            x += weight;
            int right = (int) (width * x / totals.get(line));

            UIControl ctl = Families.c(key);
            if (ctl == null) {
                ctl = NewCell(row, alias);
                ctl.Group = this;
                ctl.Id = prefix + key;
                ctl.Name = key;
                ctl.setAlias(key);
                ParentForm.Add(ctl);
                Families.Add(key, ctl);
                if (!(ctl instanceof UILabel) && row.ContainsKey("value")) ctl.setValue(row.Get("type").equals("number") ? Cmf.ToString(row.Get("value", 0d)) : row.Get("value"));
            }
            ctl.Skew = Skew;
            ctl.SetRect(getLeft() + margin + left, getTop() + y, right - left, heights.get(line));
            ctl.setDefaultSize(right - left, heights.get(line));
            ctl.setVisible(true);
            if (ctl.getIsFocusable() || ctl instanceof UIButton) ctl.TabIndex = TabIndex + (++count);
        }
        y += heights.get(line);

        if (getHeight() == 0) setSize(getWidth(), y + margin);
        return count;
    }

    /**
     * A cell for a layout row: a label for a caption, a filler or an "lbl" alias, a button for
     * type 'button', a text box for an editable text, number, password or mask type, and a plain
     * control for a code ("cd…") or XEnum type, whose value a click cycles or picks.
     */
    private UIControl NewCell(XDictionary row, String alias) {
        String type = row.Get("type", "text");
        String mask = row.Get("mask", Cmf.MaskFromType(type));
        Class xtype = alias.length() == 0 ? null : Cmf.GetType(type);
        boolean editable = row.Get("editable").equals("true");

        UIControl ctl;
        if (alias.length() == 0 || alias.startsWith("lbl")) {
            ctl = new UILabel(ParentForm);
        } else if (type.equals("button")) {
            ctl = new UIButton(ParentForm);
        } else if (editable && xtype == null && !mask.equals("cd")) {
            ctl = new UITextBox(ParentForm);
            ctl.setBorderColor(Drawing.ParseColor(row.Get("bordercolor", "Border1")));
        } else {
            ctl = new UIControl(ParentForm);
            ctl.ReadOnly = !editable;
            if (row.Get("editable").equals("false")) ctl.setEnabled(false);
        }
        if (!(ctl instanceof UITextBox)) {
            ctl.setBackColor(getBackColor());
            if (row.ContainsKey("bordercolor")) ctl.setBorderColor(Drawing.ParseColor(row.Get("bordercolor")));
        }
        if (row.ContainsKey("backcolor")) ctl.setBackColor(Drawing.ParseColor(row.Get("backcolor")));
        ctl.setForeColor(row.ContainsKey("color") ? Drawing.ParseColor(row.Get("color"))
                : getForeColor() != 0 ? getForeColor() : Drawing.ParseColor("Text1"));
        ctl.setFont(Drawing.ParseFont(row.Get("font"), 16));
        if (row.ContainsKey("tag")) ctl.Tag = row.Get("tag");
        if (row.ContainsKey("maxlength")) ctl.MaxLength = row.i("maxlength");
        if (row.Get("align").equals("center")) ctl.TextAlign = Drawing.EmAlign.MiddleCenter;
        else if (row.Get("align").equals("right")) ctl.TextAlign = Drawing.EmAlign.MiddleRight;
        if (ctl instanceof UILabel) {
            ctl.setText(row.Get("name", row.Get("value")));
            return ctl;
        }
        if (type.equals("password")) ctl.PasswordChar = '*';
        if (type.equals("number")) {
            ctl.NumberOnly = true;
            ctl.TextAlign = Drawing.EmAlign.MiddleRight;
        }
        if (xtype == null && !type.equals("button")) ctl.Mask = mask;
        ctl.Type = xtype;
        return ctl;
    }

    private boolean IsCell(UIControl ctl) {
        return ctl != null && ctl.Group == this && !ctl.getAlias().startsWith("lbl") && !(ctl instanceof UILabel);
    }

    /**
     * Binds a dictionary (a Trn such as Hdr) as Data itself, so edits reach it; key/value pairs,
     * an Object[] of them or a JSON text are merged into Data. Then Data is shown.
     */
    public void Bind(Object... objs) {
        XDictionary data = Cmf.ToDictionary(objs);
        if (data == null) return;
        if (objs.length == 1 && objs[0] instanceof XDictionary) {
            Data = data;
        } else {
            for (int i = 0; i < data.Count(); i++) Data.Add(data.KeyByIndex(i), data.Get(i));
        }
        Refresh();
    }

    public void Refresh() {
        Refresh(true);
    }

    /**
     * Data → cells; cells whose alias Data lacks are left as they are. needEvent raises DataChanged.
     */
    public void Refresh(boolean needEvent) {
        for (int k = 0; k < Families.Count(); k++) {
            UIControl ctl = Families.c(k);
            if (!IsCell(ctl) || !Data.ContainsKey(ctl.getAlias())) continue;
            Object value = Data.o(ctl.getAlias());
            ctl.setValue(value instanceof Double ? Cmf.ToString((double) value) : value);
        }
        setNeedToBeInvalidated(true);
        if (needEvent && DataChanged != null) DataChanged.Run(this, new Trn.DataChangedEventArgs(-1));
    }

    public String Get(String alias) {
        return Data.Get(alias);
    }

    public double Get(String alias, double defaults) {
        return Data.Get(alias, defaults);
    }

    /**
     * The cell takes the value (which also writes Data); an alias without a cell goes to Data only.
     */
    public void Set(String alias, Object value) {
        if (value instanceof Double) value = Cmf.ToString((double) value);
        UIControl ctl = Families.c(alias);
        if (IsCell(ctl)) ctl.setValue(value);
        else Data.Add(alias, value);
    }

    /** The typed value of the cell (an XEnum for an XEnum type), else the Data value. */
    public Object GetValue(String alias) {
        UIControl ctl = Families.c(alias);
        return IsCell(ctl) ? ctl.getValue() : Data.Get(alias);
    }

    /** The caption of a cell: its row's "name", else that of the caption cell before it. */
    public String GetName(String alias) {
        String caption = "";
        for (int m = 0; m < Layout.Count(); m++) {
            XDictionary row = Layout.Row(m);
            if (row.Get("alias").equals(alias)) return row.Get("name", caption);
            caption = row.Get("alias").length() == 0 ? row.Get("name") : "";
        }
        return "";
    }

    public int GetMaxLength(String alias) {
        UIControl ctl = Families.c(alias);
        return ctl == null ? 0 : ctl.MaxLength;
    }

    public void Focus(String alias) {
        UIControl ctl = Families.c(alias);
        if (ctl != null) ctl.Focus();
    }

    /** "alias=value&…" of Data. */
    public String GetPost() {
        return Cmf.ToPost("", Data);
    }

    public void SuspendLayout() {
        _isLayoutSuspended = true;
        for (int k = 0; k < Families.Count(); k++) Families.c(k)._isLayoutSuspended = true;
    }

    public void ResumeLayout() {
        _isLayoutSuspended = false;
        for (int k = 0; k < Families.Count(); k++) Families.c(k)._isLayoutSuspended = false;
        setNeedToBeInvalidated(true);
    }

    /**
     * The cells follow the group through their Group; members added without a Group (such as a
     * title label) are shown and hidden here.
     */
    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
        for (int k = 0; k < Families.Count(); k++) {
            if (Families.c(k).Group == null) Families.c(k).setVisible(value);
        }
    }
}
