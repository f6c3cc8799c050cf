/*
 * Tests the Gson-derived object construction and single-type adapter factory.
 * ConstructorConstructor is checked in priority order: a registered InstanceCreator, then a no-arg
 * constructor, then a default collection for interface types. SingleTypeFactory is checked for
 * exact-type matching, hierarchy matching, deserialization and null handling.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class GsonInternalsTest {
    /**
     * A Date subclass, so hierarchy registration can be told apart from exact-type registration.
     */
    static class Stamp extends Date {
        Stamp(long time) { super(time); }
    }

    /**
     * Uses the annotation's defaults, to read the default value of nullSafe.
     */
    @ConverterFor(Object.class)
    static class Annotated {}

    @Test
    public void constructorPicksCreatorThenNoArgConstructorThenCollectionDefault() {
        List<String> made = new ArrayList<>();
        InstanceCreator<List<String>> creator = type -> made;
        // The creator is keyed by raw List, and it must still be chosen for List<String>.
        ConstructorConstructor constructors = new ConstructorConstructor(Collections.singletonMap(List.class, creator));
        assertSame(made, constructors.get(new TypeToken<List<String>>() {}).construct());
        assertTrue(constructors.get(TypeToken.get(ArrayList.class)).construct() instanceof ArrayList);
        // An interface Map with non-String keys falls back to LinkedHashMap.
        assertTrue(constructors.get(new TypeToken<Map<Integer, String>>() {}).construct() instanceof LinkedHashMap);
        // EnumSet needs its element type from the type argument; the result is an empty set of
        // TimeUnit.
        assertEquals(EnumSet.noneOf(TimeUnit.class), constructors.get(new TypeToken<EnumSet<TimeUnit>>() {}).construct());
        assertTrue(Annotated.class.getAnnotation(ConverterFor.class).nullSafe());
    }

    @Test
    public void singleTypeFactoryUsesTheSerializerForTheTypeAndItsSubtypes() {
        JsonSerializer<Date> serializer = (date, type, context) -> new JsonPrimitive(date.getTime());
        JsonDeserializer<Date> deserializer = (json, type, context) -> new Date(json.getAsLong());
        // Matches only the exact token Date. The serializer writes getTime(), so new Date(5)
        // becomes "5".
        Gson exact = new GsonBuilder().registerTypeAdapterFactory(new NullSafeTypeAdapter.SingleTypeFactory(serializer, TypeToken.get(Date.class), false, null)).create();
        assertEquals("5", exact.toJson(new Date(5)));
        // No exact token, with Date as the hierarchy type, so the subclass Stamp is also
        // serialized through it.
        Gson hierarchy = new GsonBuilder().registerTypeAdapterFactory(new NullSafeTypeAdapter.SingleTypeFactory(serializer, null, false, Date.class)).create();
        assertEquals("5", hierarchy.toJson(new Stamp(5)));
        Gson reading = new GsonBuilder().registerTypeAdapterFactory(new NullSafeTypeAdapter.SingleTypeFactory(deserializer, TypeToken.get(Date.class), false, null)).create();
        assertEquals(new Date(7), reading.fromJson("7", Date.class));
        // A JSON null yields null without reaching the deserializer.
        assertNull(reading.fromJson("null", Date.class));
    }
}
