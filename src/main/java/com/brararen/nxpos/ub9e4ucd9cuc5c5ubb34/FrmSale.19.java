package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import android.graphics.Point;
import android.view.MotionEvent;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmListPrompt;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.event.Jsn;

import java.util.ArrayList;

public class FrmSale extends UIForm {
    public UIButton lblTap = null;
    public UIButton btnFn6 = null;
    public UIButton btnFn12 = null;
    public UIButton btnFn18 = null;
    public UIButton btnFn24 = null;
    public UIButton btnFn30 = null;
    public UIButton btnFn5 = null;
    public UIButton btnFn11 = null;
    public UIButton btnFn17 = null;
    public UIButton btnFn23 = null;
    public UIButton btnFn29 = null;
    public UIButton btnFn4 = null;
    public UIButton btnFn10 = null;
    public UIButton btnFn16 = null;
    public UIButton btnFn22 = null;
    public UIButton btnFn28 = null;
    public UIButton btnFn3 = null;
    public UIButton btnFn9 = null;
    public UIButton btnFn15 = null;
    public UIButton btnFn21 = null;
    public UIButton btnFn27 = null;
    public UIButton btnFn2 = null;
    public UIButton btnFn8 = null;
    public UIButton btnFn14 = null;
    public UIButton btnFn20 = null;
    public UIButton btnFn26 = null;
    public UIButton btnFn1 = null;
    public UIButton btnGroup1 = null;
    public UIButton btnFn7 = null;
    public UIButton btnFn13 = null;
    public UIButton btnFn19 = null;
    public UIButton btnFn25 = null;
    public UIButton btnItem12 = null;
    public UIMenu _mnOSP = null;
    public XDictionary _mnOSPData = null;
    private UIMenu _mnFn = null;
    private XDictionary _mnFnData = null;
    private ArrayList<Integer> _mnFnStartNum = new ArrayList<>();
    private XDictionary _subMenu = null;
    private int _defaultMenuColor = 0;
    /**
     * -1 means no group was selected before, so the next tap only selects.
     */
    private int _previousSelectedGroupIndex = -1;
    private int _previousSelectedFnIndex = -1;
    private UIControl _firstVisibleSelectedControl = null;
    /**
     * (-1, -1) means no drag has started.
     */
    private Point _selectStart = new Point(-1, -1);
    private FrmSaleMenuFnEdit _frmSaleMenuFnEdit = null;

    public void ValidateFn(XDictionary row) {
        // Admins see every entry unchanged, so they can edit the layout.
        if (Envi.getIsAdmin()) return;
        if (!row.ContainsKey("fgcolor")) row.Add("fgcolor", "#ffffff");
        String code = row.Get("alias");
        if (!Envi.getVan().getId().equals("KSNET")) {
            if (code.equals("제로페이")) {
                // Entries are blanked rather than removed, so the other slots keep their positions
                // and the blanked slot counts as empty.
                row.Add("alias", "");
                row.Add("name", "");
            }
        }
        if (!Envi.getVan().getId().equals("KOVAN")) {
            if (Cmf.IsOneOf(new String[]{code, "제로페이", "네이버페이", "카카오페이"})) {
                row.Add("alias", "");
                row.Add("name", "");
            }
        }
    }

    // Removes trailing empty groups, and trailing empty items within each group.
    public void VacuumDictionary(XDictionary groups) {
        boolean meetEnd = false;
        for (int g = groups.Count() - 1; g >= 0; g--) {
            XDictionary group = groups.Row(g);
            // Groups are removed only until the first non-empty one is met from the end. Inner
            // empty groups stay, so slot positions are kept. Example: [A, "", B, "", ""] becomes
            // [A, "", B]. Item trimming still runs for every group.
            if (!meetEnd) {
                if (group == null || group.Get("alias").length() == 0 || group.Get("name").equals("\u0011")) {
                    groups.RemoveAt(g);
                } else if (!meetEnd) meetEnd = true;
            }
            XDictionary items = group != null && group.ContainsKey("children") ? group.Row("children") : null;
            if (items != null) {
                // Items are trimmed from the end and stop at the first non-empty item.
                for (int c = items.Count() - 1; c >= 0; c--) {
                    XDictionary item = items.Row(c);
                    if (item == null || item.Get("alias").length() == 0 || item.Get("name").equals("\u0011"))
                        items.RemoveAt(c);
                    else break;
                }
            }
        }
    }

