package app.launcher;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.reflect.ReflectionAccessor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;

/**
 * Returns a function that can construct an instance of a requested type.
 */
public final class ConstructorConstructor {
	/**
	 * Supplied by the caller and used directly, looked up by both full generic Type and raw Class.
	 */
	public final Map<Type, InstanceCreator<?>> instanceCreators;
	public final ReflectionAccessor accessor = ReflectionAccessor.getInstance();

	public ConstructorConstructor(Map<Type, InstanceCreator<?>> instanceCreators) {
		this.instanceCreators = instanceCreators;
	}

	/**
	 * The order is: creator for the exact type, then for the raw class, then the no-arg
	 * constructor, then a collection or map default, then unsafe allocation. The last step always
	 * returns, so the result is never null.
	 */
	public <T> ObjectConstructor<T> get(TypeToken<T> typeToken) {
		final Type type = typeToken.getType();
		Class<? super T> rawType = typeToken.getRawType();

		// first try an instance creator

		@SuppressWarnings("unchecked") // types must agree
				final InstanceCreator<T> creator = (InstanceCreator<T>) instanceCreators.get(type);
		// An exact generic match takes precedence, so a creator for List<String> overrides one for
		// List.
		if (creator != null) {
			return new ObjectConstructor<T>() {
				@Override
				public T construct() {
					return creator.createInstance(type);
				}
			};
		}

		@SuppressWarnings("unchecked") // types must agree
				final InstanceCreator<T> defaultCreator = (InstanceCreator<T>) instanceCreators.get(rawType);
		// A raw-class creator still receives the full generic type.
		if (defaultCreator != null) {
			return new ObjectConstructor<T>() {
				@Override
				public T construct() {
					return defaultCreator.createInstance(type);
				}
			};
		}

		// Next try the no-args constructor
		@SuppressWarnings("unchecked") // types must agree
		ObjectConstructor<T> defaultConstructor = newDefaultConstructor(rawType);
		if (defaultConstructor != null) {
			return defaultConstructor;
		}

		// fallback to list/map-specific creators
		ObjectConstructor<T> defaultImplementation = newDefaultImplementationConstructor(type, rawType);
		if (defaultImplementation != null) {
			return defaultImplementation;
		}

		// finally try unsafe
		return newUnsafeAllocator(type, rawType);
	}

	/**
	 * Constructs a string representation of this type resolver.
	 *
	 * <p>The returned string reflects the set of registered custom instance creators for
	 * different types.</p>
	 */
	@Override
	public String toString() {
		return instanceCreators.toString();
	}

	/**
	 * Create a default constructor for types that can be constructed with
	 * default behavior. If the type has no no-args constructor, this
	 * method returns null.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private <T> ObjectConstructor<T> newDefaultConstructor(Class<? super T> rawType) {
		try {
			final Constructor<? super T> constructor = rawType.getDeclaredConstructor();
			// Needed so that private no-arg constructors can also be used.
			if (!constructor.isAccessible()) {
				accessor.makeAccessible(constructor);
			}
			return new DefaultConstructorCreator(this, constructor);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * Constructors for common interface types like Map and List and their
	 * subtypes.
	 */
	@SuppressWarnings("unchecked") // use runtime checks to guarantee that 'T' is what it is
	private <T> ObjectConstructor<T> newDefaultImplementationConstructor(
			final Type type, Class<? super T> rawType) {
		if (Collection.class.isAssignableFrom(rawType)) {
			// A SortedSet is also a Set, so it must be tested before Set.
			if (SortedSet.class.isAssignableFrom(rawType)) {
				return (ObjectConstructor<T>) new SortedSetCreator(this);
			} else if (EnumSet.class.isAssignableFrom(rawType)) {
				return (ObjectConstructor<T>) new EnumSetConstructor(this, type);
			} else if (Set.class.isAssignableFrom(rawType)) {
				return (ObjectConstructor<T>) new SetCreator(this);
			} else if (Queue.class.isAssignableFrom(rawType)) {
				return (ObjectConstructor<T>) new QueueCreator(this);
			} else {
				return (ObjectConstructor<T>) new CollectionCreator(this);
			}
		}

		if (Map.class.isAssignableFrom(rawType)) {
			// ConcurrentNavigableMap is both a ConcurrentMap and a SortedMap, so it must be tested
			// first.
			if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
				return (ObjectConstructor<T>) new ConcurrentNavigableMapCreator(this);
			} else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
				return (ObjectConstructor<T>) new ConcurrentMapCreator(this);
			} else if (SortedMap.class.isAssignableFrom(rawType)) {
				return (ObjectConstructor<T>) new SortedMapCreator(this);
			} else {
				// Only parameterized maps inspect the key. A raw Map gets LinkedHashMapCreator,
				// and so does Map<String, X>. Map<Integer, X> gets ComplexKeyMapCreator.
				if (type instanceof ParameterizedType) {
					Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
					Objects.requireNonNull(keyType);
					Type canonicalKeyType = com.google.gson.internal.$Gson$Types.canonicalize(keyType);
					Class<?> rawKeyType = com.google.gson.internal.$Gson$Types.getRawType(canonicalKeyType);
					if (!String.class.isAssignableFrom(rawKeyType)) {
						return (ObjectConstructor<T>) new ComplexKeyMapCreator(this);
					}
				}
				return (ObjectConstructor<T>) new LinkedHashMapCreator(this);
			}
		}

		// Neither a Collection nor a Map, so get moves on to unsafe allocation.
		return null;
	}

	@SuppressWarnings("unchecked")
	private <T> ObjectConstructor<T> newUnsafeAllocator(
			final Type type, final Class<? super T> rawType) {
		return new UnsafeAllocator(this, rawType, type);
	}
}
