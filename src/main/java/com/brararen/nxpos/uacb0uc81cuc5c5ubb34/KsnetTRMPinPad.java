/*
 * Handles PIN entry for the KSNETTRM VAN type. Request obtains a PIN from the VAN into the static
 * Code, then hands the trimmed PIN to the active form's Scanned handler through a queued job.
 * Clear marks the pad Closed and clears the VAN. ParseCode saves the message text, clears, and
 * returns that text.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.XEnum;

public class KsnetTRMPinPad extends PinPad {
    public static String Code = "";

    @Override
    public String getId() {
        return XEnum.VanEnum.KSNETTRM.toString();
    }

    @Override
    public boolean Request(int hwnd, boolean blmasking, String... prompt) {
        Code = Envi.getVan().RequestPin();
        if(Code == null) { Code = ""; return false; }

        final UIForm frm = MainActivity.ActiveForm;
        // Without an active form, nothing is queued and false is returned, while Code keeps the
        // PIN.
        if(frm == null) return false;
        frm.Jobs.add(new UIForm.JobHandler() {
            @Override
            public void Run(UIForm _frm) {
                // The handler is checked when the job runs, because it may be set or removed after
                // queueing.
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
