/*
 * Shows the payment dialog for one order: it displays the amount and product name from its
 * arguments, lets the user toggle Google Play as the payment channel, and then either starts the
 * purchase through GooglePay or reports a cancel. getmFragment builds the fragment with an
 * argument Bundle that must hold amount, productName, orderNumber and payextinfo. onCreateView
 * first checks Google Play services and only then initializes GooglePay with the bundle.
 * onClickRaw fills the shared PayResult on every click but sends it to the SDK callback only when
 * the dialog is closed.
 */
package com.lorravo.sdk.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.UIUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * 付款页面
 */
public class GamebossPayFragment extends BaseFragment{

    /**
     * Overwritten by each getmFragment call, so it always refers to the most recently built
     * fragment.
     */
    public  static GamebossPayFragment mFragment;

    private   Activity mActivity;

    private Bundle bundle;

    /**
     * Flipped by taps on the Google row; the pay button starts a purchase only while it is true.
     */
    private boolean  is_google_payway = false;

    /**
     * Request code handed to the Play services error dialog.
     */
    public static  int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private TextView gameboss_amount;//显示金額

    private TextView gameboss_product_name;//显示产品名字

    private TextView gameboss_payway;//显示支频道

    private TextView gameboss_money;//显示金額

    private ImageView gameboss_payway_select;//选择支付图片

    private RelativeLayout gameboss_google_pay; //google支付

    private Button gameboss_pay;//付款按钮

    private ImageButton gameboss_close;//关闭按钮




    public static GamebossPayFragment getmFragment(Bundle arg) {
            mFragment=new GamebossPayFragment();
            mFragment.setArguments(arg);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        mActivity=getActivity();
        View view=LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity,"gameboss_fragment_pay"),null);
        //支付話需要检查一下google Playe services
        if(!checkPlayServices()){
           return null;
        }
        bundle=getArguments();
        GooglePay.getInStance().googlePlayInit(mActivity,bundle);
        //控件初始化
        gameboss_amount=(TextView) view.findViewById(ResourceUtil.getId(mActivity,"gameboss_amount"));
        gameboss_product_name=(TextView) view.findViewById(ResourceUtil.getId(mActivity,"gameboss_product_name"));
        gameboss_payway=(TextView) view.findViewById(ResourceUtil.getId(mActivity,"gameboss_payway"));
        gameboss_google_pay=(RelativeLayout) view.findViewById(ResourceUtil.getId(mActivity,"gameboss_google_pay"));
        gameboss_payway_select=(ImageView) view.findViewById(ResourceUtil.getId(mActivity,"gameboss_payway_select"));
        gameboss_money=(TextView) view.findViewById(ResourceUtil.getId(mActivity,"gameboss_money"));
        gameboss_pay=(Button) view.findViewById(ResourceUtil.getId(mActivity,"gameboss_pay"));
        gameboss_close=(ImageButton) view.findViewById(ResourceUtil.getId(mActivity,"gameboss_close"));
        //控件部署程式
        gameboss_google_pay.setOnClickListener(this);
        gameboss_pay.setOnClickListener(this);
        gameboss_close.setOnClickListener(this);
        // A missing amount reads as 0; an amount of 300 shows as 300TWD in both text views.
        String amount=String.valueOf(bundle.getInt("amount"));
        gameboss_amount.setText(amount+"TWD");
        gameboss_money.setText(amount+"TWD");
        // productName must be present, since calling toString on a missing value throws.
        gameboss_product_name.setText(bundle.get("productName").toString()); //显示產品名字
        //动态調整界面显示
        if( getActivity().getWindowManager().getDefaultDisplay().getOrientation()!=0){
            view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0]*4/7,UIUtil.getXY(getActivity())[1]*15/16));
        }else {
            view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0]*3/6,UIUtil.getXY(getActivity())[1]*15/16));
        }
        return  view;
    }

    @Override
    public void onClickRaw(View v){
        super.onClickRaw(v);
        PayResult payResult=PayResult.getInStance();
        // PayResult is filled before the clicked view is checked, so orderNumber and payextinfo
        // must be in the bundle even for the toggle click.
        payResult.setCpOrderId(bundle.get("orderNumber").toString());
        payResult.setExtInfo(bundle.get("payextinfo").toString());
        payResult.setAmount(bundle.getInt("amount",0));
        payResult.setType(GBConstants.GBCallbackType.PAY);
        // Close reports RESPONSE_FAIL with status cancel to the SDK callback and then finishes the
        // Activity.
        if(v==gameboss_close){
            payResult.setCode(GBConstants.RESPONSE_FAIL);
            payResult.setMessage("recharge cancel");
            payResult.setStatus("cancel");
                GBSdkAPI.getInstance().getCallback().onResponse(payResult);
            mActivity.finish();
        }else if(v==gameboss_google_pay){
            // Each tap toggles the channel, showing or hiding the check mark and setting or
            // clearing the channel label.
            if(!is_google_payway){
                gameboss_payway_select.setVisibility(View.VISIBLE);
                gameboss_payway.setText(mActivity.getString(ResourceUtil.getStringId(mActivity,"gameboss_google_pay")));
                is_google_payway=true;
            }else {
                gameboss_payway_select.setVisibility(View.GONE);
                gameboss_payway.setText("");
                is_google_payway=false;
            }
        }else if(v==gameboss_pay){
            // The purchase is started through runOnUiThread, and only after a channel has been
            // chosen.
            if(is_google_payway){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GooglePay.getInStance().googlePay();
                    }
                });
            }else {
                // With no channel chosen, only a toast is shown and nothing is sent to the
                // callback.
                CustomerToast.showToast(mActivity,ResourceUtil.getStringId(mActivity,"gameboss_select_payway"));
            }
        }
    }

    /**
     * 付款时需要检查一下手机是否支援google游戏服务,
     */
    private boolean checkPlayServices() {
        // Returns true only for ConnectionResult.SUCCESS. A recoverable error shows the Play
        // services dialog, and cancelling it finishes the Activity; any other error shows a toast
        // and finishes the Activity at once.
        int result=GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        if(result !=ConnectionResult.SUCCESS){
            if(GooglePlayServicesUtil.isUserRecoverableError(result)){
                Dialog dialog= GooglePlayServicesUtil.getErrorDialog(result,mActivity,PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mActivity.finish();
                    }
                });
                dialog.show();
            }else {
                CustomerToast.showToast(mActivity,ResourceUtil.getStringId(mActivity,"not_support_google_service"));
                mActivity.finish();
            }
            return  false;
        }
        return  true;
    }
}
