/*
 * Reports a radio hit off the main thread. start creates a task and executes it, and
 * doInBackground calls HttpTask.hitRadio, so the UI thread never waits on the request.
 */
package app.ads;

import android.content.Context;
import android.os.AsyncTask;

public class HitRadioTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private int radioNo;

    public HitRadioTask(Context ctx, int radioNo) {
        super();
        this.context = ctx;
        this.radioNo = radioNo;
    }

    public static void start(Context ctx, int radioNo) {
        HitRadioTask task = new HitRadioTask(ctx, radioNo);
        task.execute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // hitRadio lets network exceptions propagate; they are swallowed here and the server
            // reply is discarded.
            HttpTask.hitRadio(context, radioNo);
        } catch (Exception e) {}
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
    }
}