    /**
     * Counts non-null rows with a non-empty alias. The order of the walk does not affect the
     * result.
     */
    public int CountValidDictionary(XDictionary groups) {
        int count = 0;
        for (int g = groups.Count() - 1; g >= 0; g--) {
            XDictionary group = groups.Row(g);
            if (group == null) continue;
            if (group.Get("alias").length() > 0) ++count;
        }
        return count;
    }

    public void EditOSP(final UIControl control) {
        // While a drag is in progress, only the group selection is recorded and no prompt opens.
        if (_dxParentFrom != null) {
            if (control.Depth == 0) _previousSelectedGroupIndex = _mnOSP.SelectedIndex(0);
            return;
        }
        if (control == null) return;
        if (control.getText().equals("▶")) return;
        if (control.getText().equals("◀")) return;

        if (control.Depth == 0) {
            // A first tap on a different non-empty group just selects it. Tapping it again, or
            // tapping an empty group, opens the editor.
            if ((_previousSelectedGroupIndex == -1 || _previousSelectedGroupIndex != _mnOSP.SelectedIndex(0))
                    && control.Data.Get("name").length() > 0) {
                _previousSelectedGroupIndex = _mnOSP.SelectedIndex(0);
                return;
            }

            FrmPrompt.Show("그룹편집", null, new FrmPrompt.EnterProc() {
                @Override
                public boolean Run(String cmd, FrmPrompt frm) {
                    switch (cmd) {
                        case "삭제":
                            _mnOSP.SuspendLayout();
                            // Deleting clears alias and name but keeps the slot.
                            control.Data.Remove("alias");
                            control.Data.Remove("name");
                            _mnOSP.RefreshCell(control);
                            _mnOSP.ResumeLayout();
                            return true;
                        case "enter":
                            String name = frm.grp.Get("name");
                            if (name.length() == 0) {
                                frm.setStatusText("그룹명칭을 입력해주세요.");
                                // Returning false keeps the prompt open with the status message.
                                return false;
                            }

                            _mnOSP.SuspendLayout();
                            control.Data.Add("alias", name);
                            control.Data.Add("name", name);
                            _mnOSP.RefreshCell(control);
                            _mnOSP.ResumeLayout();
                            return true;
                    }
                    return false;
                }
            }, "[{name:'그룹명칭'},{alias:'name', value:'" + control.getText() + "', editable:true }]", "[{alias:'삭제'}]");
            _previousSelectedGroupIndex = _mnOSP.SelectedIndex(0);
        } else {
            FrmListPrompt.Show("상품편집", new FrmListPrompt.EnterProc() {
                @Override
                public boolean Run(String cmd, FrmListPrompt prompt) {
                    switch (cmd) {
                        case "조회":
                        case "enter":
                            prompt.Query();
                            // Querying keeps the list open. Only delete and select close it.
                            return false;
                        case "삭제":
                            _mnOSP.SuspendLayout();
                            control.Data.Remove("alias");
                            control.Data.Remove("name");
                            control.Data.Remove("price");
                            _mnOSP.RefreshCell(control);
                            _mnOSP.ResumeLayout();
                            return true;
                        case "selected":
                            XDictionary data = prompt.lv.getSelectedData();
                            if (data == null) return false;
                            String code = data.Get("scan_code");
                            String name = data.Get("itm_name");
                            String price = data.Get("norm_sale_uprc");
                            _mnOSP.SuspendLayout();
                            // The scan code becomes the alias, and the price is stored under both
                            // "price" and "norm_sale_uprc".
                            control.Data.Add("alias", code);
                            control.Data.Add("name", name);
                            control.Data.Add("price", price);
                            control.Data.Add("scan_code", code);
                            control.Data.Add("norm_sale_uprc", price);
                            _mnOSP.RefreshCell(control);
                            _mnOSP.ResumeLayout();
                            return true;
                    }
                    return false;
                }
            }, false, "$매출업무/상품조회팝업.jsn", "[{alias:'삭제'}]");
        }
    }

