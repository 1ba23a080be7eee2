package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import com.brararen.nxpos.event.XEnum;

/**
 * KSNET CAT: KsnetApproval already talks to the terminal through the KSCAT app, so this only
 * gives that code the KSNETCAT id.
 */
public class KsnetCATApproval extends KsnetApproval {
    @Override
    public String getId() {
        return XEnum.VanEnum.KSNETCAT.toString();
    }
}
