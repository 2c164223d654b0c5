/*
 * Adapts AsyncTask to a Callback: onStart runs before the work, runInBackground runs on the worker
 * thread, onProgress gets progress updates and onFinish runs after the work. With a null callback
 * every step does nothing.
 */
package ui;

import android.os.AsyncTask;

public class CallbackTask extends AsyncTask<Void, Integer, Void> {

    Callback callback = null;
    public CallbackTask(final Callback callback){
        this.callback = callback;
    }

    @Override
    public Void doInBackground(final Void... voids) {
        if (callback == null){
            return null;
        }
        callback.runInBackground();
        return null;
    }

    @Override
    public void onPostExecute(final Void aVoid) {
        super.onPostExecute(aVoid);
        if (callback != null){
            callback.onFinish();
        }
    }

    @Override
    public void onProgressUpdate(final Integer... values) {
        super.onProgressUpdate(values);
        if (callback != null){
            // Only the first published progress value is passed on.
            callback.onProgress(values[0]);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (callback != null){
            callback.onStart();
        }
    }



    public interface Callback{
        void onStart();
        void onFinish();
        void runInBackground();
        void onProgress(final int percentage);
    }
}
