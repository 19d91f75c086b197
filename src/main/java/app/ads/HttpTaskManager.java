/*
 * Tracks the HttpTasks created through newTask so they can be cancelled together, and routes each
 * finished task's result to its listener. newTask registers the task and gives it this manager as
 * a weakly held back-reference. HttpTask.onPostExecute then calls onTaskDone, which removes the
 * task and invokes the listener.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class HttpTaskManager {

    private final Context context;
    private final ArrayList<HttpTask> tasks;

    public HttpTaskManager(Context ctx) {
        this(ctx, new ArrayList<>());
    }

    public HttpTaskManager(Context ctx, ArrayList<HttpTask> tasks) {
        this.context = ctx;
        this.tasks = tasks;
    }

    public void cancelAll() {
        for (int i = 0; i < tasks.size(); i++) {
            HttpTask t = tasks.get(i);
            t.cancel(true);
        }
        // Cancelled tasks skip onPostExecute, so clearing the list here loses no pending
        // deliveries.
        tasks.clear();
    }

    public HttpTask newTask(int code, HttpTask.Callback callback) {
        HttpTask t = new HttpTask(context, code, callback, this);
        tasks.add(t);
        return t;
    }

    public void onTaskDone(HttpTask task, String result) {
        int i = tasks.indexOf(task);
        // A task that is no longer in the list gets no callback.
        if (i >= 0) {
            tasks.remove(i);
            if (null != task.listener) {
                try {
                    if (null == result) {
                        result = "";
                    }
                    // Exceptions thrown by the listener are logged and do not stop later
                    // deliveries.
                    task.listener.onResult(task, task.code, result);
                } catch (Exception e) {
                    Log.e("HttpTaskMgr", String.valueOf(e.getMessage()));
                }
            }
        }
    }

    @Override
    public void finalize() {
        cancelAll();
    }
}
