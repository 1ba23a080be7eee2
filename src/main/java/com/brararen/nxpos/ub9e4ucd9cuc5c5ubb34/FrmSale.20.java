package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import android.graphics.Point;
import android.view.MotionEvent;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmListPrompt;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.ResultSet;

import java.util.ArrayList;

public class FrmSale extends UIForm {
    public UIMenu _mnOSP = null;                           // OSP
    public XDictionary _mnOSPData = null;                 // OSP Data
    private UIMenu _mnFn = null;                            // Fn

    private int _previousSelectedGroupIndex = -1;
    private UIControl _firstVisibleSelectedControl = null;
    /**
     * (-1, -1) means no drag is in progress.
     */
    private Point _selectStart = new Point(-1, -1);
    private FrmSaleMenuFnEdit _frmSaleMenuFnEdit = null;

    @Override
    public void OnMouseMove(MotionEvent evnt) {
        if(_mnOSP.EditMode && _selectStart.x>=0) {
            // Screen pixels are converted to form coordinates: scaled, with the drawing top offset
            // and the form location taken off.
            float _x = evnt.getX() / Screen.XScale;
            float _y = (evnt.getY() - Drawing.Top) / Screen.YScale;
            int x = (int) (_x - this.Location.x);
            int y = (int) (_y - this.Location.y);

            if(_mnFn.EditMode) {
                android.graphics.Rect rect = Cmf.makeRect(Math.min(_selectStart.x, x), Math.min(_selectStart.y, y), Math.abs(_selectStart.x - x), Math.abs(_selectStart.y - y));
                // Moves within 20 units of the start point are ignored, so a tap does not become a
                // drag.
                if(Math.max(rect.width(), rect.height())<=20){
                    return;
                }
                for(UIControl control : _mnFn.Families[0]){
                    if(!Cmf.IsOneOf(new String[]{control.getText(), "◀", "▶"})) {
                        if (IntersectRect(rect, control.getRect())) {
                            // The first visible button the drag reaches clears the earlier
                            // selection, so a new drag replaces it instead of adding to it.
                            if(control.getVisible() && _firstVisibleSelectedControl==null){ // 드래그로 최초 선택되는 보이는 버튼
                                _mnFn.SelectedIndexs[0].clear();
                                _firstVisibleSelectedControl = control;
                            }
                            // The index check keeps the list free of duplicates. remove(int) below
                            // takes the position returned by indexOf, not the Index value.
                            if (_mnFn.SelectedIndexs[0].indexOf(control.Index) < 0) {
                                _mnFn.SelectedIndexs[0].add((int) control.Index);
                            }
                        } else {
                            if (_mnFn.SelectedIndexs[0].indexOf(control.Index) >= 0) {
                                _mnFn.SelectedIndexs[0].remove(_mnFn.SelectedIndexs[0].indexOf(control.Index));
                            }
                        }
                    }
                }
                if(_frmSaleMenuFnEdit!=null && _firstVisibleSelectedControl!=null) {
                    _frmSaleMenuFnEdit.Bind(_firstVisibleSelectedControl);
                }
                _mnFn.Invalidate();
            }
            else if(_mnOSP.EditMode) {
                if(Math.max(Math.abs(_selectStart.x - x), Math.abs(_selectStart.y - y))<=20){
                    return;
                }
                // The source is recorded once per drag, on the first move past the threshold.
                // Depth 0 is the group row, and depth 1 is the keys of the selected group.
                if(_dxParentFrom==null){
                    if(_mnOSP.Families[0].indexOf(_current)>=0){
                        _dxParentFrom = this._mnOSP.Data;
                        _dxDepth = 0;
                    }
                    else if(_mnOSP.Families[1].indexOf(_current)>=0){
                        _dxParentFrom = this._mnOSP.Data.Row(this._mnOSP.SelectedIndex(0)).Row("children");
                        _dxDepth = 1;
                    }
                    _dxFrom = (int) _current.Index;
                    _current.FireMouseUp();
                    _current = null;
                }

                // While a key is dragged, hovering over a group tab other than the one it came
                // from, or over an arrow, starts the hold. _holdTick restarts only when the
                // hovered control changes.
                if(_dxDepth>0) {  // 그룹 탭 가능 영역
                    for (UIControl control : this._mnOSP.Families[0]) {
                        if (control.getLeft() < x && x < control.getRight() && control.getTop() < y && y < control.getBottom() &&control.getVisible() && control.getEnabled()) {
                            if (Cmf.IsOneOf(new String[]{control.getText(), "◀", "▶"}) || (control.getText().length() > 0 && control.Index!=_previousSelectedGroupIndex)) {
                                if (_holdControl != control) {
                                    _holdControl = control;
                                    _holdTick = 0;
                                }
                                Cursor = UIForm.CursorEnum.PanSouth;
                                return;
                            } else {
                                _holdControl = null;
                                _holdTick = -1;
                                continue;
                            }
                        }
                    }
                }

                for(UIControl control : this._mnOSP.Families[_dxDepth]){
                    if(control.getLeft()<x && x<control.getRight() && control.getTop()<y && y<control.getBottom() &&control.getVisible() && control.getEnabled()){
                        if(Cmf.IsOneOf(new String[]{control.getText(), "◀", "▶"})){
                            if(_holdControl != control) {
                                _holdControl = control;
                                _holdTick = 0;
                            }
                            Cursor = UIForm.CursorEnum.PanSouth;
                            return;
                        }
                        else{
                            _holdControl = null;
                            _holdTick = -1;
                            Cursor = UIForm.CursorEnum.SizeAll;
                            return;
                        }
                    }
                }
                // Outside any control, No is shown while a source is held.
                Cursor = _dxParentFrom==null ? UIForm.CursorEnum.Default : UIForm.CursorEnum.No;
            }
        }
    }

