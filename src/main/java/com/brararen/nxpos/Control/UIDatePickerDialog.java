package com.brararen.nxpos.Control;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Calendar input for the active "####-##-##" text box. The chosen date goes into the box as
 * yyyyMMdd. OK or cancel ends the stand-by that the caller set on the form before showing it.
 */
public class UIDatePickerDialog extends DatePickerDialog {
    private final UITextBox _container;

    public UIDatePickerDialog(Context context, int year, int month, int dayOfMonth) {
        super(context, (view, y, m, d) -> {
            if (UITextField.IsActive()) UITextField._textBox._container.setText(String.format("%04d%02d%02d", y, m + 1, d));
        }, year, month, dayOfMonth);
        _container = UITextField.IsActive() ? UITextField._textBox._container : null;
        setOnDismissListener(dialog -> {
            if (_container != null) _container.ParentForm.IsStandBy = false;
        });
    }
}
