package com.brivario.diarios.services.backend.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

/**
 * Base of the backend's JSON deserializers: the server names its fields in lower case with
 * underscores, so idAuditoria comes as id_auditoria.
 */
public abstract class DiariosBaseGsonDeserializer<T> implements JsonDeserializer<T> {

    protected GsonBuilder getBaseGsonBuilder() {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    }

    public abstract boolean deserializeMultipleObjects();

}
