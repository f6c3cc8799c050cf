package app.launcher;

/**
 * The parameters handed to a binding's definition; no binding here takes any.
 */
public final class InjectionParameters {
}
