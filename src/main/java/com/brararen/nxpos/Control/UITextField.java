package com.brararen.nxpos.Control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.event.XEnum;

import java.util.Calendar;

public class UITextField extends AppCompatEditText {

    // region 멤버변수
    private static int _textBoxCursor = 0;
    public static UITextField _textBox = null;
    private static UITextField[] _textBoxs = null;
    private static boolean _textSetting = true;

    public static boolean IsHandled = false;
    public int MaxLength = 0, Left = 0, Top = 0, Width = 0, Height = 0;
    public UITextBox _container = null;
    public boolean IsFocused = false;
    private boolean skipFirstTextChanged = false;

    KeyEvent _keyQueue = null;
    //endregion

//region 생성자

    public UITextField(Context context) {
        super(context);
    }

    public UITextField(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public UITextField(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    //endregion

    //region 정적 메소드
    /// 텍스트 필드 반환
    public static UITextField getInstance() {
        if (_textBoxs == null) {
            _textBoxs = new UITextField[]{new UITextField(Cmf.Instance), new UITextField(Cmf.Instance)};
            _textBoxs[0].setFocusableInTouchMode(true);
            _textBoxs[1].setFocusableInTouchMode(true);
        }

        if (_textBox == null) {
            // The cursor flips between the two instances only when no field is active. A new Show
            // after Hide therefore uses the other instance, not the one just removed. While a
            // field is active, the same instance is returned.
            _textBoxCursor = _textBoxCursor == 1 ? 0 : 1;
        }

        return (_textBox = _textBoxs[_textBoxCursor]);
    }

    /// 텍스트 필드 Hide
    public static void Hide(boolean hideSoftInput) {
        if (hideSoftInput) hideSoftInput(); //소프트 인풋 하이드
        if (!IsActive()) return;  //활성화된 텍스트 필드가 없다면 중단

        try {
            IsHandled = false; //플래그 복원
            UITextField view = _textBox;
            // The parent form is captured before _container is cleared, because the deferred
            // removal still needs it.
            UIForm parent = _textBox._container.ParentForm;

            // Lost focus fires while _container is still set. Clearing it afterwards makes
            // IsActive() false for any later call.
            _textBox._container.FireLostFocus(); //포커스 소실 작동
            _textBox._container = null;
            _textBox = null;
            parent.ActiveControl = null;

            // The one-element array lets the UI-thread lambda report completion to Cmf.Wait.
            final boolean[] isCompleted = {false};

            //인보크
            Cmf.BeginInvoke(() -> Hide(parent, view, isCompleted));

            //작동 완료될때까지 대기
            Cmf.Wait(isCompleted);
        } catch (Exception e) {
        }
    }

    /// 텍스트 필드를 레이아웃에서 제거
    public static void Hide(UIForm parent, UITextField view, boolean[] isCompleted) {
        try {
            Cmf.Instance.setFullScreen();
            Cmf.Instance.Layout.removeView(view);

            parent.invalidate();
            isCompleted[0] = true;
        } catch (Exception e) {
        }
    }

    public static void Show(UITextBox container) {
        // Stays true so onTextChanged ignores the programmatic setText calls made while the field
        // is being prepared.
        _textSetting = true; //텍스트 세팅이 끝나기 전까진 true

        //숫자 전용일경우 텍스트 키패드 하이드
        Hide(container.ParentForm.IsThereNumPad && container.NumberOnly);

        //텍스트필드 반환
        UITextField textBox = getInstance();

        //인보크
        final boolean[] isCompleted = {false};
        Cmf.BeginInvoke(() -> Show(container, textBox, isCompleted));

        //작동이 완전히 끝날때까지 대기
        Cmf.Wait(isCompleted);
    }

    /// UI 띄우기
    public static void Show(UITextBox container, UITextField textBox, boolean[] isCompleted) {
        //폰트 설정
        textBox.setTypeface(container.getFont().Family, container.getFont().Style);
        textBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, container.getFont().Size * container.ParentForm.Screen.FScale);

        //인풋 타입
        if (Envi.Basic.Program.getUseCalendarControl() == XEnum.UseEnum.True && container.Mask.equals("####-##-##")) {
            textBox.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        } else if (container.Mask.equals("##:##")) {
            textBox.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        } else if (container.Mask.indexOf('#') >= 0 || container.Mask.equals("tel")) {
            textBox.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (container.NumberOnly || container.IntOnly) {
            if (container.IntOnly) {
                textBox.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                textBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        } else {
            if (container.PasswordChar != 0) {
                textBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if (container.Multiline) {
                textBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            } else {
                textBox.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }

        // ActiveControl and _container must be set before Text(...) below, because Text() does
        // nothing unless IsActive() sees _textBox._container.
        container.ParentForm.ActiveControl = container;
        textBox._container = container; // 컨테이너 객체 포인터 설정

        //글자수 제한 설정
        textBox.setEnabled(!container.ReadOnly);
        // For masks other than "tel", "ea", "price" and "##" that are non-empty and contain no
        // comma, the length limit comes from the mask after Cmf.RemoveMask. Otherwise the
        // container's own MaxLength is kept.
        container.MaxLength = !Cmf.IsOneOf(new String[]{container.Mask, "tel", "ea", "price", "##"}) && container.Mask.length() > 0 && container.Mask.indexOf(',') < 0 ? Cmf.RemoveMask(container.Mask).length() : container.MaxLength;
        // Priority is "##" → 2, then a positive container MaxLength, then 11 for amounts,
        // otherwise 4096.
        textBox.MaxLength = container.Mask.equals("##") ? 2 : container.MaxLength > 0 ? container.MaxLength : container.getIsAmount() ? 11 : 4096;
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(textBox.MaxLength);
        // setFilters replaces every existing filter, so the length filter is the only one left.
        textBox.setFilters(FilterArray);

        //정렬 설정
        switch (container.TextAlign) {
            case MiddleRight:
            case TopRight:
                textBox.setGravity(Gravity.RIGHT);
                textBox.setPadding((int) (2 * container.ParentForm.Screen.XScale), 0, (int) (3 * container.ParentForm.Screen.XScale), 0);
                break;
            case MiddleCenter:
            case TopCenter:
                textBox.setGravity(Gravity.CENTER);
                textBox.setPadding((int) (2 * container.ParentForm.Screen.XScale), 0, (int) (3 * container.ParentForm.Screen.XScale), 0);
                break;
            default:
                textBox.setGravity(Gravity.LEFT);
                textBox.setPadding((int)(2 *container.ParentForm.Screen.XScale), 0, (int) (3 * container.ParentForm.Screen.XScale), 0);
        }

        container.BackupText = container._text;

        //텍스트 필드에 값 세팅
        Text(container._text);

        textBox.setBackgroundColor(container._backColor == 0 ? Color.WHITE : container._backColor);
        // Everything is selected so that the first typed key replaces the old value.
        textBox.selectAll();

        //텍스트 필드 사이즈 및 위치 조정
        textBox.Width = (int) ((container.getWidth() - 4) * container.ParentForm.Screen.XScale);
        textBox.Height = (int) ((container.getLineHeight() + 2) * container.ParentForm.Screen.YScale);
        textBox.Left = (int) ((container.getXLeft() + 2) * container.ParentForm.Screen.XScale);
        // Centers one text line vertically in the container: top = XTop + height/2 - lineHeight/2.
        // For example, XTop 100, height 40 and lineHeight 20 give 110 before YScale.
        textBox.Top = (int) ((container.getXTop() + (container.getHeight() / 2) - (container.getLineHeight() / 2)) * container.ParentForm.Screen.YScale);

        //텍스트세팅 완료되었음을 알림(이제 텍스트 상태 변경 이벤트를 받아도 됨)
        _textSetting = false;

        //텍스트 필드를 레이아웃의 마지막 자식으로 등록
        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(textBox.Width, textBox.Height);
            params.leftMargin = textBox.Left;
            params.topMargin = textBox.Top;

            // Added last, so it is drawn above the form. onAttachedToWindow then requests focus.
            Cmf.Instance.Layout.addView(textBox, params);
        } catch (Exception ex){}

        // Set even if addView threw, so Cmf.Wait in Show(UITextBox) returns either way.
        isCompleted[0] = true;
        IsHandled = false;
    }

    /// 텍스트 필드 활성화 여부 반환
    public static boolean IsActive(){
        return _textBox != null && _textBox._container != null;
    }

    /// 텍스트 필드 소프트인풋 Show
    public static void showSoftInput(boolean force){
        Device.IsKeyboardAttached = Cmf.Instance.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;

        //키보드 어태치시 소프트 인풋 하이드
        if (Device.IsKeyboardAttached && Envi.Etc.Basic.getUseSoftKeyboard() == XEnum.UseEnum.False) {
            hideSoftInput();
            Cmf.Instance.setFullScreen();

            return;
        }

        //텍스트 필드가 활성화 상태가 아니라면 소프트 인풋 하이드
        if(!IsActive()) {
            hideSoftInput();
            return;
        }

        //유즈 캘린더 컨트롤인 경우
        if (Envi.Basic.Program.getUseCalendarControl() == XEnum.UseEnum.True && _textBox._container.Mask.equals("####-##-##")) {
            hideSoftInput();

            Calendar calendar = Cmf.ToCanlendar(Text());
            _textBox._container.ParentForm.IsStandBy = true;
            UIEvent.Clear();

            UIDatePickerDialog dp = new UIDatePickerDialog(Cmf.Instance, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            dp.show();
        }else if (Envi.Basic.Program.getUseCalendarControl() == XEnum.UseEnum.True && _textBox._container.Mask.equals("##:##")) {
            hideSoftInput();

            Calendar calendar = Cmf.ToCanlendar(Text());
            _textBox._container.ParentForm.IsStandBy = true;
            UIEvent.Clear();

            UITimePickerDialog dp = new UITimePickerDialog(Cmf.Instance, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            dp.show();
        }else{
            //넘패드가 있는 폼의 숫자, 비밀번호, 수동 키패드 입력은 강제가 아니면 소프트 인풋 생략
            if (!force && (_textBox._container.PassiveKeypad || _textBox._container.NumberOnly || (_textBox._container.PasswordChar == '*')) && _textBox._container.ParentForm.IsThereNumPad) return;

            //입력기 포커스 허용
            Cmf.Instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            // 입력창 활성화
            InputMethodManager imm = (InputMethodManager) Cmf.Instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(_textBox, InputMethodManager.SHOW_FORCED);
        }
    }

    //소프트 인풋 Hide
    public static void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) Cmf.Instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(MainActivity.Screen.getWindowToken(), 0);

        Cmf.BeginInvoke(() -> Cmf.Instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM));
    }

    public static String Text() {
        if (!IsActive()) return "";

        //금액 컨트롤일경우 콤마을 제거후 반환
        if (_textBox._container.getIsAmount()) return _textBox.getText().toString().replaceAll(",", "");
        else return _textBox.getText().toString();
    }

    public static void Text(String value) {
        if (!IsActive()) return;

        try {
            //텍스트 변경이 플래그 on
            _textSetting = true;
            //금액 컨트롤일경우 세자리로 콤마 찍기
            if (_textBox._container.getIsAmount()) {
                // An empty value stays empty instead of being passed to ToAmount.
                _textBox.setText(value.length() == 0 ? "" : Cmf.ToAmount(value));

                _textSetting = false; //텍스트 변경 플래그 해제
            } else {
                //컨테이너의 텍스트 필드에 텍스트 세팅
                _textBox.setText(value);

                _textSetting = false; //텍스트 변경 플래그 해제
            }
        }catch (Exception ex){

        }
    }
    //endregion


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        //활성화 상태가 아니거나 하단 텍스트 변경이 작동중이라면 취소
        if (!IsActive() || _textSetting) return;

        //컨테이너가 null이거나 또는 부모폼이 null이면 중단
        if (_container == null) return;
        UIForm form = _container.ParentForm;
        if (form == null) return;

        //소프트 인풋 스킵 케이스 처리
        if(skipFirstTextChanged) skipFirstTextChanged = false;

        //텍스트 필드의 Text 값을 컨테이너의 _Text에 백킹
        _container._text = Text(); //컨테이너 _Text에는 컴마 제거된 조작된 텍스트
        _container._baseText = this.getText().toString();

        //그룹 데이터에 값 할당
        if (_container.Group != null) {
            // A group container is marked changed and stores the value under the alias.
            _container.Group.Changed = true;
            _container.Group.Data.Add(_container.getAlias(), _container._text);
        }

        _container.setNeedToBeInvalidated(true);

        //값이 변경되었기에 contaner의 텍스트 변경 이벤트 함수 작동
        form.FireTextChanged(_container);
    }

    //region Key Event Handler
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A queued Esc reaches the form at onKeyUp, as Enter does; Android's own Esc would take the focus, and that key-up, from the box.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE && _keyQueue != null) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        try {
            //키 큐가 있다면 이벤트 큐에 해당 키큐를 추가
            if (_keyQueue != null && IsActive() && _container != null) UIEvent.Push(UIEvent.EventType.Key, _container.ParentForm, _keyQueue, null);
        }catch (Exception ex){
        }catch (Throwable th){
        }

        //키 큐 초기화
        _keyQueue = null;

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent e) {
        //쉬프트, 컨트롤, 얄트 등 버튼 상태 업데이트
        UIForm.Shift = e.isShiftPressed();
        UIForm.Ctrl = e.isCtrlPressed();
        UIForm.Alt = e.isAltPressed();

        //현재 텍스트 필드의 컨테이너가 사라진경우 처리 안됨
        if (_container == null) return true;

        switch (e.getAction()) {
            // 버튼 클릭
            case KeyEvent.ACTION_DOWN: // action for key Down
                //키 처리 플래그 설정
                IsHandled = true;

                //텍스트 필드가 활성화가 되어있지 않다면 무조건 처리 안됨
                if (!IsActive()) return true;

                if (_container == null) return true;

                //스캐너 처리가 있을지 확인(스캐너 입력 처리가 완벽히 완료됬다면 true 반환)
                if (_container.ParentForm.ScannerProcess(keyCode, e)) return true;

                //로딩 취소 버튼
                if (keyCode == KeyEvent.KEYCODE_ESCAPE && FrmLoading.Visible && FrmLoading._cancelDelegate != null) {
                    FrmLoading.cancel();

                    return true;
                }

                //보조 키는 기본 작동
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ALT_LEFT:
                    case KeyEvent.KEYCODE_ALT_RIGHT:
                    case KeyEvent.KEYCODE_FUNCTION:
                        return super.onKeyPreIme(keyCode, e);
                }

                // Single-line fields only. Arrows and Tab are consumed and pushed at once. Enter
                // and Escape keep their default action, and a synthetic ACTION_UP is queued for
                // onKeyUp.
                if (!_container.Multiline) //여러 줄 컨트롤이 아닐 경우
                {
                    //특수 키 처리
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                        case KeyEvent.KEYCODE_TAB:
                            AutoComplete();
                            UIEvent.Push(UIEvent.EventType.Key, _container.ParentForm, e, null);

                            return true; //기본 작동 취소
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_ESCAPE:
                            AutoComplete();
                            _keyQueue = new KeyEvent(KeyEvent.ACTION_UP, keyCode);

                            return false; //기본 작동
                    }
                }

