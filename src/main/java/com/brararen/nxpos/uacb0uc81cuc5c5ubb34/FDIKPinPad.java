package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import com.brararen.nxpos.event.XEnum;

/**
 * The FDIK pin pad works as the FDIKCAT one does: the PIN comes from the VAN's RequestPin.
 */
public class FDIKPinPad extends FDIKCATPinPad
{
    public String getId()
    {
        return XEnum.VanEnum.FDIK.toString();
    }
}
