// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk package, not served by any registry).
// WeChat Pay is a billing service that is not rebuilt: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
