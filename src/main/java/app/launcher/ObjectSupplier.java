/*
 * Returns a new DefaultObject on each get call; Holder keeps one shared supplier.
 */
package app.launcher;

public final class ObjectSupplier implements ValueProvider {

@Override
public Object get() {
	return new DefaultObject();
}

	public static final class Holder {
		public static final ObjectSupplier INSTANCE = new ObjectSupplier();
	}

}
