/*
 * Obtains a PIN from the current VAN and hands it to the active form as if it had been scanned.
 * Code is static, so every instance shares it. The queued job reads Code when it runs, not when it
 * is queued. A null PIN, or no active form, makes Request return false. ParseCode stores a
 * response and closes the pad.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.XEnum;

public class CmmtPinPad extends PinPad
{
    public String getId() { return XEnum.VanEnum.CMMT.toString(); }

    public static String Code = "";

    public boolean Request(int min, boolean manual, String... fields)
    {
        Code = Envi.getVan().RequestPin();

        if (Code == null)
        {
            Code = "";
            return false;
        }

        UIForm frm = MainActivity.ActiveForm;

        if (frm == null)
        {
            return false;
        }

        // The job is only queued. Whoever drains frm.Jobs later passes the trimmed code to the
        // form's Scanned handler, if it has one.
        frm.Jobs.add(new UIForm.JobHandler()
        {
            public void Run(UIForm frm)
            {
                if (frm.Scanned != null)
                {
                    frm.Scanned.Run(frm, new UIForm.ScannedEventArgs(CmmtPinPad.Code.trim()));
                }
            }
        });
        return true;
    }

    public boolean Clear(Object... args)
    {
        Status = StatusEnum.Closed;
        Envi.getVan().Clear();
        return true;
    }

    /**
     * Stores the response text, then closes the pad through Clear, which also clears the VAN.
     */
    public String ParseCode(Object rsp)
    {
        Code = rsp.toString();
        this.Clear();
        return Code;
    }

}
