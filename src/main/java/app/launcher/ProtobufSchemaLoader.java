/*
 * Creates the full extension schema by reflection once at class load; if that class is absent or
 * any exception occurs, FULL_SCHEMA stays null.
 */
package app.launcher;

public final class ProtobufSchemaLoader {
    public static final Schema<?> FULL_SCHEMA;
    public static final Schema<?> NO_OP_SCHEMA = new NoOpSchema();

    static {
        Schema schema = null;
        try {
            schema = (Schema) Class.forName("com.google.protobuf.ExtensionSchemaFull").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
        }
        FULL_SCHEMA = schema;
    }
}
