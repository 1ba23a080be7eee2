/*
 * A modal dialog form that shows a title, a filter group, a list and up to four function buttons,
 * all set up from the jsn and fnc descriptions handed to Show, and passes user actions to a
 * caller-supplied EnterProc callback. Show builds the form over MainActivity.getTop() and calls
 * ShowDialog, and Initialize reads its arguments in that same order. Initialize binds the list,
 * group and menu, then raises "loaded". A false return keeps the form open; no callback or a true
 * return closes it with OK. Later list selections, control changes, button clicks and the two
 * handled window messages are passed to the callback by key. A true return, or no callback, ends
 * the dialog with OK.
 */
package com.brararen.nxpos.uc815uc0b0uc5c5ubb34;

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

public class FrmExpenses extends UIForm {
    // 컨트롤 선언
    public UIButton btnClose = null;
    public UIButton btnFn4 = null;
    public UIButton btnFn3 = null;
    public UIButton btnFn2 = null;
    public UIButton btnFn1 = null;
    public UIButton btnCancel = null;
    public UIButton btnEnter = null;
    public UIButton btnNum1 = null;
    public UIButton btnNum2 = null;
    public UIButton btnNum3 = null;
    public UIButton btnNum4 = null;
    public UIButton btnNum5 = null;
    public UIButton btnNum6 = null;
    public UIButton btnNum7 = null;
    public UIButton btnNum8 = null;
    public UIButton btnNum9 = null;
    public UIButton btnNum0 = null;
    public UIButton btnNum00 = null;
    public UIButton btnNumDot = null;
    public UIButton btnNum10 = null;
    public UIButton btnNum11 = null;
    public UIButton btnNext = null;
    public UIButton btnMinus = null;
    public UIButton btnPrev = null;
    public UIGroup grp = null;
    public UILabel lblMessage = null;
    public UILabel lblTitle = null;
    public UIListView lv = null;
    public UIListView lvDetl = null;

    /**
     * Load 엔터 인터페이스
     */
    public interface EnterProc {
        /**
         * The key is "loaded", "selected", an alias followed by "_changed", or a button alias or
         * tag. Most callers close the dialog with OK when this returns true; OnChange ignores the
         * result.
         */
        boolean Run(String key, FrmExpenses frm);
    }

    public FrmExpenses() {
        super();
    }

    public FrmExpenses(UIForm parent) {
        super(parent);
    }

    @Override
    public String getJsn() {
        return "$frm/정산업무/FrmExpenses.jsn";
    }

    @Override
    public void OnLoad() {
        // 컨트롤 연결
        btnClose = (UIButton)UIControlsIndex.get("btnClose");
        // Each cast throws ClassCastException if the control registered under that alias is of
        // another type.
        btnFn4 = (UIButton)UIControlsIndex.get("btnFn4");
        btnFn3 = (UIButton)UIControlsIndex.get("btnFn3");
        btnFn2 = (UIButton)UIControlsIndex.get("btnFn2");
        btnFn1 = (UIButton)UIControlsIndex.get("btnFn1");
        btnCancel = (UIButton)UIControlsIndex.get("btnCancel");
        btnEnter = (UIButton)UIControlsIndex.get("btnEnter");
        btnNum1 = (UIButton)UIControlsIndex.get("btnNum1");
        btnNum2 = (UIButton)UIControlsIndex.get("btnNum2");
        btnNum3 = (UIButton)UIControlsIndex.get("btnNum3");
        btnNum4 = (UIButton)UIControlsIndex.get("btnNum4");
        btnNum5 = (UIButton)UIControlsIndex.get("btnNum5");
        btnNum6 = (UIButton)UIControlsIndex.get("btnNum6");
        btnNum7 = (UIButton)UIControlsIndex.get("btnNum7");
        btnNum8 = (UIButton)UIControlsIndex.get("btnNum8");
        btnNum9 = (UIButton)UIControlsIndex.get("btnNum9");
        btnNum0 = (UIButton)UIControlsIndex.get("btnNum0");
        btnNum00 = (UIButton)UIControlsIndex.get("btnNum00");
        btnNumDot = (UIButton)UIControlsIndex.get("btnNumDot");
        btnNum10 = (UIButton)UIControlsIndex.get("btnNum10");
        btnNum11 = (UIButton)UIControlsIndex.get("btnNum11");
        btnNext = (UIButton)UIControlsIndex.get("btnNext");
        btnMinus = (UIButton)UIControlsIndex.get("btnMinus");
        btnPrev = (UIButton)UIControlsIndex.get("btnPrev");
        grp = (UIGroup)UIControlsIndex.get("grp");
        lblMessage = (UILabel)UIControlsIndex.get("lblMessage");
        lblTitle = (UILabel)UIControlsIndex.get("lblTitle");
        lv = (UIListView)UIControlsIndex.get("lv");
        lvDetl = (UIListView)UIControlsIndex.get("lvDetl");
    }

