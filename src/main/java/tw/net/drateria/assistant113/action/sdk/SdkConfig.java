/*
 * Process-wide settings shared by the SDK. initialize and loadConfig fill the public values, and
 * the 24-character secret used as the triple DES key and the endpoint URL decrypted with it are
 * derived lazily and cached.
 */
package tw.net.drateria.assistant113.action.sdk;

public final class SdkConfig{

    public final static String API_VERSION = "1.4";

    public static String appKey = "" ;

    public static String appSign = "" ;

    public static String packageName = "" ;

    public static String deviceId = "" ;

    private static String cachedUrl = "" ;

    private static String cachedSecret = "" ;

    public static String getSecret()
    {
        if( ApiRequest.isEmpty( cachedSecret ) )
        {
            String token = "@#Edg_0=@#dDWd*knmvGHfe";

            // The first 24 hex characters of an MD5, matching the key length that TripleDesCodec
            // requires.
            cachedSecret = ApiRequest.md5( token ).substring( 0 , 24 );

        }

        return cachedSecret;
    }

    public static String getUrl( String path )
    {
        if( cachedUrl.length() == 0 )
        {
            String data = "158882E7A26179D16CB7A6892446E79008850341486438A2" ;

            // If decryption fails, the cache stays empty and the next call tries again.
            cachedUrl = TripleDesCodec.decrypt( data , SdkConfig.getSecret() );
        }


        return cachedUrl + path ;
    }
}
