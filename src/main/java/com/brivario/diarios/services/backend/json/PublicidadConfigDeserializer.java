/*
 * Extracts the advertising config from the response's "publicidad" member, which may be a single
 * object or an array whose first element is used. That object is parsed with a GenericDeserializer
 * for PublicidadConfig, created once per instance.
 */
package com.brivario.diarios.services.backend.json;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.brivario.diarios.services.PublicidadService;

import java.lang.reflect.Type;

public class PublicidadConfigDeserializer extends DiariosBaseGsonDeserializer<PublicidadService.PublicidadConfig> {

    private GenericDeserializer genericDeserializer;


    public PublicidadConfigDeserializer() {
        genericDeserializer = new GenericDeserializer(PublicidadService.PublicidadConfig.class);
    }

    @Override
    public PublicidadService.PublicidadConfig deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        PublicidadService.PublicidadConfig publicidadConfig;
        try {
            final String PUBLICIDAD = "publicidad";
            JsonObject object = json.getAsJsonObject();
            JsonElement publicidadJson = object.get(PUBLICIDAD);
            JsonElement publicidadElement;
            // For example, {"publicidad":[{...},{...}]} uses only the first object. A missing
            // member, an empty array or a non-object value throws here and is handled by the catch
            // below.
            if(publicidadJson.isJsonArray()){
                publicidadElement = publicidadJson.getAsJsonArray().get(0).getAsJsonObject();
            }else {
                publicidadElement = publicidadJson.getAsJsonObject();
            }

            publicidadConfig = (PublicidadService.PublicidadConfig) genericDeserializer.deserialize(publicidadElement,null,null);
        }catch (Exception ex){
            Log.e(getClass().toString(), "Failed deserializing Publicidad Config JSON",ex);
            // Exceptions thrown in this method fall back to a default-constructed config. A parse
            // failure inside GenericDeserializer instead returns null without reaching this catch.
            publicidadConfig = new PublicidadService.PublicidadConfig();
        }
        return publicidadConfig;
    }


    public boolean deserializeMultipleObjects (){
        return false;
    }

}
