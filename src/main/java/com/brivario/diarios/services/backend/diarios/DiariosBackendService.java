/*
 * Issues the app's two REST requests: the newspaper listing and the advertising config. Each
 * method wraps the requester in a DiariosCallback and asks the RestAdapterFactory singleton for an
 * adapter bound to the response type and its own deserializer. It then creates the
 * DiariosWebservicesAPI proxy from that adapter and starts the call, so results reach the
 * requester through the callback.
 */
package com.brivario.diarios.services.backend.diarios;

import com.brivario.diarios.ListadoDiarios;
import com.brivario.diarios.services.PublicidadService;
import com.brivario.diarios.services.ayncutils.AsyncDataUpdatable;
import com.brivario.diarios.services.ayncutils.AsyncJSONUpdatable;
import com.brivario.diarios.services.ayncutils.DiariosCallback;
import com.brivario.diarios.services.backend.BackendService;
import com.brivario.diarios.services.backend.DiariosWebservicesAPI;
import com.brivario.diarios.services.backend.RestAdapterFactory;
import com.brivario.diarios.services.backend.json.ListadoDiariosDeserializer;
import com.brivario.diarios.services.backend.json.PublicidadConfigDeserializer;

import retrofit.Callback;

/**
* Servicio de backend de diarios
*/
public class DiariosBackendService extends BackendService implements IDiariosBackendService {

    @Override
    public void getDiarios(AsyncDataUpdatable<ListadoDiarios> requester) {
        Callback<ListadoDiarios> callback = new DiariosCallback<ListadoDiarios>(requester);
        // The requester is cast to AsyncJSONUpdatable for the deserializer, so callers must pass
        // an object implementing both interfaces, or this line throws ClassCastException.
        DiariosWebservicesAPI service = RestAdapterFactory.getInstance().getRestAdapterFor(ListadoDiarios.class, new ListadoDiariosDeserializer((AsyncJSONUpdatable) requester)).create(DiariosWebservicesAPI.class);
        service.getDiarios(callback);


    }

    @Override
    public void getPublicidadConfig(AsyncDataUpdatable<PublicidadService.PublicidadConfig> requester) {
        Callback<PublicidadService.PublicidadConfig> callback = new DiariosCallback<PublicidadService.PublicidadConfig>(requester);
        DiariosWebservicesAPI service = RestAdapterFactory.getInstance().getRestAdapterFor(PublicidadService.PublicidadConfig.class, new PublicidadConfigDeserializer()).create(DiariosWebservicesAPI.class);
        service.getPublicidadConfig(callback);
    }
}
