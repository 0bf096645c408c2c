package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** LongList grows from any capacity, zero included, and checks its indices. */
public class MediaLongListTest {

    @Test
    public void growsFromZeroCapacityAndChecksIndices() {
        LongList list = new LongList(0);
        for (long value = 1; value <= 5; value++) {
            list.add(value);
        }
        assertArrayEquals(new long[] {1, 2, 3, 4, 5}, list.toArray());
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(5));
    }
}
