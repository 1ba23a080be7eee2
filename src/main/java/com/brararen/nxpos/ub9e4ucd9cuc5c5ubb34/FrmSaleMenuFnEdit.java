/*
 * Edits the cells of a function-key grid owned by a parent sale form. Initialize hands the form
 * the parent and the grid's UIMenu, lists the menu entries from a dictionary resource in this
 * form's own 60-button menu, and shows swatches for the edited cell's background and text colours.
 * Whenever the form becomes visible it selects the grid's first cell and loads it through Bind. A
 * menu button click calls Apply, which writes alias, name, colours and a width × height span into
 * the grid's selected cells and merges several selected cells into one group. Editing a colour box
 * calls ApplyColor, which recolours only the selected cells, while the save, cancel, escape and
 * default buttons return control to the parent form.
 */
package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.Font;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.Control.UITextField;

import java.util.Collections;
import java.util.Comparator;

public class FrmSaleMenuFnEdit extends UIForm
{
    public FrmSaleMenuFnEdit()
    {

    }

    public FrmSaleMenuFnEdit(UIForm parentForm)
    {
        super(parentForm);

    }

    /**
     * Layout resource path reported to the UIForm base class.
     */
    @Override
    public String getJsn()
    {
        return "$frm/매출업무/FrmSaleMenuFnEdit.jsn";
    }

    /**
     * Filled in by OnLoad; btnFn1 to btnFn60 become the cells of the entry-list UIMenu built in
     * Initialize.
     */
    public UIButton btnClose = null;
    public UIButton btnFn1 = null;
    public UIButton btnFn2 = null;
    public UIButton btnFn3 = null;
    public UIButton btnFn4 = null;
    public UIButton btnFn5 = null;
    public UIButton btnFn6 = null;
    public UIButton btnFn7 = null;
    public UIButton btnFn8 = null;
    public UIButton btnDummy = null;
    public UIButton btnSave = null;
    public UIButton btnCancel = null;
    public UIButton btnFn9 = null;
    public UIButton btnFn10 = null;
    public UIButton btnFn11 = null;
    public UIButton btnFn12 = null;
    public UIButton btnFn13 = null;
    public UIButton btnFn14 = null;
    public UIButton btnFn15 = null;
    public UIButton btnFn16 = null;
    public UIButton btnFn17 = null;
    public UIButton btnFn18 = null;
    public UIButton btnFn19 = null;
    public UIButton btnFn20 = null;
    public UIButton btnFn21 = null;
    public UIButton btnFn22 = null;
    public UIButton btnFn23 = null;
    public UIButton btnFn24 = null;
    public UIButton btnFn25 = null;
    public UIButton btnFn26 = null;
    public UIButton btnFn27 = null;
    public UIButton btnFn28 = null;
    public UIButton btnFn29 = null;
    public UIButton btnFn30 = null;
    public UIButton btnFn31 = null;
    public UIButton btnFn32 = null;
    public UIButton btnFn33 = null;
    public UIButton btnFn34 = null;
    public UIButton btnFn35 = null;
    public UIButton btnFn36 = null;
    public UIButton btnFn37 = null;
    public UIButton btnFn38 = null;
    public UIButton btnFn39 = null;
    public UIButton btnFn40 = null;
    public UIButton btnFn41 = null;
    public UIButton btnFn42 = null;
    public UIButton btnFn43 = null;
    public UIButton btnFn44 = null;
    public UIButton btnFn45 = null;
    public UIButton btnFn46 = null;
    public UIButton btnFn47 = null;
    public UIButton btnFn48 = null;
    public UIButton btnFn49 = null;
    public UIButton btnFn50 = null;
    public UIButton btnFn51 = null;
    public UIButton btnFn52 = null;
    public UIButton btnFn53 = null;
    public UIButton btnFn54 = null;
    public UIButton btnFn55 = null;
    public UIButton btnFn56 = null;
    public UIButton btnFn57 = null;
    public UIButton btnFn58 = null;
    public UIButton btnFn59 = null;
    public UIButton btnFn60 = null;
    public UIButton btnFn61 = null;
    public UIButton btnFn62 = null;

