/*
 * Fetches the advertising config in the background and stores the chosen values with
 * DataStorageManager under ad_detail_enabled, ad_detail and ad_on_top. For both the enabled flag
 * and the ad code, the production field wins, and the test field is used only when the production
 * one is null.
 */
package com.brivario.diarios.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.brivario.diarios.services.PublicidadService;
import com.brivario.diarios.services.ayncutils.AsyncDataUpdatable;
import com.brivario.diarios.utils.DataStorageManager;

public class PublicidadConfigLoaderTask extends AsyncTask<String,Void,String> {

    private Activity activity;

    public PublicidadConfigLoaderTask(Activity activity) {
        this.activity = activity;
    }


    @Override
    protected String doInBackground(String... strings) {
        try {

            // The request is handed off with a callback, and doInBackground returns "OK" whether
            // or not it succeeds. Failures are only logged, by onFailure or by the catch blocks.
            PublicidadService.getInstance().getPublicidadConfig(new AsyncDataUpdatable<PublicidadService.PublicidadConfig>() {
                @Override
                public void onSuccess(PublicidadService.PublicidadConfig data) {
                    try {
                        boolean adDetailsEnabled;
                        if(data.detailsEnabled != null){
                            adDetailsEnabled = data.detailsEnabled;
                        }else{
                            adDetailsEnabled = data.detailsEnabledTest;
                        }

                        // The flag is saved before the code, so it stays stored even if reading
                        // the code afterwards throws.
                        DataStorageManager.WriteBoolean(activity,"ad_detail_enabled",adDetailsEnabled);
                        Log.d(getClass().getName(),"Publicidad enabled: " + adDetailsEnabled);
                        // The ad code and the on-top setting are written only while ads are
                        // enabled, so a disabled config leaves previously stored values in place.
                        if(adDetailsEnabled) {
                            String detailsCode;
                            if(data.detailsCode != null) {
                                detailsCode = data.detailsCode;
                            }else {
                                detailsCode = data.detailsCodeTest;
                            }

                            Log.d(getClass().getName(),"Publicidad code: " + detailsCode);
                            DataStorageManager.Write(activity,"ad_detail",detailsCode);
                            // When present, the on-top setting is stored under its own key.
                            if(data.adOnTopTest != null){
                                DataStorageManager.WriteBoolean(activity,"ad_on_top",data.adOnTopTest);
                            }
                        }
                    }catch (Exception e) {
                        Log.e(getClass().toString(), "Failed to read parsed ads config",e);
                    }
                }
                @Override
                public void onFailure(String errorMsg) {
                    Log.w(getClass().toString(), "Failed reading ads config from server :" + errorMsg);
                }
            });
        }catch (Exception e) {
            Log.e(getClass().toString(),"Failed to retrieve ads config",e);
        }
        return "OK";
    }

    @Override
    protected void onPostExecute(String s) {
        Log.d(getClass().toString(),"PublicidadConfigLoader finished");
    }


}
