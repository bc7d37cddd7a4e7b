/*
 * A main-looper handler through which ApiRequest delivers asynchronous results; each message goes
 * straight to that request's handleResult, so callbacks run on the UI thread.
 */
package tw.net.drateria.assistant113.action.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class RequestHandler extends Handler
{

    private ApiRequest request ;

    RequestHandler( ApiRequest request , Looper looper )
    {
        super( looper );

        this.request = request ;

    }

    @Override
    public final void handleMessage(Message msg) {

        request.handleResult( msg );
    }
}
