/*
 * Fetches a single service record by its server id and opens it. Calls go through one shared
 * instance that receives the result as a TaskListener. startGetServices stores the caller's
 * Context, and that Context is later used for the error toast or for openServer when the reply
 * arrives.
 */
package com.module.service_module;

import android.content.Context;
import android.widget.Toast;

import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;

import java.util.HashMap;

import org.json.JSONObject;

public class ServicesDetailsDefinds implements TaskListener {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    static ServicesDetailsDefinds definds;
    public static ServicesDetailsDefinds getInstance() {
        if (definds == null) {
            definds = new ServicesDetailsDefinds();
        }
        return definds;
    }

    Context mContext;

    public void startGetServices(Context context, String id) {
        // Only one Context is kept, so if calls overlap, a reply is handled with the Context from
        // the latest call.
        mContext = context;
        HashMap<String, Object> params = new HashMap<>();
        params.put("serverId", id);
        DataLoader.getInstance()
                .startTaskForResult(TaskType.TaskOrMethod_CampusGetServer, params,
                        this);
    }


    @Override
    public void taskStarted(TaskType taskType) {

    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        if (result == null) {
            return;
        }
        // An Error result is shown as a short toast, and any exception raised while showing it is
        // swallowed.
        if (result instanceof Error) {
            try {
                Toast.makeText(mContext, ((Error) result).getMessage(),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
            return;
        }


        switch (taskType) {

            case TaskOrMethod_CampusGetServer: {
                if (result instanceof JSONObject) {
                    // The service is opened only if the reply contains an "item" key. Otherwise
                    // nothing happens.
                    if (((JSONObject) result).has("item")) {
                        DataLoader.getInstance().openServer(mContext, ((JSONObject) result).optJSONObject("item"), false);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void taskIsCanceled(TaskType taskType) {

    }
}
