package c.y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.util.AndroidRuntimeException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The transition set q: its children together or one after another, and its settings. */
public class TransitionSetTest {

    /** Writes "start name" and "end name" for each transition it hears of. */
    private static k.d_2 recorder(List<String> events, String name) {
        return new k.d_2() {
            @Override
            public void a(k transition) {
                events.add("start " + name);
            }

            @Override
            public void e(k transition) {
                events.add("end " + name);
            }
        };
    }

    private static List<String> run(int ordering) {
        List<String> events = new ArrayList<>();
        k first = new k().a(recorder(events, "first"));
        k second = new k().a(recorder(events, "second"));
        q set = new q().b(ordering).a(first).a(second);
        set.a(recorder(events, "set"));
        set.d();
        return events;
    }

    @Test
    public void togetherBothRunAndTheSetEndsOnceAfterBoth() {
        assertEquals(List.of("start first", "start set", "end first", "start second", "end second", "end set"), run(0));
    }

    @Test
    public void inSequenceTheSecondStartsOnlyAfterTheFirstEnded() {
        List<String> events = run(1);
        assertEquals(events.indexOf("end first") + 1, events.indexOf("start second"));
        assertEquals("end set", events.get(events.size() - 1));
        assertEquals(1, events.stream().filter("end set"::equals).count());
    }

    @Test(expected = AndroidRuntimeException.class)
    public void anOtherOrderingThrows() {
        new q().b(2);
    }

    @Test
    public void settingsReachChildrenAddedLaterButANegativeDurationDoesNot() {
        q set = new q();
        set.a(300L);
        p epicenter = new p() { };
        set.a(epicenter);
        k later = new k();
        set.a(later);
        assertEquals(300L, later.e);
        assertSame(epicenter, later.E);
        q unset = new q();
        unset.a(-5L);
        k child = new k().a(40L);
        unset.a(child);
        assertEquals(40L, child.e);
    }

    @Test
    public void aCloneHasItsOwnChildrenWithTheCloneAsParent() {
        k child = new k();
        q set = new q().a(child);
        q clone = (q) set.clone();
        assertNotSame(child, clone.a(0));
        assertSame(clone, clone.a(0).t_2);
        assertSame(set, child.t_2);
        assertNull(clone.a(1));
        assertNull(clone.a(-1));
    }
}
