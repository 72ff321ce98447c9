// Stand-in for the old WeChat SDK sign-in messages: the request (scope, state) and the answer the
// WeChat app hands back (an authorization code and the state), carried in an intent's extras.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public void toBundle(Bundle bundle) {
            bundle.putString("sendauth_resp_type", "auth");
            bundle.putInt("sendauth_resp_errcode", errCode);
            bundle.putString("sendauth_resp_code", code);
            bundle.putString("sendauth_resp_state", state);
        }

        public void fromBundle(Bundle bundle) {
            errCode = bundle.getInt("sendauth_resp_errcode");
            code = bundle.getString("sendauth_resp_code");
            state = bundle.getString("sendauth_resp_state");
        }

        /** Whether the extras carry a sign-in answer. */
        public static boolean isIn(Bundle bundle) {
            return bundle != null && "auth".equals(bundle.getString("sendauth_resp_type"));
        }
    }
}
