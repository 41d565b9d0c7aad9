/*
 * Downloads table data on a background thread and loads it into the local database, reporting
 * progress and completion through two listener callbacks. The firstTime flag picks both the
 * endpoint and the Connections call whose JSON reply DataBaseManager parses. The fill-progress
 * callback from DataBaseManager is relayed through publishProgress to the UI thread. Both
 * listeners are dereferenced without a null check, so both must be set before execute is called.
 */
package com.melsafen.wantyapp.database;

import android.content.Context;
import android.os.AsyncTask;

import com.melsafen.wantyapp.AppConstants;
import com.melsafen.wantyapp.server.Connections;

import org.json.JSONObject;

public class ReceiveDataBase extends AsyncTask<String, Integer, String> {
    private Context c;
    private DataBaseManager dbm;
    private boolean firstTime;
    private OnFinallyDBListener onFinallyDBListener;
    private OnLastJumpDBFillListener onLastJumpDBFillListener;

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public ReceiveDataBase(Context c, boolean firstTime) {
        try {
            this.c = c;
            setFirstTime(firstTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String responseThread;
        // When firstTime is true, URL_FIRST is paired with returnInitTablesFirstTime; when false,
        // URL_UPDATE_INIT_TABLES is paired with checkUpdatesTablesFirstTime. The flag is read here
        // and again on the next line, so changing it after execute could mix the two.
        Connections connections = new Connections(isFirstTime() ? AppConstants.URL_FIRST : AppConstants.URL_UPDATE_INIT_TABLES);
        try {
            dbm = new DataBaseManager(c, new JSONObject(isFirstTime() ? connections.returnInitTablesFirstTime() : connections.checkUpdatesTablesFirstTime()));
            dbm.setOnFillDBProgressChangedListener(new DataBaseManager.OnFillDBProgressChangedListener() {
                @Override
                public void onFillDBProgressChanged(int progress) {
                    // publishProgress hands each value to onProgressUpdate, which runs on the UI
                    // thread.
                    publishProgress(progress);
                }
            });
            dbm.obtainJSONArrayAndFillInitTables();
            responseThread = "OK";
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in fetching, parsing or filling ends up here, and this result string is
            // the only trace of it.
            responseThread = "ERROR";
        }
        return responseThread;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onLastJumpDBFillListener.onLastJumpDBFill(values[0]);

    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread and fires whether the background step returned OK or ERROR.
        onFinallyDBListener.onFinallyDB();
    }

    public void setOnLastJumpDBFillListener(OnLastJumpDBFillListener newOnLastJumpDBFillListener) {
        // A null argument is ignored, so any listener set earlier stays in place.
        if (newOnLastJumpDBFillListener != null) {
            onLastJumpDBFillListener = newOnLastJumpDBFillListener;
        }
    }

    public void setOnOnFinallyDBListener(OnFinallyDBListener newOnFinallyDBListener) {
        if (newOnFinallyDBListener != null) {
            onFinallyDBListener = newOnFinallyDBListener;
        }
    }

    public interface OnFinallyDBListener {
        void onFinallyDB();
    }

    public interface OnLastJumpDBFillListener {
        void onLastJumpDBFill(int lastJump);
    }
}