    /**
     * lblColor and lblColorFg are the background and text colour swatches; their back colours are
     * what Apply and ApplyColor write into grid cells.
     */
    public UILabel lblColor = null;
    public UILabel lblTitle = null;
    public UILabel lblColorFg = null;

    /**
     * Hex colour entry boxes created in code by Initialize, each placed right under its swatch;
     * they show the colour without the leading '#'.
     */
    private UITextBox txtColor;
    private UITextBox txtColorFg;

    /**
     * _mnFn is the parent's grid being edited, passed in as args[1]; _mn is this form's list of
     * menu entries, bound to _mns.
     */
    private UIMenu _mnFn = null;
    private UIMenu _mn = null;

    /**
     * Binds each field to the control registered under the same name in UIControlsIndex; a control
     * of another type under one of these names makes the cast throw ClassCastException.
     */
    @Override
    public void OnLoad()
    {
        btnClose = (UIButton)UIControlsIndex.get("btnClose");
        btnFn1 = (UIButton)UIControlsIndex.get("btnFn1");
        btnFn2 = (UIButton)UIControlsIndex.get("btnFn2");
        btnFn3 = (UIButton)UIControlsIndex.get("btnFn3");
        btnFn4 = (UIButton)UIControlsIndex.get("btnFn4");
        btnFn5 = (UIButton)UIControlsIndex.get("btnFn5");
        btnFn6 = (UIButton)UIControlsIndex.get("btnFn6");
        btnFn7 = (UIButton)UIControlsIndex.get("btnFn7");
        btnFn8 = (UIButton)UIControlsIndex.get("btnFn8");
        btnDummy = (UIButton)UIControlsIndex.get("btnDummy");
        btnSave = (UIButton)UIControlsIndex.get("btnSave");
        btnCancel = (UIButton)UIControlsIndex.get("btnCancel");
        btnFn9 = (UIButton)UIControlsIndex.get("btnFn9");
        btnFn10 = (UIButton)UIControlsIndex.get("btnFn10");
        btnFn11 = (UIButton)UIControlsIndex.get("btnFn11");
        btnFn12 = (UIButton)UIControlsIndex.get("btnFn12");
        btnFn13 = (UIButton)UIControlsIndex.get("btnFn13");
        btnFn14 = (UIButton)UIControlsIndex.get("btnFn14");
        btnFn15 = (UIButton)UIControlsIndex.get("btnFn15");
        btnFn16 = (UIButton)UIControlsIndex.get("btnFn16");
        btnFn17 = (UIButton)UIControlsIndex.get("btnFn17");
        btnFn18 = (UIButton)UIControlsIndex.get("btnFn18");
        btnFn19 = (UIButton)UIControlsIndex.get("btnFn19");
        btnFn20 = (UIButton)UIControlsIndex.get("btnFn20");
        btnFn21 = (UIButton)UIControlsIndex.get("btnFn21");
        btnFn22 = (UIButton)UIControlsIndex.get("btnFn22");
        btnFn23 = (UIButton)UIControlsIndex.get("btnFn23");
        btnFn24 = (UIButton)UIControlsIndex.get("btnFn24");
        btnFn25 = (UIButton)UIControlsIndex.get("btnFn25");
        btnFn26 = (UIButton)UIControlsIndex.get("btnFn26");
        btnFn27 = (UIButton)UIControlsIndex.get("btnFn27");
        btnFn28 = (UIButton)UIControlsIndex.get("btnFn28");
        btnFn29 = (UIButton)UIControlsIndex.get("btnFn29");
        btnFn30 = (UIButton)UIControlsIndex.get("btnFn30");
        btnFn31 = (UIButton)UIControlsIndex.get("btnFn31");
        btnFn32 = (UIButton)UIControlsIndex.get("btnFn32");
        btnFn33 = (UIButton)UIControlsIndex.get("btnFn33");
        btnFn34 = (UIButton)UIControlsIndex.get("btnFn34");
        btnFn35 = (UIButton)UIControlsIndex.get("btnFn35");
        btnFn36 = (UIButton)UIControlsIndex.get("btnFn36");
        btnFn37 = (UIButton)UIControlsIndex.get("btnFn37");
        btnFn38 = (UIButton)UIControlsIndex.get("btnFn38");
        btnFn39 = (UIButton)UIControlsIndex.get("btnFn39");
        btnFn40 = (UIButton)UIControlsIndex.get("btnFn40");
        btnFn41 = (UIButton)UIControlsIndex.get("btnFn41");
        btnFn42 = (UIButton)UIControlsIndex.get("btnFn42");
        btnFn43 = (UIButton)UIControlsIndex.get("btnFn43");
        btnFn44 = (UIButton)UIControlsIndex.get("btnFn44");
        btnFn45 = (UIButton)UIControlsIndex.get("btnFn45");
        btnFn46 = (UIButton)UIControlsIndex.get("btnFn46");
        btnFn47 = (UIButton)UIControlsIndex.get("btnFn47");
        btnFn48 = (UIButton)UIControlsIndex.get("btnFn48");
        btnFn49 = (UIButton)UIControlsIndex.get("btnFn49");
        btnFn50 = (UIButton)UIControlsIndex.get("btnFn50");
        btnFn51 = (UIButton)UIControlsIndex.get("btnFn51");
        btnFn52 = (UIButton)UIControlsIndex.get("btnFn52");
        btnFn53 = (UIButton)UIControlsIndex.get("btnFn53");
        btnFn54 = (UIButton)UIControlsIndex.get("btnFn54");
        btnFn55 = (UIButton)UIControlsIndex.get("btnFn55");
        btnFn56 = (UIButton)UIControlsIndex.get("btnFn56");
        btnFn57 = (UIButton)UIControlsIndex.get("btnFn57");
        btnFn58 = (UIButton)UIControlsIndex.get("btnFn58");
        btnFn59 = (UIButton)UIControlsIndex.get("btnFn59");
        btnFn60 = (UIButton)UIControlsIndex.get("btnFn60");
        btnFn61 = (UIButton)UIControlsIndex.get("btnFn61");
        btnFn62 = (UIButton)UIControlsIndex.get("btnFn62");

        lblColor = (UILabel)UIControlsIndex.get("lblColor");
        lblTitle = (UILabel)UIControlsIndex.get("lblTitle");
        lblColorFg = (UILabel)UIControlsIndex.get("lblColorFg");
    }

