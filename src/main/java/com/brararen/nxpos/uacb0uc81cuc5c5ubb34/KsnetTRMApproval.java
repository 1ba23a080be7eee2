package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.event.XEnum;

/**
 * The tree holds no protocol for this terminal, so every request answers as for a VAN that is
 * not supported and no approval is recorded.
 */
public class KsnetTRMApproval extends Approval {
    public static final String NotSupported = "현재 지원되지 않는 밴사 입니다.";

    @Override
    public String getId() {
        return XEnum.VanEnum.KSNETTRM.toString();
    }

    @Override
    public String RequestCard(XDictionary req) { return NotSupported; }

    @Override
    public String RequestZeroPay(XDictionary req) { return NotSupported; }

    @Override
    public String RequestKakaoPay(XDictionary req) { return NotSupported; }

    @Override
    public String RequestPayco(UIForm frm, XDictionary req, XDictionary data) { return NotSupported; }

    @Override
    public String RequestTax(XDictionary req) { return NotSupported; }

    @Override
    public String RequestCheck(XDictionary req) { return NotSupported; }

    /**
     * Pin pads take a null result as a failed request and show Param.LastMessage.
     */
    @Override
    public String RequestPin() {
        Param.LastMessage = NotSupported;
        return null;
    }

    @Override
    public String RequestSign(int amount) { return NotSupported; }

    @Override
    public String RequestBin() { return NotSupported; }

    @Override
    public boolean RequestPrint(String req) {
        Param.LastMessage = NotSupported;
        return false;
    }
}
