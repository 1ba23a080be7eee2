/*
 * Implements a base control that the form draws itself on an Android Canvas. Each control keeps
 * its own bounds, colours, borders, text, images and callbacks, and paints through its
 * ParentForm's Screen, offset by the form's Location. Setters store a value and then ask the form
 * to repaint, but only after the first Draw has cleared _isLayoutSuspended. setText and setValue
 * format raw values by amount, card, mask or code-table rules and copy them into Group.Data. Touch
 * input runs FireMouseDown, FireMouseUp, FireMouseClick and then OnClick, where typed or
 * code-masked controls open a picker whose change the form can veto; a long press on a button
 * edits the saved key map.
 */
package com.brararen.nxpos.Control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Size;
import android.view.MotionEvent;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.EasyTimer;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.ImageLibrary;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmDualDisplay;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmList;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMenu;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.event.Mst;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Several methods here test for the UILabel, UITextBox, UIButton and UIGroup subclasses with
 * instanceof, to change focus, click, long-press and fill behaviour for those types.
 */
public class UIControl {
    /**
     * This class invokes only Click and DoubleClick; none of the other handler fields declared
     * with these callback types is raised anywhere in this class.
     */
    public interface OnSelectEventHandler { public void Run(UIForm frm, int id, boolean isDraw); }
    public interface OnCellChangedEventHandler { public void Run(String value,int id); }
    public interface OnLoadEventHandler { public void Run(); }
    /**
     * Returning false from Click makes FireMouseClick skip OnClick, so the default picker and
     * Button_Click processing do not run.
     */
    public interface OnClickEventHandler {public boolean Run(UIControl sender); }
    public interface OnDoubleClickEventHandler {public void Run(); }
    public interface OnFocusHandler {public void Run(); }
    public interface OnBlurHandler {public void Run(UIControl sender); }

    public OnSelectEventHandler OnSelect = null;
    public OnSelectEventHandler OnSelectChanged = null;
    public OnCellChangedEventHandler OnCellChanged = null;
    public OnLoadEventHandler OnLoad = null;
    public OnClickEventHandler Click = null;
    public OnDoubleClickEventHandler DoubleClick = null;
    public OnFocusHandler OnFocus = null;
    public OnBlurHandler OnBlur = null;

    /**
     * These list and grid callbacks are stored here but are not raised by any method of this
     * class.
     */
    public interface OnHeaderClickedHandler {public boolean Run(String name); }
    public interface OnCellClickedHandler {public void Run(int tag, int index, String col, Object sender); }
    public interface OnApplyLayoutHandler {public void Run(UIListView grid, XDictionary data); }
    
    public OnHeaderClickedHandler OnHeaderClicked = null;
    public OnCellClickedHandler OnCellClicked = null;
    public OnApplyLayoutHandler OnApplyLayout = null;
    
    /**
     * When true and FrmDualDisplay.Instance exists, setIconImage also hands the bitmap to
     * UISecondaryDisplay and asks that form to repaint.
     */
    public boolean ProjectIconImageToSecondDisplay = false;
    
    /**
     * When Menu or Group is set and hidden, both draw methods skip the control and getIsFocusable
     * returns false; a Menu also makes getIconWidth use the height and extends the uri part of
     * getAction.
     */
    public UIMenu Menu = null;
    public UIGroup Group = null;
    public int Depth = 0;
    public int Index = 0;
    /**
     * With a positive Skew, fillRect draws a slanted parallelogram instead of a rectangle (except
     * on UIGroup), and DrawString shifts the text rectangle left by the same amount.
     */
    public int Skew = 0;
    /**
     * Indexes is placed in the menu form of the uri built by getAction.
     */
    public String Indexes = "";
    public String Uri = "";
    public ImageLibrary imageLibrary = null;
    public int Unit = 0;
    /**
     * FireMouseClick sets this guard for the whole click so that a second click arriving while a
     * handler still runs is ignored.
     */
    public boolean IsWorking = false;
    /**
     * OnMouseUp always clears this flag; no method of this class sets it.
     */
    public boolean IsEventEngaged = false;
    /**
     * A non-null Type makes the control hold a parsed value in _value instead of plain text. It
     * also makes the control a focus candidate, and a click opens a chooser built from Cmf.GetOSPs
     * for this Type.
     */
    public Class Type = null;
    public int TabIndex = 0;
    public Object Tag = null;
    /**
     * A nullable control accepts an empty value and then shows the fixed placeholder text. Pickers
     * that are cancelled clear the value instead of leaving it unchanged.
     */
    public boolean IsNullable = false;
    /**
     * For a toggle button that is still pressed, OnClick marks it released, so the next two Draw
     * calls finish the press cycle.
     */
    public boolean IsToggleType= false;
    public boolean OwnerDrawn = true;
    /**
     * When true, DrawString returns at once, but DrawBackground still paints the fill, icon and
     * borders.
     */
    public boolean CustomPaint = false;
    public boolean _isFocusable = false;
    public String ImeMode = "defaultInputmode=korean;";
    /**
     * DrawString reads two keys from this dictionary: "sorted" draws a sort arrow and "checked"
     * reserves room for a check mark.
     */
    public XDictionary Data = null;
    public boolean IsTitle = false;
    /**
     * This flag starts true and only Draw clears it. Until then every setter changes state without
     * asking for a repaint, and DrawBackground and DrawString return without painting.
     */
    public boolean _isLayoutSuspended = true;
    /**
     * These flags form the press cycle: OnMouseDown sets _isPressed, and OnMouseUp sets
     * _isReleased. The next Draw still paints the pressed look, then clears _isPressed and
     * requests another repaint, and the Draw after that clears _isReleased. A quick tap is
     * therefore shown pressed for at least one frame.
     */
    public boolean _isButton = false;
    public boolean _isTextBox = false;
    public boolean _isPressed = false;
    public boolean _isReleased = false;
    public UIForm ParentForm = null;
    public boolean SelectChanged = false;
    /**
     * DrawString subtracts these insets from the control bounds to get the area in which text is
     * laid out.
     */
    public Padding Margin = null;
    protected Font _font = null;
    private Bitmap _backImage = null;
    private Bitmap _iconImage = null;
    private Bitmap _pressedImage = null;
    private Bitmap _disabledImage = null;
    
    /**
     * BackupBorderColor fills these slots in the order left, top, right, bottom, overall, and
     * RestoreBorderColor reads them back in the same order.
     */
    public int[] _backupBorderColors = new int[]{0,0,0,0,0};
    public int DefaultColor = 0;
    /**
     * A non-zero BackupColor replaces the back colour as the base from which getPressedColor
     * derives its default.
     */
    public int BackupColor = 0;
    public int BackupForeColor = 0;
    /**
     * getKeyColor fills this lazily from the back colour and zero means not yet derived, so a
     * later back-colour change does not update a colour that is already cached.
     */
    public int _keyColor = 0;
    public int _foreColor = 0;
    public int _backColor = 0;
    /**
     * A zero in _pressedColor or _disabledColor means no explicit colour is set; the getters then
     * derive one from the back colour on every call.
     */
    public int _pressedColor = 0;
    private int _disabledColor = 0;
    
    protected int _borderWidth = 1;
    protected int _borderColor = 0;
    protected int _leftBorderColor = 0;
    protected int _rightBorderColor = 0;
    protected int _topBorderColor = 0;
    protected int _bottomBorderColor = 0;
    
    /**
     * A Maximum above zero turns the background into a progress bar filled to _progress / Maximum
     * of the width; Minimum takes no part in that calculation.
     */
    public long Minimum = 0;
    public long Maximum = 0;
    private long _progress = 0;

