/*
 * Handles the mission completion reply for one ActionTask. A JSON reply whose code divided by 100
 * is not 99 removes the stored action and token so they are not resent, and any reply that parses
 * counts as success for the listener. Transport failures report code 4, and replies that fail to
 * parse report code 3.
 */
package tw.net.drateria.assistant113.action.sdk;

import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

final class SubmitCallback extends  ResponseCallback
{

    private ActionTask task;

    private SharedPreferences prefs;


    SubmitCallback( ActionTask task , SharedPreferences prefs )
    {
        this.task = task;

        this.prefs = prefs ;

    }

    public final void onFailure( int code )
    {
        Log.d("OAction", task.logTag + " submit fail" + code );

        if( task.listener != null ){

            task.listener.onFailure(  task.action , 4 );
        }
    }

    public final void onResponse( String text )
    {

        Log.d("OAction", text );

        try{

            JSONObject json = new JSONObject( text );

            int code = json.getInt("code");

            // This is integer division. Codes 9900 to 9999 give 99 and keep the action stored for
            // the next initialize, while for example 200 gives 2 and deletes it.
            code /= 100 ;

            if( code != 99 ){

                //delete action
                this.prefs.edit().remove( this.task.key ).remove( this.task.key + "_token").commit();

            }

            if( task.listener != null ){
                task.listener.onSuccess(  task.action );
            }

            Log.d("OAction", task.logTag + " submit success");

        } catch (JSONException e) {

            if( task.listener != null ){
                task.listener.onFailure(  task.action , 3 );
            }


        }

    }

}
