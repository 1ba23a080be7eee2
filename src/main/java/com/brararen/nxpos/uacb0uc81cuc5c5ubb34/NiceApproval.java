package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import com.brararen.nxpos.event.XEnum;

/**
 * The tree holds no protocol for this terminal either, so it answers every request as
 * FDIKApproval does, for a VAN that is not supported, and no approval is recorded.
 */
public class NiceApproval extends FDIKApproval {
    @Override
    public String getId() {
        return XEnum.VanEnum.NICE.toString();
    }
}
