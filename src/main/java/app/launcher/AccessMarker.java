package app.launcher;

/** Marks the constructor of a context that only its outer adapter makes. */
public final class AccessMarker {
}