    @Override
    public void OnMouseUp(MotionEvent evnt) {
        if(_mnFn.EditMode){
            if(_selectStart.x>=0) {
                _selectStart = new Point(-1, -1);
            }
        }
        else if(_mnOSP.EditMode) {
            float _x = evnt.getX() / Screen.XScale;
            float _y = (evnt.getY() - Drawing.Top) / Screen.YScale;
            int x = (int) (_x - this.Location.x);
            int y = (int) (_y - this.Location.y);
            if(_selectStart.x>=0) {
                _selectStart = new Point(-1, -1);
            }
            // Only SizeAll, set in OnMouseMove over a plain control, marks a valid drop. Any other
            // cursor just ends the drag.
            if(Cursor== UIForm.CursorEnum.SizeAll) {
                for (UIControl control : this._mnOSP.Families[_dxDepth]) {
                    if (control.getLeft() < x && x < control.getRight() && control.getTop() < y && y < control.getBottom() && control.getVisible() && control.getEnabled()) {
                        _dxTo = (int) control.Index;
                        if(_dxDepth==0){
                            _dxParentTo = this._mnOSP.Data;
                        }
                        else{
                            // The target parent comes from the group selected now, not the one
                            // recorded at drag start, so a key can be swapped into a different
                            // group.
                            _dxParentTo = this._mnOSP.Data.Row(this._mnOSP.SelectedIndex(0)).Row("children");
                        }
                        // The selection follows the moved entry, so whichever of the two slots was
                        // selected stays selected after the swap.
                        if(_dxFrom==_mnOSP.SelectedIndex(_dxDepth)) {
                            _mnOSP.SelectIndex(_dxDepth, _dxTo);
                            _previousSelectedGroupIndex = _dxTo;
                        }
                        else if(_dxTo==_mnOSP.SelectedIndex(_dxDepth)) {
                            _mnOSP.SelectIndex(_dxDepth, _dxFrom);
                            _previousSelectedGroupIndex = _dxFrom;
                        }
                        // Both rows are cloned before either slot is written, so the second Add
                        // does not read the row the first Add just placed. Each row is written
                        // back under the other slot's existing key.
                        XDictionary from = Cmf.Clone(_dxParentFrom.Row(_dxFrom));
                        XDictionary to = Cmf.Clone(_dxParentTo.Row(_dxTo));
                        _dxParentFrom.Add(_dxParentFrom.KeyByIndex(_dxFrom), to);
                        _dxParentTo.Add(_dxParentTo.KeyByIndex(_dxTo), from);
                        this._mnOSP.SuspendLayout();
                        this._mnOSP.Refresh(_dxDepth);
                        this._mnOSP.ResumeLayout();
                        break;
                    }
                }
            }
            // Drag state is reset on every release, whether or not a swap happened.
            _dxParentFrom = null;
            _dxParentTo = null;
            _dxDepth = -1;
            _dxFrom = -1;
            _dxTo = -1;
            _holdControl = null;
            _holdTick = -1;
            Cursor = UIForm.CursorEnum.Default;
        }
    }

