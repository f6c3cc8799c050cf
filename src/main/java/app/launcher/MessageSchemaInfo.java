/*
 * Holds three final references set once by the constructor; the objects array is stored as passed,
 * not copied, so the caller's later writes to it show through.
 */
package app.launcher;

/**
 * A message type's schema as dispatch(3) reports it: the default instance, the encoded field
 * info and the objects that it names.
 */
public final class MessageSchemaInfo implements MessageInfo {
    public final Object defaultInstance;
    public final String info;
    public final Object[] objects;

    public MessageSchemaInfo(Object defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
