/*
 * Drives a multi-level, paged menu: each depth is a list of UIControl cells that shows one page of
 * a nested XDictionary, and an entry's "children" dictionary feeds the next depth. Per-depth state
 * lives in parallel arrays: SelectedIndexs holds the chosen entry, StartNums is a stack of page
 * start positions whose last entry is the visible page, and TotalStartNums lists every page start
 * as computed by WalkTotal. Bind stores the data and calls Refresh, which resets all cells and
 * fills depth 0. Clicks go through FireClick, which either pages a depth or selects an entry and
 * refills deeper depths through Refresh(int), DictionaryByDepth and RefreshCell. When a page
 * cannot hold every entry, its last one or two cells become previous/next arrows.
 */
package com.brararen.nxpos.Control;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.ImageLibrary;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.event.ResultSet;

import java.util.ArrayList;

public class UIMenu extends UIControl {

    /**
     * Owning form; set only by the varargs constructor and used for paging layout, rendering and
     * focus restore.
     */
    private UIForm _parentForm = null;

    /**
     * Passes the form to the base control only; unlike the varargs constructor it leaves
     * _parentForm, Controls and Families unset and does not register in the form's UIMenus.
     */
    public UIMenu(UIForm parentForm) {
        super(parentForm);
    }

    /**
     * Root of the menu tree; each row is an entry dictionary whose optional "children" dictionary
     * holds the entries of the next depth.
     */
    public XDictionary Data = null;
    /**
     * Cell lists exactly as passed to the constructor, one per depth.
     */
    public ArrayList<UIControl>[] Controls = null;
    /**
     * Copies of the cell lists, one per depth, that every layout, paging and click method works
     * on; the array index is the depth.
     */
    public ArrayList<UIControl>[] Families = null;
    /**
     * Selected entry per depth, as a position in that depth's dictionary; an empty list means
     * nothing is selected and reads back as -1 through SelectedIndex. The ten slots here, and in
     * StartNums, TotalStartNums and FixArrow, allow at most ten depths.
     */
    public ArrayList<Integer>[] SelectedIndexs = new ArrayList[]{new ArrayList<Integer>() {}, new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<Integer>()};
    /**
     * Per-depth stack of page start positions, reset to [0]; the last entry is the first
     * dictionary position on the visible page, and the stack size is the one-based page number.
     */
    public ArrayList<Integer>[] StartNums = new ArrayList[]{new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}};
    /**
     * Per-depth list of every page start, rebuilt by WalkTotal; its size is the page count shown
     * in the page indicator.
     */
    public ArrayList<Integer>[] TotalStartNums = new ArrayList[]{new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}, new ArrayList<Integer>() {{
        add(0);
    }}};
    /**
     * Per depth, when true and MaxCount is negative, the last two cells are always reserved for
     * the previous and next arrows, even on the first or last page.
     */
    public boolean[] FixArrow = new boolean[]{false, false, false, false, false, false, false, false, false, false};
    /**
     * When set, the "page/total" indicator is drawn under this control instead of on an arrow
     * cell.
     */
    public UIControl PageLabel = null;
    public interface OnSelectChangedEventHandler {
        void Run(UIControl control);
    }
    /**
     * Called for clicks on ordinary entries; arrow clicks never reach it.
     */
    public OnSelectChangedEventHandler SelectChanged = null;
    /**
     * Bind pads Data with empty entries up to this count; the default -1 disables padding, and any
     * negative value is required for fixed arrows.
     */
    public int MaxCount = -1;
    /**
     * Enables every filled cell, pads each depth with blank entries, draws selections with a
     * border and, with a negative MaxCount, reserves both arrow cells.
     */
    public boolean EditMode = false;
    /**
     * When true, cells are hidden while being cleared and are shown again only if they receive an
     * entry or an arrow.
     */
    public boolean HideDisabled = false;
    public boolean RemoveLineFeed = false;
    /**
     * Alignment slot used for an entry's sub text, sub color and sub font.
     */
    public Drawing.EmAlign DefaultSubTextAlign = Drawing.EmAlign.BottomRight;

    public static Info ParseInfo(String s) {
        if (s == null) return null;
        String[] tag = s.split("\u001d", -1);
        if (tag.length != 5) return null;
        return new Info(tag[0], tag[1], tag[2], tag[3], Cmf.ToInt(tag[4]));
    }

    /**
     * Registers the menu with the form and copies the cell lists into Families; each argument list
     * becomes one depth, in order.
     */
    public UIMenu(UIForm parentForm, ArrayList<UIControl>... controls) {
        super(parentForm);
        this._parentForm = parentForm;
        parentForm.UIMenus.add(this);
        this.Controls = controls;

        setFamilies(controls);
    }

    /**
     * Reports the top of the first cell of the first non-empty depth, so the menu is positioned by
     * its cells; returns 0 when there are no cells. getLeft works the same way.
     */
    @Override
    public int getTop() {
        for (int i = 0; i < this.Families.length; i++) {
            for (UIControl it : this.Families[i]) {
                return it.getTop();
            }
        }
        return 0;
    }

    @Override
    public int getLeft() {
        for (int i = 0; i < this.Families.length; i++) {
            for (UIControl it : this.Families[i]) {
                return it.getLeft();
            }
        }
        return 0;
    }

    /**
     * Backs up each cell's border color, which Refresh(int) later restores, and hides ghost cells
     * at once.
     */
    public void setFamilies(ArrayList<UIControl>[] controls) {
        this.Families = new ArrayList[controls.length];

        for (int i = 0; i < controls.length; i++) {
            this.Families[i] = new ArrayList<UIControl>();
            for (UIControl ctl : controls[i]) {
                ctl.BackupBorderColor();
                this.Families[i].add(ctl);
                if (ctl.IsGhost) {
                    ctl.setVisible(false);
                }
            }
        }
    }

    /**
     * Writes into the DefaultSubTextAlign slot of every cell's sub color array; changing
     * DefaultSubTextAlign afterwards does not move values already stored.
     */
    public void setSubColor(int value) {
        for (int i = 0; i < this.Families.length; i++) {
            for (UIControl ctl : this.Families[i]) {
                ctl._subColor[this.DefaultSubTextAlign.getValue()] = value;
            }
        }
    }

    public void setSubFont(Font value) {
        for (int i = 0; i < this.Families.length; i++) {
            for (UIControl ctl : this.Families[i]) {
                ctl._subFont[this.DefaultSubTextAlign.getValue()] = value;
            }
        }
    }

    /**
     * Only the first entry counts as the selection; EditMode drawing in Refresh(int) reads the
     * whole list.
     */
    public int SelectedIndex(int nId) {
        if (this.SelectedIndexs[nId].size() > 0) {
            return this.SelectedIndexs[nId].get(0);
        } else {
            return -1;
        }
    }

    /**
     * A negative value clears the selection without storing anything.
     */
    public void SelectIndex(int nId, int value) {
        this.SelectedIndexs[nId].clear();
        if (value >= 0) this.SelectedIndexs[nId].add(value);
    }

    /**
     * Sets the suspend flag on every cell; ResumeLayout clears it and requests the redraws.
     */
    public void SuspendLayout() {
        for (int i = 0; i < this.Families.length; i++) {
            for (UIControl ctl : this.Families[i]) {
                ctl._isLayoutSuspended = true;
            }
        }
    }

    /**
     * Does nothing while the parent form is suspended, which leaves the cells flagged; otherwise
     * it marks every cell for redraw and renders the form once.
     */
    public void ResumeLayout() {
        if (this._parentForm._isLayoutSuspended) return;
        for (int i = 0; i < this.Families.length; i++) {
            for (UIControl ctl : this.Families[i]) {
                ctl._isLayoutSuspended = false;
                ctl.setNeedToBeInvalidated(true);
            }
        }
        this._parentForm.Render();
    }

    /**
     * A ResultSet as first argument supplies its Data directly; any other arguments are turned
     * into a dictionary by Cmf.ToDictionary. Null or empty input keeps the previous data.
     */
    public void Bind(Object... objs) {
        if (objs == null || objs.length == 0) return;
        if (objs[0] instanceof ResultSet) {
            this.Data = ((ResultSet) objs[0]).Data;
        } else {
            this.Data = Cmf.ToDictionary(objs);
        }
        // Pads with empty entries under random keys; with MaxCount 6 and 4 rows, two blanks are
        // added so the menu fills six cells.
        while (this.Data.Count() < MaxCount) {
            this.Data.Add(this.Data.RandomKey(), new XDictionary());
        }
        Refresh();
    }

    /**
     * Zeroing DefaultColor makes the next Refresh take each cell's current back color as its new
     * default instead of restoring the old one.
     */
    public void Clear() {
        for (int i = 0; i < this.Families.length; i++) {
            for (UIControl ctl : this.Families[i]) {
                ctl.DefaultColor = 0;
            }
        }
    }

    /**
     * Full rebuild, skipped while the menu is disabled: it drops every selection, returns every
     * depth to its first page and rewires every cell before filling depth 0.
     */
    public void Refresh() {
        if (this.getEnabled() == false) return;
        for (int i = 0; i < this.SelectedIndexs.length; i++) {
            SelectIndex(i, -1);
        }
        for (int i = 0; i < this.StartNums.length; i++) {
            StartNums[i].clear();
            StartNums[i].add(0);
        }

        SuspendLayout();
        for (int i = 0; i < this.Families.length; i++) {
            int nCellId = 0;
            for (UIControl ctl : this.Families[i]) {
                if (HideDisabled) ctl.setVisible(false);
                ctl.setEnabled(false);
                ctl.Name = "";
                ctl.setText("");
                ctl.clearSubText();
                ctl.setIconImage(null);
                ctl.Tag = "";
                // A non-zero DefaultColor is the color captured by an earlier Refresh, so it is
                // restored first; on the first run the current back color becomes the default.
                if (ctl.DefaultColor != 0) ctl.setBackColor(ctl.DefaultColor);
                ctl.DefaultColor = ctl.getBackColor();
                ctl.BackupColor = ctl.getBackColor();
                ctl.Menu = this;
                ctl.Depth = i;
                // Here Index is the cell's slot within its depth; Refresh(int) later overwrites it
                // with the dictionary position or -1.
                ctl.Index = nCellId++;
                ctl.setIsFocusable(getIsFocusable());
                // The click handler returns true when no SelectChanged listener is set and false
                // otherwise; both versions forward to FireClick.
                if (SelectChanged == null) {
                    ctl.Click = new UIControl.OnClickEventHandler() {
                        @Override
                        public boolean Run(UIControl uiControl) {
                            FireClick(uiControl);
                            return true;
                        }
                    };
                } else {
                    ctl.Click = new UIControl.OnClickEventHandler() {
                        @Override
                        public boolean Run(UIControl uiControl) {
                            FireClick(uiControl);
                            return false;
                        }
                    };
                }
            }
        }

        Refresh(0);
        // Opening the first top-level entry automatically fills depth 1 when that entry has
        // children.
        if (this.Families.length > 0 && this.Families[0].size() > 0 && Data.Count() > 0 && Data.Row(0).ContainsKey("children")) {
            FireClick(this.Families[0].get(0));
        }

        ResumeLayout();
    }

    /**
     * Recursively appends each later page start to TotalStartNums[nId], using the same arrow rules
     * as Refresh(int) with nSz cells per page. Example with five cells, ten entries and no fixed
     * arrows: page 1 shows 0..3 plus next, page 2 shows 4..6 plus prev and next, and page 3 shows
     * 7..9 plus prev, giving starts [0, 4, 7].
     */
    public void WalkTotal(XDictionary dict, int nId, int nSz) {
        // With fewer than two cells there is no room for arrows, so only the initial [0] remains.
        if (nSz < 2) return;

        ArrayList<Integer> totals = TotalStartNums[nId];
        int nCurPos = totals.get(TotalStartNums[nId].size() - 1);
        boolean fixed = MaxCount < 0 && (FixArrow[nId] || EditMode);
        boolean prev = nCurPos > 0;
        // Capacity is the cell count minus the reserved arrow cells: two when fixed, one when a
        // prev arrow is needed. If entries remain past that, a next arrow is also shown.
        boolean next = nCurPos + nSz - (fixed ? 2 : (prev ? 1 : 0)) < dict.Count();

        for (int i = 0; i < nSz; i++) {
            // With both arrows, the second-to-last cell is prev and consumes no entry.
            if ((fixed || (prev && next)) && i == nSz - 2) { // prev
            } else if ((fixed || (prev && next)) && i == nSz - 1) { // next
                // nCurPos now points at the first entry not on this page, which is the start of
                // the next page.
                if (next) {
                    TotalStartNums[nId].add(nCurPos);
                    WalkTotal(dict, nId, nSz);
                }
            } else {
                // On the last page the prev arrow alone takes the last cell.
                if (prev && i == nSz - 1) {
                } else if (!fixed && next && i == nSz - 1) {
                    TotalStartNums[nId].add(nCurPos);
                    WalkTotal(dict, nId, nSz);
                } else if (nCurPos < dict.Count()) {
                    nCurPos++;
                }
            }
        }
    }

    /**
     * Redraws one depth: clears every cell, finds the depth's dictionary from the selections above
     * it, then fills cells from the current page start, turning the last one or two cells into
     * arrows as WalkTotal does. If the depth has no dictionary, the cells stay cleared.
     */
    public void Refresh(int nId) {
        ArrayList<UIControl> menu = this.Families[nId];
        for (int i = 0; i < menu.size(); i++) {
            UIControl ctl = menu.get(i);
            if (HideDisabled) ctl.setVisible(false);
            ctl.setEnabled(false);
            ctl.Name = "";
            ctl.setText("");
            ctl.clearSubText();
            ctl.setIconImage(null);
            ctl.Tag = "";
            ctl.Index = -1;
            ctl.Data = null;
            ctl.setBackColor(ctl.DefaultColor);
            ctl.BackupColor = ctl.getBackColor();
            ctl.RestoreBorderColor();
            ctl.setNeedToBeInvalidated(true); // redraw
        }
        XDictionary dict = DictionaryByDepth(nId);
        if (dict == null) return;
        int nCurPos = this.StartNums[nId].get(this.StartNums[nId].size() - 1);

        boolean fixed = MaxCount < 0 && (FixArrow[nId] || EditMode);
        // Adds blank entries, with an empty "children" dictionary on every depth but the last,
        // until the count exceeds cells + start - 2. With five cells, start 0 and two entries it
        // stops at four, which leaves empty slots to edit.
        if (EditMode) while (menu.size() + nCurPos - 2 >= dict.Count()) {
            if (nId < this.Families.length - 1) {
                dict.Add(dict.RandomKey(), new XDictionary() {{
                                    Add("children", new XDictionary());
                                }});
            } else {
                dict.Add(dict.RandomKey(), new XDictionary());
            }
        }

        boolean prev = nCurPos > 0;
        // Same arrow decision as in WalkTotal, so arrows and page totals agree.
        boolean next = menu.size() + nCurPos - (fixed ? 2 : prev ? 1 : 0) < dict.Count();

        this.TotalStartNums[nId].clear();
        this.TotalStartNums[nId].add(0);
        WalkTotal(dict, nId, menu.size());
        // Current page over page count, e.g. "2/3"; the current page is the size of the StartNums
        // stack.
        String pageIndicator = this.StartNums[nId].size() + "/" + this.TotalStartNums[nId].size();
        // Hue, saturation and lightness offsets passed to Drawing.HSL to tint arrow cells; cells
        // with a pressed color keep their plain default color instead.
        double[] goods = new double[]{0, +30, -30};

        for (int i = 0; i < menu.size(); i++) {
            UIControl ctl = menu.get(i);
            if ((fixed || (prev && next)) && i == menu.size() - 2) { // prev
                if (HideDisabled) ctl.setVisible(true);
                ctl.Name = Param.SPREV;
                ctl.setText(ctl.Name);
                ctl.setSubText(Drawing.EmAlign.BottomRight, "");
                ctl.setIconImage(null);
                ctl.Tag = ctl.Name;
                ctl.setEnabled(prev);
                ctl.setBackColor(ctl._pressedColor != 0 ? ctl.DefaultColor : Drawing.HSL(ctl.DefaultColor, goods[0], goods[1], goods[2]));
            } else if ((fixed || (prev && next)) && i == menu.size() - 1) { // next
                if (HideDisabled) ctl.setVisible(true);
                ctl.Name = Param.SNEXT;
                ctl.setText(ctl.Name);
                if (PageLabel != null) {
                    PageLabel.setSubText(Drawing.EmAlign.BottomCenter, pageIndicator);
                } else ctl.setSubText(Drawing.EmAlign.BottomRight, pageIndicator);
                ctl.Tag = ctl.Name;
                // The next cell stores the first entry not shown, which FireClick pushes as the
                // next page start.
                ctl.Index = nCurPos;
                ctl.setEnabled(next);
                ctl.setBackColor(ctl._pressedColor != 0 ? ctl.DefaultColor : Drawing.HSL(ctl.DefaultColor, goods[0], goods[1], goods[2]));
            } else {
                if (prev && i == menu.size() - 1) { // prev only
                    if (HideDisabled) ctl.setVisible(true);
                    ctl.Name = Param.SPREV;
                    ctl.setText(ctl.Name);
                    if (PageLabel != null) {
                        PageLabel.setSubText(Drawing.EmAlign.BottomCenter, pageIndicator);
                    } else ctl.setSubText(Drawing.EmAlign.BottomRight, pageIndicator);
                    ctl.Tag = ctl.Name;
                    ctl.setEnabled(true);
                    ctl.setBackColor(ctl._pressedColor != 0 ? ctl.DefaultColor : Drawing.HSL(ctl.DefaultColor, goods[0], goods[1], goods[2]));
                } else if (!fixed && next && i == menu.size() - 1) { // next only
                    if (HideDisabled) ctl.setVisible(true);
                    ctl.Name = Param.SNEXT;
                    ctl.setText(ctl.Name);
                    if (PageLabel != null) {
                        PageLabel.setSubText(Drawing.EmAlign.BottomCenter, pageIndicator);
                    } else ctl.setSubText(Drawing.EmAlign.BottomRight, pageIndicator);
                    ctl.Tag = ctl.Name;
                    ctl.Index = nCurPos;
                    ctl.setEnabled(true);
                    ctl.setBackColor(ctl._pressedColor != 0 ? ctl.DefaultColor : Drawing.HSL(ctl.DefaultColor, goods[0], goods[1], goods[2]));
                } else if (nCurPos < dict.Count()) {
                    // A plain string entry is replaced in place by the dictionary parsed from it,
                    // with its key stored as "alias", so later visits find a dictionary.
                    if (dict.Get(nCurPos) instanceof String) {
                        dict.Add(nCurPos, Cmf.SinglePostToDictionary(dict.Get(nCurPos, "")));
                        dict.Row(nCurPos).Add("alias", dict.KeyByIndex(nCurPos));
                    } else if (dict.Get(nCurPos) == null) {
                        dict.Add(nCurPos, new XDictionary());
                    }
                    ctl.Data = dict.Row(nCurPos);
                    ctl.Index = nCurPos;
                    // Records the path of selected positions at shallower depths, ending at this
                    // entry, as built by Indexes.
                    ctl.Indexes = Indexes(nId, nCurPos);
                    if (HideDisabled) ctl.setVisible(true);
                    ctl.TabIndex = nCurPos;
                    RefreshCell(ctl);

                    if (EditMode) {
                        for (int selectedIndex : this.SelectedIndexs[nId]) {
                            if (selectedIndex >= 0) {
                                // Entry slots come before any arrows, so slot i shows position
                                // page start + i; the selection is on this slot when the
                                // difference matches.
                                if (i == selectedIndex - StartNums[nId].get(StartNums[nId].size() - 1)) {
                                    ctl.setBorderWidth(4);
                                    ctl.setBorderColor(Drawing.ParseColor("Text8"));
                                }
                            }
                        }
                    } else {
                        int selectedIndex = SelectedIndex(nId);
                        if (selectedIndex >= 0) {
                            if (i == selectedIndex - StartNums[nId].get(StartNums[nId].size() - 1)) {
                                if (ctl.Data.ContainsKey("children")) {
                                    // Outside edit mode, a selection is shown by the pressed color
                                    // only for entries with children, and only when the menu has
                                    // more than one depth.
                                    if (this.Families.length > 1) ctl.setBackColor(ctl.getPressedColor());
                                }
                            }
                        }
                    }

                    nCurPos++;
                }
            }
        }

        // Filling reset the cells, so the form's active control gets focus again if it belongs to
        // this depth.
        for (UIControl ctl : this.Families[nId]) {
            if (_parentForm.ActiveControl == ctl) {
                ctl.Focus();
            }
        }
    }

    /**
     * Derives text, state and look from the entry. If both alias and name are empty the alias
     * becomes "disabled", and an empty name falls back to the alias, which also becomes the cell
     * Name. "disabled" and "hidden" entries show no text; without an alias, a name starting with
     * "$!" is blanked.
     */
    public void RefreshCell(UIControl ctl) {
        String alias = ctl.Data.Get("alias");
        String name = ctl.Data.Get("name");
        String price = ctl.Data.Get("price");

        if (alias.length() == 0 && name.length() == 0) alias = "disabled";
        if (name.length() == 0) name = alias;

        ctl.Name = alias;

        if (alias.length() == 0) {
            if (name.indexOf("$!") == 0) name = "";
        } else {
            if (alias.equals("disabled") || alias.equals("hidden")) {
                name = "";
            }
        }

        if (ctl.Data.ContainsKey("img")) {
            ImageLibrary.load(ctl, ctl.Data.Get("img"));
        } else {
            ctl.setIconImage(null);
        }
        ctl.setText(RemoveLineFeed ? name.replaceAll("\n", "") : name);
        ctl.setEnabled(EditMode || (alias.equals("disabled") == false && name.indexOf("\u0011") != 0));
        // An alias starting with "#" becomes the Tag; otherwise the shown text does.
        ctl.Tag = (alias.indexOf("#") == 0 ? alias : ctl.getText());
        if (ctl.Data.ContainsKey("subcolor")) ctl.setSubColor(this.DefaultSubTextAlign, Drawing.ParseColor(ctl.Data.Get("subcolor")));
        // An explicit "subtext" takes precedence over the price. A price is formatted by
        // Cmf.ToAmount with the "원" suffix and gets Drawing.PriceColor only if no sub color is set
        // for that slot.
        if (ctl.Data.ContainsKey("subtext")) ctl.setSubText(this.DefaultSubTextAlign, ctl.Data.Get("subtext"));
        else if (price.length() > 0) {
            ctl.setSubText(this.DefaultSubTextAlign, Cmf.ToAmount(ctl.Data.Get("price")) + "원");
            if (ctl._subColor[this.DefaultSubTextAlign.getValue()] == 0) ctl.setSubColor(this.DefaultSubTextAlign, Drawing.PriceColor);
        } else ctl.setSubText(this.DefaultSubTextAlign, "");
        if (ctl.Data.ContainsKey("color")) {
            ctl.setBackColor(Drawing.ParseColor(ctl.Data.Get("color")));
            ctl.BackupColor = ctl.getBackColor();
        }
        if (ctl.Data.ContainsKey("fgcolor")) {
            ctl.setForeColor(Drawing.ParseColor(ctl.Data.Get("fgcolor")));
        }
        if (ctl.Data.ContainsKey("width") && ctl.Data.ContainsKey("height")) {
            int nWidth = (int) ctl.Data.Get("width", (double) 0);
            int nHeight = (int) ctl.Data.Get("height", (double) 0);
            // Sizes above 10 are pixels. Smaller ones count grid cells of the first depth-0 cell
            // plus one pixel per gap, so width 2 with a default width of 100 gives 2*100 + 1 =
            // 201.
            if (nWidth > 10 || nHeight > 10) {
                ctl.setSize(nWidth, nHeight);
            } else {
                ctl.setSize(nWidth * this.Families[0].get(0).getDefWidth() + nWidth - 1, nHeight * this.Families[0].get(0).getDefHeight() + nHeight - 1);
            }
        } else {
            ctl.setSize(ctl.getDefWidth(), ctl.getDefHeight());
        }
        // Runs last so that "hidden" overrides the visibility set by Refresh(int).
        ctl.setVisible(!alias.equals("hidden"));
        ctl.setNeedToBeInvalidated(true);
    }

    /**
     * Builds a comma path of the selections at every shallower depth followed by nCurPos; depth 2
     * with selections 3 and 1 and position 5 gives "3,1,5". substring(1) drops the leading comma,
     * depth 0 gives just "5", and unselected depths appear as -1.
     */
    public String Indexes(int nId, int nCurPos) {
        String indexes = "";
        for (int i = 0; i < nId; i++) {
            indexes += "," + SelectedIndex(i);
        }
        return (indexes + "," + nCurPos).substring(1);
    }

    /**
     * Follows such a path from Data, stepping into "children" between elements, and returns the
     * entry at the last position rather than its children. It stops early and returns the current
     * dictionary at an empty entry or one without children; an empty path gives null.
     */
    public XDictionary DictionaryByIndexes(String indexes) {
        if (indexes.length() == 0) return null;
        XDictionary dict = Data;
        String[] elem = indexes.split(",", -1);
        for (int i = 0; i < elem.length; i++) {
            dict = dict.Row(Cmf.ToInt(elem[i]));
            if (dict.Count() == 0) break;
            if (i == elem.length - 1) break;
            if (dict.ContainsKey("children") == false) break;
            dict = dict.Row("children");
            if (dict == null) break;
        }
        return dict;
    }

    /**
     * Returns the dictionary listed at depth nId by following the selected entry of each shallower
     * depth into its "children"; depth 0 gives Data. Returns null when a shallower depth has no
     * selection or its entry is empty or has no children, and clears any out-of-range selection
     * along the way.
     */
    public XDictionary DictionaryByDepth(int nId) {
        XDictionary dict = Data;
        for (int y = 0; y < nId; y++) {
            if (SelectedIndex(y) >= dict.Count()) SelectIndex(y, -1);
            if (SelectedIndex(y) < 0) return null;
            dict = dict.Row(SelectedIndex(y));
            if (dict.Count() == 0) return null;
            if (dict.ContainsKey("children") == false) return null;
            dict = dict.Row("children");
        }
        return dict;
    }

    /**
     * Redraws only the given depth; deeper depths keep their current contents.
     */
    public void Select(int nId, int value) {
        SuspendLayout();
        SelectIndex(nId, value);
        Refresh(nId);
        ResumeLayout();
    }

    /**
     * Recomputes page starts for every depth so the visible page is the one containing the tracked
     * position. It then redraws all depths shallowest first, so deeper depths see the updated
     * selections.
     */
    public void Invalidate() {
        this.SuspendLayout();

        for (int i = 0; i < this.StartNums.length; i++) {
            this.StartNums[i].clear();
            this.StartNums[i].add(0);
        }

        for (int i = 0; i < this.Families.length; i++) {
            XDictionary dict = DictionaryByDepth(i);
            if (dict != null) {
                this.TotalStartNums[i].clear();
                this.TotalStartNums[i].add(0);
                WalkTotal(dict, i, this.Families[i].size());

                // The tracked position is the selection when MaxCount is not positive and arrows
                // are not fixed; otherwise it is the position the first cell held from the last
                // fill.
                int nCurPos = MaxCount <= 0 && (this.FixArrow[i] == false) ? SelectedIndex(i) : this.Families[i].get(0).Index;
                // Pushes every page start not past the position, so with starts [0, 4, 7] and
                // position 5 the stack becomes [0, 4]; a position of -1 keeps [0].
                for (int j = 1; j < this.TotalStartNums[i].size(); j++) {
                    if (nCurPos < this.TotalStartNums[i].get(j)) break;
                    this.StartNums[i].add(this.TotalStartNums[i].get(j));
                }
            }
            Refresh(i);
        }
        this.ResumeLayout();
    }

    /**
     * Zero-based page number of the depth.
     */
    public int PageIndex(int nId) {
        return StartNums[nId].size() - 1;
    }

    /**
     * Pops the current page start; the stack needs more than one entry, because Refresh(int) then
     * reads its last entry.
     */
    public void PrevPage(int nId) {
        _parentForm.SuspendLayout();
        StartNums[nId].remove(StartNums[nId].size() - 1);
        Refresh(nId);
        _parentForm.ResumeLayout();
    }

    /**
     * Handles every cell click and ignores disabled cells. Arrows page their depth, other cells
     * select or open entries, and only non-arrow clicks reach the SelectChanged listener.
     */
    public void FireClick(UIControl ctl) {
        if (ctl.getEnabled() == false) return;

        int nId = ctl.Depth;
        ArrayList<UIControl> menu = this.Families[nId];
        int idx = menu.indexOf(ctl);
        boolean bSkipAction = false;

        if (ctl.Name.equals(Param.SPREV)) {
            _parentForm.SuspendLayout();
            StartNums[nId].remove(StartNums[nId].size() - 1);
            Refresh(nId);
            bSkipAction = true;
            _parentForm.ResumeLayout();
        } else if (ctl.Name.equals(Param.SNEXT)) {
            _parentForm.SuspendLayout();
            SuspendLayout();
            StartNums[nId].add(ctl.Index);
            Refresh(nId);
            bSkipAction = true;
            _parentForm.ResumeLayout();
        } else {
            XDictionary dict = DictionaryByDepth(nId);
            // Cell slot plus page start gives the entry's position in the depth's dictionary.
            int nCurPos = StartNums[nId].get(StartNums[nId].size() - 1);

            SuspendLayout();

            // A single-depth edit menu only moves the selection to the clicked entry.
            if (EditMode && this.Families.length == 1) {
                SelectIndex(nId, idx + nCurPos);
                Refresh(nId);
            } else if (dict != null && nId < this.Families.length - 1 && idx + nCurPos < dict.Count()) {
                // Opening an entry with children selects it, clears the selections below and
                // returns deeper depths to page one before redrawing each, so the submenus show
                // that entry's children.
                if (dict.Row(idx + nCurPos).ContainsKey("children")) {
                    for (int i = nId; i < this.Families.length; i++) {
                        SelectIndex(i, (i == nId ? idx + nCurPos : -1));
                        if (i > nId) {
                            StartNums[i].clear();
                            StartNums[i].add(0);
                        }
                        Refresh(i);
                    }
                }
            }

            ResumeLayout();
        }

        if (bSkipAction) {
            // Marks the arrow cell instead of notifying the listener.
            ctl.SelectChanged = true;
        } else {
            if (this.SelectChanged != null) this.SelectChanged.Run(ctl);
        }
    }
}