    /**
     * Overlay 기본 화면을 생성한다.
     */
    @Override
    public void Initialize(Object... objs) {
        // objs must hold five positional values: title, callback, jsn, fnc and param. Fewer values
        // throw ArrayIndexOutOfBoundsException. param must be a non-null Object[] because its
        // length is read below.
        int inx = 0;
        _title = (String)objs[inx++];
        _enterProc = (EnterProc)objs[inx++];
        // jsn may be a String or another object, but only a String is stored as _jsnId for Query.
        Object jsn = objs[inx++];
        Object fnc = objs[inx++];
        Object[] param = (Object[])objs[inx++];
    
        // 폼에 타이틀 설정
        lblTitle.setText(_title);
    
        // jsn 설정
        if (jsn instanceof String) _jsnId = (String)jsn;
    
        // jsn 연결
        XDictionary jsnObj = Cmf.ToDictionary(jsn);
        // A null fnc leaves fncObj null, and that null is what the menu is bound with.
        XDictionary fncObj = fnc == null ? null : Cmf.ToDictionary(fnc);
    
        // List 초기화
        lv.setSingleHeader(true);
        lv.Initialize(jsnObj);
        // Selection events with a negative row are skipped. Otherwise the outer form's callback
        // gets "selected", and the dialog closes with OK when there is no callback or it returns
        // true.
        lv.OnSelectChanged = new UIControl.OnSelectEventHandler() {
            @Override
            public void Run(UIForm frm, int y, boolean ui) {
                // 초기화 중인 경우 스킵
                if(y < 0) return;
    
                // 선택값이 변경됨에 따른 이벤트 처리
                FrmExpenses self = (FrmExpenses)frm;
    
                // 프록시 호출
                if(_enterProc == null || _enterProc.Run("selected", self))
                    frm.setDialogResult(DialogResult.OK);
            }
        };
    
        // 그룹 설정
        Rect rcGrp = Cmf.makeRect(btnFn1.getLeft(), lblTitle.getBottom(), getWidth() - btnFn1.getLeft() + 1, btnFn1.getTop() - lblTitle.getBottom() - 1);
        // The size comes from btnFn1's left edge, the form width and the gap between the title
        // bottom and btnFn1's top. With btnFn1 at left 600 and top 700, title bottom 80 and form
        // width 1024, the width and height arguments are 1024-600+1=425 and 700-80-1=619.
        grp.setSize(rcGrp.width(), rcGrp.height());
        grp.Initialize(jsnObj);
    
        // FN 버튼 초기화
        _mn = new UIMenu(this, Cmf.UIControlList(btnFn1, btnFn2, btnFn3, btnFn4));
        // The menu wraps the four FN buttons in order and takes their definitions from fncObj.
        _mn.setIsFocusable(true);
        _mn.Bind(fncObj);
    
        // 초기값 설정
        if(param.length > 0)
            grp.Bind(param);
    
        // 로드 이벤트 발생!
        if(_enterProc != null && !_enterProc.Run("loaded", this)) {
            // 로드 이후 위치 초기화 함수 호출
            FrmExpenses_Load();
            // Returning here is the only way the form stays open after loading. The callback must
            // answer "loaded" with false, or the fall-through below closes the dialog with OK
            // before the user sees it.
            return;
        }

        // 폼 종료
        setDialogResult(DialogResult.OK);
    }
    
    /**
     * Runs only on that stay-open path: it clears the status text and focuses the first text box.
     */
    private void FrmExpenses_Load() {
        // 상태 메시지 초기화
        setStatusText("");

        // 첫번째 텍스트 컨트롤에 포커스
        FocusAtFirstTextBox();
    }
    
    /**
     * 조회한다.
     */
    public void Query() {
        // 서비스 ID가 없으면 스킵
        if(_jsnId.length() == 0) return;
    
        // 조회하여 매핑
        int cnt = lv.Bind(Server.Query(_jsnId, grp.Data));
    
        // 결과 상태바에 표시
        if(cnt == 0)
            setStatusText("조회된 내역이 없습니다.");
        else
            setStatusText(Cmf.ToAmount(cnt) + "건 조회 완료되었습니다.");
    }
    
    /**
     * 변경시 이벤트 핸들러
     */
    @Override
    public boolean OnChange(UIControl ctl) {
    
        // The key is the changed control's alias plus "_changed". The callback's result is ignored
        // and this always reports the change as handled.
        if(_enterProc != null)
            _enterProc.Run(ctl.getAlias() + "_changed", this);
    
        return true;
    }
    
    /**
     * Jsn 의 선언에 따라 Overlay 를 출력한다.
     */
    public static boolean Show(String title, EnterProc enterProc, Object jsn, Object fnc, Object... param) {
        // The form's parent is the current top form.
        FrmExpenses frm = new FrmExpenses(MainActivity.getTop());
    
        // 생성자에서 폼이 삭제되었다면
        if(frm.Disposed) return true;
    
        // 엔터 처리
        return frm.ShowDialog(title, enterProc, jsn, fnc, param) == DialogResult.OK;
    }

    /**
     * These fields are set once in Initialize and read by every later event handler.
     */
    private EnterProc _enterProc = null;
    private String _title = "";
    /**
     * Stays empty unless jsn was a String, and in that case Query returns without querying.
     */
    private String _jsnId = "";
    private UIMenu _mn = null;

    /**
     * Override - 버튼 이벤트를 정의한다.
     */
    @Override
    public boolean UIButton_Click(UIButton s, String alias, String sTag) {
        // sTag must be non-null, because a switch on a null String throws NullPointerException.
        switch(sTag) {
            // "escape" cancels the dialog without asking the callback.
            case "escape": setDialogResult(DialogResult.Cancel); break;
            // Every other tag passes the alias to the callback, or sTag when alias is null. With
            // no callback, any button closes the dialog with OK.
            default:
                // 프록시 호출
                if(_enterProc == null || _enterProc.Run(alias == null ? sTag : alias, this))
                    setDialogResult(DialogResult.OK);
                break;
        }
    
        // Always reports the click as handled, whatever the callback returned.
        return true;
    }
    
    /**
     * Activity WndProc 재 정의
     */
    @Override
    public void WndProc(Object sender, int msgId, int wParam, int lParam) {
        // Only these two message ids are handled. Each becomes a synthetic click with a null
        // button and matching alias and tag, so it goes through the same rules as a real button.
        // Other ids are ignored.
        switch(msgId) {
            case 10428: UIButton_Click(null, "escape", "escape"); break;
            case 10431: UIButton_Click(null, "enter", "enter"); break;
        }
    }
}
