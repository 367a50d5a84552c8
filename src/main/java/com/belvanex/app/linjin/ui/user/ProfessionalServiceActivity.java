/*
 * Shows a service web page in a WebView by loading a forward endpoint on the API host, with a
 * signed query string that carries the target URL, user and device fields. initParams reads the
 * service object and builds the host, and initData joins both into the first URL. Two shared
 * fields link the callbacks: shouldShowError, which keeps the error view up after a failed load,
 * and defaultTitle, which backs the top bar title. Pages can trigger native navigation through
 * alert messages prefixed with SCHEME.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.vellelor.app.cookbook.adapter.VelleLorEmptyView;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.MD5Util;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.ExclusiveServiceBo;
import com.belvanex.app.linjin.config.LinjinConfigurationFactory;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinEmptyView;

import org.json.JSONObject;

@BindLayout(layout = R.layout.activity_professional_service)
public class ProfessionalServiceActivity extends BaseSimpleTopbarActivity {
	
	@BindView(id=R.id.webview)
	private WebView webview;
	@BindView(id=R.id.progressbar)
	private ProgressBar mProgressbar;
	@BindView(id=R.id.empty_view)
	private LinjinEmptyView emptyView;
	
	private ExclusiveServiceBo serviceBo;
	private String host;
	
	private String defaultTitle;
	private boolean shouldShowError = false;
	
	@Override
	protected void initParams() {
		// Without this extra the activity finishes at once and host stays null, so initData must
		// not run with an unset serviceBo.
		serviceBo = (ExclusiveServiceBo)getIntent().getSerializableExtra("key_data");
		if (serviceBo == null) {
			finish();
		} else {
			host = LinjinConfigurationFactory.getSetting(this).getApiHost() + "/website/forward";
		}
	}
	
	/**
	 * Builds the query string in a fixed field order. group_id and userId are added only when
	 * positive, and target_url is URI-encoded so its own query characters stay inside one
	 * parameter.
	 */
	private String getHeaderParam(String targetUrl) {
		String param = "client_os=ANDROID";
		
		if(targetUrl!=null){
			param += "&target_url="+Uri.encode(targetUrl);
		}
		
		long cid = LinjinConfigurationFactory.getSetting(this).getCellId();
		if (cid > 0) {
			param += "&group_id="+String.valueOf(cid);
		}

		long userId = LinjinConfigurationFactory.getSetting(this).getUserId();
		if (userId>0) {
			param += "&userId="+String.valueOf(userId);
		}
		
		// The same timestamp goes into the query and into the signed string, so a server can
		// rebuild the sign from the query value.
		String timestamp = String.valueOf(System.currentTimeMillis());
		param += "&timestamp="+timestamp;
		
		String token = LinjinConfigurationFactory.getSetting(this).getToken();
		// A null token signs as an empty suffix, giving MD5(timestamp + key), rather than
		// appending the text "null".
		if(token==null)token = "";
		String TEST_KEY = "YOUR_SIGN_KEY";
		String str = timestamp+TEST_KEY+token;
		
		String md5 = MD5Util.MD5(str);
		param += "&sign="+md5;
		
		param += "&client_osversion=" + AndroidUtils.getAndroidSDKName();
		param += "&client_versionname=" + getResources().getString(R.string.vname);
		int vcode = getResources().getInteger(R.integer.vcode);
		param += "&client_versioncode=" + String.valueOf(vcode);
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		param += "&device_uuid=" + tm.getDeviceId();
		int clientType = getResources().getInteger(R.integer.client_type);
		param += "&client_type=" + String.valueOf(clientType);
		return param;
	}

	@Override
	protected void initView() {
		mProgressbar.setMax(100);
		webview.setWebChromeClient(mWebChromeClient);
		webview.setWebViewClient(mWebViewClient);
		// Downloads are not handled in the WebView; the URL is handed to whatever app answers an
		// ACTION_VIEW intent.
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);   
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
		        startActivity(intent);
			}
		});
		WebSettings webset = webview.getSettings();
		webset.setJavaScriptEnabled(true);
		webset.setDefaultTextEncodingName("utf-8");
		
		// The retry button reloads the current page and switches the empty view to its loading
		// state until onPageFinished or onReceivedError updates it.
		emptyView.setListener(new VelleLorEmptyView.EmptyViewListener() {
			@Override
			public void onEmptyViewRefreshData(VelleLorEmptyView emptyView) {
				webview.reload();
				emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.LOADING);
			}
		});
	}

	@Override
	protected void initData() {
		// Result looks like host + "?client_os=ANDROID&target_url=...&timestamp=...&sign=...",
		// with the device and version fields after it.
		String url = host + "?" + getHeaderParam(serviceBo.getTargetUrl());
		webview.loadUrl(url);
	}
	
	WebViewClient mWebViewClient = new WebViewClient() {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressbar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressbar.setVisibility(View.GONE);
			// A failed load still ends in onPageFinished. If onReceivedError set the flag, this
			// finish only clears it and leaves the error view shown. The next clean finish of an
			// http page hides the view.
			if(url!=null && url.startsWith("http")){
				if(shouldShowError){
					shouldShowError = false;
				}else{
					emptyView.setVisibility(View.GONE);
				}
			}
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Sets the flag before onPageFinished runs, so that call keeps this error view on
			// screen.
			shouldShowError = true;
			emptyView.setVisibility(View.VISIBLE);
			emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_CONNECT);
		}
	};
	
	private static final String SCHEME="com.belvanex.app.linjin";
	
	WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressbar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			boolean flag = false;
	        if(message!=null && message.startsWith(SCHEME)){
	        	flag = true;
	        	try {
	        		// Skips the scheme and one separator character. For example, SCHEME + ":" +
	        		// {"type":102,"data":{"id":7}} gives processAction(102, {"id":7}), which opens
	        		// shop detail 7.
	        		String jsonParam = message.substring(SCHEME.length()+1);
					JSONObject json = new JSONObject(jsonParam);
					int type = JSONUtils.getInt(json,"type",0);
					JSONObject dataJson = JSONUtils.getJSONObject(json, "data", null);
					processAction(type,dataJson);
				}catch (Exception e) { }
	        }else{
	        	// Alerts without the prefix get the default handling, so ordinary page alerts
	        	// still appear.
	        	return super.onJsAlert(view, url, message, result);
	        }
			// Confirming releases the script waiting on alert(), even when the JSON failed to
			// parse.
			result.confirm();
			return flag;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// An empty page title falls back to defaultTitle, which getTitleName sets.
			topbarLayout.setTitle(TextUtils.isEmpty(title)?defaultTitle:title);
		}
	};
	
	@Override
	protected String getTitleName() {
		String title = null;
		if (serviceBo != null) {
			title = serviceBo.getName();
		}
		// A missing or empty service name falls back to a fixed Chinese label. It is stored so
		// onReceivedTitle can reuse it.
		defaultTitle = TextUtils.isEmpty(title) ? "专属服务" : title;
		return defaultTitle;
	}
	@Override
	protected String getOperateText() {
		return "刷新";
	}
	@Override
	public void onTopbarTextClickEvent() {
		webview.reload();
	}
	
	@Override
	public void onTopbarBackClickEvent() {
		super.onTopbarBackClickEvent();
	}
	
	private void doBack(){
		if (webview.canGoBack()) {
			// Hides the error view before going back so it does not cover the earlier page.
			if(emptyView.getVisibility()==View.VISIBLE){
				emptyView.setVisibility(View.GONE);
			}
			webview.goBack();
		} else {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here. It steps back through WebView history and closes
		// the activity only when no history is left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Types other than 101 and 102 are ignored. A missing id reaches the builder as 0.
	 */
	private void processAction(int type,JSONObject dataJson){
		switch (type) {
		case 101:
			if(dataJson!=null){
				long sid = JSONUtils.getLong(dataJson,"id",0);
				ActivityBuilder.toFindShopMain(this, sid, null);
			}
			break;
		case 102:
			if(dataJson!=null){
				long id = JSONUtils.getLong(dataJson,"id",0);
				ActivityBuilder.toFindShopDetail(this, id);
			}
			break;
		}
	}
}
