/*
 * Shows a web payment page inside a WebView and reports cancellations back to the game. onCreate
 * starts a spinning indicator, reads the player and session values from the SDK singletons, and
 * either finishes with an error toast or POSTs them as a form body to the payment page.
 * LoadingChromeClient stops the spinner and reveals the close button once loading completes. The
 * close button and the back key both send a cancel PayResult through the SDK callback before
 * finishing.
 */
package com.lorravo.sdk.payment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.log.GBLog;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;

/**
 * 游戏中心 -- 支付中心 （加载网页）
 */
public class GamebossMycardActivity extends Activity {

	private ImageButton gameboss_close;
	private ImageView gameboss_refresh;
	
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "game_boss_mycard_pay_fragment"));

		gameboss_refresh = (ImageView) findViewById(ResourceUtil.getId(this, "gameboss_refresh"));
		gameboss_close = (ImageButton) findViewById(ResourceUtil.getId(GamebossMycardActivity.this, "gameboss_close"));
		// Kept hidden until LoadingChromeClient sees full progress, so before that only the back
		// key can leave the page.
		gameboss_close.setVisibility(View.GONE);
		startRotateRefreshView();
		
		webView = (WebView) findViewById(ResourceUtil.getId(GamebossMycardActivity.this, "gameboss_mycard_pay_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView .getSettings()  
				.setBuiltInZoomControls(true);
		webView .getSettings()  
				.setJavaScriptCanOpenWindowsAutomatically(true);  
		webView .getSettings()   
				.setSupportMultipleWindows(true);  
		// Its progress callback removes the spinner started above.
		webView.setWebChromeClient(new LoadingChromeClient());
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every link navigation inside this WebView instead of handing it to another
				// app; returning true marks the navigation as handled here.
				view.loadUrl(url);
				return true;
			}
		});  

		// These values are read from SDK singletons filled elsewhere. If any one is empty, the
		// activity shows an error toast and finishes before posting anything or wiring the close
		// button.
		String gameCode = GBHttpHelper.getInstance().gameCode;
		String serverId = GBSdkAPI.getInstance().serverId;
		String roleName = GBSdkAPI.getInstance().roleName;
		String userId = GBHttpHelper.getInstance().userId;
		String accessToken = GBHttpHelper.getInstance().accessToken;
		if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(roleName) || TextUtils.isEmpty(gameCode) 
				|| TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) {
			CustomerToast.showToast(this, ResourceUtil.getStringId(this, "gb_mycard_pay_parames_error"));
			this.finish();
			return;
		}
		
 		// Form-encoded body; each value is escaped, so a roleName of "A B" is sent as "A%20B" and
 		// an "&" inside a value cannot split a field.
 		String contant = "userId=" + Uri.encode(userId) +
				"&gameCode=" + Uri.encode(gameCode) +
				"&serverId=" + Uri.encode(serverId) +
				"&roleName=" + Uri.encode(roleName) +
				"&access_token=" + Uri.encode(accessToken);
		
		// logged without the access token
		String logContant = "userId=" + userId +
				"&gameCode=" + gameCode +
				"&serverId=" + serverId +
				"&roleName=" + roleName;
		GBLog.i(logContant);
		// The values are percent-encoded as UTF-8, so the body is plain ASCII in any charset.
		webView.postUrl("https://payment.example/channels/webpay/index", contant.getBytes());

		// Registered only after the early return, so this listener exists only when the page was
		// actually posted.
		gameboss_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				payCancel();
				finish();
			}
		});
	}
	
	private void startRotateRefreshView() {
		Animation operatingAnim = AnimationUtils.loadAnimation(GamebossMycardActivity.this,
				ResourceUtil.getAnimId(GamebossMycardActivity.this, "tip"));
		operatingAnim.setInterpolator(new LinearInterpolator());
		if (operatingAnim != null) {
			gameboss_refresh.startAnimation(operatingAnim);
		}
	}
	
	/**
	 * Builds the shared PayResult as a failed pay with status "cancel" and hands it to the game's
	 * registered callback; no success result is ever sent from this activity.
	 */
	private void payCancel() {
		PayResult res = PayResult.getInStance();
		res.setType(GBConstants.GBCallbackType.PAY);
		res.setCode(GBConstants.RESPONSE_FAIL);
		res.setMessage("recharge cancel");
		res.setStatus("cancel");
		res.setType(GBConstants.GBCallbackType.PAY);
		GBSdkAPI.getInstance().getCallback().onResponse(res);
	}
	
	/**
	 * Hides the loading indicator and shows the close button once the page has loaded.
	 */
	private class LoadingChromeClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress runs from 0 to 100. Only a complete load swaps the spinner for the close
			// button, so a page that never reaches 100 leaves the close button hidden.
			if (newProgress == 100) {
				gameboss_refresh.clearAnimation();
				gameboss_refresh.setVisibility(View.GONE);
				gameboss_close.setVisibility(View.VISIBLE);
			}
			
			super.onProgressChanged(view, newProgress);
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back always counts as a cancel, whether the page is still loading or already shown.
		payCancel();
		this.finish();
	}

}