    /**
     * Any non-zero value makes DrawString draw one '*' per character of the display text; the
     * character stored here is never drawn itself.
     */
    public char PasswordChar = 0;    
    public int MaxLength = 0;    
    /**
     * setIsAmount switches this to MiddleRight; DrawString computes positions for the top and
     * middle alignments.
     */
    public Drawing.EmAlign TextAlign = Drawing.EmAlign.MiddleLeft;
    public boolean _isAmount = false;
    /**
     * For a card number, setText builds the display text with Cmf.MakeCardFormat3, while _text
     * keeps the raw digits.
     */
    public boolean IsCardNo = false;
    public boolean Multiline = false;
    public boolean NumberOnly = false;
    public boolean PassiveKeypad = false;
    /**
     * The mask "cd" looks the value up in the Mst.CD code table. "####-##-##" goes through
     * Cmf.DateMask, and any other non-empty mask goes through Cmf.Mask.
     */
    public String Mask = "";
    /**
     * The alias is the key under which setText and setValue write to Group.Data; an alias starting
     * with "lbl" is never written there.
     */
    public String _alias = "";
    public String Id = "";
    public String Name = "";    
    private String _className = "";
    /**
     * This holds the explicit code-table name; when it is empty, getCD falls back to the alias.
     */
    private String _cd = "";    
    /**
     * The nine slots are indexed by Drawing.EmAlign.getValue(), one per anchor position. A null or
     * empty text is skipped, a null font is created on first draw from the main font capped at
     * size 14, and a colour of 0 falls back to _foreColor.
     */
    public String[] _subText = new String[] {null,null,null,null,null,null,null,null,null};
    public Font[] _subFont = new Font[] {null,null,null,null,null,null,null,null,null};
    public int[] _subColor = new int[] {0,0,0,0,0,0,0,0,0};    
    public String Defaults = "";
    /**
     * This holds the parsed value for typed controls; getValue returns it only when Type is set.
     */
    private Object _value = null;
    /**
     * setTimerText uses these three fields to blink the text: the text to show, the timer that is
     * created once, and the number of toggles left.
     */
    private String _timerText = "";
    private EasyTimer _tmTimer = null;
    private int _blinkCount = 5;
    public String _prevText = "";
    /**
     * These are cached measurements in which zero means stale. Font, text, size and width changes
     * clear both, and an icon change clears the text height; the next getter call measures again.
     */
    private int _lineHeight = 0;
    private int _textHeight = 0;
    /**
     * _text is the raw value that getText returns and that is written to Group.Data; _baseText is
     * the formatted string that DrawString measures and draws.
     */
    public String _text = "";
    public String _baseText = "";
    public boolean ReadOnly = false;
    private boolean _enabled = true;
    /**
     * A transparent control is skipped entirely by both draw methods, text included, not just its
     * fill.
     */
    public boolean Transparent = false;
    private boolean _visible = true;
    public boolean IsGhost = false;
    /**
     * The location is relative to the parent form, and the drawing helpers add ParentForm.Location
     * when they paint.
     */
    protected Point _location = new Point(0,0);
    private Point _size = new Point(0,0);
    /**
     * The default size is captured by the first setSize call with a positive width, unless
     * setDefaultSize has already set it.
     */
    private Point _defSize = new Point(0,0);

    /**
     * setBackColor(0) runs while layout is still suspended, so building a control never requests a
     * repaint.
     */
    public UIControl(UIForm parent){
        ParentForm = parent;
        Margin = new Padding(0,3,1,0);
        setBackColor(0);
        setFont(new Font(Drawing.DefaultFontFamily, 9f, 0));
    }
    
    /**
     * The rectangle is in form coordinates; the fill, line and bitmap helpers add the form's
     * Location when they draw.
     */
    public Rect getRect(){
        return new Rect(this.getLeft()
                , this.getTop()
                , this.getRight()
                , this.getBottom()
                );
    }
    
    public String getAction() {
        String action;
        String uri = action = UIForm.GetAction(getText());
        if (Tag instanceof String) {
            uri = (String)Tag;
            if(uri == null || uri.length() == 0) {
                uri = action;
            }
        }
        if(action == null || action.length() == 0) {
            action = uri;
        }
        if (Menu != null) {
            uri = Id + "\u001d" + uri + "\u001d" + getText() + "\u001d" + Indexes + "\u001d" + TabIndex;
        }
        return action + "\t" + uri + "\t" + getText();
    }
    
    public boolean getNeedToBeInvalidated(){
        return ParentForm.getNeedToBeInvalidated();
    }
    /**
     * Only true is forwarded to the form. Passing false does nothing, so a control cannot cancel a
     * repaint the form already owes.
     */
    public void setNeedToBeInvalidated(boolean value){
        if(value)
            ParentForm.setNeedToBeInvalidated(value);
    }
    
    /**
     * A UILabel, or a control in a hidden menu or group, is never focusable. With _isFocusable
     * set, only the enabled, visible and not-ReadOnly tests apply. Otherwise the control must also
     * be typed, use the "cd" mask, or be a UITextBox.
     */
    public boolean getIsFocusable(){
        if (this instanceof UILabel) return false;
        if (Menu != null && !Menu.getVisible()) return false;
        if (Group != null && !Group.getVisible()) return false;
        if(_isFocusable){
            return (getEnabled() && getVisible()) && !ReadOnly;
        }
        return (Type != null || Mask.equals("cd") || this instanceof UITextBox) && (getEnabled() && getVisible()) && !ReadOnly;
    }
    public void setIsFocusable(boolean value){
        _isFocusable = value;
    }
    
    /**
     * Menu items get a square icon slot of height minus 2; other controls reserve their whole
     * width minus 2, which leaves DrawString almost no room for text beside the icon.
     */
    public float getIconWidth() {
        final UIControl sender = this;
        return (sender.Menu != null) ? (sender.getHeight() - 2) : (sender.getWidth() - 2);
    }
    
    public Font getFont(){
        return _font;
    }
    /**
     * Both cached heights depend on the font, so they are reset here and measured again on next
     * use.
     */
    public void setFont(Font value){
        _font = value;
        _lineHeight = 0;
        _textHeight = 0;
    }    
    
    public void setBackImage(Bitmap value){
        _backImage = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }
    public Bitmap getBackImage(){
        return _backImage;
    }
        
    /**
     * Only _textHeight is reset, not _lineHeight, which is measured from a fixed sample string.
     */
    public void setIconImage(Bitmap value){
    	if (ProjectIconImageToSecondDisplay && FrmDualDisplay.Instance != null) {
    		UISecondaryDisplay.Bitmap = value;
    		FrmDualDisplay.Instance.setNeedToBeInvalidated(true);
    	}
		_textHeight = 0;

        _iconImage = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }
    public Bitmap getIconImage(){
        return _iconImage;
    }
    public void setPressedImage(Bitmap value){
        _pressedImage = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }
    public Bitmap getPressedImage(){
        return _pressedImage;
    }
    public void setDisabledImage(Bitmap value){
        _disabledImage = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }
    public Bitmap getDisabledImage(){
        return _disabledImage;
    }
    
    
    /**
     * The result is cached on first use, so it stays tied to the back colour that was set at that
     * time.
     */
    public int getKeyColor(){
        if (_keyColor == 0) _keyColor = Drawing.HSL(getBackColor(),0,0,-50);
        return _keyColor;
    }
    /**
     * A disabled control keeps the RGB of its text colour but forces the alpha to 0x55; for
     * example, 0xFF000000 becomes 0x55000000.
     */
    public int getForeColor(){
        if (_enabled) return _foreColor;
        return (_foreColor & 0xffffff) | 0x55000000;
    }
    public void setForeColor(int value){
         _foreColor = value;
         if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }
    public int getBackColor(){
        return _backColor;
    }
    public void setBackColor(int value){
        _backColor = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }    
    /**
     * When no colour is set, the pressed colour is derived on each call from BackupColor, or from
     * the back colour if BackupColor is 0.
     */
    public int getPressedColor(){
        if (_pressedColor == 0) return Drawing.HSL((BackupColor == 0) ? _backColor : BackupColor,0,30,-50);
        return _pressedColor;
    }    
    public void setPressedColor(int value){
        _pressedColor = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }

    public void setDisabledColor(int value){
        _disabledColor = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }    
    public int getDisabledColor(){
        if (_disabledColor == 0) return Drawing.HSL(_backColor ,0,-60,50);
        return _disabledColor;
    }
    
    public int getBorderWidth(){
        return _borderWidth;
    }
    public void setBorderWidth(int value){
        _borderWidth = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }    
    public int getBorderColor(){
        return _borderColor;
    }    
    /**
     * Setting the overall border colour overwrites all four side colours; set the individual sides
     * after this call if they should differ.
     */
    public void setBorderColor(int value){
        _borderColor = value;
        _leftBorderColor = value;
        _topBorderColor = value;
        _rightBorderColor = value;
        _bottomBorderColor = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }
    
    
    public int getLeftBorderColor(){
        return _leftBorderColor;
    }
    public void setLeftBorderColor(int value){
        _leftBorderColor = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }    

    public int getRightBorderColor(){
        return _rightBorderColor;
    }
    public void setRightBorderColor(int value){
        _rightBorderColor = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }

    public int getTopBorderColor(){
        return _topBorderColor;
    }
    public void setTopBorderColor(int value){
        _topBorderColor = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }

    public int getBottomBorderColor(){
        return _bottomBorderColor;
    }
    public void setBottomBorderColor(int value){
        _bottomBorderColor = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }

    
    
    

    public long getProgress(){
        return _progress;
    }
    /**
     * The value is used raw: DrawBackground scales it against Maximum without clamping.
     */
    public void setProgress(long value){
        _progress = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }
    
    

