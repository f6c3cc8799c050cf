/*
 * Checks the collection-to-array helpers and the suppressed-exception helper, comparing results
 * element by element.
 */
package app.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class KotlinStdlibInternalsTest {
    @Test
    public void collectionToArrayCopiesTheElementsInOrder() {
        List<Integer> list = Arrays.asList(1, 2, 3);
        assertArrayEquals(new Object[] {1, 2, 3}, CollectionToArrayKtKt.toArray(list));
        Object[] target = new Object[3];
        // A target of exactly the list's size is filled and returned itself, not copied into a new
        // array.
        assertSame(target, CollectionToArrayKtKt.toArray(list, target));
        assertArrayEquals(new Object[] {1, 2, 3}, target);
    }

    @Test
    public void throwableSuppressorAddsTheSuppressedThrowable() {
        Exception root = new Exception("root");
        Exception other = new Exception("other");
        new ThrowableSuppressor().addSuppressed(root, other);
        assertArrayEquals(new Throwable[] {other}, root.getSuppressed());
        // getSuppressed reads back, as a list, what addSuppressed attached.
        assertEquals(Arrays.asList(other), new ThrowableSuppressor().getSuppressed(root));
    }
}