    public void EditMenuFn(final UIControl control) {
        if (control == null) return;
        if (control.getText().equals("▶")) return;
        if (control.getText().equals("◀")) return;

        // While the top-level menu is shown, the first tap on a cell only records it. A second tap
        // on the same non-empty cell opens that cell's submenu in place of the grid.
        if (_mnFn.Data == _mnFnData) {
            if (_previousSelectedFnIndex != -1
                    && _previousSelectedFnIndex == _mnFn.SelectedIndex(0)
                    && control.getText().length() > 0) {
                // Copy the page start numbers now, because ToggleEditMode puts them back when the
                // submenu closes, so the top-level menu reopens on the same page.
                _mnFnStartNum.clear();
                for (int n : _mnFn.StartNums[0]) _mnFnStartNum.add(n);
                // Take the colour before the buttons are recoloured green; BackToDefault and
                // ToggleEditMode restore it from here.
                _defaultMenuColor = _mnFn.Families[0].get(0).DefaultColor;
                _subMenu = control.Data;
                SuspendLayout();
                for (UIControl btn : _mnFn.Families[0]) btn.setVisible(false);
                // The submenu uses only 19 of the 30 buttons. The rest stay hidden until the full
                // list is restored.
                _mnFn.Families[0] = Cmf.UIControlList(
                        btnFn1, btnFn2, btnFn3, btnFn4, btnFn5,
                        btnFn7, btnFn8, btnFn9, btnFn10, btnFn11,
                        btnFn13, btnFn14, btnFn15, btnFn16, btnFn17,
                        btnFn19, btnFn20, btnFn21, btnFn22);
                for (UIControl btn : _mnFn.Families[0]) {
                    btn.setBackColor(Drawing.ParseColor("#446c14"));
                    btn.DefaultColor = btn.getBackColor();
                }
                _mnFn.MaxCount = 19;
                XDictionary children = control.Data.ContainsKey("children") ? Cmf.Clone(control.Data.Row("children")) : new XDictionary();
                _mnFn.Bind(children);
                _frmSaleMenuFnEdit.FrmSaleMenuFnEdit_VisibleChanged();
                StandbyRegion.add(Cmf.makeRect(btnGroup1.getLeft(), btnGroup1.getTop(),
                        btnItem12.getRight() - btnGroup1.getLeft(), btnItem12.getBottom() - btnGroup1.getTop()));
                ResumeLayout();
                return;
            }
            _previousSelectedFnIndex = _mnFn.SelectedIndex(0);
        }
        if (_frmSaleMenuFnEdit != null) _frmSaleMenuFnEdit.Bind(control);
    }

    public void BackToDefault() {
        SuspendLayout();
        // Leave any open submenu first, restoring all 30 buttons and their original colour, before
        // reloading the layout file.
        if (_mnFnData != _mnFn.Data) {
            _subMenu = null;
            _mnFn.Families[0] = Cmf.UIControlList(
                    btnFn1, btnFn2, btnFn3, btnFn4, btnFn5, btnFn6,
                    btnFn7, btnFn8, btnFn9, btnFn10, btnFn11, btnFn12,
                    btnFn13, btnFn14, btnFn15, btnFn16, btnFn17, btnFn18,
                    btnFn19, btnFn20, btnFn21, btnFn22, btnFn23, btnFn24,
                    btnFn25, btnFn26, btnFn27, btnFn28, btnFn29, btnFn30);
            for (UIControl btn : _mnFn.Families[0]) {
                btn.setVisible(true);
                btn.setBackColor(_defaultMenuColor);
                btn.DefaultColor = btn.getBackColor();
            }
            _mnFn.MaxCount = 58;
            _mnFn.SelectIndex(0, -1);
            _mnFn.Data = _mnFnData;
            _mnFn.Invalidate();
        }

        _previousSelectedFnIndex = -1;
        _mnFnData = Jsn.Dictionary("$매출업무/기본메뉴레이아웃.jsn");
        for (int i = 0; i < _mnFnData.Count(); ++i) {
            XDictionary r = _mnFnData.Row(i);
            // Rows without a text colour default to white.
            if (!r.ContainsKey("fgcolor")) r.Add("fgcolor", "#ffffff");
        }
        _mnFn.Bind(_mnFnData);
        ResumeLayout();

        if (_frmSaleMenuFnEdit != null) _frmSaleMenuFnEdit.FrmSaleMenuFnEdit_VisibleChanged();
    }

