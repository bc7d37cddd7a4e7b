/*
 * Runs one Google Play in-app purchase and reports the outcome to the SDK callback through a
 * shared PayResult. googlePlayInit reads the order from a Bundle, builds the IabHelper and shows a
 * progress dialog, then posts to a Handler so that checkPurchase runs on the UI thread.
 * checkPurchase sets up billing and consumes any purchase of the same SKU still in the inventory.
 * googlePay then launches the purchase; its result is checked by verifyOrder, and only a passed
 * check leads to consumption and a success result. Each path that calls gbCallback also finishes
 * the activity, and the field listeners return early once onDestroy has cleared mHelper.
 */
package com.lorravo.sdk.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorravo.googleplay.IabHelper;
import com.lorravo.googleplay.IabResult;
import com.lorravo.googleplay.Inventory;
import com.lorravo.googleplay.Purchase;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.log.GBLog;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;

import org.json.JSONObject;

public class GooglePay{

	/**
	 * Single shared instance created on first getInStance call, so googlePay works on the order
	 * fields from the most recent googlePlayInit.
	 */
	public static GooglePay googlePay;
	
	private Activity mActivity;
	private ProgressDialog progressDialog;
	private IGBCallback gbCallback;
	private PayResult payResult;
	public IabHelper mHelper;
	/**
	 * These public purchase fields are filled in verifyDeveloperPayload just before verifyOrder
	 * runs; serverId is also written into the developer payload.
	 */
	public String serverId = "";
	public String google_orderId = "";
	public String purchaseTime = "";
	public String purchaseState = "";
	public String purchaseToken = "";
	
	static final int RC_REQUEST = 10001;
	private String SKU_PROId;
	private String amount;
	private String heima_orderId;
	private String cp_orderId = "";
	private String extInfo="";
	
	public static GooglePay getInStance(){
		if(googlePay == null){
			googlePay = new GooglePay();
		}
		return googlePay;
	}
	