    public boolean getIsAmount(){
        return _isAmount;
    }
    /**
     * Turning the flag on forces right alignment; turning it off leaves TextAlign as it is.
     */
    public void setIsAmount(boolean value){
        _isAmount = value;
        if (value) {
        	TextAlign = Drawing.EmAlign.MiddleRight;
        }
    }
    
    
    public String getAlias(){
        return _alias;
    }
    /**
     * The first alias also becomes the Id when no Id was set, which ties the key-map entries that
     * use Id to the alias.
     */
    public void setAlias(String value){
        _alias = value;
        if (Id.length() == 0) Id = value;
    }

    /**
     * The class name is cached after the first call, so subclasses report their own runtime name.
     */
    public String getClassName(){
        if (_className.length() == 0) _className = getClass().getName();
        return _className;
    }

    public String getCD(){
        return (_cd.length() == 0) ? getAlias() : _cd;
    }
    public void setCD(String value){
        _cd = value;
    }


    /**
     * The slot index is the enum's numeric value, so each EmAlign anchor holds at most one
     * sub-text.
     */
    public void setSubText(Drawing.EmAlign col, String value){
        _subText[col.getValue()] = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }

    public void setSubColor(Drawing.EmAlign col, int value){
        _subColor[col.getValue()] = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }

    public void setSubFont(Drawing.EmAlign col, Font value){
        _subFont[col.getValue()] = value;
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }

    /**
     * Only the texts are cleared; fonts and colours created or set for the slots are kept for
     * reuse.
     */
    public void clearSubText(){
        for(int i=0;i<9;i++){
            _subText[i] = null;
        }
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }


    /**
     * Untyped controls return their raw text, while typed controls return the parsed value even if
     * the text shows a display name.
     */
    public Object getValue(){
        if(Type == null) return getText();
        else return _value;
    }
    /**
     * A null value is ignored, so null cannot be used to clear a control. An untyped control marks
     * its group changed when the text differs and then stores the text. A typed control parses the
     * string with Cmf.Parse and displays the enum name.
     */
    public void setValue(Object value){
        if(value == null) return;
        if(Type == null){
            String xvalue = value.toString();
            if (Group != null && !Group.Changed && !_text.equals(xvalue)) Group.Changed = true;
            setText(xvalue);
            if(Group != null && !_alias.startsWith("lbl")) Group.Data.Add(getAlias(),_text);
        } else {
            if(value.toString().startsWith("\u0011")){
                value = value.toString().substring(1);
                setEnabled(false);
            }
            Object xvalue = Cmf.Parse(Type, value.toString());
            if (Group != null && !Group.Changed && _value != xvalue) Group.Changed = true;
            // A value that parses to null on a nullable control becomes the empty string and shows
            // the fixed placeholder text.
            if(xvalue == null && IsNullable) {
                _value = "";
                setText("전체선택");
            } else {
                _value = xvalue;
                setText(Cmf.GetXEnumName(xvalue));
            }
            // Group.Data receives the string form of the value, while the control itself displays
            // the name.
            if(Group != null && !_alias.startsWith("lbl")) Group.Data.Add(getAlias(), Cmf.GetXEnumString(_value));
        }
    }
    /**
     * Blinks the text by toggling between blank and the value on each timer tick. Each non-empty
     * call resets the count to 8, so eight toggles run and the ninth tick shows the text and
     * pauses; an empty value just pauses with empty text.
     */
    public void setTimerText(String value){
        _timerText = value;
        setText(_timerText);
        if(_tmTimer == null){
            _tmTimer = EasyTimer.SetTimer(new EasyTimer.TimerHandler() {
                @Override
                public void Run() {
                    if (_timerText.length() == 0 || _blinkCount <= 0){
                        setText(_timerText);
                        _tmTimer.Pause();
                    } else {
                        setText((_text.length() == 0) ? _timerText : "");
                        _blinkCount--;
                    }
                }
            },300);
        }
        // The timer is paused first so that a blink already running stops before the count is
        // reset and the timer restarts.
        _tmTimer.Pause();
        if (value.length() > 0)  {
            _blinkCount = 8;
            _tmTimer.Resume();
        }
    }   
    
    public String getText(){
        return _text;
    }
    /**
     * The height of a single "1" at the text width serves as one line's height; DrawString
     * compares the text height with it to decide between wrapped and single-line drawing.
     */
    public int getLineHeight(){
        if(_lineHeight == 0) _lineHeight = Drawing.MeasureString(ParentForm.Screen, "1", _font, this.getWidth() - Margin.Left - Margin.Right);
        return _lineHeight;
    }
    /**
     * The cache keeps the height measured at the width given on the first call after a reset;
     * later calls return that value whatever width they pass.
     */
    public int getTextHeight(int width){
        if(_textHeight == 0) _textHeight = Drawing.MeasureString(ParentForm.Screen, _baseText, _font, width);
        return _textHeight;
    }
    /**
     * If the shared UITextField is editing this control, the new text is also pushed to the
     * editor. Off the main thread the push is posted with Cmf.BeginInvoke, and the posted code
     * checks again that the editor still exists before writing.
     */
    public void setText(String value){
    	if(UITextField.IsActive() && UITextField._textBox._container == this) {
    		if(Looper.myLooper() == Looper.getMainLooper()) {
    			UITextField.Text(value);
    		} else {
    			final String fvalue = value;
        		Cmf.BeginInvoke(new Runnable() {
    				@Override
    				public void run() {
    		    		if(UITextField._textBox == null) return;
    					UITextField.Text(fvalue);
    				}
    			});
    		}
    	}
    	// a leading \u0011 marks the control as disabled
    	if (value.startsWith("\u0011")) {
    		value = value.substring(1);
    		setEnabled(false);
    		_isTextBox = false;
    	}
        // A control named lblTitle also sets the parent form's Title and marks itself as the
        // title.
        if (Name.equals("lblTitle")) {
        	if(ParentForm != null) ParentForm.Title = value;
            IsTitle = true;
        }
        // Both raw fields are set before formatting; the whole-number amount branch below may
        // overwrite them with a comma-free form.
        _text = value;
        _prevText = value;
        if(this.IsCardNo){
            _baseText = Cmf.MakeCardFormat3(value);
        } else if(this._isAmount){
            value = value.replaceAll(",","");
            double number = 0;
            try{ number = Double.parseDouble(value); } catch(Exception _ex){}
            if(number == 0){
                _baseText = "";
            } else if((number - Math.floor(number)) > 0){
                DecimalFormat df = new DecimalFormat("#,###.###");
                _baseText = df.format(number);
            } else {
                DecimalFormat df = new DecimalFormat("#,##0");
                _baseText = df.format(number);
                value = _baseText.replaceAll(",","");
                _text = value;
                _prevText = value;
            }
        } else if(Mask.equals("cd")) {
            _baseText = Mst.CD.Row(getCD()).Row(value).Get("name", "xnull");
            if(_baseText.equals("xnull")) {
                _baseText = (IsNullable && _cd.length() == 0) ? "전체선택" : value;
            }
        } else if(Mask.length() > 0) {
            _baseText = (Mask.equals("####-##-##")) ? Cmf.DateMask(value) : Cmf.Mask(value, Mask);
        } else if(value.startsWith("####")){
            this.setForeColor(Drawing.ParseColor(value.substring(3, 10)));
            _baseText = value.substring(10);
        } else {
            _baseText = value;
        }
        // Untyped controls in a group write their raw text to Group.Data, so the group always sees
        // the unformatted value.
        if (Type == null && Group != null && !_alias.startsWith("lbl")) Group.Data.Add(getAlias(),_text);
        _lineHeight = 0;
        _textHeight = 0;

        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }

    public boolean getEnabled(){
        return _enabled;
    }
    /**
     * A repaint is requested only when the state actually changes and layout is active.
     */
    public void setEnabled(boolean value){
        boolean needToRender = (_enabled != value);
        _enabled = value;
        if (!_isLayoutSuspended && needToRender) setNeedToBeInvalidated(true);
    }


    public boolean getVisible(){
        return _visible;
    }
    /**
     * Every real change ends with a form repaint request: showing goes through
     * setNeedToBeInvalidated, and hiding, or showing while suspended, goes straight to ParentForm.
     */
    public void setVisible(boolean value){
        boolean needToRender = (_visible != value);
        _visible = value;
        if(needToRender){
            if(value && !_isLayoutSuspended && needToRender){
                setNeedToBeInvalidated(true);
            } else {
                ParentForm.setNeedToBeInvalidated(true);
            }
        }
    }    
    