    //- field -----------------------------------------------------------
    XDictionary _dxParentFrom = null;
    XDictionary _dxParentTo = null;
    /**
     * -1 means no OSP drag is in progress.
     */
    int _dxDepth = -1;
    int _dxFrom = -1;
    int _dxTo = -1;
    UIControl _holdControl = null;
    int _holdTick = -1;
    /**
     * Right and bottom are exclusive, so rectangles that only share an edge do not intersect. For
     * example, a right of 10 and a left of 10 give false.
     */
    public boolean IntersectRect(android.graphics.Rect o1, android.graphics.Rect o2) {
        int px0 = o1.left;
        int py0 = o1.top;
        int px1 = o1.right - 1;
        int py1 = o1.bottom - 1;
        int cx0 = o2.left;
        int cy0 = o2.top;
        int cx1 = o2.right - 1;
        int cy1 = o2.bottom - 1;
        if(cx1<px0){
            return false;
        }
        else if(cx0>px1){
            return false;
        }
        else if(cy1<py0){
            return false;
        }
        else if(cy0>py1){
            return false;
        }
        return true;
    }

    public XDictionary ResultSetToOSP(XDictionary src){
        int[] idx = new int[]{0};
        return ResultSetToOSP(src, idx);
    }
    /**
     * Rebuilds the tree from flat rows that are ordered so each parent comes before its children;
     * the nesting level of a row is the length of its alias. idx is a one-element array so that
     * recursive calls move the same shared cursor forward. For example, aliases "1","11","12","2"
     * give two top nodes, and the first one holds two children.
     */
    public XDictionary ResultSetToOSP(XDictionary src, int[] idx){
        XDictionary result = new XDictionary();
        int depth = -1;
        while(idx[0]<src.Count()) {
            XDictionary row = src.Row(idx[0]);
            if(depth<0){
                depth = row.Get("alias").length();
            }
            // A shorter alias ends this level and hands the cursor back to the caller.
            if(row.Get("alias").length()<depth){
                break;
            }
            if(row.Get("alias").length()>depth){
                // A longer alias opens a subtree under the row added last. No continue here bumps
                // idx, because the recursive call has already consumed those rows.
                result.Row(result.Count()-1).Add("children", this.ResultSetToOSP(src, idx));
                continue;
            }
            if(depth==2){
                row.Remove("price");
                row.Add("children", new XDictionary());
            }
            result.Add(result.RandomKey(), row);
            idx[0]++;
        }
        return result;
    }

    public void LoadPRESET(){
        String json = "";
        try{
            // A missing or unreadable keymap file is ignored.
            json = Cmf.ReadAllText(Device.RootPath + "/keymap.jsn");
        }
        catch(Exception e){}
        Envi.KeyMap = Cmf.ToDictionary(json);
        XDictionary map = this.getKeyMap();

        ResultSet rs = DB.Query("$매출업무/PRESET조회.sqlite");
        for(int i = 0; i< rs.Data.Count(); i++) {
            XDictionary row = rs.Data.Row(i);
            // Rows without a scan_code get no key binding.
            if(row.Get("scan_code").length()==0){
                continue;
            }
            int keyNo = (int)row.Get("key_no", 0.);
            String id = "PRESET" + Cmf.Pad(keyNo, "00");
            // Key numbers map to event codes from 65 upward. Key 1 gives 65 and key 26 gives 90.
            // Key 27 starts again at 65 with the second flag set.
            String keyboardEvent = (keyNo+(65-1)) + "FalseFalseTrue";
            if(keyNo>26){
                keyboardEvent = (keyNo-26+(65-1)) + "FalseTrueTrue";
            }
            String action = "PRESET"+row.Get("scan_code");
            map.Add(this.getId() + id, keyboardEvent);
            map.Add("NameOf" + this.getId() + id, "");
            map.Add("ActionOf" + keyboardEvent, action);
        }
    }

