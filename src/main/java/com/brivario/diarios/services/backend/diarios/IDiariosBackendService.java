package com.brivario.diarios.services.backend.diarios;

import com.brivario.diarios.ListadoDiarios;
import com.brivario.diarios.services.PublicidadService;
import com.brivario.diarios.services.ayncutils.AsyncDataUpdatable;

/**
 * Servicio para consultar al rest API de la aplicacion
 */
public interface IDiariosBackendService {
    /**
     * Results are delivered to the requester and not returned.
     */
    void getDiarios(AsyncDataUpdatable<ListadoDiarios> requester);

    /**
     * The config is delivered to the requester through its callbacks.
     */
    void getPublicidadConfig(AsyncDataUpdatable<PublicidadService.PublicidadConfig> requester);
}