    @Override
    public void OnShown()
    {

    }

    /**
     * Expects args[0] to be the parent FrmSale and args[1] the grid UIMenu, both cast without
     * checks. The order matters: the visibility call at the end reads _parentForm, _mnFn and _mn,
     * so all three must be set before it.
     */
    @Override
    public void Initialize(Object... args)
    {

        {
            // The background swatch takes the left half of the form, 2 px from the edge, and gives
            // up 32 px of height to the 34 px text box placed directly below it.
            lblColor.setLocation(2, lblColor.getTop());
            lblColor.setSize(getWidth() / 2 - 2, lblColor.getHeight() - 32);
            txtColor = new UITextBox(this);
            txtColor.setLocation(lblColor.getLeft(), lblColor.getBottom());
            txtColor.setSize(lblColor.getWidth(), 34);
            txtColor.Name = "txtColor";
            txtColor.TabIndex = 10;
            txtColor.TextAlign = Drawing.EmAlign.MiddleCenter;
            txtColor.setBorderColor(Drawing.ParseColor("Border1"));
            txtColor.setForeColor(Drawing.ParseColor("Text4"));
            txtColor.Multiline = false;
            txtColor.NumberOnly = false;
            txtColor.setIsAmount(false);
            txtColor.setFont(new Font(Drawing.DefaultFontFamily, 14.0F, 0));
            txtColor.MaxLength = 0;
            this.Add(txtColor);

            // The foreground swatch starts where the background swatch ends and takes the other
            // half of the width, with its text box laid out the same way.
            lblColorFg.setLocation(lblColor.getRight(), lblColorFg.getTop());
            lblColorFg.setSize(getWidth() / 2, lblColorFg.getHeight() - 32);
            txtColorFg = new UITextBox(this);
            txtColorFg.setLocation(lblColorFg.getLeft(), lblColorFg.getBottom());
            txtColorFg.setSize(lblColorFg.getWidth(), 34);
            txtColorFg.Name = "txtColorFg";
            txtColorFg.TabIndex = 10;
            txtColorFg.TextAlign = Drawing.EmAlign.MiddleCenter;
            txtColorFg.setBorderColor(Drawing.ParseColor("Border1"));
            txtColorFg.setForeColor(Drawing.ParseColor("Text4"));
            txtColorFg.Multiline = false;
            txtColorFg.NumberOnly = false;
            txtColorFg.setIsAmount(false);
            txtColorFg.setFont(new Font(Drawing.DefaultFontFamily, 14.0F, 0));
            txtColorFg.MaxLength = 0;
            this.Add(txtColorFg);

        }

        _parentForm = (FrmSale)args[0];

        _mnFn = (UIMenu) args[1];
        // Each row of the loaded dictionary is one menu entry; every row gets an empty children
        // dictionary before the list is bound.
        _mns = Cmf.ToDictionary("$\uB9E4\uCD9C\uC5C5\uBB34/\uBA54\uB274\uB9AC\uC2A4\uD2B8.jsn");
        for (int i = 0; i < _mns.Count(); i++) {
            XDictionary row = _mns.Row(i);
            row.Add("children", new XDictionary());
        }

        // Only btnFn1 to btnFn60 are cells of the entry list; btnDummy is passed as the menu's
        // second control list.
        _mn = new UIMenu(
            this,
            Cmf.UIControlList(
                btnFn1,btnFn2,btnFn3,btnFn4,btnFn5,btnFn6,btnFn7,btnFn8,
                btnFn9,btnFn10,btnFn11,btnFn12,btnFn13,btnFn14,btnFn15,btnFn16,
                btnFn17,btnFn18,btnFn19,btnFn20,btnFn21,btnFn22,btnFn23,btnFn24,
                btnFn25,btnFn26,btnFn27,btnFn28,btnFn29,btnFn30,btnFn31,btnFn32,
                btnFn33,btnFn34,btnFn35,btnFn36,btnFn37,btnFn38,btnFn39,btnFn40,
                btnFn41,btnFn42,btnFn43,btnFn44,btnFn45,btnFn46,btnFn47,btnFn48,
                btnFn49,btnFn50,btnFn51,btnFn52,btnFn53,btnFn54,btnFn55,btnFn56,
                btnFn57,btnFn58,btnFn59,btnFn60),
            Cmf.UIControlList(btnDummy)
        );
        _mn.Bind(_mns);

        // Runs on every visibility change, but the handler only acts when the form has become
        // visible.
        this.VisibleChanged = new VisibleChangedHandler(){
            @Override
            public void Run(UIForm sender)
            {
                FrmSaleMenuFnEdit_VisibleChanged();
            }
        };

        // Leaving the box parses its text into the swatch, then rewrites the box from the parsed
        // colour and pushes the background to the selected cells.
        txtColor.OnBlur = new UIControl.OnBlurHandler(){
                @Override
                public void Run(UIControl sender)
                {
                    String color = txtColor.getText();
                    lblColor.setBackColor(Drawing.ParseColor(color));
                    _colorWheel_ColorChanged();

                }
        };

        // Same flow as the background box, but for the text colour swatch and the fgcolor key.
        txtColorFg.OnBlur = new UIControl.OnBlurHandler(){
                @Override
                public void Run(UIControl sender)
                {
                    String color = txtColorFg.getText();
                    lblColorFg.setBackColor(Drawing.ParseColor(color));
                    _colorWheelFg_ColorChanged();

                }
        };

        // Clicking either swatch does nothing beyond returning false from the handler.
        this.lblColor.Click = new UIControl.OnClickEventHandler(){
            @Override
            public boolean Run(UIControl sender)
            {
                return false;
            }
        };

        this.lblColorFg.Click = new UIControl.OnClickEventHandler(){
            @Override
            public boolean Run(UIControl sender)
            {
                return false;
            }
        };

        // Runs the visibility logic once now, so an already visible form gets positioned and bound
        // to the grid's first cell.
        FrmSaleMenuFnEdit_VisibleChanged();

    }