    public XDictionary LoadOSPData() {
        // Admin sessions get an empty layout and never query the server.
        if(Envi.getIsAdmin()){
            return new XDictionary();
        }
        ResultSet rs = Server.Query("$매출업무/OSP조회", "pos_no", Envi.getPosNo());
        return ResultSetToOSP(rs.Data);
    }

    public ArrayList<XDictionary> OSPToResultSet(XDictionary src){
        ArrayList<XDictionary> result = new ArrayList<>();
        OSPToResultSet(src, result, 1, 1);
        return result;
    }
    /**
     * Flattens the tree into one list per depth, so dsts[0] holds groups and dsts[1] holds keys. A
     * list is added the first time a depth is reached. grp is the parent's 1-based position, so
     * group 3, key 5 gives osp_key "0305".
     */
    public void OSPToResultSet(XDictionary src, ArrayList<XDictionary> dsts, int grp, int depth){
        if(dsts.size()<depth){
            dsts.add(new XDictionary());
        }
        XDictionary dst = dsts.get(depth-1);
        int sort = 1;
        for(int i=0; i<src.Count(); i++){
            XDictionary obj = src.Row(i);
            if(depth==1) {
                XDictionary row = new XDictionary();
                row.Add("str_code", Envi.getStrCode());
                row.Add("pos_no", Envi.getPosNo());
                row.Add("osp_grp", Cmf.Pad(sort, "00"));
                row.Add("osp_grp_nm", obj.Get("name"));
                dst.Add(dst.RandomKey(), row);
            }
            else {
                XDictionary row = new XDictionary();
                row.Add("str_code", Envi.getStrCode());
                row.Add("pos_no", Envi.getPosNo());
                row.Add("osp_grp", Cmf.Pad(grp, "00"));
                row.Add("osp_key", Cmf.Pad(grp, "00") + Cmf.Pad(sort, "00"));
                row.Add("scan_code", obj.ContainsKey("alias") ? obj.Get("scan_code") : "");
                row.Add("sort_no", obj.Get("sort_no", Cmf.Pad(sort, "0000")));
                dst.Add(dst.RandomKey(), row);
            }
            if(obj.ContainsKey("children") && obj.Row("children").Count()>0){
                this.OSPToResultSet(obj.Row("children"), dsts, sort, depth+1);
            }
            // sort advances for every entry, including empty ones, so a key keeps its position
            // number.
            sort++;
        }
    }
    public boolean SaveOSP(){
        VacuumDictionary(_mnOSPData);
        ArrayList<XDictionary> param = OSPToResultSet(_mnOSPData);
        // Statements are separated by "|". The deletes run before the inserts.
        String query = "delete from am049tbl;|delete from am046tbl;|";
        String post = "str_code=" + Envi.getStrCode() + "&pos_no=" + Envi.getPosNo() + "&";

        if(param.size()>1) {
            query += DB.Bind("insert into am049tbl values (:str_code, :pos_no, :osp_grp, :osp_grp, nvl(:osp_grp_nm,'\u0011'));|", true, param.get(0));
            post += Cmf.ToPost("m", param.get(0)) + "&";
        }
        if(param.size()>1) {
            query += DB.Bind("insert into am046tbl values (:str_code, :pos_no, :osp_grp, :osp_key, nvl(:scan_code,'\u0011'), :sort_no);|", true, param.get(1));
            post += Cmf.ToPost("d", param.get(1)) + "&";
        }
        // The server is written first. If it fails, the result is the user's answer on whether to
        // drop the edits and leave edit mode.
        if(Server.Execute("$매출업무/OSP등록.sql", post)!= Comm.CommStatusEnum.Success){
            return FrmMessage.IsYes("저장시 오류가 발생하였습니다.\n현재 작업 내역을 무시하고\n편집모드를 종료하시겠습니까?\n\n" + Param.LastMessage);
        }
        // If the local write fails, both tables are downloaded again so the local copy matches the
        // server.
        if(!DB.Execute(query)){
            Mst.Download("am049tbl");
            Mst.Download("am046tbl");
        }
        return true;
    }

