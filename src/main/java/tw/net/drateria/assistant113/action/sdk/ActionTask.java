/*
 * Runs one reported action on a pool thread. It stores the action and identity token in the action
 * preferences so a later initialize can resend them. It then posts a signed request to the mission
 * completion endpoint with one retry, and posts a broadcast to the main thread without waiting for
 * the reply. SubmitCallback removes the stored entries when the server's code divided by 100 is
 * not 99, and notifies the optional listener. prepare must be called before run, since run reads
 * the action, key and listener that prepare sets.
 */
package tw.net.drateria.assistant113.action.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

final class ActionTask implements  Runnable
{
    String action = "";

    private String token = "";

    OnlineActionListener listener;

    String key = "";

    String logTag = "";

    public final void prepare( String action , OnlineActionListener listener)
    {
		this.action = action ;
        // The MD5 of the action is the preference key, so reporting the same action twice
        // overwrites one entry instead of adding another.
        this.key = ApiRequest.md5( this.action );
        this.listener = listener ;

		// The log tag drops the first three characters of the action.
		logTag = ( action != null ? "***" + action.substring(3) : "" ) ; 
    }

    public  final void run()
    {
        // Without initialize there is no context, so a listener, if present, gets failure code 5
        // on the main thread.
        if( OnlineActionSDK.appContext == null ){

            if( listener != null ){

                Handler handler = new Handler(Looper.getMainLooper());

                handler.post( new FailureNotifier(this) );

            }

            return ;
        }

        OnlineActionSDK.loadConfig();

        if( ApiRequest.isEmpty( this.action ) )
            return ;

        Log.d("OAction", logTag + " start" );

        this.token = ApiRequest.readIdentityFile();

		SharedPreferences sharedPref = OnlineActionSDK.appContext.getSharedPreferences("online_tool_sdk_action", Context.MODE_PRIVATE);

		// commit writes synchronously before the request is sent, so the entry is already stored
		// if the request never completes.
		sharedPref.edit().putString( this.key , this.action ).putString( this.key + "_token", this.token).commit();

        try {

            SubmitCallback callback = new SubmitCallback(this , sharedPref );



            Log.d("OAction", logTag + " send action") ;

            HashMap params = new HashMap() ;

            params.put( "act" , this.action );
            params.put( "identity" , this.token );


            ApiRequest appAction = new ApiRequest( SdkConfig.getUrl("/mission/complete") , ApiRequest.signParams( params ) , callback );

            // A status-3 failure restarts the request once before the callback sees it.
            appAction.resetRetryCount( 1 );

            appAction.sendPost();


            if( SdkConfig.appSign == null || SdkConfig.appSign.isEmpty() ){

                String sign = ApiRequest.getAppSignature(OnlineActionSDK.getContext(), OnlineActionSDK.getContext().getPackageName());
                SdkConfig.appSign = ApiRequest.md5( sign );

            }

        }catch (Exception ex){

            Log.d("OAction", logTag + " Exception：" + ex.getMessage()) ;

            if( listener != null ){
                listener.onFailure( this.action , 0 );
            }

        }

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new BroadcastSender( this ) );

    }

}
