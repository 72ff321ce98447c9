/*
 * Receives the WeChat SDK's response to a share or a login and acts on it. onCreate hands the
 * launching intent to the SDK, which calls back onResp. A success while the share flag in
 * UserPrefs is not "0" counts as a share. Any other success is a login: the auth code is traded
 * for an access token, and a UserBind is built from it and sent to thirdPartyLogin.
 * bindThirdPartyAccount then stores the binding and handleUserInfo opens registration or home.
 * Each handled outcome ends in finish().
 */
package com.prilavia.meet.wxapi;

import android.os.Bundle;

import com.prilavia.meet.HomeActivity;
import com.prilavia.meet.R;
import com.prilavia.meet.activity.BaseActivity;
import com.prilavia.meet.activity.ResiterDetailActivity;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserBind;
import com.prilavia.meet.model.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountRequest;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.ResumeStyle;
import unnamed.StringUtils;
import unnamed.UserPrefs;
import unnamed.WeixinRequest;

/**
 * 微信activity
 */
 
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
 
    // IWXAPI 是第三方app和微信通信的openapi接口
    public IWXAPI wxApi;
 
    @Override
    public void onCreate(Bundle bundle) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Dispatches the intent to onReq or onResp, with this activity as the handler.
        wxApi.handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }
 
    /**
     * Incoming requests are ignored, and this callback does not finish the activity.
     */
    @Override
    public void onReq(BaseReq req) {
    }
 
    @Override
    public void onResp(BaseResp resp) {
        // Only 0, -2 and -4 are handled; any other code leaves the activity open.
        switch (resp.errCode) {
        case 0:

        	// The flag value is logged as the event label, then reset to "0" so the next success
        	// is treated as a login.
        	if(!UserPrefs.getInstance(this).getShareFlag().equals("0")){//分享
        		CommonUtil.showToast(WXEntryActivity.this, getString(R.string.dynamic_share_sucess));
    			CommonUtil.onEvent(WXEntryActivity.this, "share", UserPrefs.getInstance(this).getShareFlag() + "");
    			
        		UserPrefs.getInstance(WXEntryActivity.this).setShareFlag("0");
        		finish();

        	}else{//登陆绑定用户
        		// The progress dialog is dismissed in bindThirdPartyAccount's onResponse, or on a failure,
        		// which also finishes the activity.
        		CommonUtil.showProgress(WXEntryActivity.this);
               
        		// The response is cast to an auth response, and its code is what gets exchanged
        		// for a token.
        		SendAuth.Resp mresp = (SendAuth.Resp) resp;
	            WeixinRequest.getInstance().requestAccessToken(WXEntryActivity.this, mresp.code, new HttpCallback2() {
					
					// Left empty: the token JSON arrives through onData instead.
					@Override
					public void onResponse(Response<? extends Result> mResponse) {
					}
					
					@Override
					public void onError(Throwable e, int code, String msg) {
						CommonUtil.dismissProgress();
						finish();
					}
					
					@Override
					public void onData(Object obj) {
					
						try {
							JSONObject res = new JSONObject(obj.toString());
							UserBind bind = new UserBind();
							bind.access_token = res.getString("access_token");
							// expires_in is in seconds and is turned into an absolute time in
							// milliseconds; for example, now = 1,000,000 and "7200" give 1,000,000
							// + 7,200,000, stored as "8200000".
							long etime = System.currentTimeMillis();
							long expires_in = Long.valueOf(res.getString("expires_in")) * 1000;
							bind.expires_time = String.valueOf(etime + expires_in);
							// The openid goes into the bind's token field, which thirdPartyLogin
							// receives as its id argument.
							bind.token = res.getString("openid");
							bindThirdPartyAccount(bind);
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtil.dismissProgress();
							finish();
						}
						
					}
				});
        	}
        	
            break;
        case -2: // 用户取消
            finish();
            break;
        case -4: // 用户拒绝
            finish();
            break;
        }
    }
 
 
    /**
     * 绑定第三方账号
     */
    private void bindThirdPartyAccount(final UserBind bind){
		// Sends the WX source value, the openid, the access token and the absolute expiry.
		AccountRequest.getInstance().thirdPartyLogin(WXEntryActivity.this, ResumeStyle.WX.getValue(), bind.token, bind.access_token, bind.expires_time, new HttpCallback2() {
			@Override
			public void onError(Throwable e, int code, String msg) {
				CommonUtil.dismissProgress();
				finish();
			}
			
			// Left empty: the outcome is read in onResponse.
			@Override
			public void onData(Object obj) {
				
			}
			
			@Override
			public void onResponse(Response<? extends Result> response) {
					CommonUtil.dismissProgress();
				// Both error branches, registration and toast, fall through to finish and return.
				if(response.code == 1){//error
					if(response.ret==310021){//无此绑定信息,需要注册
						ResiterDetailActivity.start(WXEntryActivity.this, 0L, null, 0, 2, ResumeStyle.WX.getValue());
					}else{
						CommonUtil.showToast(null,response.message);
					}
					
					finish();
					return;
				}
				
				// A null or empty result list stops the login before any cast.
				if(response.result == null || response.result.size()==0){
					CommonUtil.showToast(null,"数据解析有问题");
					finish();
					return;
				}
				UserInfo userInfo = (UserInfo) response.result.get(0);
				
				if(userInfo==null){
					CommonUtil.showToast(null,"数据解析有问题");
					finish();
				}else{
					
					// Completes the bind with the server's user id and source, then saves it
					// locally before the logged-in flag is set.
					if(bind != null){
						bind.userId = userInfo.id;
						bind.source = ResumeStyle.WX.getValue();
						DBAdapter.instance(WXEntryActivity.this).addThirdBind(bind);
					}
					
					UserPrefs.getInstance(WXEntryActivity.this).setLoggedIn(true);
					handleUserInfo(userInfo, bind.source);
					
				}
				
			}
		});
	}
	
	/**
	 * Home is reached only when step is 0 and authentication contains "1"; for example, "0,1" goes
	 * home, while null or "0" opens registration with the user's id, name and gender.
	 */
	private void handleUserInfo(UserInfo myInfo,String source){
		if(myInfo.step == 0){
			if(StringUtils.isEmpty(myInfo.authentication) || !myInfo.authentication.contains("1")){
				//未通过认证,进入注册资料页
				ResiterDetailActivity.start(WXEntryActivity.this, myInfo.id, myInfo.username,myInfo.getGender(), 2, source);
			}else{
				//已认证,直接到主页
				DBAdapter.instance(WXEntryActivity.this).insertUserInfo(this, myInfo, 0);
				// The user id is stored before the photos are inserted under that same id.
				UserPrefs.getInstance(this).setUserId(myInfo.id);
				DBAdapter.instance(this).insertPhotoinfoList(myInfo.photos, myInfo.id);
				HomeActivity.start(WXEntryActivity.this, 1002);
			}
		} else {
			//用户注册未完成
			ResiterDetailActivity.start(WXEntryActivity.this, myInfo.id, myInfo.username,myInfo.getGender(), 2, source);
		}
		// Closes this activity on every branch, after the next screen has been started.
		finish();
	}
	
}