                UIForm form = _container.ParentForm;

                //이벤트 폼 동작 예약 확인
                if (!form.getIsLoading() && form.IsLoaded && !form.IsWorking && form.PreKeyProcess(e, true)) {
                    _keyQueue = e;

                    return false; //기본 작동
                }

                if (e.getKeyCode() == KeyEvent.KEYCODE_CLEAR || (e.isCtrlPressed() && e.getKeyCode() == KeyEvent.KEYCODE_DEL)) //텍스트 클리어
                {
                    this.setText("");
                    return true;
                }

                //숫자전용일 경우 숫자관련 버튼 외 이벤트 무시
                if ((_container.NumberOnly || "tel".equals(_container.Mask))
                        && !Cmf.IsOneOf(e.getKeyCode(), KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4,
                        KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_NUMPAD_DOT,
                        KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_BACK,
                        KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT)) return true; //기본 작동 취소

                //정수 전용일경우 float 이벤트 필터링
                if (_container.IntOnly) {
                    //소수점 및 음수 클릭시 이벤트 제거
                    if (Cmf.IsOneOf(e.getKeyCode(), KeyEvent.KEYCODE_NUMPAD_DOT, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_MINUS)) return true; //기본 작동 취소
                }

                //금액 컨트롤의 경우
                if (_container.getIsAmount()) {
                    //소수점 클릭시 기본 작동
                    if (e.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_DOT || e.getKeyCode() == KeyEvent.KEYCODE_PERIOD) break;
                    else {
                        //백스페이스일 경우 별도 처리
                        if (e.getKeyCode() == KeyEvent.KEYCODE_DEL) KeyPressForAmount((char) 8);
                        else KeyPressForAmount((char) e.getUnicodeChar());

                        return true; //기본 작동 취소
                    }
                }

