/*
 * A Gson TypeAdapter that applies a registered JsonSerializer and/or JsonDeserializer for one
 * type. For any direction left unset, it falls back to the adapter Gson would otherwise choose.
 * SingleTypeFactory decides which requested types match and builds this adapter, passing itself as
 * the factory so that the fallback lookup skips it. read parses a whole JSON tree before handing
 * it to the deserializer, with NullFactory as context so nested calls go back through the same
 * Gson instance. The fallback adapter is looked up lazily on first need and cached in delegate,
 * which reads and writes share.
 */
package app.launcher;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Objects;

public final class NullSafeTypeAdapter<T> extends TypeAdapter<T> {
    public final TypeAdapterFactory factory;
    public final Gson gson;
    public final NullFactory context;
    public final JsonSerializer<T> serializer;
    /**
     * Null until the first read or write that lacks a custom serializer or deserializer. After
     * that, the same fallback adapter is reused for both directions.
     */
    public TypeAdapter<T> delegate;
    public final JsonDeserializer<T> deserializer;
    public final TypeToken<T> typeToken;

    public NullSafeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer, Gson gson, TypeToken<T> typeToken, TypeAdapterFactory factory) {
        // NullFactory is built before gson is assigned, which works because it reads the outer
        // gson field only when its methods are called.
        this.context = new NullFactory(null);
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.factory = factory;
    }

    /**
     * Serves as both serialization and deserialization context, passing nested values back to the
     * outer gson's toJsonTree and fromJson.
     */
    public final class NullFactory implements JsonSerializationContext, JsonDeserializationContext {
        public NullFactory(AccessMarker marker) {
        }

        @Override
        public JsonElement serialize(Object src) {
            return gson.toJsonTree(src);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc) {
            return gson.toJsonTree(src, typeOfSrc);
        }

        @Override
        public <R> R deserialize(JsonElement json, Type typeOfT) {
            return gson.fromJson(json, typeOfT);
        }
    }

    @Override
    public T read(JsonReader in) throws IOException {
        JsonElement tree;
        TypeAdapter adapter;
        JsonDeserializer<T> deserializer = this.deserializer;
        if (deserializer == null) {
            TypeAdapter<T> cached = this.delegate;
            if (cached != null) {
                adapter = cached;
            } else {
                // Passing the creating factory makes Gson skip it and return the next matching
                // adapter, so this adapter never delegates to itself.
                adapter = this.gson.getDelegateAdapter(this.factory, this.typeToken);
                this.delegate = adapter;
            }
            return (T) adapter.read(in);
        }
        // An end of input before the first token means an empty document
        boolean isEmpty = true;
        try {
            // peek forces the first token to be read. An EOF at that point leaves isEmpty true,
            // and the read returns null. An EOF later, inside the value, becomes a
            // JsonSyntaxException.
            in.peek();
            isEmpty = false;
            tree = TypeAdapters.JSON_ELEMENT.read(in);
        } catch (EOFException e) {
            if (isEmpty) {
                tree = JsonNull.INSTANCE;
            } else {
                throw new JsonSyntaxException(e);
            }
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
        Objects.requireNonNull(tree);
        // A JSON null never reaches the custom deserializer; the result is simply null.
        if (tree instanceof JsonNull) {
            return null;
        }
        // The token's full Type is passed, so the deserializer sees generic type arguments, not
        // just the raw class.
        return deserializer.deserialize(tree, this.typeToken.getType(), this.context);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter adapter;
        JsonElement tree;
        JsonSerializer<T> serializer = this.serializer;
        if (serializer == null) {
            TypeAdapter<T> cached = this.delegate;
            if (cached != null) {
                adapter = cached;
            } else {
                adapter = this.gson.getDelegateAdapter(this.factory, this.typeToken);
                this.delegate = adapter;
            }
            adapter.write(out, value);
        } else if (value == null) {
            out.nullValue();
        } else {
            tree = serializer.serialize(value, this.typeToken.getType(), this.context);
            // The serializer's tree is then streamed out through Gson's built-in JsonElement
            // adapter.
            TypeAdapters.JSON_ELEMENT.write(out, tree);
        }
    }

    /**
     * Matches requested types either by an exact TypeToken or by assignability to a raw class, and
     * creates a NullSafeTypeAdapter for each match.
     */
    public static final class SingleTypeFactory implements TypeAdapterFactory {
        public final JsonSerializer<?> jsonSerializer;
        public final JsonDeserializer<?> jsonDeserializer;
        public final TypeToken<?> typeToken;
        public final boolean includeSubtypes;
        public final Class<?> rawType;

        /**
         * typeAdapter must implement JsonSerializer, JsonDeserializer or both, or the require
         * check fails.
         */
        public SingleTypeFactory(Object typeAdapter, TypeToken<?> typeToken, boolean includeSubtypes, Class<?> rawType) {
            this.jsonSerializer = typeAdapter instanceof JsonSerializer ? (JsonSerializer) typeAdapter : null;
            this.jsonDeserializer = typeAdapter instanceof JsonDeserializer ? (JsonDeserializer) typeAdapter : null;
            androidx.core.util.Preconditions.checkArgument(this.jsonSerializer != null || this.jsonDeserializer != null);
            this.typeToken = typeToken;
            this.includeSubtypes = includeSubtypes;
            this.rawType = rawType;
        }

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // With a token, a type matches when it equals the token, or, if includeSubtypes is
            // set, when the token's type is the requested raw type; a token of Foo.class then also
            // matches Foo<String>. Without a token, rawType must be assignable from the request,
            // so a rawType of Number matches Integer.
            boolean matches = this.typeToken != null ? this.typeToken.equals(type) || (this.includeSubtypes && this.typeToken.getType() == type.getRawType()) : this.rawType.isAssignableFrom(type.getRawType());
            if (matches) {
                return new NullSafeTypeAdapter<>((JsonSerializer<T>) this.jsonSerializer, (JsonDeserializer<T>) this.jsonDeserializer, gson, type, this);
            }
            // Returning null tells Gson this factory does not handle the type, so Gson tries other
            // factories.
            return null;
        }
    }
}
