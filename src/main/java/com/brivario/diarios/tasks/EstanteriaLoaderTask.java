/*
 * Fills the bookshelf screen shelf by shelf while a progress bar advances. The background thread
 * only reads the shelf set from EstanteriaService and publishes one progress bundle per shelf. The
 * UI thread receives each bundle, inflates that shelf into its view and moves the bar; a final
 * bundle at 100 hides the bar. The estanteria field is written in the background before the first
 * publish and later read on the UI thread by buildEstante.
 */
package com.brivario.diarios.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brivario.diarios.Estante;
import com.brivario.diarios.Estanteria;
import com.brivario.diarios.services.EstanteriaService;
import com.brivario.diarios.utils.AndroidScreenUtils;
import com.brivario.diarios.view.EstanteriaFiller;
import com.brivario.diarios.view.EstanteriaRenewFiller;

public class EstanteriaLoaderTask extends AsyncTask<Bundle, Bundle, Long> {

    private static final String ESTANTE_KEY = "ESTANTE";
    private static final String PROGRESS_KEY = "PROGRESS";
    /**
     * Each shelf adds 16 points, capped at 92 until the final call. Shelves one to five show 16,
     * 32, 48, 64 and 80, and every later shelf shows 92.
     */
    private static final int DELTA_PROGRESS = 16;
    private static final int ALMOST_FULL_PROGRESS = 92;
    private static final int FULL_PROGRESS = 100;

    private ProgressBar progressBar;
    private Activity activity;
    private Estanteria estanteria;
    private EstanteriaFiller estanteriaFiller;
    private AndroidScreenUtils.LAYOUT_TYPE layoutType;


    public EstanteriaLoaderTask(Activity activity, AndroidScreenUtils.LAYOUT_TYPE layoutType) {
        this.layoutType = layoutType;
        this.activity = activity;
        this.progressBar = null;
        // The default filler is EstanteriaRenewFiller; a replacement set through
        // setEstanteriaFiller before execute is used for every shelf.
        setEstanteriaFiller(new EstanteriaRenewFiller(this.activity,this.layoutType));
    }

    public EstanteriaLoaderTask(Activity activity, ProgressBar progressBar, AndroidScreenUtils.LAYOUT_TYPE layoutType) {
        this(activity,layoutType);
        this.progressBar = progressBar;
    }


    // runs in UI thread before the background work
    @Override
    protected void onPreExecute() {
        // The indeterminate indicator is turned on only when a progress bar was supplied, but
        // onPostExecute always turns it off.
        if(hasProgressBar()) {
            activity.setProgressBarIndeterminateVisibility(true);
        }
    }

    // runs in background thread
    @Override
    protected Long doInBackground(Bundle... bundles) {
        try {
            Log.d(getClass().toString(), "Excecuting EstanteriaLoaderTask...");
            createButtons();

            // Returns 0 on success and -1 after any exception; onPostExecute ignores the value.
            return 0L;
        } catch (Exception e) {
            Log.e(getClass().toString(), "Cannot load diario buttons!",e);
            return -1L;
        }
    }


    // runs in UI thread, updates progress bar
    @Override
    protected void onProgressUpdate(Bundle... values) {
        int progress = values[0].getInt(PROGRESS_KEY);
        int estanteId = values[0].getInt(ESTANTE_KEY);

        if (progress < FULL_PROGRESS && hasProgressBar() && progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Only bundles below 100 carry a real shelf id. The final bundle carries -1 and only hides
        // the bar, so buildEstante never receives -1.
        if (progress < FULL_PROGRESS) { // mostrar estante finaliado en cuanto termino
            buildEstante(estanteId); // agrega estante
            if(hasProgressBar()) {
                progressBar.setProgress(progress);
            }
        }else if(hasProgressBar() && progress >= FULL_PROGRESS){
            progressBar.setVisibility(View.GONE);
        }
    }

    private boolean hasProgressBar() {
        return progressBar != null;
    }

    // runs in UI thread after finished
    @Override
    protected void onPostExecute(Long result) {
        Log.d(getClass().toString(), "EstanteriaLoader finished...");
        activity.setProgressBarIndeterminateVisibility(false);
    }


    private void createButtons() {
        int progress = 0;
        estanteria = EstanteriaService.getInstance().getEstanteria();
        for (Estante estante: estanteria.getEstantes()) {
            progress = progressUpdate(progress, estante.getId(), false);
        }
        // This final call forces progress to 100 with shelf id -1, marking completion however many
        // shelves there were, including none.
        progressUpdate(progress, -1, true);
    }

    private int progressUpdate(int progress, int estanteId, boolean finalizado) {
        Bundle[] bundles = new Bundle[1];
        Bundle b = new Bundle();
        if(finalizado) { // terminar completamente
            progress = FULL_PROGRESS;
        }else {
            progress += DELTA_PROGRESS;
            // mantener el progreso por debajo del total hasta terminar
            if (progress >= ALMOST_FULL_PROGRESS) {
                progress = ALMOST_FULL_PROGRESS;
            }
        }
        b.putInt(PROGRESS_KEY,progress);
        b.putInt(ESTANTE_KEY, estanteId);
        bundles[0] = b;
        publishProgress(bundles);
        return progress;
    }


    private void buildEstante(int estanteId) {
        LayoutInflater li = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The shelf view is found by the resource name "estante" plus the id, for example estante3
        // for id 3. It must be a HorizontalScrollView whose first child is a RelativeLayout;
        // otherwise the casts, or a null lookup, throw on the UI thread.
        RelativeLayout container = (RelativeLayout) ((HorizontalScrollView)activity.findViewById(activity.getResources().getIdentifier("estante" + estanteId, "id", activity.getPackageName()))).getChildAt(0);
        Estante estante = estanteria.getEstante(estanteId);
        // Empty shelves leave their existing views untouched instead of being refilled.
        if(estante.isVacio()) {
            Log.d(getClass().getName(),"EstanteriaLoader: Lista de diarios vac\u00eda,  dejando todo intacto..");
        }else {
            estanteriaFiller.fillEstante(estanteria,li,container,estante);
        }
    }

    ///// SETTERS

    public void setEstanteriaFiller(EstanteriaFiller estanteriaFiller) {
        this.estanteriaFiller = estanteriaFiller;
    }

}
