package app.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class KotlinStdlibInternalsTest {
    @Test
    public void collectionToArrayCopiesTheElementsInOrder() {
        List<Integer> list = Arrays.asList(1, 2, 3);
        assertArrayEquals(new Object[] {1, 2, 3}, CollectionToArrayKtKt.toArray(list));
        Object[] target = new Object[3];
        assertSame(target, CollectionToArrayKtKt.toArray(list, target));
        assertArrayEquals(new Object[] {1, 2, 3}, target);
    }
}
