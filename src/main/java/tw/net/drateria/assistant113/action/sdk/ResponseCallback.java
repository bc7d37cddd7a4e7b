/*
 * Receives an ApiRequest result: the body of an HTTP 200 reply, or a failure code.
 */
package tw.net.drateria.assistant113.action.sdk;

public abstract class ResponseCallback {

    abstract void onFailure( int errno );

    abstract void onResponse( String text );


}
