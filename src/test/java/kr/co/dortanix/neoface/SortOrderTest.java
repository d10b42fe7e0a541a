/*
 * Sorts a list of strings with the two comparator singletons, one way and then back. It also
 * checks that each singleton's reversed() returns the other singleton itself, not a new
 * comparator.
 */
package kr.co.dortanix.neoface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.sort.NaturalOrder;
import app.sort.ReverseOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The natural and reverse orders sort both ways and reverse into each other.
 */
public class SortOrderTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sortsBothWaysAndReversesIntoEachOther() {
        // The raw ArrayList lets String elements sit in a list typed for these comparators; the
        // duplicate b checks that equal items are kept.
        List<Comparable<Object>> list = new ArrayList(Arrays.asList("b", "c", "a", "b"));
        list.sort(NaturalOrder.INSTANCE);
        assertEquals(Arrays.asList("a", "b", "b", "c"), list);
        list.sort(ReverseOrder.INSTANCE);
        assertEquals(Arrays.asList("c", "b", "b", "a"), list);
        assertSame(ReverseOrder.INSTANCE, NaturalOrder.INSTANCE.reversed());
        assertSame(NaturalOrder.INSTANCE, ReverseOrder.INSTANCE.reversed());
    }
}
