/*
 * Keeps at most one AsyncTaskManager started through it in flight: each execute call cancels the
 * previous task, if there is one, and then starts a new one. The two overloads differ only in the
 * order of their arguments.
 */
package com.aldaren.mytransitmanager.webservices;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class AsyncTaskSingleExecutor {
    /**
     * The last task started by either overload, shared static state.
     */
    public static AsyncTaskManager asyncTaskManager;
    public static void execute(Context context,String webServiceMethod,String base_url,HashMap<String,String> params,String tag,AsyncTaskManager.OnTaskCompletedListner listener){
        if (asyncTaskManager!=null){
            // cancel(true) interrupts the old task, and a cancelled AsyncTask skips onPostExecute,
            // so its listener gets no callback.
            asyncTaskManager.cancel(true);
            Log.d("MTM","AsyncTaskSingleExecutor Cancel ");
        }

        asyncTaskManager = new AsyncTaskManager(context,listener,webServiceMethod,base_url,params,tag);
        asyncTaskManager.execute();
    }

    public static void execute(Context context, AsyncTaskManager.OnTaskCompletedListner listener,String webServiceMethod,String base_url,HashMap<String,String> params,String tag){
        if (asyncTaskManager!=null){
            asyncTaskManager.cancel(true);
            Log.d("MTM","AsyncTaskSingleExecutor Cancel ");
        }
        asyncTaskManager = new AsyncTaskManager(context,listener,webServiceMethod,base_url,params,tag);
        asyncTaskManager.execute();
    }
}
