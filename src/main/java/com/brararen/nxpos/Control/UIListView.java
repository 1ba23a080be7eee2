package com.brararen.nxpos.Control;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Trn;
import com.brararen.nxpos.event.XEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UIListView extends UIControl {

    public UIListView(UIForm parentForm, String id, int x, int y, int w, int h) {
        super(parentForm);

        this.Data = new XDictionary();
        this.ctrl_type = "Grid";
        this.type = "grid";

        this.Id = id; this.Name = id;
        this.x = x; this.y = y; this.w = w; this.h = h;
        super.setLocation(x, y); super.setSize(w, h);
    }

    public Trn.DataChangedEventHandler DataChanged = null;
    public void Select(int index) {
        this.select(0, index, true, true, -1, -1);
    }
    public void Select(int index, boolean on) {
        if(!this.IsSelectedChangedHandled())
            UIForm.Log("UIListView", "Select : " + this.GetRowText(index));
        this.select(0, index, true, true, -1, -1);
    }
    public void ScrollToRow(int index) {

    }

    // actions
    public boolean setClientXY(double left, double top) {
        left = (int) Math.floor(left);
        top = (int) Math.floor(top);

        boolean isBoundary = false;
        if(clientX != left) {
            int mxx = Math.max(0, this.dataWidth - this.w);
            if(left < 0) { isBoundary = true; left = 0; }
            if(left > mxx) { isBoundary = true; left = mxx; }
        }
        if(clientY != top) {
            int mxy = Math.max(0, this.dataHeight - this.h);
            if(top < 0) { isBoundary = true; top = 0; pos.gx = 0; pos.gy = 0; }
            if(top > mxy) { isBoundary = true; top = mxy; pos.gx = 0; pos.gy = 0; }
        }

        if(this.clientX == left && this.clientY == top) return false;
        this.editing(false);
        this.clientX = (int) left; this.clientY = (int) top;
        this.setNeedToBeInvalidated(true);
        return !isBoundary;
    }
    public void editing(boolean editing) {
        if(editing) {
            if(this.options.editMode == EditMode.Disabled || !this.options.editable) return;
        }
        this._editing = editing;
    }
    public boolean editing() { return this._editing; }
    public void clearSelect() { this.clearSelect(-1); }
    public void clearSelect(int y) {
        this.editing(false);
        if(y < 0) {
            this.cursor.x(-9); this.cursor.y(-9);
            this.xchecked.Clear();
        }
        else {
            this.xchecked.Remove("" + y);
        }

        this.selected_row_idx = -1; this.SelectedIndex = -1;
    }
    public void select(int x, int y, boolean ui, boolean callOnSelectOnlyChanged, int oldX, int oldY) {
        if(oldX >= 0) {
            if(cursor.sx < 0 || cursor.sy < 0) { cursor.sx = oldX; cursor.sy = oldY; }
        }
        else {
            cursor.sx = -9; cursor.sy = -9;
        }
        cursor.x(x); cursor.y(y);
        if(options.selectMode != SelectMode.Disabled) {
            if(options.selectMode != SelectMode.Multi &&  options.selectStyle != SelectStyle.Cursor) toggleCheck(y);
            if(!callOnSelectOnlyChanged) onSelect(y, ui);
            else if(selected_row_idx != y) onSelect(y, ui);
        }
        this.scrollTo(cursor.x(), cursor.y());
    }
    public void onSelect(int y, boolean ui) {
        if(options.selectMode == SelectMode.Disabled) return;

        boolean isSelectChanged = selected_row_idx != y;
        selected_row_idx = y; this.SelectedIndex = y;
        if(OnSelect != null) {
            OnSelect.Run(ParentForm, y, ui);
            UIForm.Log("UIListView", "OnSelect : " + this.GetRowText(y));
        }
        if(isSelectChanged) {
            if(OnSelectChanged != null) {
                OnSelectChanged.Run(ParentForm, y, ui);
                UIForm.Log("UIListView", "OnSelectChanged : " + this.GetRowText(y));
            }
        }

    }
    public String GetRowText(int y) {
        String row = "";
        XDictionary style = this.layout.Row("columns");
        for (int x = 0; x < style.Count(); x++) {
            String value = Data.Row(y).Get(style.Row(x).Get("alias"));
            row += (x > 0 ? "|" : "") + value;
        }
        return row;
    }
    public void selectRow(int y, boolean ui) {
        select(cursor.x(), y, ui, false, - 1, -1);
    }
    public void selectLast() {
        if(Data.Count() > 0) {
            cursor.x(0);
            cursor.y(Data.Count() - 1);

            this.selectRow(Data.Count() - 1, false);
        }
    }
    public void toggleCheck(int y) {
        if(y >= 0 && !xchecked.ContainsKey("" + y)) check(y);
        else uncheck(y);
    }
    public void uncheck(int y) {
        if(options.selectMode == SelectMode.Single) return;
        if(y < 0) { xchecked.Clear(); }
        else {
            if(xchecked.ContainsKey("" + y)) xchecked.Remove("" + y);
        }
    }
    public void check(int y) {
        if(options.selectMode == SelectMode.Single) xchecked.Clear();

        if(y >= 0) {
            if(Data.Row(y).Get("xfs").length() > 0) return;
            xchecked.Add("" + y, "true");
        }
        else if(options.selectMode == SelectMode.Multi) {
            for(int i = 0; i < Data.Count(); i++) {
                if(Data.Row(i).Get("xfs").length() == 0) xchecked.Add("" + i, "true");
            }
        }
    }

    public boolean hasChecked() {
        return this.xchecked.Count() > 0;
    }
    public class Pos {
        public int x = -1; public int y = -1;
        public float gx = 0; public float gy = 0;
        public int clientX = 0; public int clientY = 0;

        public Pos() {}
        public Pos(int x, int y) { this.x = x; this.y = y; }
    }
    public Pos hitTest(int left, int top) {
        if(this.layout.Row("columns").Count() == 0) {
            return new Pos(-9, -9);
        }
        boolean isFixed = left < this.fixWidth;
        left += !isFixed ? clientX : 0;
        if (top <= this.fixHeight) {
            for (int x = 0; x < this.layout.Row("headers").Count(); x++) {
                if (this.layout.Row("headers").Row(x).i("left") <= left && left <= (this.layout.Row("headers").Row(x).i("left") + this.layout.Row("headers").Row(x).i("width"))) {
                    if (this.layout.Row("headers").Row(x).i("top") <= top && top <= (this.layout.Row("headers").Row(x).i("top") + this.layout.Row("headers").Row(x).i("height"))) {
                        return new Pos(x, -1);
                    }
                }
            }
            return new Pos(-9, -9);
        }
        else {
            int y = (int) Math.floor((clientY + top - this.fixHeight) / this.rowHeight);
            top = clientY + top - this.fixHeight - this.rowHeight * y;

            for (int x = 0; x < this.layout.Row("columns").Count(); x++) {
                if (this.layout.Row("columns").Row(x).i("left") <= left && left <= (this.layout.Row("columns").Row(x).i("left") + this.layout.Row("columns").Row(x).i("width"))) {
                    if (this.layout.Row("columns").Row(x).i("top") <= top && top <= (this.layout.Row("columns").Row(x).i("top") + this.layout.Row("columns").Row(x).i("height"))) {
                        return new Pos(x, y);
                    }
                }
            }
            return new Pos(-9, -9);
        }
    }
    public void scrollTo(String alias, int y) { this.scrollTo(indexes.i(alias), y); }
    public boolean scrollTo(int x, int y) {
        if(x >= 0 && x < this.layout.Row("columns").Count() && y >= 0 && y < this.Data.Count()) {
            boolean needToScroll = false;
            int top = (this.rowHeight * y + this.layout.Row("columns").Row(x).i("top")) - clientY;
            int left = this.layout.Row("columns").Row(x).i("left") - clientX;
            if(this.layout.Row("columns").Row(x).i("left") >= this.fixWidth && left < this.fixWidth) { clientX = this.layout.Row("columns").Row(x).i("left") - this.fixWidth; needToScroll = true; }
            if(top < 0) { clientY = this.rowHeight * y + this.layout.Row("columns").Row(x).i("top"); needToScroll = true; }
            int bottom = top + this.layout.Row("columns").Row(x).i("height");
            int right = left + this.layout.Row("columns").Row(x).i("width");
            if(right > this.w) { clientX = this.layout.Row("columns").Row(x).i("left") + this.layout.Row("columns").Row(x).i("width") - this.w; needToScroll = true; }
            if(this.options.mode == Mode.List) {
                if (bottom > this.h - this.fixHeight - this.fixFooter - (this.isSubElement ? 0 : this.rowHeight)) {
                    clientY = this.rowHeight * y + this.layout.Row("columns").Row(x).i("top") + this.layout.Row("columns").Row(x).i("height") - this.h + this.fixHeight + this.fixFooter + (this.isSubElement ? 0 : this.rowHeight);
                    needToScroll = true;
                }
                else if (this.Data.Count() * this.rowHeight - clientY < this.h - this.fixHeight - this.fixFooter - (this.isSubElement ? 0 : this.rowHeight)) {
                    clientY = Math.max(0, this.Data.Count() * this.rowHeight - this.h + this.fixHeight + this.fixFooter + (this.isSubElement ? 0 : this.rowHeight));
                    needToScroll = true;
                }
            }

            if(needToScroll) this.setClientXY(clientX, clientY);
            this.setNeedToBeInvalidated(true);
            return needToScroll;
        }
        this.setNeedToBeInvalidated(true);
        return false;
    }
    public class Bar { public int left = 0; public int top = 0; public int width = 0;  public int height = 0;
        public Bar(int left, int top, int width, int height) { this.left = left; this.top = top; this.width = width; this.height = height; }
    }
    public double getSum(String alias) { return this._sum.Get(alias, 0d); }
    public String nameByIndex(Object x) {
        if(x instanceof String) return x.toString();
        if(this.layout.Row("columns").Count() > (Integer) x) {
            return this.layout.Row("columns").Row((Integer) x).Get("alias");
        }
        else if(meta.Count() > (Integer) x) {
            return meta.Row((Integer) x).Get("alias");
        }
        return null;
    }
    public int indexByName(Object alias) { return alias instanceof String ? (int) indexes.Get((String) alias, 0d) : (Integer) alias; }
    public boolean isEditable(Object... arguments) {
        if(arguments.length == 0) return this.isEditable(cursor.x(), cursor.y());

        int idx;
        if(arguments[0] instanceof String) idx = this.indexByName(arguments[0]);
        else idx = (Integer) arguments[0];

        XDictionary info = this.layout.Row("columns").Row(idx);
        if(info.ContainsKey("editable") && !info.Get("editable").equals("true")) return false;

        if (arguments.length == 2) {
            String alias = arguments[0] instanceof String ? (String) arguments[0] : nameByIndex(arguments[0]);
            if(meta.Row(options.autoIncrementIndex).Get("alias").equals(alias)) return false;

            int y = (Integer) arguments[1];
            boolean editable = Data.Row(y).Get(alias + "_editable").equals("true");
            if(editable) return true;
            if(Data.Row(y).Get(alias).equals("disabled")) return false;
        }
        return true;
    }

    // builds a default layout from the meta columns
    public UIListView setLayout() {
        if(meta.Count() == 0) return this;

        int dh = options.defRowHeight;
        int dw = options.defCellWidth;
        layout.Clear();
        layout.Add("headers", new XDictionary());
        layout.Add("columns", new XDictionary());
        for (int x = 0; x < meta.Count(); x++) {
            XDictionary obj = new XDictionary();
            obj.Add("alias", meta.Row(x).Get("alias"));
            obj.Add("type", meta.Row(x).Get("type"));
            obj.Add("top", 0);
            obj.Add("left", x * dw);
            obj.Add("width", dw);
            obj.Add("height", dh);
            layout.Row("headers").Add(obj);
            layout.Row("columns").Add(Cmf.Clone(obj));
        }
        return setLayout(layout);
    }
    public UIListView setLayout(XDictionary layout) {
        if(options.mode == Mode.Single) {
            options.addOnEnter = false;
            options.showHeader = false;
            options.showFooter = false;
            options.selectMode = SelectMode.Disabled;
            options.selectStyle = SelectStyle.Disabled;
        }
        if(layout.Row("columns").Count() == 0) {
            // a flat list of cells: fill in missing geometry and place them side by side
            int dh = options.defRowHeight;
            int dw = options.defCellWidth;
            this.layout.Clear();
            this.layout.Add("headers", new XDictionary());
            this.layout.Add("columns", new XDictionary());
            for (int x = 0; x < layout.Count(); x++) {
                if(layout.Row(x).i("height") > 0 && dh < layout.Row(x).i("height")) dh = layout.Row(x).i("height");
            }
            for (int x = 0; x < layout.Count(); x++) {
                if(!layout.Row(x).ContainsKey("width")) layout.Row(x).Add("width", dw);
                if(!layout.Row(x).ContainsKey("height")) layout.Row(x).Add("height", dh);
                if(!layout.Row(x).ContainsKey("top")) layout.Row(x).Add("top", 0);
                if(!layout.Row(x).ContainsKey("left")) {
                    layout.Row(x).Add("left", x == 0 ? 0 : layout.Row(x - 1).i("left") + layout.Row(x - 1).i("width"));
                }
                this.layout.Row("columns").Add(layout.Row(x).Get("alias", null), Cmf.Clone(layout.Row(x)));
                if(options.editable && layout.Row(x).Get("nullable").equals("false")) layout.Row(x).Add("fgColor", "#000099");
                this.layout.Row("headers").Add(layout.Row(x).Get("alias", null), layout.Row(x));
            }
        }
        else {
            if(layout.Row("headers").Count() == 0) {
                options.showHeader = false;
                setLayout(layout.Row("columns"));
                return this;
            }
            this.layout = layout;
        }

        final XDictionary headers = this.layout.Row("headers");
        Collections.sort(this.layout.Row("headers").keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return (headers.Row(a).i("top") - headers.Row(b).i("top")) * 10000 + headers.Row(a).i("left") - headers.Row(b).i("left");
            }
        });
        final XDictionary columns = this.layout.Row("columns");
        Collections.sort(this.layout.Row("columns").keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return (columns.Row(a).i("top") - columns.Row(b).i("top")) * 10000 + columns.Row(a).i("left") - columns.Row(b).i("left");
            }
        });

        indexes.Clear();
        hindexes.Clear();
        for (int x = 0; x < this.layout.Row("columns").Count(); x++) {
            indexes.Add(this.layout.Row("columns").Row(x).Get("alias"), x);
        }
        if(options.fixColumn != null && this.layout.Row("columns").Row(indexes.i(options.fixColumn)).Count() == 0) options.fixColumn = null;

        dataWidth = 0;
        fixHeaders.Clear();
        fixColumns.Clear();
        fixColumnCount = 0;
        fixHeight = 0;
        fixWidth = options.fixColumn != null ?
                this.layout.Row("columns").Row(indexes.i(options.fixColumn)).i("left") +
                        this.layout.Row("columns").Row(indexes.i(options.fixColumn)).i("width") : 0;
        rowHeight = 0;
        _cell_count = 0;
        for (int x = 0; x < this.layout.Row("headers").Count(); x++) {
            XDictionary header = this.layout.Row("headers").Row(x);
            if(header.ContainsKey("alias")) hindexes.Add(header.Get("alias"), x);

            int right = header.i("left") + header.i("width");
            if(right <= fixWidth) fixHeaders.Add(x);
            if(right > dataWidth) { dataWidth = right; options.rightCellIndex = x; }

            int bottom = header.i("top") + header.i("height");
            if(bottom > fixHeight) fixHeight = bottom;

            if(!header.ContainsKey("desc")) {
                if(header.ContainsKey("name")) header.Add("desc", header.Get("name"));
                else header.Add("desc", header.Get("alias"));
            }
            if(!header.ContainsKey("align")) header.Add("align", "center");
            if(!header.ContainsKey("font")) header.Add("font", "bold,16");
            if(!header.ContainsKey("fgColor")) header.Add("fgColor", "#000000");
            if(!header.ContainsKey("bdColor")) header.Add("bdColor", "#999999");
            if(header.i("top") == 0) _cell_count += header.i("spanx");
        }
        if(!options.showHeader) fixHeight = 0;

        hasNumberType = false;
        isMultiRow = false;
        for (int x = 0; x < this.layout.Row("columns").Count(); x++) {
            XDictionary column = this.layout.Row("columns").Row(x);
            int right = column.i("left") + column.i("width");
            XDictionary obj = new XDictionary();
            obj.Add("alias", column.Get("alias"));
            obj.Add("srcIndex", x);
            obj.Add("isFixed", right <= fixWidth);
            obj.Add("left", column.i("left"));
            obj.Add("top", column.i("top"));
            if(right <= fixWidth) fixColumnCount++;

            int bottom = column.i("top") + column.i("height");
            if(bottom > rowHeight) rowHeight = bottom;

            if(!column.ContainsKey("desc")) {
                if(column.ContainsKey("name")) column.Add("desc", column.Get("name"));
                else column.Add("desc", column.Get("alias"));
            }
            if(!column.ContainsKey("type")) column.Add("type", "text");
            if(column.Get("type").equals("label") || column.i("width") <= 0 || column.i("height") <= 0) column.Add("editable", false);
            if(!column.ContainsKey("align")) {
                if(column.Get("type").equals("number")) column.Add("align", "right");
                else if(!column.ContainsKey("align")) column.Add("align", "left");
            }
            if(column.Get("type").equals("number")) {
                column.Add("mask", ",#");
                hasNumberType = true;
            }
            if(!column.ContainsKey("font")) column.Add("font", (column.Get("type").equals("label") ? "bold," : "") + "16");
            if(!column.ContainsKey("fgColor")) column.Add("fgColor", "#000000");
            if(!column.ContainsKey("bgColor")) {
                column.Add("bgColor", column.Get("type").equals("label") ? (options.editable ? "#EEEEEE" : "#F9F6E7") : "#ffffff");
            }
            if(!column.ContainsKey("bdColor")) column.Add("bdColor", "#cccccc");
            if(!column.ContainsKey("editable")) column.Add("editable", true);
            if(!column.ContainsKey("sumable")) column.Add("sumable", column.Get("type").equals("number"));
            if(column.Get("type").equals("date")) column.Add("mask", "####-##-##");
            if(column.i("top") != 0 && options.mode != Mode.Single) isMultiRow = true;
        }

        final XDictionary fxs = fixColumns;
        Collections.sort(fixColumns.keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int atop = fxs.Row(a).i("top") + (fxs.Row(a).Get("isFixed").equals("true") ? 0 : 99999);
                int btop = fxs.Row(a).i("top") + (!fxs.Row(a).Get("isFixed").equals("true") ? 99999 : 0);
                return (atop - btop) * 10000 + fxs.Row(a).i("left") - fxs.Row(a).i("left");
            }
        });

        // stretch the right-most cell to fill the control width
        if(options.rightCellIndex >= 0) {
            XDictionary cell = this.layout.Row("headers").Row(options.rightCellIndex);
            int gap = w - (cell.i("left") + cell.i("width"));
            resizeColumn(options.rightCellIndex, gap);
        }
        return this;
    }

    public class XOptions {
        public Mode mode = Mode.List;
        public EditMode editMode = EditMode.EditOnClick;
        public SelectMode selectMode = SelectMode.Single;
        public SelectStyle selectStyle = SelectStyle.Bar;
        public boolean editable = false;
        public boolean showCursor = false;
        public boolean showHeader = true;
        public boolean showFooter = false;
        public boolean removable = false;
        public boolean singleHeader = false;
        public boolean singleHeaderColumn = false;
        public String fixColumn = null;
        public boolean rollup = false;
        public boolean addOnEnter = true;
        public boolean useIndicator = true;
        public boolean simpleLine = true;
        public int autoIncrementIndex = -1;
        public int defRowHeight = 45;
        public int defCellWidth = 100;
        public int rightCellIndex = -1;
        public int alternateBackColor = 0xffe8e8e8;
        public int lineColor = 0xfff7f7f7;
    }
    public enum Mode { Single, List }
    public enum EditMode { Disabled, EditOnClick, EditOnDblClick, EditOnEnter }
    public enum SelectMode { Disabled, Single, Multi }
    public enum SelectStyle { Disabled, Cursor, Bar, Underline}
    public class XStyle {
        public UIListView grid = null;
        public String displayBk = "";
        public XStyle(UIListView grid) { this.grid = grid; }
    }
    public class XCursor {
        UIListView grid = null;
        int sx = -9; int sy = -9;
        int _x = -9; int _y = -9;
        int savedX = -9; int savedY = -9;

        public XCursor(UIListView grid) { this.grid = grid; }

        public int left() { return this.sx < 0 ? this._x : Math.min(this.sx, this._x); }
        public int right() { return this.sx < 0 ? this._x : Math.max(this.sx, this._x); }
        public int top() { return this.sy < 0 ? this._y : Math.min(this.sy, this._y); }
        public int bottom() { return this.sy < 0 ? this._y : Math.max(this.sy, this._y); }

        public int x() { return this._x; }
        public void x(int x) { this._x = x; this.validate(); }
        public int y() { return this._y; }
        public void y(int y) { this._y = y; this.validate(); }
        public void validate() {
            if(this.grid.Data.Count() == 0 || this.grid.layout.Row("columns").Count() == 0) { this._x = -9; this._y = -9; return; }

            if(this._x != -9) {
                if(this._x < 0) { this._x = 0; this._y -= 1; }
                if(this._x >= this.grid.layout.Row("columns").Count()) { this._x = this.grid.layout.Row("columns").Count() - 1; this._y += 1; }
            }
            if(this._y == -9) return;
            if(this._y < 0) { this._y = 0; }
            if(this._y >= this.grid.Data.Count()) { this._y = this.grid.Data.Count() - 1; }
        }
        public void track(int gx, int gy, boolean forEditable, boolean isEditing, boolean isRecursiveCall) {
            if(this.grid.Data.Count() == 0) return;

            boolean isBoundary = false;
            try {
                if(!isRecursiveCall) {
                    this.savedX = this._x;
                    this.savedY = this._y;
                }
                if(this.savedX >= 0 && this.savedY >= 0) {
                    if(forEditable && !isEditing && this.grid.isEditable(this.savedX, this.savedY)) {
                        XDictionary colInfo = this.grid.layout.Row("columns").Row(this.savedX);
                        if (!Cmf.IsOneOf(new String[]{colInfo.Get("type"), "checkbox", "radio"}))
                            return;
                    }
                    if(gx == 0 && gy == 0) return;

                    if(gx != 0) // move horizontal
                    {
                        this.savedX += gx;
                        if(this.savedX < 0) {
                            this.savedX = this.grid.layout.Row("columns").Count() - 1;
                            this.savedY -= 1;
                            if(this.savedY < 0) {
                                this.savedX = 0;
                                this.savedY = 0; isBoundary = true;
                            }
                        }
                        else if(this.savedX >= this.grid.layout.Row("columns").Count()) {
                            this.savedX = 0;
                            this.savedY += 1;
                            if(this.savedY >= this.grid.Data.Count()) {
                                this.savedX = this.grid.layout.Row("columns").Count() - 1;
                                this.savedY = this.grid.Data.Count() - 1; isBoundary = true;
                            }
                        }
                    }
                    else if(gy != 0 && (!this.grid.options.showCursor || this.grid.rowHeight == this.grid.layout.Row("columns").Row(this.savedX).Get("height", 0.0))) // move vertical
                    {
                        this.savedY += gy;
                        if(this.savedY  < 0) { this.savedY = 0; isBoundary = true; }
                        else if(this.savedY >= this.grid.Data.Count()) { this.savedY = this.grid.Data.Count() - 1; isBoundary = true; }
                    }
                    else // move cell
                    {
                        int top = (int) this.grid.layout.Row("columns").Row(this.savedX).Get("top", 0.0);
                        int bottom = (int) (this.grid.layout.Row("columns").Row(this.savedX).Get("top", 0.0) + this.grid.layout.Row("columns").Row(this.savedX).Get("height", 0.0));
                        int left = (int) this.grid.layout.Row("columns").Row(this._x).Get("left", 0.0);
                        int right = (int) (this.grid.layout.Row("columns").Row(this._x).Get("left", 0.0) + this.grid.layout.Row("columns").Row(this._x).Get("width", 0.0));
                        int idx;
                        if (gy > 0) {
                            idx = -1;
                            for (int x = savedX + 1; x < this.grid.layout.Row("columns").Count(); x++) {
                                XDictionary cell = this.grid.layout.Row("columns").Row(x);
                                if (cell.Get("top", 0.0) == bottom) {
                                    idx = x;
                                    if(forEditable && !this.grid.isEditable(x, this.savedY)) continue;
                                    if (cell.Get("left", 0.0) == left) break;
                                    if (cell.Get("left", 0.0) <= left && right <= (cell.Get("left", 0.0) + cell.Get("width", 0.0)))
                                        break;
                                    if (left <= cell.Get("left", 0.0) && (cell.Get("left", 0.0) + cell.Get("width", 0.0)) <= right)
                                        break;
                                }
                            }
                            if (idx >= 0) this.savedX = idx;
                            else {
                                this.savedY += 1;
                                if (this.savedY >= this.grid.Data.Count())
                                { this.savedY = this.grid.Data.Count() - 1; isBoundary = true; }
                                else {
                                    for (int x = 0; x < this.savedX; x++) {
                                        XDictionary cell = this.grid.layout.Row("columns").Row(x);
                                        if (cell.Get("top", 0.0) == bottom) {
                                            this.savedX = x;
                                            if(forEditable && !this.grid.isEditable(x, this.savedY)) continue;
                                            if (cell.Get("left", 0.0) == left) break;
                                            if (cell.Get("left", 0.0) <= left && right <= (cell.Get("left", 0.0) + cell.Get("width", 0.0))) break;
                                            if (left <= cell.Get("left", 0.0) && (cell.Get("left", 0.0) + cell.Get("width", 0.0)) <= right)
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                        else if (gy < 0) {
                            idx = -1;
                            for (int x = savedX - 1; x >= 0; x--) {
                                XDictionary cell = this.grid.layout.Row("columns").Row(x);
                                if (cell.Get("top", 0.0) + cell.Get("height", 0.0) == top) {
                                    idx = x;
                                    if(forEditable && !this.grid.isEditable(x, this.savedY)) continue;
                                    if (cell.Get("left", 0.0) == left) break;
                                    if (cell.Get("left", 0.0) <= left && right <= (cell.Get("left", 0.0) + cell.Get("width", 0.0)))
                                        break;
                                    if (left <= cell.Get("left", 0.0) && (cell.Get("left", 0.0) + cell.Get("width", 0.0)) <= right)
                                        break;
                                }
                            }
                            if (idx >= 0) this.savedX = idx;
                            else {
                                this.savedY -= 1;
                                if (this.savedY < 0) { this.savedY = 0; isBoundary = true; }
                                else {
                                    for (int x = this.grid.layout.Row("columns").Count() - 1; x > this.savedX; x--) {
                                        XDictionary cell = this.grid.layout.Row("columns").Row(x);
                                        if (cell.Get("top", 0.0) + cell.Get("height", 0.0) == top) {
                                            this.savedX = x;
                                            if(forEditable && !this.grid.isEditable(x, this.savedY)) continue;
                                            if (cell.Get("left", 0.0) == left) break;
                                            if (cell.Get("left", 0.0) <= left && right <= (cell.Get("left", 0.0) + cell.Get("width", 0.0))) break;
                                            if (left <= cell.Get("left", 0.0) && (cell.Get("left", 0.0) + cell.Get("width", 0.0)) <= right)
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    if(this.savedX < 0) this.savedX = 0;
                    if(this.savedY < 0) this.savedY = 0;
                    this.x(this.savedX); this.y(this.savedY);
                }
            }
            finally {
                // settle on the reached cell; when editing, keep moving until an editable cell is found
                if(forEditable && this.grid.options.editable) {
                    if(isBoundary) return;
                    if(this.grid.isEditable(this.savedX, this.savedY) && this.grid.Data.Row(this.savedY).Get("xfs").length() <= 0) {
                        this.grid.select(this.savedX, this.savedY, true, true, -1, -1);
                    }
                    else {
                        this.track(gx, gy, forEditable, isEditing, true);
                        return;
                    }
                }
                else {
                    this.x(this.savedX); this.y(this.savedY);
                    return;
                }
            }
        }
    }
    public class XCanvas {
        public Pos dnCellXY = null;
        public Pos dropXY = new Pos();
        public int dnClientX = 0; public int dnClientY = 0;
        public int clientX = 0;   public int clientY = 0;
        public int dnX = 0;       public int dnY = 0;
        public int ex = 0;        public int ey = 0;
        boolean dragging = false; boolean vscrolling = false;
        boolean hscrolling = false; boolean resizing = false;
        boolean scrolled = false; public boolean panning = false;
    }
    public int x = 0; public int y = 0;
    public int w = 0; public int h = 0;
    public Pos pos = new Pos();
    public XCanvas canvas = new XCanvas();
    boolean resizing = false;
    public String outline = "2px solid #aaaaaa";
    public XDictionary Layout = new XDictionary();
    public int SelectedIndex = -1;
    public boolean UseOSK = true;
    public int OSKW = 50;
    public String _jsn = null;
    public String ctrl_type = "Grid";
    public String type = "grid";
    public String parentObj = "";
    public boolean IsXeq = false;
    public int FirstVisibleRowIndex = 0;
    public boolean _editing = false;
    public int rowHeight = 0;
    public int fixWidth = 0;
    public int fixHeight = 0;
    public int receivedCount = 0;
    public int totalCount = 0;
    public int dataWidth = 0;
    public int dataHeight = 0;
    public int barThickness = 5;
    public int barMinLength = 0;
    public int scrollHeight = 0;
    public int screenHeight = 0;
    public int fixFooter = 0;
    public int vbarHeight = 0;
    public int scrollWidth = 0;
    public int screenWidth = 0;
    public int hbarWidth = 0;
    public int MaxColumnCount = -1;
    public String Indicator = "";
    public Bar vbar = null;
    public Bar hbar = null;
    public XDictionary layout = new XDictionary();
    public XDictionary _sum = new XDictionary();
    public XDictionary meta = new XDictionary();
    public XDictionary param = new XDictionary();
    public XDictionary aform = new XDictionary();
    public XDictionary inputs = new XDictionary();
    public XDictionary sorts = new XDictionary();
    public XDictionary indexes = new XDictionary();
    public XDictionary hindexes = new XDictionary();
    public XDictionary xchecked = new XDictionary();
    public XDictionary computing = new XDictionary();
    public XDictionary fixHeaders = new XDictionary();
    public XDictionary fixColumns = new XDictionary();
    public boolean IsLocal = false;
    public boolean isLoaded = false;
    public boolean merge = false;
    public boolean editable = true;
    public boolean isSubElement = true;
    public boolean hasNumberType = false;
    public boolean isMultiRow = false;
    public int _cell_count = 0;
    public int fixColumnCount = 0;
    public int selectedBgColor = Drawing.ParseColor("Background11");
    public int selectedFgColor = Drawing.ParseColor("#ffffff");
    public int defCellColor = Drawing.ParseColor("#ffffff");
    public int focusColor = Drawing.ParseColor("Focus");
    public int lineColor = Drawing.ParseColor("Border1");
    public int headerColor = Drawing.ParseColor("Background2");
    public int clientX = 0; public int clientY = 0;
    public int selected_row_idx = - 1;
    public XCursor cursor = new XCursor(this);
    XStyle style = new XStyle(this);
    boolean visible = true;
    int cr_modifybk = Drawing.ParseColor("#FFFEF0");
    public XOptions options = new XOptions();
    public int _grpcolor = 0;
    public ArrayList<String> PKeys = new ArrayList<String>();
    public String getType(Object x) {
        String alias = nameByIndex(x);
        return meta.Row(alias).Get("type");
    }
    public String g(Object... args) {
        if(args.length == 0) {
            int x = cursor.x();
            int y = cursor.y();
            String alias = nameByIndex(x);
            return Data.Row(y).Get(alias);
        }
        int y = 0;
        String alias = "";
        if(args.length > 1) y = (Integer) args[1];
        if(args[0] instanceof String) alias = (String) args[0];
        else if(args[0] instanceof Integer) alias = layout.Row("columns").Row((Integer) args[0]).Get("alias");
        return Data.Row(y).Get(alias);
    }
    public void s(Object... args) {
        Object x = args.length > 0 ? args[0] : null;
        Object y = args.length > 1 ? args[1] : null;
        String val = null;
        if(args.length > 2) val = (String) args[2];
        if(args.length > 3) ((Boolean) args[3]).booleanValue();
        if(args.length > 4) ((Boolean) args[4]).booleanValue();
        if(args.length > 5) ((Boolean) args[5]).booleanValue();
        boolean cellchanged = args.length > 6 ? (Boolean) args[6] : false;

        // a single argument sets the value of the current cell
        if(args.length == 1) {
            val = (String) args[0];
            x = cursor.x();
            y = cursor.y();
            if((Integer) x < 0 || (Integer) y < 0) return;
        }
        if(y == null) y = 0;
        if((x instanceof String || (Integer) x >= 0) && (Integer) y >= 0) {
            int row = (Integer) y;
            if(row >= Data.Count()) return;
            if(!(x instanceof String)) x = layout.Row("columns").Row((Integer) x).Get("alias");
            String alias = (String) x;

            if(!Data.Row(row).Get(alias).equals(val) && !Data.Row(row).Get("xtatus").equals("inserted")) Data.Row(row).Add("xtatus", "modified");

            boolean isNumeric = meta.Row(alias).Get("type").equals("number");
            if(isNumeric) sum(alias, -Data.Row(row).i(alias));
            Data.Row(row).Add(alias, isNumeric ? Integer.valueOf(Cmf.ToInt(val)) : val);
            this.setNeedToBeInvalidated(true);
            if(cellchanged && OnCellChanged != null) OnCellChanged.Run(alias, (Integer) y);
            if(isNumeric) sum(alias, Data.Row(row).i(alias));
        }
    }
    public void sum(Object... args) {
        // a single signed row index adds (or subtracts) all number columns of that row
        if(args.length == 1) {
            int x = (Integer) args[0];
            int s = x > 0 ? 1 : -1;
            int y = Math.abs(x);
            if(meta.Count() > 0) {
                for (int i = 0; i < meta.Count(); i++) {
                    if(meta.Row(i).Get("type").equals("number")) {
                        sum(meta.Row(i).Get("alias"), Data.Row(y).i(meta.Row(i).Get("alias")) * s);
                    }
                }
            }
            else {
                for (int i = 0; i < layout.Row("columns").Count(); i++) {
                    if(layout.Row("columns").Row(i).Get("type").equals("number")) {
                        sum(layout.Row("columns").Row(i).Get("alias"), Data.Row(y).i(layout.Row("columns").Row(i).Get("alias")) * s);
                    }
                }
            }
            return;
        }
        String alias = args.length > 0 ? (String) args[0] : null;
        int value = args.length > 1 ? (Integer) args[1] : 0;
        if(value == 0) return;
        if(!_sum.ContainsKey(alias)) _sum.Add(alias, 0);
        _sum.Add(alias, _sum.i(alias) + value);
    }
    public void resizeColumn(Object alias, int gap) {
        int hidx = alias instanceof String ? (int) hindexes.Get((String) alias, -1d) : (Integer) alias;
        int idx = alias instanceof String ?
                (int) indexes.Get((String) alias, -1d) :
                (int) indexes.Get(layout.Row("headers").Row(hidx).Get("alias"), -1d);
        if (hidx < 0 || idx < 0) return;

        if (layout.Row("headers").Row(hidx).i("width") + gap < 10) return;
        if (layout.Row("columns").Row(idx).i("width") + gap < 10) return;

        int left = layout.Row("headers").Row(hidx).i("left");
        int right = left + layout.Row("headers").Row(hidx).i("width");
        for (int i = 0; i < this.layout.Row("headers").Count(); i++) {
            if (this.layout.Row("headers").Row(i).i("width") > 0) {
                if (this.layout.Row("headers").Row(i).i("left") + this.layout.Row("headers").Row(i).i("width") >= right && this.layout.Row("headers").Row(i).i("left") < right) {
                    if (this.layout.Row("headers").Row(i).i("width") + gap < 10) return;
                }
            }
        }

        left = layout.Row("columns").Row(idx).i("left");
        right = left + layout.Row("columns").Row(idx).i("width");
        for (int i = 0; i < this.layout.Row("columns").Count(); i++) {
            if (this.layout.Row("columns").Row(i).i("width") > 0) {
                if (this.layout.Row("columns").Row(i).i("left") + this.layout.Row("columns").Row(i).i("width") >= right && layout.Row("columns").Row(i).i("left") < right) {
                    if (this.layout.Row("columns").Row(i).i("width") + gap < 10) return;
                }
            }
        }

        left = layout.Row("headers").Row(hidx).i("left");
        right = left + layout.Row("headers").Row(hidx).i("width");
        for (int i = 0; i < this.layout.Row("headers").Count(); i++) {
            if (this.layout.Row("headers").Row(i).i("width") > 0) {
                if (this.layout.Row("headers").Row(i).i("left") + this.layout.Row("headers").Row(i).i("width") >= right && layout.Row("headers").Row(i).i("left") < right) {
                    this.layout.Row("headers").Row(i).Add("width", this.layout.Row("headers").Row(i).i("width") + gap );
                }
                else if (this.layout.Row("headers").Row(i).i("left") >= right) {
                    this.layout.Row("headers").Row(i).Add("left", this.layout.Row("headers").Row(i).i("left") + gap );
                }
            }
        }

        left = layout.Row("columns").Row(idx).i("left");
        right = left + this.layout.Row("columns").Row(idx).i("width");
        for (int i = 0; i < this.layout.Row("columns").Count(); i++) {
            if (this.layout.Row("columns").Row(i).i("width") > 0) {
                if (this.layout.Row("columns").Row(i).i("left") + this.layout.Row("columns").Row(i).i("width") >= right && layout.Row("columns").Row(i).i("left") < right) {
                    this.layout.Row("columns").Row(i).Add("width", this.layout.Row("columns").Row(i).i("width") + gap );
                }
                else if (this.layout.Row("columns").Row(i).i("left") >= right) {
                    this.layout.Row("columns").Row(i).Add("left", this.layout.Row("columns").Row(i).i("left") + gap );
                }
            }
        }

        dataWidth = 0;
        for (int i = 0; i < this.layout.Row("headers").Count(); i++) {
            if (this.layout.Row("headers").Row(i).i("width") > 0) {
                if (this.layout.Row("headers").Row(i).i("left") + this.layout.Row("headers").Row(i).i("width") > dataWidth)
                    dataWidth = this.layout.Row("headers").Row(i).i("left") + this.layout.Row("headers").Row(i).i("width");
            }
        }
        fixWidth = options.fixColumn != null ?
                (layout.Row("columns").Row(this.indexes.i(options.fixColumn)).i("left") +
                        layout.Row("columns").Row(this.indexes.i(options.fixColumn)).i("width")) :0 ;
        this.setNeedToBeInvalidated(true);
    }

    public void SetPKeys(String ...keys) {
        PKeys.clear();
        for(String key:keys) PKeys.add(key);
    }
    public void ClearSortColumn() { sorts.Clear(); }
    public void Clear() { Clear(true); }
    public void Clear(boolean needEvent) {
        this.editing(false);
        clientX = 0; clientY = 0;
        this._sum.Clear();
        Data.Clear();
        totalCount = 0;
        receivedCount = 0;
        vbar = null;
        hbar = null;
        clearSelect();
        this.setNeedToBeInvalidated(true);
        ClearSortColumn();
        if(needEvent) {
            if (DataChanged != null) DataChanged.Run(this, new Trn.DataChangedEventArgs(-1));
        }
    }
    public void Remove() { RemoveAt(this.SelectedIndex); }
    public void RemoveAt(int index) {
        if(index >= 0 && index < Data.Count()) {
            Data.RemoveAt(index);
            ArrayList<Integer> arr = new ArrayList<Integer>();
            for (int k = 0; k < xchecked.Count(); k++) {
                int y = Cmf.ToInt(xchecked.KeyByIndex(k));
                if (y == index) continue;
                arr.add(y < index ? y : y - 1);
            }
            xchecked.Clear();
            for(int y : arr) xchecked.Add("" + y, "true");
        }
        if(this.options.selectMode != SelectMode.Multi) {
            this.SelectedIndex = this.SelectedIndex >= this.Data.Count() ? this.Data.Count() - 1 : this.SelectedIndex;
            this.selected_row_idx = -99; this.Select(this.SelectedIndex, true);
            this.xchecked.Clear(); this.check(SelectedIndex);
            this.selected_row_idx = this.SelectedIndex;
        }

        if(DataChanged != null) DataChanged.Run(this, new Trn.DataChangedEventArgs(-1));
    }
    public int IndexOf(Object... objs) {
        if(PKeys.size() == 0  || objs == null || objs.length == 0) return -1;
        if(objs[0] instanceof XDictionary) {
            XDictionary row = (XDictionary) objs[0];
            for (int idx = 0; idx < Data.Count(); idx++) {
                XDictionary roww = Data.Row(idx);
                boolean match = true;
                for (String key : PKeys) {
                    if (this.Layout.Row(key).Get("type").equals("number")) {
                        if (row.Get(key, 0d) != roww.Get(key, 0d)) {
                            match = false;
                            break;
                        }
                    } else {
                        if (!row.Get(key).equals(roww.Get(key))) {
                            match = false;
                            break;
                        }
                    }
                }
                if (match) return idx;
            }
        }
        else {
            for (int idx = 0; idx < Data.Count(); idx++) {
                XDictionary roww = Data.Row(idx);
                boolean match = true;
                boolean compared = false;
                String key = null;
                for (int i = 0; i < objs.length; i++) {
                    if (key == null) key = objs[i].toString();
                    else {
                        if (PKeys.indexOf(key) >= 0) {
                            compared = true;
                            String value = objs[i].toString();
                            if (!value.equals(roww.Get(key))) {
                                match = false;
                                break;
                            }
                        }
                        key = null;
                    }
                }
                if(match && compared) return idx;
            }
        }
        return -1;
    }
    public void Refresh() { if(DataChanged != null) DataChanged.Run(this, new Trn.DataChangedEventArgs(selected_row_idx)); this.setNeedToBeInvalidated(true); }
    public void Refresh(int idx) { if(DataChanged != null) DataChanged.Run(this, new Trn.DataChangedEventArgs(idx)); this.setNeedToBeInvalidated(true); }
    public void Refresh(boolean needEvent, int idx) {
        if(idx >= this.Data.Count()) return;
        this.setNeedToBeInvalidated(true);
        if(needEvent) if(DataChanged != null) DataChanged.Run(this, new Trn.DataChangedEventArgs(idx));
    }
    public int AddAt(int idx, Object... objs) {
        if(objs.length > 0 && objs[0] instanceof XDictionary) {
            XDictionary row = (XDictionary) objs[0];
            if (idx >= 0 && idx < Data.Count()) {
                XDictionary obj = Data.Row(idx);
                if (obj.Count() == 0) return -1;
                for (int k = 0; k < row.Count(); k++) obj.Add(row.KeyByIndex(k), row.Get(k));
            }
            else {
                this.Data.Add(Data.RandomKey(), row);
                idx = this.Data.Count() - 1;
            }
        }
        else {
            if (idx >= 0 && idx < Data.Count()) {
                XDictionary row = Data.Row(idx);
                if (row.Count() == 0) return -1;
                String key = null;
                for (int i = 0; i < objs.length; i++) {
                    if (key == null) key = objs[i].toString();
                    else {
                        String value = objs[i].toString();
                        row.Add(key, value);
                        key = null;
                    }
                }
            } else {
                XDictionary row = new XDictionary();
                String key = null;
                for (int i = 0; i < objs.length; i++) {
                    if (key == null) key = objs[i].toString();
                    else {
                        String value = objs[i].toString();
                        row.Add(key, value);
                        key = null;
                    }
                }
                this.Data.Add(Data.RandomKey(), row);
                idx = this.Data.Count() - 1;
            }
        }
        if(DataChanged != null) DataChanged.Run(this, new Trn.DataChangedEventArgs(idx));
        this.setNeedToBeInvalidated(true);
        return idx;
    }
    public int Add(Object... objs) {
        int idx = this.IndexOf(objs);
        return this.AddAt(idx, objs);
    }
    public void SetAt(int index, Object... objs) {
        if(index < 0) return;
        if(index >= Data.Count()) return;
        this.AddAt(index, objs);
    }
    public void Set(Object... objs) { this.SetAt(this.SelectedIndex, objs); }
    public String Get(String key) {
        return this.GetAt(this.SelectedIndex, key);
    }
    public String GetAt(int index, String key) {
        if(index < 0) return "";
        if(index >= Data.Count()) return "";
        return Data.Row(index).Get(key);
    }
    public double GetDouble(String key) {
        return this.GetDoubleAt(this.SelectedIndex, key);
    }
    public double GetDoubleAt(int index, String key) {
        return Cmf.ToDouble(this.GetAt(index, key));
    }
    public int GetInt(String key) {
        return this.GetIntAt(this.SelectedIndex, key);
    }
    public int GetIntAt(int index, String key) {
        return Cmf.ToInt(this.GetAt(index, key));
    }
    public XDictionary GetRowAt(int index) {
        if(index < 0) return null;
        if(index >= Data.Count()) return null;
        return Data.Row(index);
    }
    public XDictionary GetRow() {
        return this.GetRowAt(this.SelectedIndex);
    }
    public String GetPost() { return GetPost(""); }
    public String GetPost(String prefix) {
        return Cmf.ToPost(prefix, Data);
    }
    public int Bind(Object ... objs) {
        if(objs.length > 0 && objs[0] instanceof ResultSet) {
            return this.Bind(((ResultSet) objs[0]).Data);
        }
        return this.Bind(Cmf.ToDictionary(objs));
    }
    public int Bind(XDictionary data) {
        UIForm.Loading();
        if(this.Properties != null && data != null && data.Properties != null) {
            for (int i = 0; i < this.Properties.Count(); i++) {
                String alias = this.Properties.Row(i).Get("alias");
                if(alias.length() > 0 && !data.Properties.ContainsKey(alias)) data.Properties.Add(alias, this.Properties.Row(i));
            }
            this.Properties = null;
        }
        int count = 0;
        try {
            this.Clear(false);
            if(data != null) {
                Data = data;
                FrmLoading.Total = this.Data.Count();
                FrmLoading.Progress = 0;
                // Default layout
                for (int k = 0; k < this.Data.Count(); k++) {
                    XDictionary row = this.Data.Row(k);
                    if (this.layout.Row("columns").Count() == 0) {
                        XDictionary columns = new XDictionary();
                        int idx = 0;
                        for (int x = 0; x < row.Count(); x++) {
                            final String key = row.KeyByIndex(x);
                            if(MaxColumnCount > 0 && idx >= MaxColumnCount) {
                                idx = 0;
                                columns.Add(columns.RandomKey(), new XDictionary() {{ Add("alias", "lf"); }});
                            }
                            columns.Add(columns.RandomKey(), new XDictionary() {{
                                Add("alias", key); Add("name", key); Add("type", "text"); Add("weight", "1");
                            }});
                            idx++;
                        }
                        this.Initialize(columns);
                    }

                    if(meta.Count() == 0) {
                        for (int x = 0; x < row.Count(); x++) {
                            String alias = row.KeyByIndex(x);
                            XDictionary layout = new XDictionary();
                            layout.Add("alias", alias);
                            layout.Add("name", this.layout.Get("name", alias));
                            layout.Add("desc", this.layout.Get("desc", alias));
                            layout.Add("type", this.layout.Get("type", ""));
                            layout.Add("mask", this.layout.Get("mask", ""));
                            layout.Add("font", this.layout.Get("font", ""));
                            layout.Add("align", this.layout.Get("align", ""));
                            layout.Add("fgColor", this.layout.Get("fgColor", ""));
                            layout.Add("bgColor", this.layout.Get("bgColor", ""));
                            meta.Add(alias, layout);
                        }
                    }
                    count++;
                    FrmLoading.Progress = count;
                }
            }
        }
        catch (Exception ex) {
            LogWriter.Error(ex);
        }
        finally {
            this.measure();
            FrmLoading.Total = 0;
            FrmLoading.Progress = 0;
            UIForm.Done();

            if(this.Data.Count() > 0) { this.cursor.x(0);this.cursor.y(0); }
            this.setNeedToBeInvalidated(true);
            if(this.DataChanged != null) this.DataChanged.Run(this, new Trn.DataChangedEventArgs(-1));
        }
        return count;
    }
    public XDictionary getSelectedData() {
        if(this.selected_row_idx < 0) return null;
        return this.Data.Row(this.selected_row_idx);
    }
    public boolean IsSelectedChangedHandled() {
        return this.OnSelectChanged != null || this.OnSelect != null;
    }

    @Override
    public void setBorderColor(int value) {
        this._borderColor = value;
        this._leftBorderColor = value;
        this._topBorderColor = value;
        this._rightBorderColor = value;
        this._bottomBorderColor = value;

        if(!this._isLayoutSuspended) this.setNeedToBeInvalidated(true);
    }
    @Override
    public boolean getIsFocusable() {
        return this.getEnabled() && this.getVisible() && !ReadOnly;
    }
    public void setShowHeader(boolean showHeader) { options.showHeader = showHeader; }
    public boolean getShowHeader() { return options.showHeader;}
    public void setSingleHeader(boolean singleHeader) { options.singleHeader = singleHeader; }
    public boolean getSingleHeader() { return options.singleHeader;}
    public void setSingleHeaderColumn(boolean singleHeaderColumn) {
        options.singleHeader = singleHeaderColumn;
        options.singleHeaderColumn = singleHeaderColumn;
    }
    public boolean getSingleHeaderColumn() { return options.singleHeaderColumn;}
    public void setDefaultRowHeight(int DefaultRowHeight) { options.defRowHeight = DefaultRowHeight; }
    public void setRemovable(boolean removable) { options.removable = removable; }
    public boolean getRemovable() { return options.removable; }
    public int getDefaultRowHeight() { return options.defRowHeight; }

    public void resizeTo(int w, int h) {
        if(this.options.rightCellIndex >= 0) {
            XDictionary cell = this.layout.Row("headers").Row(this.options.rightCellIndex);
            int gap = w - (cell.i("left") + cell.i("width"));
            this.resizeColumn(this.options.rightCellIndex, gap);
        }
        if(this.options.mode == Mode.Single) {
            int rowHeight = 0;
            for(int i = 0; i < this.layout.Row("columns").Count(); i++) {
                if(this.layout.Row("columns").Row(i).i("width") == w &&
                        this.layout.Row("columns").Row(i).i("top") + this.layout.Row("columns").Row(i).i("height") == this.rowHeight) {

                    this.layout.Row("columns").Row(i).Add("height", h - this.layout.Row("columns").Row(i).i("top"));
                    rowHeight = Math.max(rowHeight, this.layout.Row("columns").Row(i).i("top") + this.layout.Row("columns").Row(i).i("height"));
                }
            }
            if(rowHeight > 0) this.rowHeight = rowHeight;
        }
        this.w = w; this.h = h;
        super.setSize(w, h);
        this.setNeedToBeInvalidated(true);
    }
    @Override
    public void setWidth(int w) { this.resizeTo(w, this.h); }
    @Override
    public void setHeight(int h) { this.resizeTo(this.w, h); }
    @Override
    public void setSize(int w, int h) { this.resizeTo(w, h); }
    @Override
    public void setLocation(int x, int y) { super.setLocation(this.x = x, this.y = y); }
    public void Initialize(Object json) {
        if(json instanceof String) _jsn = (String) json;
        XDictionary layout = Cmf.ToDictionary(json);
        if(layout.ContainsKey("layout")) layout = layout.Row("layout");
        Layout = layout;

        this.Properties = layout;
        this.ApplyLayout(layout, true);
    }
    public XDictionary Properties = null;

    public void ApplyLayout(String jsn, boolean isForInitialize) {
        XDictionary layout = Layout;
        if(Envi.Basic.Program.getDebugMode() == XEnum.UseEnum.True || !jsn.equals(_jsn)) {
            _jsn = jsn;
            layout = Cmf.ToDictionary(jsn);
            if(layout.ContainsKey("layout")) layout = layout.Row("layout");
            Layout = layout;
        }
        this.ApplyLayout(layout, isForInitialize);
    }
    public void ApplyLayout(XDictionary layout, boolean isForInitialize) {
        if(layout == null) {
            if(_jsn != null) {
                layout = Cmf.ToDictionary(_jsn);
                if (layout.ContainsKey("layout")) layout = layout.Row("layout");
                Layout = layout;
            }
        }

        if(OnApplyLayout != null) OnApplyLayout.Run(this, layout);

        if(layout == null) return;

        clientX = 0;
        clientY = 0;

        XDictionary xlayout = new XDictionary();
        xlayout.Add("columns", new XDictionary());
        xlayout.Add("headers", new XDictionary());

        GetParentUIForm();
        int m = 0;
        double y = 0;
        double Width = this.getWidth();
        boolean isProposional = true;

        ArrayList<Integer>[] xs = new ArrayList[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
        double[] totals = new double[]{0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d};
        int[] heights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int idx = 0;
        this.PKeys.clear();
        boolean isThereMoreThen10weight = false;
        boolean isThereZeroWeight = false;
        // per line ("lf" separated): total weight and row height
        for (m = 0; m < layout.Count(); m++) {
            XDictionary param = layout.Row(m);
            String alias = param.Get("alias");
            if (alias.equals("lf")) { idx += 1; continue; }

            if (param.Get("hidden").length() == 4) {
                if (param.Get("unique").length() == 4)  PKeys.add(alias);
                continue;
            }

            if (param.Get("unique").length() == 4)  PKeys.add(alias);
            double weight = param.Get("weight", 0d);
            if (weight > 10) isThereMoreThen10weight = true;
            if (weight == 0) isThereZeroWeight = true;
            totals[idx] += Math.max(weight, 1d);
            heights[idx] = Math.max(heights[idx], (int) param.Get("height", 1d));
        }
        for (int k = 0; k < heights.length; k++) if (heights[k] == 1) heights[k] = this.getDefaultRowHeight();
        if(isThereMoreThen10weight && isThereZeroWeight) isProposional = false;
        idx = 0;
        double x = 0;
        // cell boundaries of each line
        for (m = 0; m < layout.Count(); m++) {
            XDictionary param = layout.Row(m);
            if (param.Get("hidden").length() == 4) continue;
            if (param.Get("alias").equals("lf")) { idx += 1; x= 0; continue; }

            double weight = param.Get("weight", isProposional ? 1d : 0d);
            if(xs[idx] == null) { xs[idx] = new ArrayList<Integer>(); xs[idx].add(0); }
            x += isProposional ? Width * weight / totals[idx] : weight;

            xs[idx].add((int) x);
        }
        int rowHeight = 0;
        idx = 0; int i = 0;
        rowHeight = Cmf.Sum(heights);
        String backcolor = "#ffffff";
        for (m = 0; m < layout.Count(); m++) {
            XDictionary param = layout.Row(m);
            if(param.Get("hidden").length() == 4) continue;

            String alias = param.Get("alias");
            String name = param.Get("name");
            if (alias.equals("lf")) { i = 0; idx += 1; y += heights[idx - 1]; continue; }

            double width = (i ==  xs[idx].size() - 2 ? Width : xs[idx].get(i + 1)) - xs[idx].get(i);
            double height = heights[idx];
            if (alias.equals("seq")) { height = rowHeight; }

            String type = param.Get("type", "text");
            String align = "left";
            if (type.equals("number")) align = "right";

            String mask = Cmf.MaskFromType(type);
            if (mask.length() == 0 && !Cmf.IsOneOf(new String[]{type, "text", "number", "password", "yyyymmdd", "code", "ipaddress", "hhmm"})) mask = type;

            align = param.Get("align", align);
            param.Get("padding", 0d);
            String font = param.Get("font");
            backcolor = param.Get("backcolor", backcolor);
            String color = param.Get("color", "#000000");

            XDictionary column = new XDictionary();
            column.Add("alias", alias);
            column.Add("name", name); column.Add("desc", name);
            column.Add("type", type); column.Add("mask", mask);
            column.Add("font", font); column.Add("align", align);
            column.Add("fgColor", color); column.Add("bgColor", backcolor);
            column.Add("left", xs[idx].get(i)); column.Add("top", y);
            column.Add("width", width); column.Add("height", height);
            if(param.ContainsKey("family")) column.Add("family", param.Get("family"));
            xlayout.Row("columns").Add(alias, column);

            if(this.getShowHeader() && (!this.getSingleHeader() || idx == 0)) {
                XDictionary header = new XDictionary();
                header.Add("alias", alias);
                header.Add("name", name); header.Add("desc", name);
                header.Add("type", type); header.Add("mask", mask);
                header.Add("font", font); header.Add("align", "center");
                header.Add("left", xs[idx].get(i)); header.Add("top", y);
                header.Add("width", width); header.Add("height", this.getSingleHeader() ? 44 : height);
                xlayout.Row("headers").Add(alias, header);
            }

            i += 1;
        }
        this.setLayout(xlayout);
    }

    @Override
    public void FireMouseDown(MotionEvent event) {
        if(!this.getEnabled()) return;

        this.focus();
        this.mousedown(event);
    }
    public void mousedown(MotionEvent e) {
        this.focus();

        boolean isFlingStoped = pos.gx != 0 || pos.gy != 0;

        pos.clientX = (int)(e.getX() / ParentForm.Screen.XScale) - ParentForm.Location.x;
        pos.clientY = (int)((e.getY() - Drawing.Top) / ParentForm.Screen.YScale) - ParentForm.Location.y;

        this.pos.gx = 0; this.pos.gy = 0;
        this.editing(false);

        int x = pos.clientX - this.x;
        int y = pos.clientY - this.y;
        int cx = clientX; int cy = clientY;

        this.canvas.dnCellXY = this.hitTest(x, y);
        this.canvas.dnClientX = pos.clientX; this.canvas.dnClientY = pos.clientY;
        this.canvas.dnX = x; this.canvas.dnY = y;
        this.canvas.ex = x; this.canvas.ey = y;
        if(y <= this.fixHeight && this.OnHeaderClicked == null) {
            XDictionary cell = this.layout.Row("headers").Row(this.canvas.dnCellXY.x);
            if (cell.Get("alias").length() > 0) {
                if((cell.i("left") + cell.i("width")) - x - (x >= this.fixWidth ? clientX : 0) < 10)
                    this.canvas.resizing = true;
            }
            return;
        }

        if(x > this.w - 5 && y > this.h - 5) { this.resizing = true; return; }

        if(UseOSK && this.vbar != null) {
            if (x > this.w - OSKW) {
                if (y > this.fixHeight && (this.h - this.fixHeight) / 4 > OSKW) return;
            }
        }
        if(this.vbar != null) {
            if (this.vbar.left > 0) {
                if (x >= this.vbar.left) {
                    int offset = y - this.vbarHeight / 2 - this.fixHeight;
                    cy = (offset * (this.scrollHeight - this.screenHeight) / (this.screenHeight - this.vbarHeight));
                    this.canvas.vscrolling = true;
                }
            }
        }
        if(this.hbar != null) {
            if (this.hbar.top > 0) {
                if (y >= this.hbar.top) {
                    int offset = x - this.hbarWidth / 2 - this.fixWidth;
                    cx = offset * (this.scrollWidth - this.screenWidth) / (this.screenWidth - this.hbarWidth);
                    this.canvas.hscrolling = true;
                }
            }
        }
        if(!this.canvas.vscrolling && !this.canvas.hscrolling) {
            this.canvas.panning = true;
            this.canvas.scrolled = isFlingStoped;
        }
        else {
            this.setClientXY(cx, cy);
        }
    }
    public boolean mousemove(MotionEvent e) {
        if(e.getPointerCount() > 1) {
            canvas.scrolled = true;
            return false;
        }
        pos.clientX = (int)(e.getX() / ParentForm.Screen.XScale) - ParentForm.Location.x;
        pos.clientY = (int)((e.getY() - Drawing.Top) / ParentForm.Screen.YScale) - ParentForm.Location.y;

        int x = pos.clientX - this.x;
        int y = pos.clientY - this.y;
        int cx = clientX; int cy = clientY;
        int dx = canvas.ex - x;
        int dy = canvas.ey - y;
        int d = dx * dx + dy * dy;
        // squared distance that counts as a drag / scroll
        int threshold = 1000;
        canvas.clientX = x; canvas.clientY = y;
        if(this.layout.Row("headers").Count() == 0) return false;

        if(resizing) {
            canvas.dnX = x; canvas.dnY = y;
        }
        else {
            if(canvas.resizing) {
                int hidx = canvas.dnCellXY.x;
                String alias = this.layout.Row("headers").Row(hidx).Get("alias");
                int idx = (int) indexes.Get(alias, -1d);
                if(idx < 0) return false;
                int gap = x - canvas.dnX;
                canvas.dnX = x; canvas.dnY = y;
                this.resizeColumn(hidx, gap);
                return false;
            }
            if(canvas.dnCellXY != null && canvas.dnCellXY.y < 0) {
                if(canvas.dnCellXY.x >= 0 && indexes.Get(this.layout.Row("headers").Row(canvas.dnCellXY.x).Get("alias"), -1d) < 0) return false;
                Pos p = this.hitTest(x, y);
                if(p.y < 0 && this.layout.Row("headers").Row(p.x).Count() != 0 && !(indexes.Get(this.layout.Row("headers").Row(p.x).Get("alias"), -1d) < 0)) {
                    if(d >= threshold) canvas.dragging = true;
                    canvas.dropXY = p;
                    this.setNeedToBeInvalidated(true);
                    return false;
                }
                canvas.dropXY.x = -1;
                canvas.dropXY.y = -1;
                this.setNeedToBeInvalidated(true);
                return false;
            }
        }
        if(!canvas.resizing && !canvas.vscrolling && !canvas.hscrolling && !canvas.panning && OnHeaderClicked == null) return false;

        if(canvas.vscrolling) {
            int offset = y - this.vbarHeight / 2 - this.fixHeight;
            cy = offset * (this.scrollHeight - this.screenHeight) / (this.screenHeight - this.vbarHeight);
        }
        if(canvas.hscrolling) {
            int offset = x - this.hbarWidth / 2 - this.fixWidth;
            cx = offset * (this.scrollWidth - this.screenWidth) / (this.screenWidth - this.hbarWidth);
        }
        if(canvas.panning) {
            cx = clientX + canvas.dnX - x;
            cy = clientY + canvas.dnY - y;
            canvas.dnX = x; canvas.dnY = y;
        }
        this.setClientXY(cx, cy);
        if(d >= threshold) canvas.scrolled = true;
        return true;
    }

    @Override
    public void FireMouseUp() {
        if(IsEventEngaged) return;
        this.mouseup();
    }
    public void mouseup() {
        IsEventEngaged = false;
        canvas.dnCellXY = null;
        canvas.panning = false;
        canvas.vscrolling = false; canvas.hscrolling = false;
        canvas.resizing = false; resizing = false;
        if(canvas.dragging) { canvas.dragging = false; this.setNeedToBeInvalidated(true); }
        pos.x = -1; pos.y = -1;
    }
    @Override
    public void FireMouseClick() {
        this.click();
        if(Click != null) Click.Run(this);
        if(IsEventEngaged) this.mouseup();
    }
    public void click() {
        if(!this.canvas.resizing && !this.canvas.vscrolling && !this.canvas.hscrolling && !this.canvas.scrolled) {
            int left = this.pos.clientX - this.x;
            int top = this.pos.clientY - this.y;

            Pos p = this.hitTest(left, top);

            if(top <= this.fixHeight) {
                editing(false);

                if(this.editable && this.options.selectMode == SelectMode.Multi && this.options.selectStyle == SelectStyle.Cursor && left <= 15) {
                    if(this.hasChecked()) this.uncheck(-1);
                    else this.check(-1);
                    this.setNeedToBeInvalidated(true);
                }
                else {
                    final String alias = this.layout.Row("headers").Row(p.x).Get("alias");
                    String xalias = this.layout.Row("headers").Row(this.canvas.dnCellXY.x).Get("alias");
                    if(alias.equals(xalias)) {
                        if(OnHeaderClicked != null) if(!OnHeaderClicked.Run(alias)) return;
                    }

                    if(!indexes.ContainsKey(alias)) return;
                    int idx = indexes.i(alias);
                    if(!indexes.ContainsKey(xalias)) return;

                    if(alias.equals(xalias) && !this.canvas.dragging) {
                        this.options.rollup = false;
                        boolean isNumeric = this.layout.Row("columns").Row(idx).Get("type").equals("number");
                        this.sorts.Add(alias, this.sorts.Get(alias, "desc").equals("desc") ? "asc" : "desc");

                        boolean isAsc = this.sorts.Get(alias).equals("asc");
                        if(isAsc) {
                            if(isNumeric) Collections.sort(this.Data.keys, new Comparator<String>() {
                                @Override
                                public int compare(String key1, String key2) {
                                    return Double.compare(Data.Row(key1).Get(alias, 0d), Data.Row(key2).Get(alias, 0d));
                                }
                            });
                            else Collections.sort(this.Data.keys, new Comparator<String>() {
                                @Override
                                public int compare(String key1, String key2) {
                                    return Data.Row(key1).Get(alias).compareTo(Data.Row(key2).Get(alias));
                                }
                            });
                        }
                        else {
                            if(isNumeric) Collections.sort(this.Data.keys, new Comparator<String>() {
                                @Override
                                public int compare(String key1, String key2) {
                                    return Double.compare(Data.Row(key2).Get(alias, 0d), Data.Row(key1).Get(alias, 0d));
                                }
                            });
                            else Collections.sort(this.Data.keys, new Comparator<String>() {
                                @Override
                                public int compare(String key1, String key2) {
                                    return Data.Row(key2).Get(alias).compareTo(Data.Row(key1).Get(alias));
                                }
                            });
                        }
                        this.clearSelect();
                    }
                    this.setNeedToBeInvalidated(true);
                }
            }
            else {
                // on-screen keys drawn at the right edge (home / page up / page down / end)
                boolean isOnScreenKey = this.canvas != null && this.canvas.dnCellXY != null && UseOSK && this.vbar != null
                        && left > this.w - OSKW && top > this.fixHeight;
                if (isOnScreenKey) {
                    int oskh = (this.h - this.fixHeight) / 4;
                    if (oskh > OSKW) {
                        if (top < oskh * 1 + this.fixHeight) {
                            cursor.y(0);
                            Device.keybd_event(KeyEvent.KEYCODE_MOVE_HOME, 0, 0, 0);
                            Device.keybd_event(KeyEvent.KEYCODE_MOVE_HOME, 0, 2, 0);
                        } else if (top < oskh * 2 + this.fixHeight) {
                            Device.keybd_event(KeyEvent.KEYCODE_PAGE_UP, 0, 0, 0);
                            Device.keybd_event(KeyEvent.KEYCODE_PAGE_UP, 0, 2, 0);
                        } else if (top < oskh * 3 + this.fixHeight) {
                            Device.keybd_event(KeyEvent.KEYCODE_PAGE_DOWN, 0, 0, 0);
                            Device.keybd_event(KeyEvent.KEYCODE_PAGE_DOWN, 0, 2, 0);
                        } else {
                            cursor.y(this.Data.Count() - 1);
                            Device.keybd_event(KeyEvent.KEYCODE_MOVE_END, 0, 0, 0);
                            Device.keybd_event(KeyEvent.KEYCODE_MOVE_END, 0, 2, 0);
                        }
                    }
                }
                else if(this.canvas != null && this.canvas.dnCellXY != null && this.canvas.dnCellXY.x == p.x && this.canvas.dnCellXY.y == p.y && this.Data.Row(p.y).Count() > 0) {
                    editing(false);
                    if(this.editable && this.options.selectMode == SelectMode.Multi && this.options.selectStyle == SelectStyle.Cursor && left <= 15) {
                        this.toggleCheck(p.y);
                        this.setNeedToBeInvalidated(true);
                    }
                    else {
                        int oldX = -1; int oldY = -1;
                        this.select(p.x, p.y, true, false, oldX, oldY);
                        if(!this.IsSelectedChangedHandled()) UIForm.Log("UIListView", "Click : " + this.GetRowText(p.y));
                        if(this.OnCellClicked != null) {
                            String alias = this.layout.Row("columns").Row(p.x).Get("alias");
                            if(this.options.removable && left < 55) alias = "remove";
                            this.OnCellClicked.Run(p.x, p.y, alias, this.Data.Row(p.y).Get(alias));
                        }
                        XDictionary colInfo = this.layout.Row("columns").Row(p.x);
                        if(!Cmf.IsOneOf(new String[]{colInfo.Get("type"), "checkbox", "radio"})) {
                            if (this.options.editMode == EditMode.EditOnClick) {
                                editing(true);
                            } else if (this.options.editMode == EditMode.EditOnDblClick) {
                                if (MainActivity._tick > 0) editing(true);
                            }
                        }
                    }
                } else if (this.options.addOnEnter) {
                    int temp = MainActivity._tick;
                }
            }
        }
        this.canvas.dnCellXY = null;
        this.canvas.panning = false;
        this.canvas.vscrolling = false; this.canvas.hscrolling = false;
        this.canvas.resizing = false; this.canvas.scrolled = false;
    }
    public boolean keydown(KeyEvent ev) {
        boolean returnValue = true;

        boolean ctrlKey = ev.isCtrlPressed();
        boolean shiftKey = ev.isShiftPressed();
        int keyCode = ev.getKeyCode();
        boolean isCell = false;
        int temp;

        if (IsXeq) {
            if (keyCode == Param.PREV) keyCode = KeyEvent.KEYCODE_PAGE_UP;
            else if (keyCode == Param.NEXT) keyCode = KeyEvent.KEYCODE_PAGE_DOWN;
            else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // number keys select a visible row directly
                temp = FirstVisibleRowIndex + keyCode - KeyEvent.KEYCODE_0;
                this.Select(temp);
                return false;
            }
        }

        int oldX = cursor.x(); int oldY = cursor.y();
        if (ctrlKey && this.options.editable) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                editing(false);
                cursor.track(-1, 0, true, isCell, false);
                editing(true);
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                editing(false);
                cursor.track(1, 0, true, isCell, false);
                editing(true);return false;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                this.editing(false);
                cursor.track(0, -1, true, isCell, false);
                editing(true);
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                this.editing(false);
                cursor.track(0, 1, true, isCell, false);
                editing(true);
                return false;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_ESCAPE && isCell) {
            editing(false);
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_TAB && isCell) {
            editing(false);
            cursor.track(shiftKey ? -1 : 1, 0, true, isCell, false);
            editing(true);
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            returnValue = false;
            editing(false);
            if(this.options.mode == Mode.Single) cursor.track(shiftKey ? -1 : 1, 0, true, isCell, false);
            else cursor.track(0, shiftKey ? -1 : 1, true, isCell, false);
            editing(true);
        }
        if (keyCode == KeyEvent.KEYCODE_SPACE && this.cursor.x() >= 0 && this.cursor.y() >= 0) {
            String type = this.getType(this.cursor.x());
            if (type.equals("select") && isCell) {
                editing(false);
            }
            else if(type.equals("checkbox")) {
                // the checkbox value is a bit string counted up (or down with shift)
                String value = this.g();
                temp = Integer.parseInt(value, 2);
                temp = temp + (!shiftKey ? 1 : -1);

                if(temp < 0) {
                    value = Cmf.PadLeft(value, value.length() + 1, '0').replaceAll("[0]","1").substring(1);
                }
                else {
                    value = Cmf.PadLeft(Integer.toBinaryString(temp), value.length(), '0');
                }

                this.s(this.cursor.x(), this.cursor.y(), value, true, true, true, true);
                this.Data.Row(cursor.y()).Add(this.nameByIndex(cursor.x()), value);
                this.setNeedToBeInvalidated(true);
                return false;
            }
            else if(type.equals("radio")) {
                String value = this.g();
                if (!shiftKey) {
                    value = (value + (Cmf.ToInt(value) > 0 ? "0" : "1")).substring(1);
                    if (Cmf.ToInt(value) == 0) {
                        value = Cmf.Right(value + (Cmf.ToInt(value) > 0 ? "0" : "1"), value.length());
                    }
                }
                else {
                    value = Cmf.Left((Cmf.ToInt(value) > 0 ? "0" : "1") + value, value.length());
                    if (Cmf.ToInt(value) == 0) {
                        value = Cmf.Left((Cmf.ToInt(value) > 0 ? "0" : "1") + value, value.length());
                    }
                }

                this.s(this.cursor.x(), this.cursor.y(), value, true, true, true, true);
                this.setNeedToBeInvalidated(true);
                return returnValue;
            }
        }
        if(isCell) return false;

        if ((keyCode == KeyEvent.KEYCODE_A && ctrlKey)) { // select all
            if (this.Data.Count() > 0) {
                cursor.x(0);
                cursor.y(0);
                cursor.sx = this.layout.Row("columns").Count() - 1;
                cursor.sy = this.Data.Count() - 1;
                this.setNeedToBeInvalidated(true);
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_V && ctrlKey) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_C && ctrlKey && cursor.x() >= 0 && cursor.y() >= 0) { // copy
            int left = this.layout.Row("columns").Row(cursor.left()).i("left");
            int top = this.layout.Row("columns").Row(cursor.left()).i("top");
            int right = this.layout.Row("columns").Row(cursor.right()).i("left") + this.layout.Row("columns").Row(cursor.right()).i("width");
            int bottom = this.layout.Row("columns").Row(cursor.right()).i("top") + this.layout.Row("columns").Row(cursor.right()).i("height");

            ArrayList<Integer> idxs = new ArrayList<Integer>();
            for (int i = 0; i < this.layout.Row("columns").Count(); i++) {
                XDictionary cell = this.layout.Row("columns").Row(i);
                if (left < cell.i("left") + cell.i("width") && cell.i("left") < right) {
                    if (top < cell.i("top") + cell.i("height") && cell.i("top") < bottom) {
                        idxs.add(i);
                    }
                }
            }

            StringBuffer content = new StringBuffer();
            for (int y = cursor.top(); y <= cursor.bottom(); y++) {
                if (y > cursor.top()) content.append('\n');
                int t = 0;
                for (int x = 0; x < idxs.size(); x++) {
                    XDictionary cell = this.layout.Row("columns").Row(idxs.get(x));

                    if (x > 0) {
                        content.append('\t');
                        if (t != cell.i("top")) content.append('\n');
                    }
                    content.append(cell.Get("type").equals("label") ? cell.Get("desc") : this.Data.Row(y).Get(cell.Get("alias")));
                    t = cell.i("top");
                }
            }

            ClipboardManager myClipboard = (ClipboardManager) Cmf.Instance.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText(content, content);
            myClipboard.setPrimaryClip(myClip);
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            cursor.track(0, -1, false, false, false);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            cursor.track(0, 1, false, false, false);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            cursor.track(-1, 0, false, false, false);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            cursor.track(1, 0, false, false, false);
        } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
            if (cursor.y() >= 0) this.toggleCheck(cursor.y());
        } else if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            cursor.y(cursor.y() - (int) Math.floor(this.screenHeight / this.rowHeight));
        } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            cursor.y(cursor.y() + (int) Math.floor(this.screenHeight / this.rowHeight));
        } else if (keyCode == KeyEvent.KEYCODE_MOVE_HOME) {
            if (!ctrlKey) cursor.x(0);
            else { cursor.x(0); cursor.y(0); }
        } else if (keyCode == KeyEvent.KEYCODE_MOVE_END) {
            if (!ctrlKey) cursor.x(this.layout.Row("columns").Count() - 1);
            else {  cursor.x(this.layout.Row("columns").Count() - 1); cursor.y(this.Data.Count() - 1); }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (this.options.editMode != EditMode.Disabled && this.options.editable) this.editing(true);
        }

        if(keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
            keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_PAGE_UP ||
            keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_MOVE_HOME || keyCode == KeyEvent.KEYCODE_MOVE_END) {
            if (cursor.x() < 0) cursor.x(0);
            if (cursor.y() < 0) cursor.y(0);

            if (!this.editing() && (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER)) {
                this.selected_row_idx = -99;
            } else if ((this.options.editMode == EditMode.Disabled || !this.options.editable) && (oldY < 0 || !ctrlKey) && this.options.useIndicator) {
                if (Cmf.IsOneOf(keyCode, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_MOVE_HOME))
                    cursor.x(0);
                else if (Cmf.IsOneOf(keyCode, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_MOVE_END))
                    cursor.x(this.layout.Row("columns").Count() - 1);
                this.scrollTo(cursor.x(), cursor.y());
                return false;
            }

            this.select(cursor.x(), cursor.y(), true, true, shiftKey ? oldX : - 1, shiftKey ? oldY : - 1);
            if ((keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER) && this.OnCellClicked != null) {
                String alias = this.layout.Row("columns").Row(cursor.x()).Get("alias");
                this.OnCellClicked.Run(cursor.x(), cursor.y(), alias, this.Data.Row(cursor.y()).Get(alias));
            }
            return false;
        }
        return true;
    }
    @Override
    public void FireMouseDoubleClick() {
        if(DoubleClick != null) DoubleClick.Run();
        if(IsEventEngaged) this.mouseup();
    }
    @Override
    public boolean Focus() {
        this.focus();
        return true;
    }
    @Override
    public void Blur() {
        this.blur(false);
    }
    public void focus() {
        if(ParentForm.ActiveControl != this) {
            for(UIControl control : ParentForm.UIControls) {
                if(this != control) control.Blur();
            }
            ParentForm.ActiveControl = this;
            this.setNeedToBeInvalidated(true);
            if(OnFocus != null) OnFocus.Run();
        }
    }
    public void blur(boolean forAll) {
        if(ParentForm.ActiveControl == this || forAll) {
            ParentForm.ActiveControl = null;
            this.setNeedToBeInvalidated(true);
            this.editing(false);
            if(!forAll && OnBlur != null) OnBlur.Run(this);
        }
    }

    // draw
    @Override
    public void Draw(Canvas canvas) {

        if(canvas == null || !this.visible || !this.getVisible()) {
            return;
        }
        this._isLayoutSuspended = false;
        this.setNeedToBeInvalidated(false);
        Paint paint = Drawing.getPaint();
        if(this == ParentForm.ActiveControl) {
            paint.setColor(this.focusColor);
            drawLine(canvas, 0, 0, this.w, 0, paint);
            drawLine(canvas, 0, 0, 0, this.h, paint);
            drawLine(canvas, 0, this.h, this.w, this.h, paint);
            drawLine(canvas, this.w, 0, this.w, this.h, paint);
        } else {
            paint.setColor(this.getBorderColor());

            Rect rect = Cmf.makeRect(0, 0, this.w, this.h);
            if (this.getLeftBorderColor() != 0) {
                paint.setColor(getLeftBorderColor());
                drawLine(canvas, rect.left, rect.top, rect.left, rect.bottom, paint);
            }
            if (this.getRightBorderColor() != 0) {
                paint.setColor(getRightBorderColor());
                drawLine(canvas, rect.right, rect.top, rect.right, rect.bottom, paint);
            }
            if (this.getTopBorderColor() != 0) {
                paint.setColor(getTopBorderColor());
                drawLine(canvas, rect.left, rect.top, rect.right, rect.top, paint);
            }
            if (this.getBottomBorderColor() != 0) {
                paint.setColor(getBottomBorderColor());
                drawLine(canvas, rect.left, rect.bottom, rect.right, rect.bottom, paint);
            }
        }

        paint.setColor(this.options.lineColor); fillRect(canvas, 1, 1, this.w - 2, this.h - 2, paint);
        if(this.layout.Row("columns").Count() == 0) this.setLayout();
        if(this.layout.Row("columns").Count() == 0) return;
        save(canvas);
        clipRect(canvas, 1, 1,this.w - 2, this.h - 2);
        this.measure();

        int mny = (int) Math.floor(clientY / rowHeight);
        int mxy = (int) Math.min(mny + Math.ceil((this.h - this.fixFooter) / rowHeight) + 1, Data.Count());
        FirstVisibleRowIndex = mny;

        for (int y = mny; y < mxy + 1; y++) if (y < this.Data.Count()) this.drawRow(canvas, y);
        if(options.showCursor) {
            if(cursor.left() >= 0) {
                if((mny <= cursor.top() && cursor.top() < mxy) || (mny <= cursor.bottom() && cursor.bottom() < mxy) || (mny >= cursor.top() && cursor.bottom() >= mxy)) {
                    int top = Math.max(this.fixHeight, this.layout.Row("columns").Row(cursor.left()).i("top") + (cursor.top() * rowHeight - clientY + this.fixHeight));
                    int left = this.layout.Row("columns").Row(cursor.left()).i("left") - (this.layout.Row("columns").Row(cursor.left()).i("left") < this.fixWidth ? 0 : clientX);
                    int right = (this.layout.Row("columns").Row(cursor.right()).i("left") - (this.layout.Row("columns").Row(cursor.right()).i("left") < this.fixWidth ? 0 : clientX)) + this.layout.Row("columns").Row(cursor.right()).i("width");
                    int bottom = Math.min(this.h - this.fixFooter, this.layout.Row("columns").Row(cursor.right()).i("top") + (cursor.bottom() * rowHeight - clientY + this.fixHeight) + this.layout.Row("columns").Row(cursor.right()).i("height"));

                    if(left < this.fixWidth) if(this.layout.Row("columns").Row(cursor.left()).i("left") >= this.fixWidth) left = this.fixWidth;
                    if(right < this.fixWidth) if(this.layout.Row("columns").Row(cursor.right()).i("left") >= this.fixWidth) right = this.fixWidth;

                    paint.setColor(0x256464c8);
                    fillRect(canvas, left - 1, top, right - left + 2, bottom - top, paint);
                }
            }
        }

        if(this.fixHeight > 0) {
            paint.setColor(0xff999999); fillRect(canvas, 0, 0,this.w, this.fixHeight,paint);
            this.drawRow(canvas, -1);
        }

        if(this.options.mode == Mode.Single) {
            paint.setColor(0xff999999); fillRect(canvas, 0,0,this.w,3, paint);
        }
        if(this.fixFooter > 0) {
            paint.setColor(0xff999999); fillRect(canvas, 0,this.h - this.fixFooter - 1,this.w,this.fixFooter + 1, paint);
            paint.setColor(0xffeeeeee); fillRect(canvas, 0,this.h - this.fixFooter,this.w,this.fixFooter, paint);

            this.drawRow(canvas, this.Data.Count());
        }

        if(this.totalCount > 0) {
            paint.setColor(0xff000099);
            fillRect(canvas,0,0,this.w * this.receivedCount / this.totalCount,1, paint);
        }

        if(vbar != null) {
            paint.setColor(0x82646464);
            fillRect(canvas,vbar.left,vbar.top,vbar.width,vbar.height, paint);
        }
        if(hbar != null) {
            paint.setColor(0x82646464);
            fillRect(canvas,hbar.left,hbar.top,hbar.width,hbar.height, paint);
        }

        // fixed cell shadow effect
        if(this.fixWidth > 0) {
            fillRect(canvas, this.fixWidth - 1, 0, 6, this.h, paint,
                this.fixWidth - 1, 0,
                this.fixWidth - 1 + 6, 0,
                Color.argb(150, 60, 60, 60),
                Color.argb(  0, 60, 60, 60)
            );
        }
        fillRect(canvas, 0, this.fixHeight - 1, this.w, 4, paint,
            0, this.fixHeight - 1,
            0, this.fixHeight - 1 + 4,
            Color.argb(100, 60, 60, 60),
            Color.argb(  0, 60, 60, 60)
        );

        fillRect(canvas, 0, this.h + 1 - 4, this.w, 4, paint,
            0, this.h + 1 - 4,
            0, this.h + 1,
            Color.argb(0, 60, 60, 60),
            Color.argb(100, 60, 60, 60)
        );

        if(this.UseOSK && vbar != null) {
            int oskh = (this.h - this.fixHeight) / 4;
            if (oskh > OSKW) {
                paint.setColor(0x50aaaa64); fillRect(canvas, this.w - OSKW, this.fixHeight + oskh * 0, OSKW, oskh - 2, paint);
                paint.setColor(0x50aa64aa); fillRect(canvas, this.w - OSKW, this.fixHeight + oskh * 1, OSKW, oskh - 2, paint);
                paint.setColor(0x5064aaaa); fillRect(canvas, this.w - OSKW, this.fixHeight + oskh * 2, OSKW, oskh - 2, paint);
                paint.setColor(0x50aaaa64); fillRect(canvas, this.w - OSKW, this.fixHeight + oskh * 3, OSKW, oskh, paint);
            }
        }

        restore(canvas);
    }
    public void drawCell(Canvas canvas, XDictionary style, int clientX, int x, int y, boolean isFixedCell) {
        if(style.Row(x).Get("width", 0d) <= 0 || style.Row(x).Get("height", 0d) <= 0 || style.Row(x).Get("alias").equals("blank")) return;

        if(y < 0 && getSingleHeaderColumn()) {
            if(style.Row(x).Get("left", 0d) > 0) return;
            else style.Row(x).Add("width", w);
        }

        String alias = style.Row(x).Get("alias");
        String align = style.Row(x).Get("align");
        String type = style.Row(x).Get("type");

        Font font = Drawing.ParseFont(style.Row(x).Get("font"), 16);

        boolean isXeq = alias.equals("xeq");
        if (isXeq) { IsXeq = true; }

        int pad = 4;
        boolean isHeader = y == -1;
        boolean isFooter = y == this.Data.Count();
        boolean isThereDescription = this.Data.Row(y).Get("description").length() > 0;
        boolean isLastCell = x == style.Count() - 1;

        float ry = (float) (style.Row(x).Get("top",  0d) + (isHeader ? 0 : (isFooter ? this.h - this.fixFooter : this.rowHeight * y - clientY + this.fixHeight)));
        float ryText = ry;

        int gap = style.Row(x).Get("left", 0d) == 0 ? 0 : 1;
        int indent = 0;
        int underline = 1;
        String text;

        int bgc;
        if(isFooter) {
            bgc = Drawing.ParseColor(this.layout.Row("headers").Row(0).Get("bgColor"));
        }
        else if(this.options.selectStyle == SelectStyle.Bar && this.options.selectMode != SelectMode.Disabled && this.xchecked.ContainsKey("" + y)) {
            bgc = this.selectedBgColor;
            if(bgc == 0) bgc = Drawing.ParseColor(style.Row(x).Get("bgColor"));
        }
        else {
            bgc = Drawing.ParseColor(style.Row(x).Get("bgColor"));
        }
        Drawing.ParseColor(style.Row(x).Get("bdColor"));

        int fgc = Drawing.ParseColor(style.Row(x).Get("fgColor"));
        if(isHeader) {
            text = style.Row(x).Get("desc");
            if (bgc == -9) { bgc = this.options.editable ? 0xffeeeeee : this.headerColor; }
        }
        else if(isFooter) {
            if(x == 0) text = Cmf.ToAmount(this.Data.Count()) + "건";
            else if(type.equals("number") && style.Row(x).Get("sumable").length() > 0) text = Cmf.ToAmount(this.getSum(alias));
            else text = "";

            if((style.Row(x).Get("top", 0d) + style.Row(x).Get("height", 0d)) == this.rowHeight) underline = 0;
            if (bgc == -9) { bgc = this.options.editable ? 0xffeeeeee : this.headerColor; }
        }
        else {
            String value = this.Data.Row(y).Get(alias);
            if(Cmf.IsOneOf(new String[] { type, "ea", "price" }) && Cmf.IsNumber(value)) align = "right";
            if(type.equals("label")) text = style.Row(x).Get("desc");
            else if(type.equals("cd")) { text = Mst.CD.Row(alias).Row(value).Get("name", value); }
            else text = Cmf.Mask(value, style.Row(x).Get("mask"));

            if(text.equals("disabled")) text = "";

            if(type.equals("number")) {
                if(alias.equals("seq")) text = (y + 1) + "";
                else if(this.Data.Row(y).i(alias) == 0) text = "";
            }

            if(this.Data.Row(y).Get("bgcolor").length() > 0) bgc = Drawing.ParseColor(this.Data.Row(y).Get("bgcolor"));

            if(this.options.mode != Mode.Single && this.Data.Row(y).Get("xtatus").equals("inserted")) bgc = this.cr_modifybk;

            if(this.Data.Row(y).Get(alias + "_bgcolor").length() > 0) bgc = Drawing.ParseColor(this.Data.Row(y).Get(alias + "_bgcolor"));

            fgc = -9;
            if(this.Data.Row(y).Get(alias + "_fgcolor").length() > 0) fgc = Drawing.ParseColor(this.Data.Row(y).Get(alias + "_fgcolor"));
            else if(this.Data.Row(y).Get(alias + "_fgcr").length() > 0) fgc = Drawing.ParseColor(this.Data.Row(y).Get(alias + "_fgcr"));
            else if(this.Data.Row(y).Get("fgcolor").length() > 0) fgc = Drawing.ParseColor(this.Data.Row(y).Get("fgcolor"));

            // "text\u000fcolor" carries its own text color
            if(text.contains("\u000f")) {
                String[] values = text.split("\u000f", -1);
                text = values[0];
                fgc = Drawing.ParseColor(values[1]);
            }

            if(this.options.selectStyle == SelectStyle.Bar && this.options.selectMode != SelectMode.Disabled && this.xchecked.ContainsKey("" + y) && this.selectedBgColor != 0) {
                if (fgc == -9) { fgc = this.selectedFgColor; }
                bgc = this.selectedBgColor;
            }
            else if(this.options.editable && !type.equals("label") && this.Data.Row(y).Get("xfs").length() == 0 && (!this.isEditable(x, y) || !this.Data.Row(y).ContainsKey(alias))) {
                if(fgc == -9) { fgc = 0xff888888; }
                bgc = 0xfff7f7f7;
            }
            else if(!this.options.editable && this.options.mode == Mode.Single && !type.equals("label")) bgc = 0xfff7f7f7;

            if(fgc == -9) { fgc = Drawing.ParseColor(style.Row(x).Get("fgColor")); }

            if((this.merge || this.options.rollup) && isFixedCell) {
                // merge equal consecutive values in fixed columns
                String prev = y > 0 ? this.Data.Row(y - 1).Get(alias) : "";
                String next = y < (this.Data.Count() - 1) ? this.Data.Row(y + 1).Get(alias) : "";
                String curr = value;
                if(y < (this.Data.Count() - 1) && next.equals(curr) && bgc != 0xfff1f2f3) underline = 0;

                if(!(fixHeight <= ry + style.Row(x).Get("height", 0d) && ry + style.Row(x).Get("height", 0d) / 2 < (fixHeight + style.Row(x).Get("height", 0d)))
                        && prev.equals(curr)) {
                    text = "";
                }
            }

            if(this.editable && this.options.selectStyle == SelectStyle.Cursor && style.Row(x).Get("left", 0d) == 0 && style.Row(x).Get("top", 0d) == 0) indent = 15;
            if(this.options.removable && style.Row(x).Get("left", 0d) == 0) indent = 55;
        }
        Paint paint = Drawing.getPaint();
        int frColor = (int) this.Data.Row(y).Get(alias + "_bgcr", -9d);

        float left = (float) (-clientX +  style.Row(x).Get("left", 0d));
        if(this.options.simpleLine && !isHeader) {
            int bkColor = _grpcolor;
            if(bkColor == 0) {
                if(bgc == this.selectedBgColor && this.selectedBgColor != 0) bkColor = bgc;
                else bkColor = y % 2 == 0 ? Color.WHITE : this.options.alternateBackColor;
            }

            paint.setColor(bkColor);
            fillRect(canvas, left, ry, (float) style.Row(x).Get("width", 0d), (float) style.Row(x).Get("height", 0d), paint);
        }
        else {
            paint.setColor(bgc);
            fillRect(canvas, left, ry, (float) style.Row(x).Get("width", 0d), (float) style.Row(x).Get("height", 0d), paint);

            if(isHeader && left > 0) {
                paint.setColor(this.lineColor);
                drawLine(canvas, left, ry, left, ry +  (float) style.Row(x).Get("height", 0d), paint);
            }
            if(isHeader && ry > 0) {
                paint.setColor(this.lineColor);
                drawLine(canvas, left, ry, left + (float) style.Row(x).Get("width", 0d), ry, paint);
            }
        }

        if(frColor != -9) {
            paint.setColor(Drawing.ParseColor(this.Data.Row(y).Get(alias + "_bgcr")));
            fillRect(canvas, left + 5, ry + 5, (float) (style.Row(x).Get("width", 0d) - 10), (float) (style.Row(x).Get("height", 0d) - 10), paint);
        }

        // a row description is drawn once, across the whole row, by its last cell
        if(isThereDescription && !isLastCell) return;
        if(isThereDescription && isLastCell) {
            ry = (float) (style.Row(0).Get("top",  0d) + ((this.rowHeight * y) - clientY + this.fixHeight) - 10);
            ryText = ry;
            text = this.Data.Row(y).Get("description");
        }

        paint.setTextAlign(align.equals("right") ? Paint.Align.RIGHT : align.equals("center") ? Paint.Align.CENTER : Paint.Align.LEFT);
        paint.setTextSize(font.Size * ParentForm.Screen.FScale);
        Typeface tf = style.Row(x).Get("family").length() > 0 ?
                Typeface.create(Drawing.ParseFont(style.Row(x).Get("family")), font.Style) :
                Typeface.create(font.Typeface, font.Style);
        paint.setTypeface(tf);
        float width = (float) (-indent - gap + style.Row(x).Get("width", 0d) - pad);

        save(canvas);
        if (isThereDescription && isLastCell)
            clipRect(canvas, clientX, ry,  this.w - indent - gap, rowHeight + 10);
        else
            clipRect(canvas, left, ry,  (float) (style.Row(x).Get("width", 0d) - gap), (float) (style.Row(x).Get("height", 0d) - underline));

        // text split by \u001d is spread over equal parts of the cell, each part may carry a color tag
        String cr5 = (char) 0x1d + "";
        if(text.indexOf(cr5) >= 0) {
            String[] values = text.split(cr5, -1);
            width = (int)(width / values.length);
            for(int i = 0; i < values.length; i++) {
                int fcolor = Drawing.ParseColor(Cmf.cut(values[i], "color", "=", ">", null));
                if(fcolor != -9) fgc = fcolor;

                paint.setColor(fgc);
                fillText(canvas, values[i].replaceAll("(<([^>]+)>)", ""), width * i + ((float) style.Row(x).Get("left", 0d) + indent - clientX + pad), ryText + (float) style.Row(x).Get("height", 0d) / 2 + pad, paint);
            }

        } else {
            if (isThereDescription && isLastCell) {
                paint.setColor(fgc);
                paint.setTextAlign(Paint.Align.LEFT);

                String[] values = text.split("\n", -1);
                int charHeight = (int) (font.Size + 8);
                float y2 = ryText + charHeight / 2 + pad;

                for (int i = 0; i < values.length; i++) {
                    fillText(canvas, values[i],  indent - clientX + pad, y2, paint);
                    y2 += charHeight;
                }
            }
            else if(!isHeader && Cmf.IsOneOf(new String[] { type, "textarea", "multiline"})) {
                paint.setColor(fgc);
                paint.setTextAlign(Paint.Align.LEFT);

                String[] values = text.split("\n", -1);
                int charHeight = (int) (font.Size + 8);
                pad += 3; // for textarea
                float y2 = ryText + charHeight / 2 + pad;

                for (int i = 0; i < values.length; i++) {
                    fillText(canvas, values[i],  (float) style.Row(x).Get("left", 0d) + indent - clientX + pad, y2, paint);
                    y2 += charHeight;
                    if(y2 > ryText + style.Row(x).Get("height", 0d) + pad - charHeight / 2) break;
                }
            }
            else {
                paint.setColor(fgc);
                switch (align) {
                    case "right":
                        fillText(canvas, text, (float) style.Row(x).Get("left", 0d) + (float) (style.Row(x).Get("width", 0d)) - clientX - pad, (float) (style.Row(x).Get("height", 0d)) / 2 + ryText + pad, paint);
                        break;
                    case "center":
                        fillText(canvas, text, (float) style.Row(x).Get("left", 0d) + indent + (float) (style.Row(x).Get("width", 0d)) / 2 - clientX, (float) style.Row(x).Get("height", 0d) / 2 + ryText + pad, paint);
                        break;
                    default:
                        fillText(canvas, text, pad + ((float) style.Row(x).Get("left",  0d) + indent - clientX), (float) style.Row(x).Get("height", 0d) / 2 + ryText + pad, paint);
                        break;
                    }
            }
        }
        if(isXeq) {
            paint.setColor(Drawing.ParseColor("Grayscale4"));
            fillRect(canvas,left,ry,(float) style.Row(x).Get("width", 0d),(float) style.Row(x).Get("height", 0d), paint);

            paint.setColor(Drawing.ParseColor("Grayscale0"));
            fillText(canvas, (y - FirstVisibleRowIndex) + "", (float) style.Row(x).Get("left", 0d) + indent + (float) style.Row(x).Get("width", 0d) / 2 - clientX, (float) style.Row(x).Get("height", 0d) / 2 + ryText + pad, paint);
        }
        restore(canvas);

        if(isHeader && (this.sorts.Get(alias).length() > 0)) {
            if(text.length() > 0) {
                paint.setTextAlign(Paint.Align.LEFT);
                fillText(canvas, (this.sorts.Get(alias).equals("asc") ? "▲" : "▼"), (float) style.Row(x).Get("left", 0d) - clientX + pad, (float) style.Row(x).Get("height", 0d) / 2 + ryText + pad, paint);
            }
        }
    }
    public void drawRow(Canvas canvas, int y) {
        if(y >= 0 && y < this.Data.Count() && this.Data.Row(y).ContainsKey("grpcolor")) {
            this._grpcolor = this.Data.Row(y).i("grpcolor") % 2 == 0 ? 0xffffffff : this.options.lineColor;
        } else {
            this._grpcolor = 0;
        }

        XDictionary style = this.layout.Row(y < 0 ? "headers" : "columns");
        for (int x = 0; x < style.Count(); x++) {
            if ((style.Row(x).Get("left", 0d) + style.Row(x).Get("width", 0d) > this.clientX) &&
                    (style.Row(x).Get("left", 0d) <= this.w + this.clientX)) {
                this.drawCell(canvas, style, this.clientX, x, y, false);
            }
        }
        for (int x = 0; x < style.Count(); x++) if (style.Row(x).Get("left", 0d) < this.fixWidth) this.drawCell(canvas, style, 0, x, y, true);

        Paint paint = Drawing.getPaint();
        if (!this.options.simpleLine) {
            int _y = (y + 1) * this.rowHeight - this.clientY + this.fixHeight - 1;

            paint.setColor(0xffaaaaaa);
            drawDotLine(canvas, 0, _y,  this.w, _y, paint);
        }

        if (y >= 0 && y < this.Data.Count()) {
            if (this.Data.Row(y).ContainsKey("grpline") && !this.Data.Row(y).Get("grpline").equals(this.Data.Row(y + 1).Get("grpline"))) {
                int _y = (y + 1) * this.rowHeight - this.clientY + this.fixHeight - 1;
                paint.setColor(Drawing.ParseColor("Border1"));
                drawLine(canvas, 0, _y, this.w, _y, paint);
            }

            if (this.xchecked.ContainsKey("" + y)) {
                if (this.editable && this.options.selectStyle == SelectStyle.Cursor) {
                    paint.setColor(Color.BLACK);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTextSize(18 * ParentForm.Screen.FScale);
                    paint.setTypeface(Drawing.DefaultFontFamily);
                    fillText(canvas, this.options.selectMode == SelectMode.Multi ? "√" : ">", 3, this.rowHeight * y - this.clientY + this.fixHeight + 13, paint);
                } else if (this.options.selectStyle == SelectStyle.Underline) {
                    paint.setColor(Color.BLACK);
                    fillRect(canvas, 0, (y + 1) * this.rowHeight - this.clientY + this.fixHeight - 1, this.w, 1, paint);
                }
            }

            if (this.options.removable && y >= 0 && y < this.Data.Count() && !this.Data.Row(y).Get("removable").equals("false")) {
                // round "X" remove button at the row start
                int hw = 25;
                int ry = y * this.rowHeight - this.clientY + this.fixHeight;

                int lx = 0;
                int r = this.rowHeight / 2 - 14;
                paint.setColor(Drawing.ParseColor(this.Data.Row(y).Get("seq_bgcr", "Etc1")));
                fillCircle(canvas, lx + hw, ry + this.rowHeight / 2, r, paint);

                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(16 * ParentForm.Screen.FScale);
                paint.setTypeface(Drawing.DefaultFontFamilyBold);

                Rect bounds = new Rect();
                paint.getTextBounds("X", 0, 1, bounds);
                fillText(canvas, "X", lx + hw, ry + this.rowHeight / 2 + (bounds.height() / ParentForm.Screen.YScale) / 2, paint);
            }
            else if (this.options.selectMode != SelectMode.Disabled && this.options.selectStyle != SelectStyle.Disabled && this.cursor.y() == y && this.IsSelectedChangedHandled()) {
                paint.setColor(Drawing.ParseColor("Arrow", 0x44000000));
                fillRect(canvas, 0, y  * this.rowHeight - this.clientY + this.fixHeight, this.w, this.rowHeight - 1, paint);
            }
        }
    }
    public void measure() {
        this.fixFooter = this.options.showFooter ? this.rowHeight : 0;
        this.dataHeight = this.Data.Count() * this.rowHeight + this.fixHeight + this.fixFooter + (this.isSubElement || this.options.mode != Mode.List ? 0 : this.rowHeight);

        this.barThickness = 6;
        this.barMinLength = 6;

        this.scrollHeight = this.dataHeight - this.fixHeight - this.fixFooter;
        this.screenHeight = this.h - this.fixHeight - this.fixFooter;
        this.vbarHeight = Math.max(this.scrollHeight != 0 ? this.screenHeight * this.screenHeight / this.scrollHeight : 0, barMinLength);
        if (this.scrollHeight > this.screenHeight) {
            this.vbar = new Bar(this.w - this.barThickness, this.fixHeight + (this.screenHeight - this.vbarHeight) * this.clientY / (this.scrollHeight - this.screenHeight), this.barThickness, this.vbarHeight);
        } else {
            if (this.vbar != null) this.vbar = null;
        }

        this.scrollWidth = this.dataWidth - this.fixWidth;
        this.screenWidth = this.w - this.fixWidth;
        this.hbarWidth = Math.max(this.scrollWidth != 0 ? this.screenWidth * this.screenWidth / this.scrollWidth : 0, barMinLength);
        if (this.scrollWidth > this.screenWidth) {
            this.hbar = new Bar(this.fixWidth +  (this.screenWidth - this.hbarWidth) * this.clientX / (this.scrollWidth - this.screenWidth), this.h - this.fixFooter - this.barThickness, this.hbarWidth, this.barThickness);
        } else {
            if (this.hbar != null) this.hbar = null;
        }
    }
    @Override
    public void drawLine(Canvas canvas, float x0, float y0, float x1, float y1, Paint paint) {
        float stroke = (float) Math.floor(ParentForm.Screen.XScale);
        paint.setStrokeWidth(Math.max(stroke, 1.0f));
        Drawing.drawLine(ParentForm.Screen, canvas, ParentForm.Location.x + this.x + x0,
                ParentForm.Location.y + this.y + y0,
                ParentForm.Location.x + this.x + x1,
                ParentForm.Location.y + this.y + y1, paint);

        paint.setStrokeWidth(1.0f);
    }
    @Override
    public void drawDotLine(Canvas canvas, float x0, float y0, float x1, float y1, Paint paint) {
        float stroke = (float) Math.floor(ParentForm.Screen.XScale);
        paint.setStrokeWidth(Math.max(stroke, 1.0f));
        Drawing.drawDotLine(ParentForm.Screen, canvas, ParentForm.Location.x + this.x + x0,
                ParentForm.Location.y + this.y + y0,
                ParentForm.Location.x + this.x + x1,
                ParentForm.Location.y + this.y + y1, paint);

        paint.setStrokeWidth(1.0f);
    }
    @Override
    public void fillPolygon(Canvas canvas, float x, float y, float w, float h, Paint paint) {
        Point[] points = new Point[3];
        points[0] = new Point(ParentForm.Location.x + this.x + (int) x, ParentForm.Location.y + this.y + (int) y);
        points[1] = new Point(ParentForm.Location.x + this.x +(int) (x + w), ParentForm.Location.y + this.y + (int) (y + h / 2));
        points[2] = new Point(ParentForm.Location.x + this.x +(int) (x), ParentForm.Location.y + this.y + (int) (y + h));

        Drawing.fillPolygon(ParentForm.Screen, canvas, points, paint);
    }
    @Override
    public void fillCircle(Canvas canvas, float x, float y, float r, Paint paint) {
        Drawing.fillCircle(ParentForm.Screen, canvas, ParentForm.Location.x + this.x + x, ParentForm.Location.y + this.y + y, r, paint);
    }
    @Override
    public void fillRect(Canvas canvas, float x, float y, float w, float h, Paint paint) {
        Drawing.fillRect(ParentForm.Screen, canvas,
                ParentForm.Location.x + this.x + x,
                ParentForm.Location.y + this.y + y, w, h, paint);
    }
    @Override
    public void fillRect(Canvas canvas, float x, float y, float w, float h, Paint paint,
                         float x0, float y0, float x1, float y1, int colorStart, int colorStop) {
        Drawing.fillRect(ParentForm.Screen, canvas,
                ParentForm.Location.x + this.x + x,
                ParentForm.Location.y + this.y + y, w, h, paint,
                ParentForm.Location.x + this.x + x0,
                ParentForm.Location.y + this.y + y0,
                ParentForm.Location.x + this.x + x1,
                ParentForm.Location.y + this.y + y1, colorStart, colorStop);
    }
    @Override
    public void fillText(Canvas canvas, String text, float x, float y, Paint paint) {
        Drawing.fillText(ParentForm.Screen, canvas, text, ParentForm.Location.x + this.x + x, ParentForm.Location.y + this.y + y, paint);
    }
    @Override
    public void clipRect(Canvas canvas, float x, float y, float w, float h) {
        Drawing.clipRect(ParentForm.Screen, canvas,
                ParentForm.Location.x + this.x + x, ParentForm.Location.y + this.y + y, w, h);
    }
    @Override
    public void save(Canvas canvas) {
        canvas.save();
    }
    @Override
    public void restore(Canvas canvas) {
        canvas.restore();
    }

}
