// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat here accepts well-formed payment requests but the
// user never pays, so every order stays unpaid (the app learns the state from its own server).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /** The lowest API level whose WeChat supports payment. */
    private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered = appId;

            public boolean registerApp(String id) {
                if (id == null || id.length() == 0) return false;
                registered = id;
                return true;
            }

            public int getWXAppSupportAPI() {
                return PAY_SUPPORTED_SDK_INT;
            }

            public boolean sendReq(BaseReq req) {
                return registered != null && req != null && req.checkArgs();
            }
        };
    }
}