    /**
     * _control holds the cell last accepted by Bind and is cleared each time the form is shown.
     * Bind and Apply both treat a row index of _mns as the selection index of _mn.
     */
    private FrmSale _parentForm = null;
    private UIControl _control = null;
    private XDictionary _mns = null;

    /**
     * Centres the form vertically over the parent and horizontally in the space left of the grid's
     * first cell. Example: parent height 768 and form height 500 give a top margin of 134; a first
     * cell at x 400 with form width 300 gives a left margin of 50.
     */
    public void FrmSaleMenuFnEdit_VisibleChanged()
    {

        if(this.getVisible()){
            int marginTop = (_parentForm.getHeight() - this.getHeight())/2;
            int marginLeft = (_mnFn.Families[0].get(0).getLeft() - this.getWidth())/2;
            this.setLocation(_parentForm.getLeft() + marginLeft, _parentForm.getTop() + marginTop);

            // Empties StartNums[0] and puts a single 0 back, resetting the entry list's start
            // before a cell is bound.
            _mn.StartNums[0].clear(); _mn.StartNums[0].add(0);

            // Clears the bound cell, clicks the grid's first cell so it becomes the grid
            // selection, then loads that same cell into the editor.
            _control = null;
            _mnFn.FireClick(_mnFn.Families[0].get(0));
            this.Bind(_mnFn.Families[0].get(0));
        }
    }

