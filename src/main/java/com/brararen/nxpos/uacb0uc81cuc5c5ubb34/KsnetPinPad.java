/*
 * Handles PIN entry for the KSNET VAN type. Request asks the VAN for a PIN, keeps it in the static
 * Code, and, if a form is active, queues a job that delivers the trimmed PIN to that form's
 * Scanned handler. Clear and ParseCode both end with the pad Closed and the VAN cleared.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.XEnum;

public class KsnetPinPad extends PinPad {
    public static String Code = "";

    @Override
    public String getId() {
        return XEnum.VanEnum.KSNET.toString();
    }

    @Override
    public boolean Request(int hwnd, boolean blmasking, String... prompt) {
        Code = Envi.getVan().RequestPin();
        // A null PIN resets Code to an empty string before returning false, so a later job never
        // calls trim on null.
        if(Code == null) { Code = ""; return false; }
        final UIForm frm = MainActivity.ActiveForm;
        if(frm == null) return false;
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
        // Code is overwritten before Clear runs, so the returned value survives the clearing.
        Code = msg.toString();
        Clear();
        return Code;
    }
}