    /**
     * Paints the fill (progress, pressed, disabled or normal), then the centred icon and any
     * pressed overlay, then the four border lines. It is skipped while suspended, hidden,
     * transparent, narrower than 6, or inside a hidden group or menu.
     */
    public void DrawBackground(Canvas g){
        if(g == null) return;
        if(_isLayoutSuspended) return;
        if (!getVisible()) return;
        if (Transparent) return;
        if (this.getWidth() <= 5) return;
        if (Group != null && !Group.getVisible()) return;
        if (Menu != null && !Menu.getVisible()) return;

        UIForm frm = GetParentUIForm();
        if (frm == null) return;
        
        Rect rt = this.getRect();
        
        // In progress mode, for a width of 200, Maximum of 100 and progress of 25, the left 50
        // pixels use the pressed colour and the rest use the back colour. The method returns
        // early, so no icon or border is drawn.
        if (Maximum > 0) {
            Paint paint = Drawing.getPaint();
            
            int wth = (int) (_progress * this.getWidth() / Maximum);
            paint.setColor(getPressedColor());
            this.fillRect(g, new Rect(rt.left,rt.top,rt.left+wth,rt.top + this.getHeight()), paint);
            paint.setColor(this.getBackColor());
            this.fillRect(g, new Rect(rt.left+wth,rt.top,rt.left+this.getWidth(),rt.top + this.getHeight()), paint);
            return;
        } else if (_isPressed) {
            if (this.getIconImage() == null) {
                if (getPressedColor() != 0) {
                    Paint paint = Drawing.getPaint();                    
                    paint.setColor(getPressedColor());
                    this.fillRect(g, rt, paint);
                } else {
                    Paint paint = Drawing.getPaint();                    
                    paint.setColor(getBackColor());
                    this.fillRect(g, rt, paint);
                }
            }
            if(getPressedImage() != null){
                drawBitmap(g, getPressedImage(), rt, null);
            } else if(this.getBackImage() != null){
                drawBitmap(g, getBackImage(), rt, null);
            }
        } else {
            // A disabled control fills with the disabled colour, which is derived unless set, then
            // the back colour, then white, and draws the disabled image on top.
            if(!this.getEnabled()){
                if (getDisabledColor() != 0) {
                    Paint paint = Drawing.getPaint();                    
                    paint.setColor(getDisabledColor());
                    this.fillRect(g, rt, paint);
                } else if(getBackColor() != 0) {
                    Paint paint = Drawing.getPaint();                    
                    paint.setColor(getBackColor());
                    this.fillRect(g, rt, paint);
                } else {
                    Paint paint = Drawing.getPaint();                    
                    paint.setColor(0xffffffff);
                    this.fillRect(g, rt, paint);
                }
                if(getDisabledImage() != null){        
                    drawBitmap(g, getDisabledImage(), rt, null);
                }
            } else {
                // A back colour of 0 paints white, not nothing; only Transparent leaves the area
                // unpainted.
                if (getBackColor() != 0) {
                    Paint paint = Drawing.getPaint();                    
                    paint.setColor(getBackColor());
                    this.fillRect(g, rt, paint);
                } else {
                    Paint paint = Drawing.getPaint();                    
                    paint.setColor(0xffffffff);
                    this.fillRect(g, rt, paint);
                }
                if(this.getBackImage() != null) {
                    drawBitmap(g, getBackImage(), rt, null);
                }
            }
        }
        
                
        // Scales the icon to fit while keeping its aspect ratio and centres it. For a 100x40 rect
        // and a 64x32 icon, fitting the width gives 100x50, which is too tall, and fitting the
        // height gives 80x40. The icon is drawn at 80x40, offset 10 pixels from the left. Any
        // exception here is swallowed so the borders are still drawn.
        try {
            if (getIconImage() != null){
                float iconwith,iconheight,dwith0,dheight0,dwith1,dheight1,dwith2,dheight2;
                iconwith = getIconImage().getWidth();
                iconheight = getIconImage().getHeight();
                dwith0 = rt.width();
                dheight0 = getIconImage().getHeight() * rt.width() / iconwith;
                dheight1 = rt.height();
                dwith1 = getIconImage().getWidth() * rt.height() / iconheight;
                dwith2 = iconwith; dheight2 = iconheight;
                if ((dwith0 <= rt.width() && dheight0 <= rt.height())) {
                    dwith2 = dwith0; dheight2 = dheight0;
                } 
                if ((dwith1 <= rt.width() && dheight1 <= rt.height())) {
                    dwith2 = dwith1; dheight2 = dheight1;
                }
                float diw = rt.width() - dwith2;
                float dih = rt.height() - dheight2;
                
                int xleft = (int)Math.max(rt.left, (rt.left + (diw / 2)));
                int xtop = (int)Math.max(rt.top, (rt.top + (dih / 2)));    
                drawBitmap(g, getIconImage(), new Rect(xleft,xtop,xleft + (int)dwith2,xtop + (int)dheight2), null);
                // While pressed, a semi-transparent pressed-colour layer with alpha 0x88 covers
                // the whole rect, icon included.
                if (_isPressed) {
                    Paint paint = Drawing.getPaint();
                    paint.setColor((getPressedColor() & 0xffffff) | 0x88000000);
                    this.fillRect(g, rt, paint);
                }
            }
        } catch (Exception ex) { }
        
        
        // Each side is drawn only when its colour is non-zero; right and bottom lines run along
        // getRight() and getBottom().
        Paint paint = Drawing.getPaint();
        if(this.getLeftBorderColor() != 0){
            paint.setColor(getLeftBorderColor());
            drawLine(g, rt.left , rt.top , rt.left , rt.bottom , paint);
        }
        if(this.getRightBorderColor() != 0){
            paint.setColor(getRightBorderColor());
            drawLine(g, rt.right,rt.top,rt.right,rt.bottom, paint);
        }
        if(this.getTopBorderColor() != 0){
            paint.setColor(getTopBorderColor());
            drawLine(g, rt.left, rt.top, rt.right, rt.top, paint);
        }    
        if(this.getBottomBorderColor() != 0){
            paint.setColor(getBottomBorderColor());
            drawLine(g, rt.left, rt.bottom, rt.right, rt.bottom, paint);
        }        
    }
    
