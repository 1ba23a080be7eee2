package com.brararen.nxpos.Control;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * Clock input for the active "##:##" text box. The chosen time goes into the box as HHmm. OK or
 * cancel ends the stand-by that the caller set on the form before showing it.
 */
public class UITimePickerDialog extends TimePickerDialog {
    private final UITextBox _container;

    public UITimePickerDialog(Context context, int hourOfDay, int minute) {
        super(context, (view, h, m) -> {
            if (UITextField.IsActive()) UITextField._textBox._container.setText(String.format("%02d%02d", h, m));
        }, hourOfDay, minute, true);
        _container = UITextField.IsActive() ? UITextField._textBox._container : null;
        setOnDismissListener(dialog -> {
            if (_container != null) _container.ParentForm.IsStandBy = false;
        });
    }
}
