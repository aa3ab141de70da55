/*
 * Deserializes a JSON array into a list by handing each array element, in order, to a
 * GenericDeserializer for the class given at construction.
 */
package com.brivario.diarios.services.backend.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GenericListDeserializer<T> extends DiariosBaseGsonDeserializer<List<T>> {

    private T clazz;
    private GenericDeserializer genericDeserializer;


    public GenericListDeserializer(T clazz) {
        this.clazz = clazz;
    }



    @Override
    public List<T> deserialize(JsonElement jsonObject, Type type,
                               JsonDeserializationContext context) throws JsonParseException {

        genericDeserializer = new GenericDeserializer(clazz);
        List<T> objList = new ArrayList();

        // getAsJsonArray throws IllegalStateException when the element is not an array. An element
        // that fails to parse is added as null, so [ok, broken] yields a two-item list whose
        // second entry is null.
        Iterator iter = jsonObject.getAsJsonArray().iterator();

        while (iter.hasNext()) {
            JsonElement object = (JsonElement)iter.next();
            T newObject =  (T) genericDeserializer.deserialize(object, null, null);
            objList.add(newObject);
        } // End While

        return objList;
    }


    public boolean deserializeMultipleObjects (){
        return true;
    }

}