    /**
     * Paints the text layer inside a clip: a key-map hint, a sort arrow, a check mark, the nine
     * sub-texts and the main text. It then draws the focus corners outside the clip. The guards
     * match DrawBackground's, plus CustomPaint.
     */
    public void DrawString(Canvas g){
        if(g == null) return;
        if(_isLayoutSuspended) return;
        if(CustomPaint) return;
        if (!getVisible()) return;
        if (Transparent) return;
        if (this.getWidth() <= 5) return;
        if (Group != null && !Group.getVisible()) return;
        if (Menu != null && !Menu.getVisible()) return;

        // iw is the horizontal room taken by the icon. When getIconWidth is positive, the scale
        // cancels out and iw equals it; for example, a 40-high menu item with a 64-wide icon gets
        // wf = 38/64 and iw = 38.
        int iw = 0;
        if (getIconImage() != null) {
            float wf = 0, hf = 0;
            wf = (this.getIconWidth() > 0) ? this.getIconWidth() : Math.min(this.getIconImage().getWidth() , this.getWidth());
            hf = (this.getIconWidth() > 0) ? this.getIconWidth() : Math.min(this.getIconImage().getHeight() , this.getHeight());
            wf = (this.getIconWidth() > 0) ? this.getIconWidth() / this.getIconImage().getWidth() : (this.getWidth() < this.getHeight()) ? wf / this.getIconImage().getWidth() : hf / this.getIconImage().getHeight();
            iw = (int)((this.getIconImage().getWidth() * wf));                
        }
        // The text area is the bounds inset by the margins, pushed right past the icon and shifted
        // left by Skew.
        Rect rt = new Rect(this.getLeft() + this.Margin.Left + iw - this.Skew, this.getTop() + this.Margin.Top, this.getRight() - this.Margin.Left - this.Margin.Right - this.Skew, this.getBottom() - this.Margin.Top - this.Margin.Bottom);
        
        Paint paint;
        // Looks up a key-name hint in the form's key map under the same "NameOf" keys
        // FireLongPress writes. A per-text binding is tried before the button binding, and a
        // non-empty result is drawn as "[name]" at the top right in the key colour, with a font of
        // at most size 10.
        if (this.getEnabled()) {
            String text = this.ParentForm.getKeyMap().Get("NameOf" + this.Id + this.getText());
            if(text.length() == 0) {
                text = this.ParentForm.getKeyMap().Get("NameOf"  + this.Id);
            }
            if (text.length() > 0){
                if (_subFont[Drawing.EmAlign.TopRight.getValue()] == null) 
                    _subFont[Drawing.EmAlign.TopRight.getValue()] = new Font(_font.Family, Math.min(_font.Size, 10f), _font.Style);
                paint = Drawing.getPaint();
            	paint.setColor(this.getKeyColor());
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setTextSize(_subFont[Drawing.EmAlign.TopRight.getValue()].Size * this.ParentForm.Screen.FScale);
                paint.setTypeface(Drawing.DefaultFontFamily);
                fillText(g, "[" + text + "]", rt.right - 3, rt.top + 2 + _subFont[Drawing.EmAlign.TopRight.getValue()].Size, paint);
                if (Param.NEXT == 22) _isFocusable = true;
            }
        }
        
        // "asc" draws an up arrow near the bottom edge; any other value draws a down arrow near
        // the top.
        if(Data != null && Data.ContainsKey("sorted")) {
        	boolean asc = Data.Get("sorted").equals("asc");
        	paint = Drawing.getPaint();
        	paint.setColor(this.getForeColor());
        	paint.setTextAlign(Paint.Align.LEFT);
        	paint.setTextSize(12f * this.ParentForm.Screen.FScale);
        	paint.setTypeface(Drawing.DefaultFontFamilyBold);
            fillText(g, (asc) ? "▲" : "▼", rt.left + 2, (asc) ? (rt.bottom - 6) : (rt.top + 12f), paint);
        }


        // checked data code
        if(Data != null && Data.ContainsKey("checked")) {        	
        	// The box size is the smaller of the rect height minus 8 and the font size. The tick
        	// is drawn only when the stored string is four characters long, but the text area
        	// always shifts right to leave room for it.
        	int chkw = Math.min(rt.height() - 8, (int)_font.Size);
            if(Data.Get("checked").length() == 4) {
            	paint = Drawing.getPaint();
            	paint.setColor(Drawing.ParseColor("Selected"));
            	paint.setTextAlign(Paint.Align.LEFT);
            	paint.setTextSize(chkw * this.ParentForm.Screen.FScale);
            	paint.setTypeface(Drawing.DefaultFontFamilyBold);
                fillText(g, "√", rt.left + 4, rt.top - 3 + rt.height() / 2f  + chkw / 2, paint);
            }
            rt = new Rect(rt.left + chkw + 4,rt.top,rt.right,rt.bottom);
        }

        
        // The display text is _baseText, replaced by an equal number of asterisks when
        // PasswordChar is set.
        String text = this._baseText;
        if(this.PasswordChar != 0 && this._baseText.length() > 0){
            text = String.format("%" + this._baseText.length() + "s", "").replace(' ','*');
        }

        // The clip is applied inside save() so that restore() further down removes it before the
        // focus corners are drawn outside the text area.
        save(g);
        clipRect(g, rt.left,rt.top, rt.width(), rt.height());
        // Baselines for the sub-texts: the top row sits one font size below the top. The middle
        // row is centred but never above the top row. BottomCenter and BottomRight sit 4 pixels
        // above the bottom, while BottomLeft is placed from the measured height of the main text.
        for(int i=0;i<9;i++){
            if(_subText[i] != null && _subText[i].length() > 0) {
                if (_subFont[i] == null) _subFont[i] = new Font(_font.Family, Math.min(_font.Size, 14f), _font.Style);
                paint = Drawing.getPaint();
            	paint.setColor((_subColor[i] == 0) ? _foreColor : _subColor[i]);
            	paint.setTextSize(_subFont[i].Size * this.ParentForm.Screen.FScale);
            	paint.setTypeface(_subFont[i].Typeface);
            	
            	int xLeft = 0;
            	float yTop = 0;
                switch (Drawing.EmAlign.fromInt(i)) {
					case TopLeft:
						paint.setTextAlign(Paint.Align.LEFT);
	                    xLeft = rt.left + 4;
	                    yTop = rt.top + _subFont[i].Size;
						break;
					case TopCenter:
						paint.setTextAlign(Paint.Align.CENTER);
	                    xLeft = rt.left + rt.width() / 2;
	                    yTop = rt.top + _subFont[i].Size;
						break;
					case TopRight:
						paint.setTextAlign(Paint.Align.RIGHT);
	                    xLeft = rt.right - 4;
	                    yTop = rt.top + _subFont[i].Size;
						break;
					case MiddleLeft:
						paint.setTextAlign(Paint.Align.LEFT);
	                    xLeft = rt.left + 4;
	                    yTop = Math.max(rt.top + _subFont[i].Size, rt.top + (rt.height() / 2f) + (_subFont[i].Size / 2f));
						break;
					case MiddleCenter:
						paint.setTextAlign(Paint.Align.CENTER);
	                    xLeft = rt.left + rt.width() / 2;
	                    yTop = Math.max(rt.top + _subFont[i].Size, rt.top + (rt.height() / 2f) + (_subFont[i].Size / 2f));
						break;
					case MiddleRight:
						paint.setTextAlign(Paint.Align.RIGHT);
	                    xLeft = rt.right - 4;
	                    yTop = Math.max(rt.top + _subFont[i].Size, rt.top + (rt.height() / 2f) + (_subFont[i].Size / 2f));
						break;
					case BottomLeft:
						paint.setTextAlign(Paint.Align.LEFT);
	                    xLeft = rt.left + 4;
	                    yTop = rt.top + 4 + ((rt.height() + _font.Size + this.getTextHeight(rt.width())) / 2f) + _subFont[i].Size / 2f;
						break;
					case BottomCenter:
						paint.setTextAlign(Paint.Align.CENTER);
	                    xLeft = rt.left + rt.width() / 2;
	                    yTop = (rt.bottom - 4);
						break;
					case BottomRight:
						paint.setTextAlign(Paint.Align.RIGHT);
	                    xLeft = rt.right - 4;
	                    yTop = (rt.bottom - 4);
						break;
					default:
						break;
                }
                fillText(g, _subText[i], xLeft, yTop, paint);               
            }
        }
        // The alignment switch only sets positions for Top and Middle values; the middle cases
        // centre the measured text height and never go above the first baseline.
        if(text.length() > 0){
            Paint.Align xalign = Paint.Align.LEFT;
            int xLeft = 0;
            float yTop = 0;                    
            switch (this.TextAlign) {
				case TopLeft:
					xalign = Paint.Align.LEFT;
	                xLeft = rt.left + 4;
	                yTop = rt.top + _font.Size;
					break;
				case TopCenter:
					xalign = Paint.Align.CENTER;
	                xLeft = rt.left + rt.width() / 2;
	                yTop = rt.top + _font.Size;
					break;
				case TopRight:
					xalign = Paint.Align.RIGHT;
	                xLeft = rt.right - 4;
	                yTop = rt.top + _font.Size;
					break;
				case MiddleLeft:
					xalign = Paint.Align.LEFT;
	                xLeft = rt.left + 4;
	                yTop = Math.max(rt.top + _font.Size, rt.top - 2 + (rt.height() / 2f) - (this.getTextHeight(rt.width()) / 2) + _font.Size);
					break;
				case MiddleCenter:
					xalign = Paint.Align.CENTER;
	                xLeft = rt.left + rt.width() / 2;
	                yTop = Math.max(rt.top + _font.Size, rt.top - 2 + (rt.height() / 2f) - (this.getTextHeight(rt.width()) / 2) + _font.Size);
					break;
				case MiddleRight:
					xalign = Paint.Align.RIGHT;
	                xLeft = rt.right - 4;
	                yTop = Math.max(rt.top + _font.Size, rt.top - 2 + (rt.height() / 2f) - (this.getTextHeight(rt.width()) / 2) + _font.Size);
					break;
				default:
					break;
            }
            // For the Free3of9 typeface, the baseline is fixed at half a font size below the top,
            // whatever the alignment gives.
            if (_font.Typeface.equals(Drawing.Free3of9FontFamily)) {
            	yTop = rt.top + _font.Size / 2f;
            }

        	// Trailing whitespace is trimmed only for drawing; the measurements used here were
        	// taken on the untrimmed _baseText.
        	text = text.replaceAll("\\s+$", "");
            // Text taller than one line is wrapped with a StaticLayout that draws in device
            // pixels. Its width is scaled by XScale, and the canvas is translated by the form
            // position, Drawing.TranslateX/Y and scale, with the baseline raised by one font size
            // to give the layout's top edge.
            if(this.getTextHeight(rt.width()) > this.getLineHeight()) {
                TextPaint paint1 = Drawing.getTextPaint();
                paint1.setColor(this.getForeColor());
                paint1.setTextAlign(xalign);
                paint1.setTextSize(_font.Size * this.ParentForm.Screen.FScale);
                paint1.setTypeface(_font.Typeface);
            	StaticLayout sl = new StaticLayout(text, paint1, (int)(rt.width() * this.ParentForm.Screen.XScale), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            	g.save();
            	g.translate((this.ParentForm.getLeft() + Drawing.TranslateX + xLeft) * this.ParentForm.Screen.XScale, (this.ParentForm.getTop() + Drawing.TranslateY + yTop - _font.Size) * this.ParentForm.Screen.YScale);
            	sl.draw(g);
            	g.restore();
            } else {
                paint = Drawing.getPaint();
                paint.setColor(this.getForeColor());
                paint.setTextAlign(xalign);
                paint.setTextSize(_font.Size * this.ParentForm.Screen.FScale);
                paint.setTypeface(_font.Typeface);
                fillText(g, text, xLeft, yTop, paint);                        
            }
        }
        restore(g);
        // The focused non-text-box control gets two filled triangles in the "Focus" colour, at the
        // top-left (12 px) and bottom-right (13 px) corners. The form Location is added by hand
        // because the Point[] overload of fillPolygon passes points through unchanged.
        if (!(this instanceof UITextBox) && ParentForm.ActiveControl == this){
            rt = this.getRect();
            int wf = 12, hf = 12;
            paint = Drawing.getPaint();
            paint.setColor(Drawing.ParseColor("Focus"));

            hf = 12;
         	this.fillPolygon(g, new Point[] {
                 new Point(ParentForm.Location.x + rt.left, ParentForm.Location.y + rt.top),
                 new Point(ParentForm.Location.x + rt.left + wf, ParentForm.Location.y + rt.top),
                 new Point(ParentForm.Location.x + rt.left, ParentForm.Location.y + rt.top + hf)
         	}, paint);
            

            wf = 13; hf = 13;
         	this.fillPolygon(g, new Point[] {
                 new Point(ParentForm.Location.x + rt.right, ParentForm.Location.y + rt.bottom),
                 new Point(ParentForm.Location.x + rt.right - wf, ParentForm.Location.y + rt.bottom),
                 new Point(ParentForm.Location.x + rt.right, ParentForm.Location.y + rt.bottom - hf)
         	}, paint);
        }
    }    
    
    /**
     * Drawing marks the layout active, so setters start requesting repaints from now on. After
     * painting, it advances the button press cycle described at _isPressed.
     */
    public void Draw(Canvas g){
        if(g == null || !getVisible()) return;
        _isLayoutSuspended = false;
        setNeedToBeInvalidated(false);
        this.DrawBackground(g);
        this.DrawString(g);
        if(!_isButton) return;
        if(_isPressed){
            if(_isReleased){
                _isPressed = false;
                setNeedToBeInvalidated(true);
            }
            return;
        }
        if(_isReleased){
            _isReleased = false;
            return;
        }    
    }

    /**
     * Restores the side and overall colours saved by BackupBorderColor; before any backup, all
     * five slots hold 0, which hides every border.
     */
    public void RestoreBorderColor(){
        _leftBorderColor = _backupBorderColors[0];
        _topBorderColor = _backupBorderColors[1];
        _rightBorderColor = _backupBorderColors[2];
        _bottomBorderColor = _backupBorderColors[3];
        _borderColor = _backupBorderColors[4];
        if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
    }
    
    public void BackupBorderColor(){
        _backupBorderColors[0] = _leftBorderColor;
        _backupBorderColors[1] = _topBorderColor;
        _backupBorderColors[2] = _rightBorderColor;
        _backupBorderColors[3] = _bottomBorderColor;
        _backupBorderColors[4] = _borderColor;
    }
    
    public void FireGotFocus() {
    }
    public void FireLostFocus() {
    }
    /**
     * Lets the user bind a keyboard key to a UIButton, either as a button (by Id) or as an action
     * (by Id plus text). Bindings live in Envi.KeyMap, in a row keyed by the form's id. Existing
     * bindings and clashes are offered for removal, a name is prompted, and the finally block
     * always saves the key map and clears the modifier flags.
     */
    public void FireLongPress(MotionEvent e){
        if(!(this instanceof UIButton)) return;
        UIForm frm = GetParentUIForm();
        if (frm == null) return;
        String xform = frm.getId();
        if (!Envi.KeyMap.ContainsKey(xform)) Envi.KeyMap.Add(xform, new XDictionary());
        XDictionary keymap = Envi.KeyMap.Row(xform);
        // The name is kept in a one-element array so the anonymous prompt handler below can assign
        // it.
        final String[] name = new String[] {""};
        
        try {
            // A button binding uses three entries: Id holds the key, "NameOf"+Id the name, and
            // "IdOf"+key the Id.
            UIForm.IsKeyMapping = true; if (keymap.Get(Id).length() > 0) {
                if(FrmMessage.IsYes("\"" + UIForm.GetAction(getText()) + "\" 버튼에 기 매핑된 키를 해제하시겠습니까?\n\nKeyEvent : [" + keymap.Get("NameOf" + Id) + "] " + keymap.Get(Id))) {
                    // "IdOf"+key is removed before Id because its key is read from the Id entry.
                    keymap.Remove("NameOf" + Id); keymap.Remove("IdOf" + keymap.Get(Id)); keymap.Remove(Id);
                }
                name[0] = keymap.Get("NameOf" + Id);
            }
            // An action binding uses Id+text for the key, "NameOf"+Id+text for the name, and
            // "ActionOf"+key for the getAction() string, whose first tab field is shown in these
            // prompts.
            if(keymap.Get(Id + getText()).length() > 0) {
                if(FrmMessage.IsYes(keymap.Get("ActionOf" + keymap.Get(Id + getText())).split("\t",-1)[0] + "에 기 매핑된 키를 해제하시겠습니까?\n\nKeyEvent : [" + keymap.Get("NameOf" + Id + getText()) + "] " + keymap.Get(Id + getText()))) {
                    keymap.Remove("NameOf" + Id + getText()); keymap.Remove("ActionOf" + keymap.Get(Id + getText())); keymap.Remove(Id + getText());
                }
                name[0] = keymap.Get("NameOf" + Id + getText());
            }
            // KeyboardEvent is cleared before the capture dialog and read right after Show
            // returns, then set to null so later key presses are not taken as a mapping.
            FrmMessage.KeyboardEvent = "";
            FrmMessage.Show("Keyboard Mapping", "\"" + UIForm.GetAction(getText()) + "\" 버튼에 매핑할 키를 입력해주세요.", new String[] {});
            final String KeyboardEvent = FrmMessage.KeyboardEvent;
            FrmMessage.KeyboardEvent = null;
            if(KeyboardEvent.length() == 0) {
                return;
            }
            
            ArrayList<String> keys = new ArrayList<String>();
            String action = "";
            // Collect every entry bound to this key before removing any, so removal does not shift
            // the indices being walked. Two kinds match: entries whose value is the key (added
            // with their "NameOf" partner), and the keys "IdOf"+key and "ActionOf"+key, for example
            // "IdOfF5" for key "F5".
            for(int i = 0; i < keymap.Count(); i++) {
                if(keymap.Get(i,"").equals(KeyboardEvent)) {
                    keys.add(keymap.KeyByIndex(i));keys.add("NameOf" + keymap.KeyByIndex(i));
                } else if(keymap.KeyByIndex(i).equals("IdOf" + KeyboardEvent) || keymap.KeyByIndex(i).equals("ActionOf" + KeyboardEvent)) {
                    keys.add(keymap.KeyByIndex(i));
                    action += "\n" + ((keymap.KeyByIndex(i).indexOf("Action") == 0) ? "Action : " : "Button : ") + keymap.Get(i,"").split("\t",-1)[0];
                }
            }
            // All clashing entries are removed together, and only if the user confirms.
            if(keys.size() > 0) {
                if(FrmMessage.IsYes("해당키에 매핑된 객체가 존재합니다.\n기존 매핑을 모두 해제하시겠습니까?\n" + action)) {
                    for (String key : keys) keymap.Remove(key);
                }
            }
            
            // The prompt handler returns true for "escape", after setting a status hint, and for
            // "enter", after storing the typed name and recording it in Envi.KeyMap under the key
            // itself. Every other input returns false.
            FrmPrompt.EnterProc enterProc = new FrmPrompt.EnterProc() { @Override public boolean Run(String val, FrmPrompt frm) {
                if(val.equals("escape")) {
                    frm.setStatusText("매핑할 키 명칭을 입력해주세요.");
                    return true;
                } else switch (val) {
                    case "enter": {
                        name[0] = frm.grp.Get("name"); Envi.KeyMap.Add(KeyboardEvent, name[0]);
                        return true;
                    }
                    default: return false;
                }
            }};
            // The name field is prefilled with the name of this button's existing binding, else
            // the name stored for this key, else nothing.
            FrmPrompt.Show("Keyboard Mapping", null, enterProc, "[{name:'키이름'},{alias:'name', type:'text', editable:'true'}]", null, new Object[] {"name", (name[0].length() > 0) ? name[0] : (Envi.KeyMap.Get(KeyboardEvent).length() > 0) ? Envi.KeyMap.Get(KeyboardEvent) : ""});
            // 1: map to the action, 2: map to the button
            switch(FrmMessage.YesNoCancel("Keyboard Mapping", "매핑할 대상을 선택해주세요.", "Action", "Button", "취소").ordinal()) {
                case 1: {
                    keymap.Add(Id + getText(), KeyboardEvent);
                    keymap.Add("NameOf" + Id + getText(), name[0]);
                    // The action string is stored so that later clash prompts can show its first
                    // tab-separated field.
                    keymap.Add("ActionOf" + KeyboardEvent,this.getAction());
                } break;
                case 2: {
                    keymap.Add(Id, KeyboardEvent);
                    keymap.Add("NameOf" + Id, name[0]);
                    keymap.Add("IdOf" + KeyboardEvent, Id);
                } break;
                default: break;
            }
        } catch(Exception _ex) {
        } finally {
            UIForm.IsKeyMapping = false; FrmMessage.KeyboardEvent = null;
            // The whole key map is rewritten to keymap.jsn under Device.RootPath after every long
            // press, including cancelled ones.
            Cmf.WriteAllText(Device.RootPath + "/keymap.jsn", Cmf.ToString(Envi.KeyMap, 0, "PRESET"));
            frm.setNeedToBeInvalidated(true);
            UIForm.Shift = false;
            UIForm.Ctrl = false;
            UIForm.Alt = false;
        }
    } 
    
    /**
     * Disabled controls ignore press, release, click and double-click.
     */
    public void FireMouseDown(MotionEvent e){
        if (!getEnabled()) return;
        OnMouseDown();
    }
    public void FireMouseUp(){
        if (!getEnabled()) return;
        OnMouseUp();
    }
    
    /**
     * A Click handler runs first and can cancel by returning false; IsWorking is cleared on both
     * paths so later clicks are accepted.
     */
    public void FireMouseClick(){        
        if (!getEnabled()) return;
        if(IsWorking) return;
        IsWorking = true;
        if(Click != null) {
            if(!Click.Run(this)) {
                IsWorking = false;
                return;
            }
        }
        OnClick();
        IsWorking = false;
    }
    
    public void FireMouseDoubleClick(){
        if (!getEnabled()) return;
        if(DoubleClick != null) DoubleClick.Run();
    }
    
    /**
     * Presses are ignored while the form is loading or not yet loaded, and a press that is already
     * active is not restarted.
     */
    protected void OnMouseDown(){
        UIForm frm = GetParentUIForm();
        if (frm == null) return;
        if (frm.getIsLoading()) return;
        if (!frm.IsLoaded) return;
        if (_isButton && !_isPressed) {
            _isPressed = true;
            if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
        }
    }
    
    protected void OnMouseUp(){
        IsEventEngaged = false;
        UIForm frm = GetParentUIForm();
        if (frm == null) return;
        if (frm.getIsLoading()) return;
        if (!frm.IsLoaded) return;
        if (_isButton && _isPressed) {
            _isReleased = true;
            if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
        }
    }
    
    /**
     * Typed controls choose a value from the Cmf.GetOSPs options. Exactly two options on a
     * non-nullable control toggle, and more than eight open FrmList. Otherwise FrmMenu opens.
     * Code-masked controls use Mst.CD. If the value changed and frm.OnChange returns false, the
     * old value is restored. Button_Click always follows.
     */
    protected void OnClick() {
        UIForm frm = GetParentUIForm();
        if (frm == null || !this.getEnabled() || this instanceof UILabel) return;
        if (frm.getIsLoading()) return;
        if (!frm.IsLoaded) return;
        if(Type != null) {
            Object oldValue = this.getValue();
            frm.setStatusText("");
            Object[] xosps = Cmf.GetOSPs(this.Type, this.getText());
            // Each option's part before ':' is compared with the current text; if the text equals
            // the first option's part, the second one is chosen, otherwise the first.
            if (xosps.length == 2 && !this.IsNullable) {
                String _a0 = ((String)xosps[0]).split(":",-1)[0];
                String _b0 = ((String)xosps[1]).split(":",-1)[0];
                this.setValue(Cmf.Parse(this.Type,(!this.getText().equals(_a0)) ? _a0 : _b0));
            } else if (xosps.length > 8) {
                final XDictionary list = Cmf.GetListValues(this.Type);
                int idx = -1;
                // The list row whose alias equals the current text is preselected, and it is
                // scrolled into view once the list reports "loaded".
                for(int xi = 0; xi < list.Count(); xi++){
                    if(list.Row(xi).Get("alias").equals(this._text)) {
                        idx = xi; break;
                    }
                }
                final int selectedIndex = idx;
                final String title = Name;
                if(!FrmList.Show(title, new FrmList.EnterProc() { @Override public boolean Run(String val, FrmList frm) {
                    if(val.equals("loaded")) {
                        frm.lv.Select(selectedIndex);frm.lv.ScrollToRow(selectedIndex);
                    }
                    if(val.equals("selected")){
                        UIControl.this.setValue(Cmf.Parse(UIControl.this.Type,list.Row(frm.lv.SelectedIndex).Get("alias")));
                        return true;
                    }
                    return false;
                }}, list)){
                    // A list or menu closed without a choice clears only a nullable control;
                    // others keep their value.
                    if(this.IsNullable) this.setValue("");
                }                                 
            } else if(FrmMenu.Show(frm, this.Name,xosps)){
                this.setValue(Cmf.Parse(this.Type, FrmMenu.SelectedMenu));
            } else {
                if(this.IsNullable) this.setValue("");
            }
            if(!Cmf.Equals(this.getValue(),oldValue)){
                if(!frm.OnChange(this)) this.setValue(oldValue);
            }
        } else if(Mask.equals("cd")) {
            Object oldValue = this.getValue();
            frm.setStatusText("");
            XDictionary cds = Mst.CD.Row(this.getCD());                    
            // A code table with exactly two entries toggles between them on a non-nullable
            // control. Otherwise Mst.PromptCD asks, and a null result clears only a nullable
            // control that has no explicit code table.
            if(cds.Count() == 2 && !this.IsNullable){
                this.setValue((!this.getText().equals(cds.KeyByIndex(0))) ? cds.KeyByIndex(0) : cds.KeyByIndex(1));
            } else {
                String result = Mst.PromptCD(frm, this.getCD(), this.Name, _text);
                if (result != null) {
                    this.setValue(result);
                } else {
                    if(this.IsNullable && this._cd.length() == 0) this.setValue("");
                }
            }
            if(!Cmf.Equals(this.getValue(),oldValue)){
                if(!frm.OnChange(this)) this.setValue(oldValue);
            }                        
        }
        // The form's button handler runs after any value change, for every control type that got
        // this far, not just buttons.
        ParentForm.Button_Click(this);
        if (IsToggleType && _isButton && _isPressed) {
            _isReleased = true;
            if (!_isLayoutSuspended) setNeedToBeInvalidated(true);
        }
    }
    
    protected UIForm GetParentUIForm() {
    	return ParentForm;
    }
    
    
    /**
     * A focusable control blurs the previous active control and becomes active; the blur argument
     * is false only for text boxes. A control that is no longer focusable but still active is
     * blurred. The method returns true whenever a parent form exists.
     */
    public boolean Focus() {
        UIForm frm = GetParentUIForm();
        if (frm == null) return false;
        if(this.getIsFocusable()) {
            if(frm.ActiveControl != this) frm.Blur(!(this instanceof UITextBox));
            frm.ActiveControl = this;
            setNeedToBeInvalidated(true);
        } else if(frm.ActiveControl == this) {
            frm.Blur(true);
        }
        return true;
    }
    
    public void Blur() {
    }    
    
    /**
     * SetRect goes through the setters, so it requests repaints and may capture the default size;
     * setRect at the end of the class writes the fields directly and does neither.
     */
    public void SetRect(int left, int top, int width, int height){
        this.setLocation(left, top);
        this.setSize(width,height);
    }    
    /**
     * Unchanged coordinates return early, so no repaint is requested.
     */
    public void setLocation(int x,int y){
        if(x == _location.x && y == _location.y) return;
        _location.x = x;
        _location.y = y;
        ParentForm.setNeedToBeInvalidated(true);
    }
    public void setLocation(Point pt){
        this.setLocation(pt.x, pt.y);
    }
    /**
     * For example, setSize(120,40) followed by setSize(200,40) leaves the default at 120x40; only
     * a later setDefaultSize changes it.
     */
    public void setSize(int width, int height){
        if(width > 0 && _defSize.x == 0 && _defSize.y == 0){
            _defSize.x = width;
            _defSize.y = height;
        }
        if(width == _size.x && height == _size.y) return;
        _size.x = width;
        _size.y = height;
        _lineHeight = 0;
        _textHeight = 0;
        ParentForm.setNeedToBeInvalidated(true);
    }
    public void setSize(Size size){
        this.setSize(size.getWidth(), size.getHeight());
    }
    public void setDefaultSize(Size size){
        _defSize.x = size.getWidth();
        _defSize.y = size.getHeight();
    }
    public void setDefaultSize(int x, int y){
        _defSize.x = x;
        _defSize.y = y;
    }
    public int getDefWidth(){
        return _defSize.x;
    }
    public int getDefHeight(){
        return _defSize.y;
    }
    public int getLeft(){
        return _location.x;
    }
    public int getTop(){
        return _location.y;
    }
    public int getWidth(){
        return _size.x;
    }
    public int getHeight(){
        return _size.y;
    }
    public int getRight(){
        return _location.x + _size.x;
    }
    public int getBottom(){
        return _location.y + _size.y;
    }
    /**
     * These four setters write directly and never request a repaint. Only setWidth resets the text
     * caches, because text measurement depends on the width.
     */
    public void setLeft(int left) {
    	_location.x = left;
    }
    public void setTop(int top) {
    	_location.y = top;
    }
    public void setWidth(int width) {
    	_size.x = width;
        _lineHeight = 0;
        _textHeight = 0;
    }
    public void setHeight(int height) {
    	_size.y = height;
    }
    /**
     * These add the parent form's left and top offsets to give positions in the form's parent
     * coordinates.
     */
    public int getXLeft(){
        return _location.x + ParentForm.getLeft();
    }
    public int getXTop(){
        return _location.y + ParentForm.getTop();
    }
    public int getXRight(){
        return _location.x + _size.x + ParentForm.getLeft();
    }
    public int getXBottom(){
        return _location.y + _size.y + ParentForm.getTop();
    }
    
    
    /**
     * The stroke scales with the screen's X scale, rounded down and at least 1, and is reset to 1
     * afterwards so the next user of this Paint starts from the default width.
     */
    public void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint){
        paint.setStrokeWidth(Math.max((float)Math.floor(ParentForm.Screen.XScale), 1));
        Drawing.drawLine(ParentForm.Screen, canvas, ParentForm.Location.x + x1, ParentForm.Location.y + y1, ParentForm.Location.x + x2, ParentForm.Location.y + y2, paint);
        paint.setStrokeWidth(1);
    }            
    public void drawDotLine(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint){
        paint.setStrokeWidth(Math.max((float)Math.floor(ParentForm.Screen.XScale), 1));
        Drawing.drawDotLine(ParentForm.Screen, canvas, ParentForm.Location.x + x1, ParentForm.Location.y + y1, ParentForm.Location.x + x2, ParentForm.Location.y + y2, paint);
        paint.setStrokeWidth(1);
    }            
    public void fillCircle(Canvas canvas, float x, float y, float d, Paint paint){
    	Drawing.fillCircle(ParentForm.Screen, canvas, ParentForm.Location.x + x, ParentForm.Location.y + y, d, paint);
    }
    /**
     * Skewed controls, except UIGroup, are filled as a parallelogram through fillPolygon; all
     * others go to Drawing.fillRect with the form offset.
     */
    public void fillRect(Canvas canvas, float x, float y, float width, float height, Paint paint) {
        if (Skew > 0 && !(this instanceof UIGroup)) {
            this.fillPolygon(canvas, x, y, width, height, paint);
        } else {
            Drawing.fillRect(ParentForm.Screen, canvas, ParentForm.Location.x + x, ParentForm.Location.y + y, width, height, paint);
        }
    }    
    /**
     * The rectangle is shifted by the form Location only, while the four extra coordinates are
     * relative to this control and are also shifted by its own left and top.
     */
    public void fillRect(Canvas canvas, float x, float y, float width, float height, Paint paint, float x1, float y1, float x2, float y2, int c1, int c2){
    	Drawing.fillRect(ParentForm.Screen, canvas, ParentForm.Location.x + x, ParentForm.Location.y + y, width, height, paint, ParentForm.Location.x + getLeft() + x1, ParentForm.Location.y + getTop() + y1, ParentForm.Location.x + getLeft() + x2, ParentForm.Location.y + getTop() + y2, c1, c2);
    }
    public void fillRect(Canvas canvas, Rect rect, Paint paint) {
        if (Skew > 0 && !(this instanceof UIGroup)) {
            this.fillPolygon(canvas, rect, paint);
        } else {
            Drawing.fillRect(ParentForm.Screen, canvas, ParentForm.Location.x + rect.left, ParentForm.Location.y + rect.top, rect.width(), rect.height(), paint);
        }
    }
    public void fillText(Canvas canvas, String text, float x, float y, Paint paint) {
    	Drawing.fillText(ParentForm.Screen, canvas, text, ParentForm.Location.x + x, ParentForm.Location.y + y, paint);
    }
    public void fillPolygon(Canvas canvas, float x, float y, float width, float height, Paint paint) {
        this.fillPolygon(canvas, new Rect((int)x, (int)y, (int)(x + width), (int)(y + height)), paint);        
    }    
    public void fillPolygon(Canvas canvas, Rect rect, Paint paint) {
        this.fillPolygon(canvas, rect, Skew, paint);        
    }    
    /**
     * The top edge is shifted left by twice the skew and the bottom edge stays in place; for a
     * rect from 0 to 100 with skew 5, the top runs from -10 to 90 and the bottom from 0 to 100.
     * The last point repeats the first to close the shape.
     */
    public void fillPolygon(Canvas canvas, Rect rect, int skew, Paint paint) {
    	Drawing.fillPolygon(ParentForm.Screen, canvas, new Point[] {
            new Point(ParentForm.Location.x + rect.left - (skew * 2), ParentForm.Location.y + rect.top),
            new Point(ParentForm.Location.x + rect.right - (skew * 2), ParentForm.Location.y + rect.top),
            new Point(ParentForm.Location.x + rect.right, ParentForm.Location.y + rect.bottom),
            new Point(ParentForm.Location.x + rect.left, ParentForm.Location.y + rect.bottom),
            new Point(ParentForm.Location.x + rect.left - (skew * 2), ParentForm.Location.y + rect.top)
    	}, paint);        
    }
    
