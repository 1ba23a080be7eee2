package com.brararen.nxpos.Control;

/**
 * A static text, never focusable and deaf to clicks (UIControl checks the type). A positive
 * Maximum turns it into a progress bar. The constructor does not add it to the form.
 */
public class UILabel extends UIControl {
    public UILabel(UIForm parentForm) {
        super(parentForm);
    }
}
