/*
 * Posted to the main thread by ActionTask after the request starts, this sends an explicit
 * broadcast carrying the action, package, API version, app signature hash and app key. Any
 * exception is only logged.
 */
package tw.net.drateria.assistant113.action.sdk;

import android.content.Intent;
import android.util.Log;

final class BroadcastSender implements Runnable
{
    private ActionTask task;

    BroadcastSender( ActionTask task )
    {
        this.task = task ;
    }

    public final void run()
    {

        try{

            Log.d("OAction", task.logTag + " send broadcast ");

            Intent  intent = new Intent( "net.onlineteck.appstore.mission.action" );
            // only the app store that owns this action receives the app key
            intent.setPackage( "net.onlineteck.appstore" );

            intent.putExtra( "act" , this.task.action );
            intent.putExtra( "package" , SdkConfig.packageName );
            intent.putExtra( "version" , SdkConfig.API_VERSION );
            // ActionTask computes appSign before posting this runnable, so it is set unless that
            // step threw.
            intent.putExtra( "appsign" , SdkConfig.appSign );
            intent.putExtra( "appkey", SdkConfig.appKey );

            OnlineActionSDK.getContext().sendBroadcast( intent );



        }catch (Exception ex){

            Log.d("OAction", task.logTag + " send broadcast fail:" +  ex.getMessage());

        }

    }
}
