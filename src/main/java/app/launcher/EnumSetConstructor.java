/*
 * A Gson object constructor that makes an empty EnumSet for a declared EnumSet<E> type. It rejects
 * raw types and element types that are not classes.
 */
package app.launcher;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

public class EnumSetConstructor implements ObjectConstructor{
    public final Type type;

    /**
     * The ConstructorConstructor argument is not kept; only the type is stored.
     */
    public EnumSetConstructor(ConstructorConstructor constructorConstructor,Type type){
        this.type = type;
    }

    @Override
    public Object construct(){
        if(!(type instanceof ParameterizedType)){
            throw new JsonIOException("Invalid EnumSet type: " + type.toString());
        }
        // Only the first type argument is used. A wildcard or type variable in that place is not a
        // Class, so it is rejected.
        Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
        if(!(elementType instanceof Class)){
            throw new JsonIOException("Invalid EnumSet type: " + type.toString());
        }
        // Returns an empty set, to be filled by the collection deserializer.
        return EnumSet.noneOf((Class) elementType);
    }
}
