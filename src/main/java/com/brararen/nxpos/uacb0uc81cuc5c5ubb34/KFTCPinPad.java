/*
 * Handles PIN entry for the FDIKCAT VAN type. Request gets a PIN from the VAN returned by
 * Envi.getVan() and stores it in the static Code. It then queues a job on the active form that
 * passes the trimmed code to the form's Scanned handler. Clear closes the pad and clears the VAN,
 * and ParseCode stores a message's text before calling Clear.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.XEnum;

public class KFTCPinPad extends PinPad {
    /**
     * This is static, so it holds the last PIN for every instance of this class. It is separate
     * from the Code fields of the other pad classes.
     */
    public static String Code = "";

    @Override
    public String getId() {
        return XEnum.VanEnum.FDIKCAT.toString();
    }

    @Override
    public boolean Request(int hwnd, boolean blmasking, String... prompt) {
        Code = Envi.getVan().RequestPin();
        // A missing PIN or active form returns false here.
        if(Code == null) { Code = ""; return false; }
        final UIForm frm = MainActivity.ActiveForm;
        if(frm == null) return false;
        // The job reads Code when it runs, not when it is queued. If Code is reassigned in
        // between, the new value is the one delivered. If there is no Scanned handler, the job
        // does nothing.
        frm.Jobs.add(new UIForm.JobHandler() {
            @Override
            public void Run(UIForm frm) {
                if(frm.Scanned != null)
                    frm.Scanned.Run(frm, new UIForm.ScannedEventArgs(Code.trim()));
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
        // msg must be non-null, because toString is called on it directly.
        Code = msg.toString();
        Clear();
        return Code;
    }
}
