/*
 * Parses the newspaper listing response into ListadoDiarios, registering GenericDeserializer for
 * Diario so that each newspaper inside the listing is parsed by it. It accepts either a Gson tree
 * or a raw string; the string is parsed into a tree and sent down the same path. A failure inside
 * the tree overload is logged and returns null.
 */
package com.brivario.diarios.services.backend.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.brivario.diarios.Diario;
import com.brivario.diarios.ListadoDiarios;
import com.brivario.diarios.services.ayncutils.AsyncJSONUpdatable;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Deserializar el json de la respuesta del API.
 *
 */
public class ListadoDiariosDeserializer extends DiariosBaseGsonDeserializer<ListadoDiarios> {

    private AsyncJSONUpdatable requester; // avisador de respuesta satisfatoria

    public ListadoDiariosDeserializer(AsyncJSONUpdatable requester) {
        this.requester = requester;
    }

    @Override
    public ListadoDiarios deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {

        ListadoDiarios deserializedObject = null;
        try {
            Reader r = new InputStreamReader(new ByteArrayInputStream(jsonElement.toString().getBytes()), "UTF-8");
            Gson g = buildGson();
            deserializedObject = g.fromJson(r, ListadoDiarios.class);
            // The requester receives the raw JSON only when the parsed listing reports itself
            // valid. It is skipped when the deserializer was built with a null requester.
            if(requester != null && deserializedObject.isValido()) {
                requester.onJSONParsedOK(jsonElement.toString());
            }
        } catch (Exception e) {
            Log.e(getClass().toString(), "Failed deserializing ListadoDiarios json: " + e.getLocalizedMessage() + " - " + jsonElement, e);
        }
        return deserializedObject;
    }

    /**
     * Deserializar un JSON en formato string en un objeto modelo fuerte.
     */
    public ListadoDiarios deserialize(String jsonString) {
        Gson g = buildGson();
        // Type and context are passed as null because the tree overload ignores them and builds
        // its own Gson.
        return deserialize(g.fromJson(jsonString,JsonElement.class), null, null);
    }

    /**
     * A new Gson is built on each call from the base builder plus the Diario adapter.
     */
    private Gson buildGson() {
        GsonBuilder gsonBuilder = getBaseGsonBuilder();
        gsonBuilder.registerTypeAdapter(Diario.class, new GenericDeserializer(Diario.class));
        return gsonBuilder.create();
    }

    public boolean deserializeMultipleObjects (){
        return true;
    }

}
