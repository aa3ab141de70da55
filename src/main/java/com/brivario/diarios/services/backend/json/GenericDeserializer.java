/*
 * Gson deserializer that turns any JSON element into the type given at construction by re-reading
 * the element's text with a Gson built from the shared base builder. An optional
 * AsyncJSONUpdatable receives the raw JSON after each successful parse. Any exception is logged
 * and yields null instead of propagating.
 */
package com.brivario.diarios.services.backend.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.brivario.diarios.services.ayncutils.AsyncJSONUpdatable;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

public class GenericDeserializer<T> extends DiariosBaseGsonDeserializer<T> {


    private T clazz;
    private AsyncJSONUpdatable requester; // avisador de respuesta satisfatoria

    public GenericDeserializer(T clazz) {
        this.clazz = clazz;
        requester = null;
    }

    public GenericDeserializer(T clazz, AsyncJSONUpdatable requester) {
        this(clazz);
        this.requester = requester;
    }

    @Override
    public T deserialize(JsonElement jsonElement, Type type,
                         JsonDeserializationContext context) throws JsonParseException {

        T deserializedObject = null;
        try {
            // The element is serialized back to a string and read through a UTF-8 reader by a
            // fresh Gson. The type and context arguments are unused, so callers may pass null for
            // both.
            Reader r = new InputStreamReader(new ByteArrayInputStream(jsonElement.toString().getBytes()),"UTF-8");
            Gson g = getBaseGsonBuilder().create();
            deserializedObject = g.fromJson(r, (Type) clazz);
            if(requester != null) {
                requester.onJSONParsedOK(jsonElement.toString());
            }
        } catch (Exception e) {
            Log.e(getClass().toString(), "Failed deserializing json: " + e.getLocalizedMessage() + " - " + jsonElement, e);
        }
        return deserializedObject;
    }

    @Override
    public boolean deserializeMultipleObjects() {
        return false;
    }
}
