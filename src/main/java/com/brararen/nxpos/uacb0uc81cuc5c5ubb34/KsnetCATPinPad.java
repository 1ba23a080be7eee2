/*
 * Handles PIN entry for the KSNETCAT VAN type. Request takes a PIN from the current VAN into the
 * static Code and queues a form job that sends the trimmed value to Scanned. Clear marks the pad
 * Closed and resets the VAN. ParseCode records the message text and then clears.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.XEnum;

public class KsnetCATPinPad extends PinPad {
    public static String Code = "";

    @Override
    public String getId() {
        return XEnum.VanEnum.KSNETCAT.toString();
    }

    @Override
    public boolean Request(int hwnd, boolean blmasking, String... prompt) {
        Code = Envi.getVan().RequestPin();
        // When no form is active, the method returns false but the PIN received just before stays
        // in Code.
        if(Code == null) { Code = ""; return false; }
        final UIForm frm = MainActivity.ActiveForm;
        if(frm == null) return false;
        // The job runs later on the form's job list and reads the static Code at that moment.
        frm.Jobs.add(new UIForm.JobHandler() {
            @Override
            public void Run(UIForm _frm) {
                if(_frm.Scanned != null)
                    _frm.Scanned.Run(_frm, new UIForm.ScannedEventArgs(Code.trim()));
            }
        });
        return true;
    }

    @Override
    public boolean Clear(Object... isMandotory) {
        Status = StatusEnum.Closed;
        Envi.getVan().Clear();
        return true;
    }

    @Override
    public String ParseCode(Object msg) {
        Code = msg.toString();
        Clear();
        return Code;
    }
}
