package com.brararen.nxpos.Control;

/**
 * A push button. The button flag drives the pressed/released frame cycle of UIControl.Draw, and a
 * click reaches the form's Button_Click. The constructor does not add it to the form.
 */
public class UIButton extends UIControl {
    public UIButton(UIForm parentForm) {
        super(parentForm);
        _isButton = true;
    }
}