    public void ToggleEditMode(boolean... needToSave) {
        // A submenu is open. When saving, its edited rows go back under the parent's "children".
        // If no row has an alias, "children" is dropped rather than kept empty.
        if (_mnFnData != _mnFn.Data) {
            if (needToSave.length > 0 && needToSave[0]) _subMenu.Add("children", _mnFn.Data);
            if (CountValidDictionary(_mnFn.Data) == 0) {
                if (_subMenu.ContainsKey("children")) _subMenu.Remove("children");
            }
            _subMenu = null;

            SuspendLayout();
            _mnFn.Families[0] = Cmf.UIControlList(
                    btnFn1, btnFn2, btnFn3, btnFn4, btnFn5, btnFn6,
                    btnFn7, btnFn8, btnFn9, btnFn10, btnFn11, btnFn12,
                    btnFn13, btnFn14, btnFn15, btnFn16, btnFn17, btnFn18,
                    btnFn19, btnFn20, btnFn21, btnFn22, btnFn23, btnFn24,
                    btnFn25, btnFn26, btnFn27, btnFn28, btnFn29, btnFn30);
            for (UIControl control : _mnFn.Families[0]) {
                control.setVisible(true);
                control.setBackColor(_defaultMenuColor);
                control.DefaultColor = control.getBackColor();
            }
            _mnFn.MaxCount = 58;

            // Restore the selection and start numbers before Refresh, so the redrawn top-level
            // grid is on the page the submenu was opened from.
            _mnFn.SelectIndex(0, _previousSelectedFnIndex);
            _mnFn.Data = _mnFnData;

            _mnFn.StartNums[0].clear();
            for (int n : _mnFnStartNum) _mnFn.StartNums[0].add(n);
            _mnFn.Refresh(0);
            UIControl previousSelectedControl = null;
            // Rebind the edit form to the button whose Index matches the cell that opened the
            // submenu. If none matches, the form keeps its old binding.
            for (UIControl control : _mnFn.Families[0]) {
                if (_previousSelectedFnIndex == control.Index) {
                    previousSelectedControl = control;
                    break;
                }
            }
            if (_frmSaleMenuFnEdit != null && previousSelectedControl != null)
                _frmSaleMenuFnEdit.Bind(previousSelectedControl);
            ResumeLayout();
        } else {
            // Entering edit mode clears the item selection. Admins also edit the function-key
            // block, and the edit form is created once and reused. Others get the tap label and
            // the group/item block in the Xor regions.
            if (!_mnOSP.EditMode) {
                _previousSelectedGroupIndex = _mnOSP.SelectedIndex(0);
                _mnOSP.SelectIndex(1, -1);
                _mnOSP.EditMode = true;
                _mnOSP.Invalidate();
                StandbyRegion.clear();
                StandbyRegionXor.clear();
                StandbyRegion.add(getRect());
                if (Envi.getIsAdmin()) {
                    _previousSelectedFnIndex = -1;
                    _mnFn.SelectIndex(0, _mnFn.Families[0].get(0).Index);
                    _mnFn.EditMode = true;
                    _mnFn.Invalidate();
                    StandbyRegionXor.add(Cmf.makeRect(btnFn1.getLeft(), btnFn1.getTop(),
                            btnFn30.getRight() - btnFn1.getLeft(), btnFn30.getBottom() - btnFn1.getTop()));
                    if (_frmSaleMenuFnEdit == null) {
                        _frmSaleMenuFnEdit = new FrmSaleMenuFnEdit(this);
                        _frmSaleMenuFnEdit.ShowModeless(this, _mnFn);
                    }
                    _frmSaleMenuFnEdit.setVisible(true);

                    EditMenuFn(_mnFn.Families[0].get(0));
                } else {
                    StandbyRegionXor.add(lblTap.getRect());
                    StandbyRegionXor.add(Cmf.makeRect(btnGroup1.getLeft(), btnGroup1.getTop(),
                            btnItem12.getRight() - btnGroup1.getLeft(), btnItem12.getBottom() - btnGroup1.getTop()));
                }
            } else {
                // Leaving edit mode. A failed save returns early, so edit mode stays on and the
                // user can retry.
                if (Envi.getIsAdmin()) {
                    if (needToSave.length > 0 && needToSave[0]) {
                        String jsn_f = Cmf.ToString(_mnFnData);
                        if (!Jsn.Save("$매출업무/기본메뉴레이아웃.jsn", jsn_f)) {
                            FrmMessage.Error(Param.LastMessage);
                            return;
                        }
                    }
                    _previousSelectedFnIndex = -1;
                    _mnFn.EditMode = false;
                    _mnFnData = Jsn.Dictionary("$매출업무/기본메뉴레이아웃.jsn", true);
                    // An empty reload is bound rather than assigned, so the grid is rebuilt for
                    // zero rows.
                    if (_mnFnData.Count() > 0) {
                        _mnFn.Data = _mnFnData;
                        _mnFn.Invalidate();
                    } else _mnFn.Bind(_mnFnData);
                    if (_frmSaleMenuFnEdit != null) _frmSaleMenuFnEdit.setVisible(false);
                } else if (needToSave.length > 0 && needToSave[0]) {
                    if (!SaveOSP()) return;
                }
                _previousSelectedGroupIndex = -1;
                _mnOSP.EditMode = false;
                _mnOSPData = LoadOSPData();
                _mnOSP.Data = _mnOSPData;
                _mnOSP.Invalidate();
                StandbyRegion.clear();
                StandbyRegionXor.clear();
            }
        }
    }

