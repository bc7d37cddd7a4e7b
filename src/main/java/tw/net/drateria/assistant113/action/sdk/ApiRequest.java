/*
 * A small HTTP client. A request is built with a URL, a parameter map and a callback, and start or
 * sendPost runs execute on a new thread. execute encodes the parameters as a GET query or a POST
 * body and reports through dispatch: status 1 before sending, 2 with the body on HTTP 200, 3 with
 * an error code on failure, and 4 at the end. On status 3, dispatch reruns the request while
 * retries remain; otherwise it hands a message to RequestHandler, so handleResult calls the
 * callback on the main looper. Static helpers sign parameters, hash text with MD5 and read the
 * identity file.
 */
package tw.net.drateria.assistant113.action.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ApiRequest {

    private String url ;

    private HashMap params ;

    /**
     * Nothing here sets this to false, so results go through the main-looper handler; false would
     * call handleResult directly on the request thread.
     */
    private boolean async = true ;

    private ResponseCallback callback ;

    private String method = "get" ;

    /**
     * Extra attempts left after a status-3 failure; each retry decrements it.
     */
    private  int retryCount = 1 ;

    private boolean stopped = false;

    /**
     * Bound to the main looper, so callbacks run on the UI thread even though execute runs on a
     * worker thread.
     */
    private Handler handler = new RequestHandler( this , Looper.getMainLooper() );

    public  ApiRequest( String url , HashMap params , ResponseCallback callback )
    {
        this.url = url ;

        this.callback = callback ;

        this.params = params ;
    }

    /**
     * Returns the Base64 SHA-1 digest of the first signing certificate, or an empty string if the
     * lookup or hashing throws.
     */
    public static String getAppSignature(Context context , String pkgName) {
        String signature = "" ;
        try {
            Signature[] sigs = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
            if( sigs.length > 0 ){
                Signature sign = sigs[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sign.toByteArray());
                signature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (Exception ex ) {

        }
        return signature;
    }

    /**
     * Adds time, device and build fields to params in place and returns the same map. The sign
     * value is the MD5 of the values of seven fixed keys in key order, skipping empty ones,
     * followed by the app key. For example, act "a1", androidSDK "28", package "p", time "100",
     * version "1.4" with empty identity and serial give "a128p1001.4" plus the app key. The other
     * Build fields are sent but not signed.
     */
    public static HashMap signParams( HashMap params )
    {
        params.put( "time" , Integer.toString( ApiRequest.currentTimeSeconds() ) );


        params.put( "serial" , SdkConfig.deviceId );

        params.put( "package", SdkConfig.packageName );


        params.put( "version", SdkConfig.API_VERSION );

        params.put( "androidSDK", String.valueOf( Build.VERSION.SDK_INT ) );
        params.put( "deviceModel", Build.MODEL );
        params.put( "deviceBoard", Build.BOARD );
        params.put( "deviceProduct", Build.PRODUCT );
        params.put( "deviceID", Build.ID );
        params.put( "deviceSerial", Build.SERIAL );

        String[] keys = new String[]{ "act" , "androidSDK" , "identity" , "package" , "serial" , "time" , "version"  };

        StringBuffer text = new StringBuffer();

        // Sorting keeps the concatenation in alphabetical key order; the literal list is already
        // in that order.
        Arrays.sort(keys);

        for( int ix = 0 ; ix < keys.length ; ++ ix )
        {
            String key = keys[ix];

            String item = (String) params.get(key);

            if( ApiRequest.isEmpty( item ) )
            {
                continue;
            }

            text.append(item);
        }

        String secret = text.append( SdkConfig.appKey ).toString();


        params.put( "sign" , ApiRequest.md5( secret ) ) ;

        return params ;
    }

    /**
     * Status 3 uses up a retry and restarts the whole request on a new thread instead of
     * reporting. With retryCount 1, the first failure reruns the request and the second one
     * reaches the callback.
     */
    private void dispatch( int status , Object result)
    {

        if( status == 3 && this.retryCount > 0 ){

            retryCount -- ;

            this.start();

        }else if( this.async == true ){

            Message msg = handler.obtainMessage();

            msg.what = status ; //result message

            msg.obj = result;

            msg.sendToTarget();

        }else{

            Message msg = new Message();

            msg.what = status ;

            msg.obj = result;

            this.handleResult( msg );
        }
    }

    /**
     * Only statuses 2 and 3 reach the callback; 1 (started) and 4 (finished) are ignored. Status 3
     * carries an int: the HTTP code, 2 for a malformed URL, or 3 for an I/O error.
     */
    void  handleResult( Message  msg )
    {
        if( this.callback == null ){
            return;
        }


        switch ( msg.what ){

            case 1:

                break;

            case 2:
                String message = (String)msg.obj;

                this.callback.onResponse( message );

                break;

            case 3:
                int code = (Integer)msg.obj;

                this.callback.onFailure( code );


                break;
            case 4:
                break;


        }

    }

    public  static boolean isEmpty( String text )
    {
        if( text == null || text.length() == 0 )
            return  true ;

        return false ;
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the UTF-8 bytes, or an empty string if MD5 is
     * unavailable. A null string throws NullPointerException from the fallback branch.
     */
    public static String md5(String string)
    {
        String result = "" ;

        MessageDigest messageDigest = null;

        try
        {
            messageDigest = MessageDigest.getInstance("MD5");
        }catch (Exception ex){

            ex.printStackTrace();

            return result;
        }


        byte[] bt = null;

        try {

            messageDigest.update(string.getBytes("UTF-8"));

        }catch (Exception ex){

            messageDigest.update(string.getBytes());

        }

        bt = messageDigest.digest();

        StringBuffer re_md5 = new StringBuffer();

        for(int ix = 0 ; ix < bt.length ; ix++)
        {
            int ib = bt[ix];

            // Masking maps a negative byte into 0..255; for example, -1 becomes 255 and is written
            // as ff.
            if(ib < 0)
            {
                ib &= 0xFF;
            }

            // Pads single-digit values so each byte takes two hex characters; for example, 10
            // becomes 0a.
            if(ib < 16)
            {
                re_md5.append("0");
            }

            re_md5.append(Integer.toHexString(ib));
        }

        messageDigest.reset();
        result = re_md5.toString();

        return result;

    }

    /**
     * Seconds since the epoch, truncated to int.
     */
    public static int currentTimeSeconds()
    {
        int time = 0 ;

        try {

            Date now = new Date();

            time = (int)( now.getTime() / 1000);

        }catch (Exception ex){

        }

        return  time;
    }

    /**
     * Returns the contents of onlineAppTool/identity on external storage. It returns an empty
     * string if storage is not mounted writable, the file is missing or is a directory, or reading
     * throws.
     */
    public  static String readIdentityFile()
    {
        String text = Environment.getExternalStorageState();

        if(Environment.MEDIA_MOUNTED.equals(text)
                && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(text))
        {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "onlineAppTool" ;

            File identityFile = new File( dirPath + File.separator + "identity" ) ;

            if( identityFile.exists() == false || identityFile.isDirectory() == true){
                return "";
            }

            try{

                FileInputStream inStream = new FileInputStream( identityFile );

                // available() is taken as the file size, and a single read is expected to fill the
                // buffer.
                byte[] data = new byte[inStream.available()];

                inStream.read(data);

                String result = new String( data, "utf-8");

                inStream.close();

                if( ApiRequest.isEmpty(result) == false ){

                    return result.toString();
                }

            }catch(Exception e){

            }

        }

        return "" ;
    }


    /**
     * Blocks on the calling worker thread and returns the body on HTTP 200, or null otherwise.
     */
    final String execute()
    {
        String query = "" ;

        if( this.params != null)
        {
            Set<Map.Entry<String , String>> set = this.params.entrySet();

            Iterator<Map.Entry<String ,String>> it = set.iterator();

            while( it.hasNext() == true )
            {
                Map.Entry<String , String> entry = it.next();

                String key = entry.getKey();

                String value = entry.getValue();

                // Parameters are joined in map iteration order; only values are URI-encoded, and
                // keys are used as they are.
                if( query.length() > 0 )
                {
                    query += "&";
                }

                query += key + "=" + Uri.encode( value ) ;

            }

        }

        String result = null;

        HttpURLConnection httpConn = null;

        try{

            this.dispatch( 1 , "" );

            String targetURL = this.url ;

            if( "get".equalsIgnoreCase( this.method ) && query.length() > 0 )
            {
                String querySuffix = ( this.url.indexOf( "?" ) >= 0 ? query : "?" + query );

                targetURL += querySuffix ;

            }

            URL url = new URL( targetURL );

            httpConn = (HttpURLConnection) url.openConnection();

            httpConn.setConnectTimeout(15000);
            httpConn.setReadTimeout(15000);
            httpConn.setDoInput(true);
            // Redirects are not followed, so a 3xx reply is reported as a status-3 failure
            // carrying that code.
            httpConn.setInstanceFollowRedirects(false);
            httpConn.setRequestProperty("Content-Type", "text/html");
            httpConn.setRequestProperty("Accept-Charset", "utf-8");
            httpConn.setRequestProperty("contentType", "utf-8");
            // This second Content-Type call replaces the text/html value, so the form encoding is
            // what gets sent.
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConn.setRequestProperty("User-Agent", "OnlineActionSDK");
			
			
            if( "post".equalsIgnoreCase( this.method ) )
            {
                httpConn.setDoOutput(true);
                httpConn.setRequestMethod("POST");

                httpConn.connect();

                DataOutputStream ds = new DataOutputStream( httpConn.getOutputStream() );

                ds.writeBytes( query );

                ds.flush();
                ds.close();

            }else{

                httpConn.setRequestMethod("GET");

                httpConn.connect();
            }


            InputStream in ;
            BufferedReader br ;

            if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                in = httpConn.getInputStream();

                br = new BufferedReader( new InputStreamReader(in) );

                String text ="";
                String line ="";
                // readLine drops line breaks, so a multi-line body arrives joined into one string.
                while((line=br.readLine())!=null)
                {
                    text = text + line ;
                }

                in.close();
                br.close();

                result = text;

                this.dispatch( 2 , text );

            }else{

                this.dispatch( 3 , httpConn.getResponseCode() );
            }

        }catch(MalformedURLException ex){

            this.dispatch( 3 , 2 );

        }catch(IOException ex){

            this.dispatch( 3 , 3 );

        }finally{

            if( httpConn != null )
                httpConn.disconnect();
        }

        // Reached after every attempt, including one that has just scheduled a retry, so status 4
        // can arrive more than once.
        this.dispatch( 4 , "" );


        return result;
    }

    /**
     * Each call spawns a new thread, so calling it again runs the same request concurrently.
     */
    public void start()
    {

        Thread  thread = new Thread( new RequestRunner( this  ) ) ;

        thread.start();
    }

    public void resetRetryCount( int retryCount )
    {
        this.retryCount = retryCount ;
    }

    /**
     * The method stays POST for any retried attempt, since start reuses this object.
     */
    public void sendPost()
    {
        this.method = "post" ;

        this.start() ;
    }
}