	public void googlePlayInit(Activity mActivity,Bundle b) {
		this.mActivity = mActivity;
		gbCallback = GBSdkAPI.getInstance().getCallback();
		payResult = PayResult.getInStance();
		// Every key must be in the Bundle: get returns null for a missing key, and calling
		// toString on it throws, which aborts init before the helper exists.
		SKU_PROId = b.get("sku").toString();
		amount = b.get("amount").toString();
		heima_orderId = b.get("gameboss_orderId").toString();
		extInfo =b.get("payextinfo").toString();
		cp_orderId =b.get("orderNumber").toString();
		serverId = b.get("serverId").toString();
		// Any host package name that begins with com.example stops initialisation with a
		// RuntimeException.
		if(this.mActivity.getPackageName().startsWith("com.example")){
            throw new RuntimeException("Please change the sample's package name! See README.");
        }
		mHelper = new IabHelper(this.mActivity);
        mHelper.enableDebugLogging(true);
		this.progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		// The non-cancelable dialog stays up until the setup, inventory or consume callbacks
		// dismiss it.
		progressDialog.show();
		// The thread only sends message 0; the handler then moves the work onto the UI thread, so
		// checkPurchase always runs there, after init has returned.
		new Thread(){
			public void run() {
				handler.sendEmptyMessage(0);
			};
		}.start();

	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					checkPurchase();
				}
			}) ;
		};
		
	};
	
	private void checkPurchase(){
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                	if(progressDialog != null){
						progressDialog.dismiss();
					}
                	
                    alert("Problem setting up in-app billing: " + result);
                    return;
                }
                // The helper can be disposed by onDestroy while setup is still running, so this
                // check comes before it is used.
                if (mHelper == null){
                	if(progressDialog != null){
						progressDialog.dismiss();
					}
                	
                    return;
                }
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
	}
	
	/**
	 * Needs googlePlayInit first, because mHelper, SKU_PROId and the payload values all come from
	 * it.
	 */
	public void googlePay() {
		mHelper.launchPurchaseFlow(
				mActivity, 
				SKU_PROId, 
				RC_REQUEST, 
				mPurchaseFinishedListener, 
				getDeveloperPayload());
	}
	
	
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) 
            	return;
            if (result.isFailure()) {
            	if(progressDialog != null){
    		 		progressDialog.dismiss();
    		 	}
                alert("Failed to query inventory: " + result);
                return;
            }
            // If a purchase of this SKU is still owned, it is consumed here without verification
            // or any callback; the only visible effect is that the dialog closes.
            Purchase purchase = inventory.getPurchase(SKU_PROId);
            System.out.println("purchase----->"+purchase);
            if(purchase != null){
        		mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
        			
					public void onConsumeFinished(Purchase purchase,IabResult result) {
						GBLog.i("callback---" + purchase + ",result" + result);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				});
            }else{
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
            }
        }
    };
	
	private void alert(String message){
		AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }
	
	
	/**
	 * Builds the payload JSON from the server id, the game and user ids from GBHttpHelper, and the
	 * SDK order id, with moneyType fixed to TWD and orderSign empty; if building fails it returns
	 * null, and that null is handed to launchPurchaseFlow.
	 */
	private String getDeveloperPayload(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("serverCode", serverId);
			obj.put("gameCode",GBHttpHelper.getInstance().gameCode);
			obj.put("moneyType","TWD");
			obj.put("orderId", heima_orderId);
			obj.put("payFrom", "gameboss");
			obj.put("userId",GBHttpHelper.getInstance().userId);
			obj.put("orderSign","");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return obj.toString();
	}
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	System.out.println("result-->"+result+",purchase-->"+purchase);
        	if(mHelper == null)
        		return;
        	// A failed or cancelled purchase reports fail with the CP order id and extension info,
        	// then closes the activity.
        	if (result.isFailure()) {
            	if(progressDialog != null){
    		 		progressDialog.dismiss();
    		 	}
            	payResult.setCode(GBConstants.RESPONSE_FAIL);
				payResult.setMessage("recharge fail");
				payResult.setStatus("fail");
				payResult.setType(GBConstants.GBCallbackType.PAY);
				payResult.setExtInfo(extInfo);
				payResult.setCpOrderId(cp_orderId);
				gbCallback.onResponse(payResult);
				mActivity.finish();
                return;
            }else if(purchase.getSku().equals(SKU_PROId)){
            	// Shows the dialog again so it covers the server check and the consume step.
            	progressDialog.show();
            	verifyDeveloperPayload(purchase);
        	}
            
        }
    };
    
    /**
     * Copies the order id, time, state and token into the public fields, then asks the SDK server
     * to verify the order. A success code leads to consumption through mConsumeFinishedListener.
     * Any other code shows a toast and reports fail with the Google order id, payload and token.
     */
    private void verifyDeveloperPayload(Purchase purchase){
    	google_orderId = purchase.getOrderId();
    	purchaseTime = ""+purchase.getPurchaseTime();
		purchaseState = ""+purchase.getPurchaseState();
		purchaseToken = purchase.getToken();
		GBSdkAPI.getInstance().verifyOrder(new IGBCallback() {
			public void onResponse(Result result) {
				 if(result.getCode() == GBConstants.RESPONSE_SUCCESS){
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					}else{
						if(progressDialog != null){
				    		 progressDialog.dismiss();
			    		}
						
						CustomerToast.showToast(mActivity,ResourceUtil.getStringId(mActivity, "gameboss_google_xiaohao_fail"));
						
						payResult.setCode(GBConstants.RESPONSE_FAIL);
						payResult.setMessage("recharge verify fail");
						payResult.setType(GBConstants.GBCallbackType.PAY);
						payResult.setStatus("fail");
						payResult.setExtInfo(extInfo);
						payResult.setCpOrderId(cp_orderId);
						payResult.setGoogleOrderId(purchase.getOrderId());
						payResult.setDeveloperPayload(purchase.getDeveloperPayload());
						payResult.setPurchaseToken(purchase.getToken());
						gbCallback.onResponse(payResult);
						mActivity.finish();
					}
			}
			// A transport error only shows a toast, so the progress dialog stays up and the
			// activity stays open.
			public void onError(Exception e) {
				CustomerToast.showToast(mActivity,ResourceUtil.getStringId(mActivity, "gameboss_google_verify_error"));
			}
		});
    	
    }
    
    /**
     * Runs after the verified purchase is consumed, and reports success or failure based on the
     * consume result.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			System.out.print("Consume  purchase-->"+purchase+",result"+result);
			if (mHelper == null)
				return;
			if(progressDialog != null){
	    		 progressDialog.dismiss();
    		}
			
			// A success result carries the Google order id, the SDK order id, the CP order id, the
			// extension info, the payload and the token.
			if (result.isSuccess()) {
				payResult.setCode(GBConstants.RESPONSE_SUCCESS);
				payResult.setMessage("recharge and consume success");
				payResult.setType(GBConstants.GBCallbackType.PAY);
				payResult.setStatus("success");
				payResult.setGoogleOrderId(purchase.getOrderId());
				payResult.setGamebossOrderId(heima_orderId);
				payResult.setCpOrderId(cp_orderId);
				payResult.setExtInfo(extInfo);
				payResult.setDeveloperPayload(purchase.getDeveloperPayload());
				payResult.setPurchaseToken(purchase.getToken());
				gbCallback.onResponse(payResult);
				mActivity.finish();
			}else{
				payResult.setCode(GBConstants.RESPONSE_FAIL);
				payResult.setMessage("recharge success,but consume fail");
				payResult.setStatus("fail");
				payResult.setCpOrderId(cp_orderId);
				payResult.setType(GBConstants.GBCallbackType.PAY);
				payResult.setExtInfo(extInfo);
				gbCallback.onResponse(payResult);
				mActivity.finish();
			}
		}
	};

    /**
     * Clearing mHelper after dispose makes the pending listeners return early.
     */
    public void onDestroy(){
    	if(mHelper!=null){
    		mHelper.dispose();
            mHelper = null;
    	}
    }
}
