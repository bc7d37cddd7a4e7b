package tw.net.drateria.assistant113.action.sdk;

/**
 * Told on the main thread whether an action reached the server.
 */
public abstract class OnlineActionListener
{
    public abstract void onSuccess( String action );

    /**
     * action is the same value passed to onSuccess, so one listener can serve several actions.
     */
    public abstract void onFailure( String action , int code );
}
