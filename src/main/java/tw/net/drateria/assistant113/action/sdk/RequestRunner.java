/*
 * Executes an ApiRequest on the thread that ApiRequest.start creates and discards the returned
 * body.
 */
package tw.net.drateria.assistant113.action.sdk;

final class RequestRunner implements Runnable
{

    private ApiRequest request ;

    RequestRunner( ApiRequest request )
    {
        this.request = request ;

    }

    public final void run()
    {
        this.request.execute();


    }
}
