// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the base of requests sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Whether the request carries everything WeChat needs. */
    public abstract boolean checkArgs();
}