    /**
     * Normalises the box to the swatch's parsed colour as hex without '#', e.g. "#ff8800" is shown
     * as "ff8800", then copies the background colour to every selected cell.
     */
    void _colorWheel_ColorChanged()
    {
        txtColor.setText(Drawing.ToHtml(lblColor.getBackColor()).replace("#", ""));
        this.ApplyColor(true);
    }

    /**
     * Same as the background version, but it writes the foreground colour through
     * ApplyColor(false).
     */
    void _colorWheelFg_ColorChanged()
    {
        txtColorFg.setText(Drawing.ToHtml(lblColorFg.getBackColor()).replace("#", ""));
        this.ApplyColor(false);
    }

    /**
     * Loads a grid cell into the editor by selecting its entry in the list and showing its
     * colours. A cell without Data is ignored, and the previous editor state stays.
     */
    public void Bind(UIControl fn)
    {
        if(fn.Data == null) return;
        _control = fn;

        // Becomes the index of the list row whose alias equals the cell's alias. With duplicate
        // aliases the last match wins; with no match it stays -1, which is still passed to
        // _mn.Select.
        int selectedIndex = -1;
        {
            int idx = 0;
            for (int i = 0; i < _mns.Count(); i++) {
                if(
                    _mns.Row(i).Get("alias").equals(fn.Data.Get("alias"))
                ){
                    selectedIndex = idx;
                }
                idx++;
            }
        }

        _mn.Select(0, selectedIndex);

        // The background falls back to the first grid cell's default colour when the cell has no
        // color key, and the foreground falls back to white. The boxes are filled from the parsed
        // swatch colours, not from the stored strings.
        lblColor.setBackColor(Drawing.ParseColor(fn.Data.Get("color", Drawing.ToHtml(_mnFn.Families[0].get(0).DefaultColor))));
        txtColor.setText(Drawing.ToHtml(lblColor.getBackColor()).replace("#", ""));

        lblColorFg.setBackColor(Drawing.ParseColor(fn.Data.Get("fgcolor", "#ffffff")));
        txtColorFg.setText(Drawing.ToHtml(lblColorFg.getBackColor()).replace("#", ""));
    }

