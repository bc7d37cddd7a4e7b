/*
 * Entry point of the SDK. initialize stores the application context and app key, creates the
 * thread pool, loads configuration and resends every action still stored from earlier runs. action
 * wraps each report in an ActionTask and runs it on the pool, and does nothing before initialize.
 * loadConfig fills the app key, package name and device id in SdkConfig from preferences and the
 * telephony and Wi-Fi services, and caches the device id encrypted under the shared secret. All
 * state is static and shared by every call in the process.
 */
package tw.net.drateria.assistant113.action.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class OnlineActionSDK
{
    static Context appContext;
    /**
     * The queue is unbounded, so tasks wait here and run on the single core thread; maxPoolSize
     * and the discard policy take effect only when the queue is full.
     */
    private static LinkedBlockingQueue taskQueue = new LinkedBlockingQueue();  
    private static int maxPoolSize = 15;  
    private static ThreadPoolExecutor executor = null;
    private static boolean initialized = false;

    public static void action( String action )
    {
	    action( action , null);
    }
    
    /**
     * Before initialize this only logs, and the listener is not called.
     */
    public static void action( String action , OnlineActionListener listener )
    {
        if(initialized == false){
            Log.d("OAction", "OnlineActionSDK not initialize");
            return;
        }
             
        ActionTask actionTask = new ActionTask();
        
        actionTask.prepare( action , listener);
        
        executor.execute( actionTask );
    }

    public static void setDebug(boolean debug)
    {

	}

    public static Context getContext() {
        return appContext;
    }

    /**
     * Needs a non-null context and a non-empty app key; otherwise it returns with nothing set.
     */
    public static void initialize( Context context , String appKey )
    {
        if( context == null || appKey == null || appKey.length() == 0 )
        {
            return;
        }

        appContext = context.getApplicationContext();

        executor = new ThreadPoolExecutor(1,maxPoolSize, 0, TimeUnit.SECONDS,taskQueue,new ThreadPoolExecutor.DiscardOldestPolicy() );
        initialized = true;

        SdkConfig.appKey = appKey;
        SdkConfig.packageName = appContext.getPackageName();

        SharedPreferences sharedPref = appContext.getSharedPreferences("online_tool_sdk_user", Context.MODE_PRIVATE);

        String config = sharedPref.getString("ot_key", "");

        // Only the first app key is kept in preferences; a later, different key is used for this
        // run but not stored.
        if( ApiRequest.isEmpty(config) == true ){

            sharedPref.edit().putString("ot_key", SdkConfig.appKey).commit();
        }

        OnlineActionSDK.loadConfig();

        initialized = true;

        // Runs after loadConfig, so resent actions are signed with the device id.
        OnlineActionSDK.retryAllAction();


    }

    /**
     * Each field is filled only while it is empty, so a value found once stays for the process.
     */
    static void loadConfig()
    {
        if( appContext == null ){
            return ;
        }
        SharedPreferences sharedPref = appContext.getSharedPreferences("online_tool_sdk_user", Context.MODE_PRIVATE);

        String config = "" ;

        //app key
        if( ApiRequest.isEmpty( SdkConfig.appKey )  && OnlineActionSDK.getContext() != null && appContext != null ){

            config = sharedPref.getString("ot_key", SdkConfig.appKey);

            SdkConfig.appKey = config ;

        }

        //app package
        if( ApiRequest.isEmpty( SdkConfig.packageName )  && appContext != null ) {

            config = appContext.getPackageName();
            SdkConfig.packageName = config;

        }

        //device id
        if( ApiRequest.isEmpty( SdkConfig.deviceId )   )
        {
            try{
                //imei
                TelephonyManager TelephonyMgr = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);

                // An exception in this block skips the remaining steps, and whatever was assigned
                // before it is kept.
                config = TelephonyMgr.getDeviceId();

                SdkConfig.deviceId = config;

                //wifi mac
                config = "";
                WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if(wifiInfo.getMacAddress() != null ){
                    config = wifiInfo.getMacAddress(); // get mac
                }
                // Joins the IMEI and the MAC address with a comma, e.g. "123,aa:bb"; with no IMEI,
                // only the MAC address is used.
                SdkConfig.deviceId = ( ApiRequest.isEmpty( SdkConfig.deviceId ) ? config : SdkConfig.deviceId + "," + config );

            }catch (Exception ex){

            }
            if( ApiRequest.isEmpty( SdkConfig.deviceId ) == false ){

                // The stored copy lets a later run recover the id when the services return
                // nothing.
                sharedPref.edit().putString("ot_device", TripleDesCodec.encrypt(SdkConfig.deviceId, SdkConfig.getSecret())).commit();

            }
        }

        //fetch cache deviceID
        if( ApiRequest.isEmpty( SdkConfig.deviceId ) )
        {
            config = sharedPref.getString("ot_device", "");
            // An empty stored value decrypts to an empty string.
            SdkConfig.deviceId = TripleDesCodec.decrypt( config , SdkConfig.getSecret() );
        }
    }

    private static void retryAllAction()
    {
        if( appContext == null ){
            return ;
        }

        SharedPreferences sharedPref = appContext.getSharedPreferences("online_tool_sdk_action", Context.MODE_PRIVATE);

        Map<String, ?> actionMap = sharedPref.getAll();

        // Each stored action is reported again through action(), which stores it again under the
        // same key, so it stays until the server's reply removes it.
        for (String key : actionMap.keySet()) {
            // token entries are stored next to their actions and are not resent
            if( key == "_token" || ( key != null && key.contains("_token") == true ) ){
                continue;
            }

            String action = (String)actionMap.get(key);

            OnlineActionSDK.action( action) ;

        }
    }


}