    public void GetPostNo(UIGroup grp){
        FrmListPrompt.Show("우편번호입력", new FrmListPrompt.EnterProc() {
            @Override
            public boolean Run(String cmd, FrmListPrompt frm) {
                // Enter with a list row selected while the detail address field has focus counts
                // as choosing that row.
                if(cmd.equals("enter") && ((FrmListPrompt)frm).lv.SelectedIndex>=0 && frm.ActiveControl!=null && frm.ActiveControl.getAlias().equals("dtl_addr")){
                    cmd = "selected";
                }
                switch (cmd) {
                    case "sd_changed":
                    case "loaded":
                        if(cmd.equals("loaded")){
                            frm.grp.Set("sd", "");
                        }
                        frm.grp.Families.c("skk").setCD("skk" + frm.grp.Get("sd"));
                        frm.grp.Set("skk", cmd.equals("loaded") ? "" : Mst.CD.Row(frm.grp.Families.c("skk").getCD()).KeyByIndex(0));
                    // The cases above fall through on purpose, so a changed or newly loaded region
                    // also runs the search.
                    case "enter":
                    case "조회":
                        if(frm.grp.Get("addr").length()<2){
                            frm.setStatusText("주소 검색어를 2글자 이상 입력해주세요.");
                            return false;
                        }
                        frm.grp.Set("txt1", "");
                        frm.grp.Set("txt2", "");
                        frm.grp.Set("txt3", "");
                        frm.grp.Set("txt4", "");
                        frm.grp.Set("txt5", "");
                        frm.grp.Set("num1", "");
                        frm.grp.Set("num2", "");
                        int ndx = 0, idx = 0;
                        // The limit of -1 keeps empty tokens. Non-digit tokens fill txt1 onward
                        // and digit tokens fill num1 onward, in order.
                        for(String addr : frm.grp.Get("addr").split("[ -]", -1)){
                            if(!Cmf.IsDigit(addr)){
                                frm.grp.Set("txt" + (++idx), addr);
                            }
                            else{
                                frm.grp.Set("num" + (++ndx), addr);
                            }
                        }
                        frm.Query();
                        if(((UIListView)frm.lv).Data.Count()>100){
                            frm.setStatusText("주소조회결과가 100건 이상입니다. 검색어에 읍면동+지번, 도로명+건물번호, 건물명을 입력해주세요.");
                        }
                        // Returning false keeps the prompt open. Only "selected" returns true.
                        return false;
                    case "selected":
                        ((UIGroup)grp).Data.Add("post_no", frm.lv.getSelectedData().Get("zip_no"));
                        ((UIGroup)grp).Data.Add("dst_addr", frm.lv.getSelectedData().Get("sd_nm") + " " + frm.lv.getSelectedData().Get("skk_nm") + " " + frm.lv.getSelectedData().Get("emd_lteq_nm") + " " + frm.lv.getSelectedData().Get("hsno") + "번지 " + frm.lv.getSelectedData().Get("bld_nm") + " (" + frm.lv.getSelectedData().Get("st_d_lteq_nm") + ")");
                        ((UIGroup)grp).Data.Add("sd_nm", frm.lv.getSelectedData().Get("sd_nm"));
                        ((UIGroup)grp).Data.Add("skk_nm", frm.lv.getSelectedData().Get("skk_nm"));
                        ((UIGroup)grp).Data.Add("emd_lteq_nm", frm.lv.getSelectedData().Get("emd_lteq_nm"));
                        ((UIGroup)grp).Data.Add("d_cd", frm.lv.getSelectedData().Get("d_cd"));
                        ((UIGroup)grp).Data.Add("dst_addr_dtl", "");
                        break;
                    default:
                        return false;
                }
                return true;
            }
        }, false, "$코코수리/우편번호조회.jsn", null);
        grp.Refresh();
    }
}
