/*
 * Rebuilds the bookshelf from the last newspaper listing saved under last_diarios. The text is
 * parsed in the background and passed to EstanteriaService, then the listener is notified on the
 * UI thread.
 */
package com.brivario.diarios.tasks;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.brivario.diarios.EstanteriaListener;
import com.brivario.diarios.ListadoDiarios;
import com.brivario.diarios.services.EstanteriaService;
import com.brivario.diarios.services.backend.json.ListadoDiariosDeserializer;
import com.brivario.diarios.utils.DataStorageManager;

public class UpdateEstanteriaTask extends AsyncTask<Bundle, Bundle, Long> {

    private EstanteriaListener activity;


    public UpdateEstanteriaTask(EstanteriaListener activity) {
        this.activity = activity;
    }

    @Override
    protected Long doInBackground(Bundle... arg0) {
        // Any exception from reading, parsing or updating is caught and turned into -1.
        try {
            Log.d(getClass().toString(), "Executing estanteria update..");

            String str = DataStorageManager.Read(activity.getContext(),"last_diarios");
            // The null requester skips the onJSONParsedOK notification for this stored text.
            ListadoDiarios diarios = new ListadoDiariosDeserializer(null).deserialize(str);
            EstanteriaService.getInstance().actualizarEstanteria(activity, diarios);
            Log.d(getClass().toString(), "Estanteria update load in background finished..");
            return 0L;
        } catch (Exception e) {
            Log.e(getClass().toString(), "Could not load estanteria",e);
            return -1L;
        }
    }

    @Override
    protected void onProgressUpdate(Bundle... progress) { }

    @Override
    protected void onPostExecute(Long resultado) {
        try {
            Log.d(getClass().toString(), "EstanteriaUpdater calling onUpdate..");
            // onUpdate runs even when the background step returned -1, so the listener is called
            // whether or not the bookshelf was updated.
            activity.onUpdate();
            Log.d(getClass().toString(), "Estanteria update finished..");
        }catch (Exception e) {
            Log.e(getClass().toString(), "Could not execute update on main activity",e);
        }
    }

}
