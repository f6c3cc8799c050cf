package app.launcher;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.util.Objects;

/**
 * Uses the given serializer or deserializer when present. For a missing direction it uses a
 * delegate looked up from the registry.
 */
public final class NullSafeTypeAdapter<T> extends ValueAdapter<T> {
    public final AdapterFactory factory;
    public final AdapterRegistry gson;
    public final NullFactory nullFactory;
    public final NullSerializer<T> serializer;
    public ValueAdapter<T> delegate;
    public final NullDeserializer<T> deserializer;
    public final TypeDescriptor<T> typeToken;

    public NullSafeTypeAdapter(NullSerializer<T> serializer, NullDeserializer<T> deserializer, AdapterRegistry gson, TypeDescriptor<T> typeToken, AdapterFactory factory) {
        this.nullFactory = new NullFactory((AccessMarker) null);
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.factory = factory;
    }

    public final class NullFactory implements SerializationContext, DeserializationContext {
        public NullFactory(AccessMarker marker) {
        }
    }

    @Override
    public T read(ValueReader in) {
        ValueNode tree;
        ValueAdapter delegate2;
        NullDeserializer<T> nullDeserializer = this.deserializer;
        // The delegate is resolved on first use and cached, so the lookup runs at most once per
        // adapter.
        if (nullDeserializer == null) {
            ValueAdapter<T> delegate3 = this.delegate;
            if (delegate3 != null) {
                delegate2 = delegate3;
            } else {
                delegate2 = this.gson.resolveDelegate(this.factory, this.typeToken);
                this.delegate = delegate2;
            }
            return (T) delegate2.read(in);
        }
        // An end of input before the first token means an empty document
        boolean isEmpty = true;
        try {
            in.peek();
            isEmpty = false;
            tree = ValueAdapters.JSON_ELEMENT.read(in);
        } catch (EOFException e) {
            // An end of input after the first token means truncated input, which is a syntax
            // error. Before it, the input reads as JSON null.
            if (isEmpty) {
                tree = NullValue.INSTANCE;
            } else {
                throw new JsonSyntaxException(e);
            }
        } catch (MalformedJsonException e2) {
            throw new JsonSyntaxException(e2);
        } catch (IOException e3) {
            throw new JsonIOException(e3);
        } catch (NumberFormatException e4) {
            throw new JsonSyntaxException(e4);
        }
        Objects.requireNonNull(tree);
        // JSON null never reaches the deserializer; read returns null.
        if (tree instanceof NullValue) {
            return null;
        }
        return nullDeserializer.deserialize(tree, this.typeToken.type, this.nullFactory);
    }

    @Override
    public void write(ValueWriter out, T value) throws IOException {
        ValueAdapter delegate2;
        ValueNode tree;
        NullSerializer<T> nullSerializer = this.serializer;
        if (nullSerializer == null) {
            ValueAdapter<T> delegate3 = this.delegate;
            if (delegate3 != null) {
                delegate2 = delegate3;
            } else {
                delegate2 = this.gson.resolveDelegate(this.factory, this.typeToken);
                this.delegate = delegate2;
            }
            delegate2.write(out, value);
        } else if (value == null) {
            out.nullValue();
        } else {
            tree = nullSerializer.serialize(value, this.typeToken.type, this.nullFactory);
            ValueAdapters.JSON_ELEMENT.write(out, tree);
        }
    }

    public static final class SingleTypeFactory implements AdapterFactory {
        public final NullSerializer<?> jsonSerializer;
        public final NullDeserializer<?> jsonDeserializer;
        public final TypeDescriptor<?> typeToken;
        public final boolean includeSubtypes;
        public final Class<?> rawType;

        /**
         * typeAdapter must implement NullSerializer, NullDeserializer or both, or the require
         * check fails.
         */
        public SingleTypeFactory(Object typeAdapter, TypeDescriptor<?> typeToken2, boolean includeSubtypes2, Class<?> rawType2) {
            this.jsonSerializer = typeAdapter instanceof NullSerializer ? (NullSerializer) typeAdapter : null;
            this.jsonDeserializer = typeAdapter instanceof NullDeserializer ? (NullDeserializer) typeAdapter : null;
            Checks.require(this.jsonSerializer != null || this.jsonDeserializer != null);
            this.typeToken = typeToken2;
            this.includeSubtypes = includeSubtypes2;
            this.rawType = null;
        }

        @Override
        public <T> ValueAdapter<T> create(AdapterRegistry gson, TypeDescriptor<T> type) {
            // The type matches when it equals typeToken exactly. With includeSubtypes, it also
            // matches when its raw type equals the token's type.
            boolean matches = this.typeToken != null ? this.typeToken.equals(type) || (this.includeSubtypes && this.typeToken.type == type.rawType) : this.rawType.isAssignableFrom(type.rawType);
            if (matches) {
                return new NullSafeTypeAdapter<>((NullSerializer<T>) this.jsonSerializer, (NullDeserializer<T>) this.jsonDeserializer, gson, type, this);
            }
            // Returning null tells the registry this factory does not handle the type.
            return null;
        }
    }
}
