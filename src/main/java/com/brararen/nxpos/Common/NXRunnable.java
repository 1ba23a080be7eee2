/*
 * Runnable that carries named inputs in Params and an output in Result; subclasses override run,
 * and the launching thread reads Result after join.
 */
package com.brararen.nxpos.Common;

public class NXRunnable implements Runnable {
    public XDictionary Params = null;
    public Object Result = null;

    /**
     * Runnable
     *
     * @param params Runnable 함수의 인자(없으면 없어도 됨)
     */
    public NXRunnable(XDictionary params) {
        Params = params;
    }

    public NXRunnable(Object... params) {
        if (params.length > 0) {
            Params = Cmf.ToDictionary(params);
        }
    }

    @Override
    public void run() {
    }
}
