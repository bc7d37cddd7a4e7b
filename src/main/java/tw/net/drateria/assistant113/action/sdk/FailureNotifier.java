/*
 * Reports failure code 5 for the task's action; ActionTask posts it only when a listener exists
 * and there is no context.
 */
package tw.net.drateria.assistant113.action.sdk;

final class FailureNotifier implements Runnable
{


    private ActionTask task;

    FailureNotifier( ActionTask task )
    {
        this.task = task ;

    }

    public final void run()
    {
        task.listener.onFailure(  task.action , 5 );

    }
}
