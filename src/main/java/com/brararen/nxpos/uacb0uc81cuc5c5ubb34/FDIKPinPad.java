package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.XEnum;

public class FDIKPinPad extends PinPad
{
    public String getId()
    {
        return XEnum.VanEnum.FDIK.toString();
    }

    /**
     * Static and shared by all instances. It is reset to "" when RequestPin returns null.
     */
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

        // Passes the trimmed Code to the form's Scanned handler as scanned input; nothing is sent
        // if no handler is set.
        frm.Jobs.add(new UIForm.JobHandler()
        {
            public void Run(UIForm frm)
            {
                if (frm.Scanned != null)
                {
                    frm.Scanned.Run(frm, new UIForm.ScannedEventArgs(FDIKPinPad.Code.trim()));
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
     * Keeps the response text as Code, then closes the pad and clears the van.
     */
    public String ParseCode(Object rsp)
    {
        Code = rsp.toString();
        this.Clear();
        return Code;
    }

}