                break;
            //버튼이 눌려지지 않는 이상한 경우
            case KeyEvent.ACTION_UP: // action for key Up
                break;
        }

        //위에서 별도로 처리가 없을 경우 기본 작동
        return super.onKeyPreIme(keyCode, e);
    }

    /// 자동완성 작동
    public void AutoComplete(){
        if(_container == null) return;

        UIForm form = _container.ParentForm;
        if(form == null) return;

        String text =  this.getText().toString();

        if(text.length() == 0) return; //무슨 값이든 텍스트가 존재하지 않다면 자동완성 기능 작동 X

        // pos_no is padded to the "0000" pattern, but only when the text is all digits.
        if (_container.getAlias().equals("pos_no")) {
            if (!Cmf.IsDigit(text)) return; //숫자가 아니라면 작동 X

            //텍스트 필드에 값 지정
            this.setText(Cmf.Pad(Cmf.ToInt(text), "0000"));
            this.selectAll();
        } else if (_container.Mask.equals("####-##-##")) {
            // Input that already contains dashes is not digits only, so it is left unchanged.
            if (!Cmf.IsDigit(text)) return; //숫자가 아니라면 작동 X

            // The missing leading part is filled from Envi.getTrscDt(). With a transaction date
            // YYYYMMDD, "5" becomes YYYYMM05 and "1231" becomes YYYY1231. Longer input takes the
            // first 8 - len characters.
            int len = text.length();
            if (len <= 2) { //일만입력했다면 해당 월 앞자리만큼 페드
                //텍스트 필드에 값 지정
                this.setText(Cmf.Substring(Envi.getTrscDt(), 0, 6) + Cmf.Pad(Cmf.ToInt(text), "00"));
            } else if (len <= 4) { //월일을 입력했다면 해당 연도만큼 페드
                //텍스트 필드에 값 지정
                this.setText(Cmf.Substring(Envi.getTrscDt(), 0, 4) + Cmf.Pad(Cmf.ToInt(text), "0000"));
            } else {
                this.setText(Cmf.Substring(Envi.getTrscDt(), 0, 8 - len) + text);
            }

            this.selectAll();
        }
    }

    void KeyPressForAmount(char keyChar) {
        try {
            StringBuffer text = new StringBuffer(getText().toString());
            int adjust = 0; //back 값이라면 -1 값이 된다.	

            //소수점 고정
            if (keyChar == '.') return;

            //// 1. Negative or Back 처리
            if (keyChar == '\\') adjust = 1;
            else if (keyChar == (char) 8) adjust = -1; //Back 눌러질때

            //Max값 체크(길이만, 값이 max보다 크면 함부로 수정 못하게 한다)
            if (adjust == 0 && text.length() >= this.MaxLength) return;

            //// 2. 누적된 Selection 선택한 텍스트 길이 계산
            int start = this.getSelectionStart();
            int length = this.getSelectionEnd() - start;
            //끝에서 부터 몇번째에서 트래킹 해야할지 계산, start, length, end 통해서 locate 파악하는 느낌
            int rpos = text.length() - this.getSelectionStart() - (this.getSelectionEnd() - this.getSelectionStart());

            // 3. 커서가 앞쪽으로 한칸씩 이동하는 도중에 comma가 만나지면 2칸 넘기기
            if (adjust != 0 && text.length() > 0 && length == 0) { //삭제 중일때
                //한 칸(숫자)만 작동하므로 해당 위치 조사
                int ddx = start + Math.min(adjust, 0);

                // Backspace just after a comma doubles adjust to -2, deleting the comma and the
                // digit before it. For example, "1,234" with the cursor at 2 gives ddx 1, which is
                // ','. The range 0..2 is removed, leaving "234".
                if (ddx >= 0 && ddx < text.length() && text.charAt(ddx) == ',') //가르키는 지점이 콤마이면 한칸더 삭제
                    adjust *= 2;

                // Backspace at position 0 has nothing to delete and leaves the text unchanged.
                if (ddx < 0) return;

                //텍스트 선택 영역을 직접 수정
                start = Math.max(start + Math.min(adjust, 0), 0);
                rpos = adjust > 0 ? Math.max(rpos - adjust,0) : rpos;
                length = Math.abs(adjust);
            }

            //// 4. 실제 처리 (Negative, Back 체크 후 처리 완료된 text 반환
            String strAmount = "";

            // Minus toggles the sign. Any '-' is removed, and one is prepended only if none was
            // there.
            if (keyChar == '-') //마이너스 눌러질때
            {
                String temp = text.toString().replaceAll("-", "");
                strAmount = (text.indexOf("-") < 0 ? "-" : "") + temp.replaceAll(",", "");
            } else {
                strAmount = (adjust != 0 ? //back
                        text.replace(start, start + length, "").toString().replaceAll(",", "") :
                        text.replace(start, start + length, "").insert(start, keyChar).toString().replaceAll(",", "") //하나씩 추가
                );
            }

            // 5. 조작된 text를 반환
            //strAmount -> "-0" 오동작을 막기 위해서
            if (strAmount.equals("-0")) strAmount = "-";

            //텍스트 필드에 조작된 값 텍스트에 세팅
            if (IsActive()) _textBox.setText(strAmount.length() != 0 ? Cmf.ToAmount(strAmount) : "");

            //라스트에 커서 보내주기
            int position = Math.max(this.getText().length() - rpos, 0); //왼쪽끝, 오른쪽으로 이동
            this.setSelection(position, position);

            //바로 컨테이너에 백킹
            this._container._text = strAmount;

            if (_container.Group != null) {
                _container.Group.Data.Add(_container.getAlias(), strAmount); //그룹에 넣기
            }
        } catch (Exception e) {
        }
    }
    //endregion
}