    int _holdTick = -1;
    UIControl _holdControl = null;

    /**
     * A _holdTick of -1 means nothing is held. From 0, the held control's click fires on every
     * second call, and the counter resets to 0 each time.
     */
    protected void ChkHold() {
        if (_holdTick >= 0) ++_holdTick;
        if (_holdTick > 1) {
            _holdTick = 0;
            _holdControl.FireMouseClick();
        }
    }

    XDictionary _dxParentFrom = null;
    XDictionary _dxParentTo = null;
    int _dxDepth = -1, _dxFrom = -1, _dxTo = -1;

    @Override
    public void OnMouseDown(MotionEvent evnt) {
        if (!_mnOSP.EditMode) return;
        // Screen to form coordinates: scale, then subtract the form origin. Example: x 300 at
        // XScale 1.5 gives 200, and with Location.x 20 that is 180.
        float _x = evnt.getX() / Screen.XScale;
        float _y = (evnt.getY() - Drawing.Top) / Screen.YScale;

        int x = (int) (_x - Location.x);
        int y = (int) (_y - Location.y);

        if (_mnFn.EditMode) {
            // A drag start is recorded only when the touch began on a function-key button.
            if (_mnFn.Families[0].indexOf(_current) >= 0) _selectStart = new Point(x, y);
            _firstVisibleSelectedControl = null;
        } else if (_mnOSP.EditMode) {
            // Touches outside the group and item cells are ignored. Otherwise any drag state left
            // from before is cleared.
            if (_mnOSP.Families[0].indexOf(_current) < 0 && _mnOSP.Families[1].indexOf(_current) < 0) return;
            _selectStart = new Point(x, y);
            _dxParentFrom = null;
            _dxParentTo = null;
            _dxDepth = -1;
            _dxFrom = -1;
            _dxTo = -1;
            _holdControl = null;
            _holdTick = -1;
        }
    }
}
