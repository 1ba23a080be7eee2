/*
 * Fills a parameter dictionary with fixed approval values in place of real authorization, then
 * signals UIForm.Done. The card, zero pay, KakaoPay and Payco requests write the same eleven
 * settlement fields, and the tax request writes cash receipt header fields. Most request methods
 * return null. RequestCheck instead returns a fixed message, and RequestPrint returns false. The
 * lifecycle, download and integrity methods do no work and report success.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Setl;

public class Approval
{
    /**
     * Returns an empty identifier.
     */
    public String getId() { return ""; }

    public boolean Initialize()
    {
        return true;
    }

    public boolean Resume()
    {
        return true;
    }

    public void Dispose()
    {

    }

    public boolean Clear()
    {
        return true;
    }

    public String RequestCard(XDictionary parms)
    {
        parms.Add(Setl.apv_shp_cd, "1");
        parms.Add(Setl.apv_dt, Cmf.getTime("yyyyMMdd"));
        // The approval number is built from the transaction sequence number, defaulting to 0.0,
        // padded by a twelve-zero pattern through Cmf.Pad.
        parms.Add(Setl.apv_no, Cmf.Pad(parms.Get(Setl.trsc_seq_no, 0.0), "000000000000"));
        parms.Add(Setl.setl_no, Cmf.PadRight("451842", 16, '#'));
        // The VAN code and terminal id come from the configured VAN. The terminal id is padded to
        // 10 characters with spaces.
        parms.Add(Setl.vanc_cd, Cmf.GetXEnumString(Envi.Comm.Van.getId()));
        parms.Add(Setl.vanc_tid, Cmf.PadRight(Envi.Comm.Van.getTermid(), 10, ' '));
        parms.Add(Setl.cdco_nm, "비씨카드");
        parms.Add(Setl.issu_cd, "05");
        parms.Add(Setl.issu_nm, "비씨카드");
        parms.Add(Setl.buco_cd, "05");
        parms.Add(Setl.buco_nm, "비씨카드");
        // Done is called after every field is written, so listeners see the filled dictionary.
        UIForm.Done();
        return null;
    }

    public String RequestZeroPay(XDictionary parms)
    {
        parms.Add(Setl.apv_shp_cd, "1");
        parms.Add(Setl.apv_dt, Cmf.getTime("yyyyMMdd"));
        parms.Add(Setl.apv_no, Cmf.Pad(parms.Get(Setl.trsc_seq_no, 0.0), "000000000000"));
        parms.Add(Setl.setl_no, Cmf.PadRight("451842", 16, '#'));
        parms.Add(Setl.vanc_cd, Cmf.GetXEnumString(Envi.Comm.Van.getId()));
        parms.Add(Setl.vanc_tid, Cmf.PadRight(Envi.Comm.Van.getTermid(), 10, ' '));
        parms.Add(Setl.cdco_nm, "비씨카드");
        parms.Add(Setl.issu_cd, "05");
        parms.Add(Setl.issu_nm, "비씨카드");
        parms.Add(Setl.buco_cd, "05");
        parms.Add(Setl.buco_nm, "비씨카드");
        UIForm.Done();
        return null;
    }

    public String RequestKakaoPay(XDictionary parms)
    {
        // Clears the PIN pad before writing the same fields as RequestCard.
        Envi.getPinPad().Clear();
        parms.Add(Setl.apv_shp_cd, "1");
        parms.Add(Setl.apv_dt, Cmf.getTime("yyyyMMdd"));
        parms.Add(Setl.apv_no, Cmf.Pad(parms.Get(Setl.trsc_seq_no, 0.0), "000000000000"));
        parms.Add(Setl.setl_no, Cmf.PadRight("451842", 16, '#'));
        parms.Add(Setl.vanc_cd, Cmf.GetXEnumString(Envi.Comm.Van.getId()));
        parms.Add(Setl.vanc_tid, Cmf.PadRight(Envi.Comm.Van.getTermid(), 10, ' '));
        parms.Add(Setl.cdco_nm, "비씨카드");
        parms.Add(Setl.issu_cd, "05");
        parms.Add(Setl.issu_nm, "비씨카드");
        parms.Add(Setl.buco_cd, "05");
        parms.Add(Setl.buco_nm, "비씨카드");
        UIForm.Done();
        return null;
    }

    /**
     * Writes only into parms, with the same values as RequestCard.
     */
    public String RequestPayco(UIForm frm, XDictionary parms, XDictionary data)
    {
        Envi.getPinPad().Clear();
        parms.Add(Setl.apv_shp_cd, "1");
        parms.Add(Setl.apv_dt, Cmf.getTime("yyyyMMdd"));
        parms.Add(Setl.apv_no, Cmf.Pad(parms.Get(Setl.trsc_seq_no, 0.0), "000000000000"));
        parms.Add(Setl.setl_no, Cmf.PadRight("451842", 16, '#'));
        parms.Add(Setl.vanc_cd, Cmf.GetXEnumString(Envi.Comm.Van.getId()));
        parms.Add(Setl.vanc_tid, Cmf.PadRight(Envi.Comm.Van.getTermid(), 10, ' '));
        parms.Add(Setl.cdco_nm, "비씨카드");
        parms.Add(Setl.issu_cd, "05");
        parms.Add(Setl.issu_nm, "비씨카드");
        parms.Add(Setl.buco_cd, "05");
        parms.Add(Setl.buco_nm, "비씨카드");
        UIForm.Done();
        return null;
    }

    public String RequestTax(XDictionary parms)
    {
        // A settlement number already present is kept, and only an empty one gets the fixed
        // default. Get must return a non-null string here.
        if (parms.Get(Hdr.cash_vou_setl_no).length() == 0)
        {
            parms.Add(Hdr.cash_vou_setl_no, "0100000000");
        }

        // Marks the cash receipt as approved, with today's date and a padded sequence number like
        // the card requests.
        parms.Add(Hdr.cash_apv_st_cd, "Y");
        parms.Add(Hdr.cash_vou_apv_dt, Cmf.getTime("yyyyMMdd"));
        parms.Add(Hdr.cash_vou_apv_no, Cmf.Pad(parms.Get(Setl.trsc_seq_no, 0.0), "000000000000"));
        UIForm.Done();
        return null;
    }

    public String RequestCheck(XDictionary parms)
    {
        UIForm.Done();
        // Unlike the other requests, this returns a fixed Korean message instead of null.
        return "정상수표입니다.";
    }

    public String RequestPin()
    {
        // Leaves a message in Param.LastMessage and returns null after signalling Done.
        Param.LastMessage = "Not Implemented Yet";
        UIForm.Done();
        return null;
    }

    public String RequestSign(int delay)
    {
        Param.LastMessage = "Not Implemented Yet";
        UIForm.Done();
        return null;
    }

    public String RequestBin()
    {
        Param.LastMessage = "Not Implemented Yet";
        UIForm.Done();
        return null;
    }

    public boolean RequestPrint(String text)
    {
        Param.LastMessage = "Not Implemented Yet";
        UIForm.Done();
        // Reports failure after setting the message.
        return false;
    }

    /**
     * Download and integrity checks report success without doing anything.
     */
    public boolean RequestDownload()
    {
        return true;
    }

    public boolean RequestIntegrity()
    {
        return true;
    }
}