    public void Apply()
    {
        Apply(false);
    }

    /**
     * Writes the editor state into the grid cells selected in _mnFn and returns at once when
     * nothing is selected.
     */
    public void Apply(boolean disable)
    {
        if(_mnFn.SelectedIndexs[0].size() == 0) return;
        // Sorts the grid's selection ascending in place, so later scans and the group string see
        // indexes in order.
        Collections.sort(_mnFn.SelectedIndexs[0], new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2)
            {
                return o1 - o2;
            }
        });

        int focus = -1;

        _parentForm.SuspendLayout();
        try {
            // With no entry chosen in the list, the cells are cleared as disabled whatever the
            // argument says.
            if(_mn.SelectedIndex(0) < 0) disable = true;

            // Disabled cells get light grey; enabled non-main cells get the first cell's default
            // colour. Both use a white foreground.
            String color = disable ? "#eeeeee" : Drawing.ToHtml(_mnFn.Families[0].get(0).DefaultColor),
                    fgcolor = "#ffffff",
                    groups = "";
            // The grid shape depends on the cell count. Fewer than 30 cells gives 5 columns × 4
            // rows capped at 19 cells, otherwise 6 × 5 capped at 30. With 5 columns, row 3 col 4
            // is index 19 and breaks, so only cells 0 to 18 are scanned.
            int
                start_col = (_mnFn.Families[0].size() < 30 ? 5 : 6),
                start_row = (_mnFn.Families[0].size() < 30 ? 4 : 5),
                max_cnt = (_mnFn.Families[0].size() < 30 ? 19 : 30);

            // a selected grouped cell pulls its whole group into the selection
            for (int row = 0; row < start_row; row++) {
                for (int col = 0; col < start_col; col++) {
                    int idx = row * start_col + col;
                    if(idx >= max_cnt) break;
                    UIControl fn = _mnFn.Families[0].get(idx);
                    if(_mnFn.SelectedIndexs[0].indexOf(fn.Index) < 0) continue;
                    // groups is a string of #n# tokens such as "#7##11#", so the check for cell 1
                    // looks for "#1#" and is not matched by "#11#".
                    if(fn.Data.Get("groups").length() == 0) continue;

                    // Members are searched in the whole Families[0] list, not only the scanned
                    // range, and each is added to the selection only once.
                    for(UIControl fn_g : _mnFn.Families[0]){
                        if(fn.Data.Get("groups").contains("#" + fn_g.Index + "#")){
                            if(_mnFn.SelectedIndexs[0].indexOf(fn_g.Index) < 0) _mnFn.SelectedIndexs[0].add(fn_g.Index);
                        }
                    }
                    // The old group string is dropped from the expanded cell, and the group is
                    // rebuilt below from the enlarged selection.
                    fn.Data.Remove("groups");
                }
            }

            // the first selected cell is the main cell, the other selected cells form its group
            UIControl mainFn = null;
            {
                // width counts the selected cells in the first row that has a selection, and
                // height counts rows with at least one selected cell. Example on a 5-column grid:
                // selecting 6, 7, 11 and 12 gives main cell 6, width 2, height 2 and groups
                // "#7##11##12#".
                boolean main = true;
                int width = 0, height = 0;
                for (int row = 0; row < start_row; row++) {
                    int width_tmp = 0;
                    boolean seleted = false;
                    for (int col = 0; col < start_col; col++) {
                        int idx = row * start_col + col;
                        if(idx >= max_cnt) break;
                        UIControl fn = _mnFn.Families[0].get(idx);
                        if(_mnFn.SelectedIndexs[0].indexOf(fn.Index) < 0) continue;

                        if(main) {
                            mainFn = fn;
                            focus = fn.Index;
                        }
                        else{
                            groups += "#" + fn.Index + "#";
                        }
                        seleted = true;
                        main = false;

                        // width_tmp only grows while height is still 0, which is during the first
                        // selected row, so later rows never change width.
                        if(height == 0) width_tmp++;
                    }
                    if(width_tmp > 0) width = width_tmp;
                    if(seleted) height++;
                }

                // Returns when no selected cell lies in the scanned range; the finally block still
                // selects focus, which is -1 here, and resumes the parent's layout.
                if(mainFn == null) return;
                // main cell already has a group: keep its size and group
                if(mainFn.Data.Get("groups").length() > 0 && disable == false){
                    width = (int)mainFn.Data.Get("width", 1.D); height = (int)mainFn.Data.Get("height", 1.D); groups = mainFn.Data.Get("groups");
                }

                //update selected
                boolean firstFn = true;
                for (int row = 0; row < start_row; row++) {
                    for (int col = 0; col < start_col; col++) {
                        int idx = row * start_col + col;
                        if(idx >= max_cnt) break;
                        UIControl fn = _mnFn.Families[0].get(idx);
                        if(_mnFn.SelectedIndexs[0].indexOf(fn.Index) < 0) continue;


                        // Disabling resets every selected cell to an empty 1 × 1 cell in light
                        // grey with no group.
                        if(disable){ //disabled
                            fn.Data.Add("alias","");
                            fn.Data.Add("name","");
                            fn.Data.Add("color",color);
                            fn.Data.Add("fgcolor",fgcolor);
                            fn.Data.Add("width","1");
                            fn.Data.Add("height","1");
                            if(fn.Data.ContainsKey("groups")){
                                fn.Data.Remove("groups");
                            }
                        }
                        else{
                            // The first selected cell in row-major order, which is mainFn, takes
                            // the chosen entry's alias and name, both swatch colours and the whole
                            // span. The remaining cells become hidden 1 × 1 cells in the default
                            // colour.
                            if(firstFn){
                                int selectedIndex = _mn.SelectedIndex(0);
                                XDictionary menuRow = _mns.Row(selectedIndex);
                                fn.Data.Add("alias", disable ? "" : menuRow.Get("alias"));
                                fn.Data.Add("name",  disable ? "" : menuRow.Get("name"));
                                fn.Data.Add("color",Drawing.ToHtml(lblColor.getBackColor()));
                                fn.Data.Add("fgcolor",Drawing.ToHtml(lblColorFg.getBackColor()));
                                fn.Data.Add("width", width + "");
                                fn.Data.Add("height", height + "");
                                if(groups.length()>0) fn.Data.Add("groups", groups);
                            }
                            else{
                                fn.Data.Add("alias", disable ? "" : "hidden");
                                fn.Data.Add("name","");
                                fn.Data.Add("color",color);
                                fn.Data.Add("fgcolor",fgcolor);
                                fn.Data.Add("width","1");
                                fn.Data.Add("height","1");
                                if(fn.Data.ContainsKey("groups")){
                                    fn.Data.Remove("groups");
                                }
                            }
                        }

                        // Each changed cell is redrawn through the menu it belongs to.
                        fn.Menu.RefreshCell(fn);
                        firstFn = false;
                    }
                }
            }
        } finally {
            // Runs even after the early return, focusing the main cell (or -1) in the grid and
            // resuming the parent's layout suspended above.
            _mnFn.Select(0, focus);
            _parentForm.ResumeLayout();
        }
    }

    /**
     * Copies one colour into every selected cell of the scanned range: the background swatch when
     * bg is true, otherwise the foreground swatch. Alias, span and groups are left untouched, and
     * the grid shape rule is the same as in Apply.
     */
    public void ApplyColor(boolean bg)
    {
        if(_mnFn.SelectedIndexs[0].size() == 0) return;

        int
            start_col = (_mnFn.Families[0].size() < 30 ? 5 : 6),
            start_row = (_mnFn.Families[0].size() < 30 ? 4 : 5),
            max_cnt = (_mnFn.Families[0].size() < 30 ? 19 : 30);

        _mnFn.SuspendLayout();
        //update selected
        for (int row = 0; row < start_row; row++) {
            for (int col = 0; col < start_col; col++) {
                int idx = row * start_col + col;
                if(idx >= max_cnt) break;
                UIControl fn = _mnFn.Families[0].get(idx);
                if(_mnFn.SelectedIndexs[0].indexOf(fn.Index) < 0) continue;

                if(bg) {
                    fn.Data.Add("color", Drawing.ToHtml(lblColor.getBackColor()));
                }
                else{
                    fn.Data.Add("fgcolor", Drawing.ToHtml(lblColorFg.getBackColor()));
                }

                fn.Menu.RefreshCell(fn);
            }
        }
        _mnFn.ResumeLayout();
    }

    private void FrmSaleMenuFnEdit_Load()
    {

    }

    private void FrmSaleMenuFnEdit_Closing()
    {

    }

    /**
     * Handles a confirm inside a text box, and does nothing when the active control is not a
     * UITextBox. In either colour box it hides the UITextField, parses the typed colour into the
     * swatch and applies it to the selected cells; in any other text box it moves focus to the
     * next one.
     */
    public void EnterProc()
    {
        if(!(ActiveControl instanceof UITextBox)) return;
        UITextBox txt = (UITextBox)ActiveControl;
        String color = txt.getText();
        if(ActiveControl == txtColor){
            UITextField.Hide(true);
            lblColor.setBackColor(Drawing.ParseColor(color));
            _colorWheel_ColorChanged();
        }
        else if(ActiveControl == txtColorFg){
            UITextField.Hide(true);
            lblColorFg.setBackColor(Drawing.ParseColor(color));
            _colorWheelFg_ColorChanged();
        }
        else{
            getNextTextBox().Focus();
        }
    }

    /**
     * A button with a Menu set calls Apply to write the current entry into the selected cells;
     * other buttons are dispatched by tag. Returns true in every case.
     */
    @Override
    public boolean UIButton_Click(UIButton sender, String id, String tag)

    {

        if (sender != null && sender.Menu != null)
            this.Apply();
        else switch (tag)

        {
            case "default":
                _parentForm.BackToDefault();

                break;
            // Clears the list selection and resets the background swatch to the default colour, so
            // Apply(true) blanks the selected cells.
            case "disabled":
                _mn.Select(0, -1);
                lblColor.setBackColor(_mnFn.Families[0].get(0).DefaultColor);
                this.Apply(true);

                break;
            // save and cancel/escape both leave edit mode through the parent, passing true and
            // false respectively.
            case "save":
                _parentForm.ToggleEditMode(true);

                break;
            case "escape":
            case "cancel":
                _parentForm.ToggleEditMode(false);

                break;

            default:

        }

        return true;
    }

    /**
     * Message 10428 takes the same path as the cancel button through the escape tag, 10431 runs
     * EnterProc, and all other messages are ignored.
     */
    @Override
    public void WndProc(Object sender, int msg, int wParam, int lParam)
    {
        switch (msg)
        {
            case 10428:
                UIButton_Click(null, "escape", "escape");
                break;

            case 10431:
                this.EnterProc();
                break;

            default:

        }
    }

}
