/*
 * Runs an OAuth authorization-code login in a WebView, then posts a share message using the token
 * it gets. initView loads the authorize URL from getDoubanAuthURL, and DoubanWebViewClient watches
 * each navigation. When the page redirects to the callback address, handleRedirectUrl reads the
 * code from the query and exchanges it for a token. It then chains a second POST that publishes
 * fixed text plus the tagUrl given to invoke. Both requests go through the single FinalHttp field,
 * so the Authorization header is added to that same client once the token arrives.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.prilavia.meet.R;
import com.google.gson.Gson;
import com.sina.weibo.sdk.utils.Utility;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.CookieStore;

public class DoubanAuthActivity extends BaseActivity {
	
	
	private WebView mWebView;
	
	/**
	 * Link appended to the shared text; it is read from the "tagUrl" extra that invoke sets, and
	 * is null if the activity is started without it.
	 */
	private String tagUrl;
	 public static final String DOUB_CUNSUMER_KEY = "YOUR_DOUBAN_CONSUMER_KEY";
	 public static final String DOUB_CONSUMER_SECRET = "YOUR_DOUBAN_CONSUMER_SECRET";
	 /**
	  * The same redirect value is used in the authorize URL, in the token request and as the
	  * prefix checked in shouldOverrideUrlLoading, so all three must stay identical or the
	  * callback is never intercepted.
	  */
	 public static final String DOUB_MREDIRECTURL = "http://sns.whalecloud.com/douban/callback";
	
	public static final String DOUB_AUTH_URL = "https://www.douban.com/service/auth2/auth";
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_doubanauth;
	}
	
	@Override
	public void initView() {
		super.initView();
		tagUrl = getIntent().getStringExtra("tagUrl");
        mWebView = (WebView) findViewById(R.id.third_webview);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true); //set web view can execute javascript
        mWebView.setWebViewClient(new DoubanWebViewClient());
        // Only this initial load renders inside the WebView; every later navigation is routed
        // through DoubanWebViewClient.
        mWebView.loadUrl(getDoubanAuthURL());
	}
	
	 private class DoubanWebViewClient extends WebViewClient 
	 {
		     /**
		     * Handles the OAuth callback URL; any other URL is opened externally.
		     */
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) 
		    {
		        // A prefix match, so the callback still matches with its code or error query
		        // string appended.
		        if (url.startsWith(DOUB_MREDIRECTURL)) 
		        {
		            handleRedirectUrl(view, url);
		            
		        } 
		        else 
		        {
		        	 Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
		        	 DoubanAuthActivity.this.startActivity(intent);
		        }
		        // Both branches return true, so the WebView never follows a navigation itself:
		        // callbacks are consumed and other links leave the app.
		        return true;
		    }

		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) 
		    {
		        super.onPageStarted(view, url, favicon);
		      
		    }

		    @Override
		    public void onPageFinished(WebView view, String url) 
		    {
		    	 super.onPageFinished(view, url);
		    	
		    }

		    @Override
		    public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) 
		    {
		       
		        super.onReceivedError(view, errorCode, description, failingUrl);
		    }

	    }
	 
	 /**
	  * A new client is created on each successful redirect, and the nested share request reuses
	  * it, so the header added there applies to any later request through fh.
	  */
	 private FinalHttp fh;
	 private void handleRedirectUrl(WebView view, String url) 
	 {
		 // The query parameters become a Bundle, so keys missing from the URL read back as null
		 // below.
		 Bundle values = Utility.parseUrl(url);
		 String error = values.getString("error");
		 String error_code = values.getString("error_code");
		
		 // Proceeds only when neither error key is present; otherwise the failure branch closes
		 // the page.
		 if (error == null && error_code == null) 
		 {
			 	 fh = new FinalHttp();
			 	 AjaxParams params = new AjaxParams();  
		    	 params.put("client_id", DOUB_CUNSUMER_KEY); 
		    	 params.put("client_secret", DOUB_CONSUMER_SECRET); 
		    	 params.put("redirect_uri",DOUB_MREDIRECTURL); 
		    	 params.put("grant_type", "authorization_code"); 
		    	 params.put("code", values.getString("code")); 
		    	 fh.post("https://www.douban.com/service/auth2/token" , params, new AjaxCallBack<String>(){
						@Override
						public void onSuccess(int statusCode, String response,
								CookieStore cookieStore) {
							super.onSuccess(statusCode, response, cookieStore);
							Gson mGson = new Gson();
							// Gson fills the public fields of DoubanTokenInfo by matching JSON
							// keys; a null result is reported as an authorization failure.
							DoubanTokenInfo doubanInfo =  mGson.fromJson(response, DoubanTokenInfo.class);
							if(doubanInfo!=null)
							{
								Toast.makeText(DoubanAuthActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
								
								AjaxParams params = new AjaxParams();  
						    	params.put("source", DOUB_CUNSUMER_KEY); 
						    	params.put("text", "【百合见见】-情感电台，解答您的心事，封存您的秘密。"+tagUrl);  
						    	// The bearer token is attached only here, after the exchange,
						    	// because the status post needs it and the token request must not
						    	// carry it.
						    	fh.addHeader("Authorization", "Bearer "+doubanInfo.access_token);
						    	fh.post("https://api.douban.com/shuo/v2/statuses/" , params, new AjaxCallBack<String>(){
									@Override
									public void onSuccess(int statusCode, String response,
											CookieStore cookieStore) {
										Toast.makeText(DoubanAuthActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
										// The activity closes only after the status is posted; on
										// a share failure only a toast is shown and the page stays
										// open.
										finish();
									}
									@Override
									public void onFailure(Throwable t, int errorNo,String strMsg) {
										Toast.makeText(DoubanAuthActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
									}
						    	});

							}
							else
							{
								Toast.makeText(DoubanAuthActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
							}
						}
						// A failed token request shows a message and closes the page.
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Toast.makeText(DoubanAuthActivity.this, "授权失败", Toast.LENGTH_LONG).show();
							finish();
						}  
		    	 	});  
		 }
		 else
		 {
			 
	    	 Toast.makeText(this, "授权失败", Toast.LENGTH_LONG).show();
	    	 finish();
		 }
	 }

	/**
	 * Built by plain concatenation with no URL encoding, so every value is inserted literally; it
	 * asks for response_type=code and scopes that let the token post statuses.
	 */
	public static String getDoubanAuthURL() 
	{
		StringBuilder url = new StringBuilder();
	    url.append(DOUB_AUTH_URL);
	    url.append("?");
	    url.append("client_id");
	    url.append("=");
	    url.append(DOUB_CUNSUMER_KEY);
	    
	    url.append("&");
	    url.append("redirect_uri");
	    url.append("=");
	    url.append(DOUB_MREDIRECTURL);
	    
	    url.append("&");
	    url.append("response_type");
	    url.append("=");
	    url.append("code");
	    
	    url.append("&");
	    url.append("scope");
	    url.append("=");
	    url.append("shuo_basic_r,shuo_basic_w,douban_basic_common");
		return url.toString();
	  }

	@Override
	public String setTitleContent() {
		return "豆瓣分享";
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Field names must equal the token response's JSON keys for Gson to fill them; only
	 * access_token is read in this activity.
	 */
	public class DoubanTokenInfo
	{
		public String douban_user_id;
		public String access_token;
		public String expires_in;
	}
	
	/**
	 * Starts the flow, passing the link that is appended to the shared text.
	 */
	public static void invoke(Activity activity, String tagUrl) {
		Intent intent = new Intent(activity, DoubanAuthActivity.class);
		intent.putExtra("tagUrl", tagUrl);
		activity.startActivity(intent);
	}


}
