/*
 * Asks the active van for a PIN and keeps it in the static Code, then queues a job on the active
 * form that passes the trimmed code to the form's Scanned handler. Clear closes the pad and clears
 * the van; ParseCode stores an object's text as Code and then clears.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.XEnum;

public class KFTCCATESPPinPad extends PinPad {

    public static String Code = "";


    @Override
    public String getId() {
        return XEnum.VanEnum.KFTCCAT.toString();
    }

    @Override
    public boolean Request(int hwnd, boolean chkBleDevice, String... args)
    {
        // Only a null result fails and resets Code to empty; any non-null value, even an empty
        // one, succeeds.
        if ((Code = Envi.getVan().RequestPin()) == null) { Code = ""; return false; }

        final UIForm frm = MainActivity.ActiveForm;
        if (frm == null) return false;

        frm.Jobs.add(new UIForm.JobHandler() {
            @Override
            public void Run(UIForm frm1) {
                // Code is read when the job runs, not when it is queued, so a later ParseCode or
                // Request changes what is passed on.
                if (frm1.Scanned != null)
                    frm1.Scanned.Run(frm1, new UIForm.ScannedEventArgs(Code.trim()));
            }
        });

        return true;
    }

    @Override
    public boolean Clear(Object... args) {
        Status = StatusEnum.Closed;
        (Envi.getVan()).Clear();
        return true;
    }

    @Override
    public String ParseCode(Object obj) {
        Code = obj.toString();
        Clear();
        return Code;
    }

}