    public void fillPolygon(Canvas canvas, Point[] points, Paint paint) {
        Drawing.fillPolygon(ParentForm.Screen, canvas, points, paint);
    }
    /**
     * The whole source bitmap is scaled into the destination rect with no aspect correction;
     * DrawBackground computes a fitted rect itself before calling this.
     */
    public void drawBitmap(Canvas canvas, Bitmap image, Rect rect, Paint paint){
        Drawing.drawBitmap(ParentForm.Screen, canvas, image, 0, 0, image.getWidth(), image.getHeight(), ParentForm.Location.x + rect.left, ParentForm.Location.y + rect.top, rect.width(), rect.height(), paint);
    }
    public void clipRect(Canvas canvas, Rect rect) {
        Drawing.clipRect(ParentForm.Screen, canvas, ParentForm.Location.x + rect.left, ParentForm.Location.y + rect.top, rect.width(), rect.height());
    }
    public void clipRect(Canvas canvas, float x, float y, float width, float height) {
        Drawing.clipRect(ParentForm.Screen, canvas, ParentForm.Location.x + x, ParentForm.Location.y + y, width, height);
    }    
    /**
     * Unlike the other helpers, the translation is relative to this control's own position, not
     * only to the form.
     */
    public void translate(Canvas canvas, float x, float y){
        Drawing.translate(ParentForm.Screen, canvas, ParentForm.Location.x + this.getLeft() + x, ParentForm.Location.y + this.getTop() + y);
    }
    /**
     * save and restore must be called in pairs; DrawString relies on this to remove its text clip.
     */
    public void save(Canvas canvas){
        canvas.save();
    }
    public void restore(Canvas canvas){
        canvas.restore();
    }
    /**
     * Moves and resizes without requesting a repaint or capturing a default size; only the text
     * caches are reset.
     */
    public void setRect(int left, int top, int width, int height){
        _location.x = left;
        _location.y = top;
        _size.x = width;
        _size.y = height;
        _lineHeight = 0;
        _textHeight = 0;
    }      
}
