/*
 * Runs TransitionSet with plain Transition children and records listener events as strings, so the
 * exact order of starts and ends can be compared. The other tests check settings replay, a bad
 * ordering value and cloning.
 */
package c.y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.util.AndroidRuntimeException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The transition set: its children together or one after another, and its settings. */
public class TransitionSetTest {

    /** Writes "start name" and "end name" for each transition it hears of. */
    private static Transition.TransitionListener recorder(List<String> events, String name) {
        return new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                events.add("start " + name);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                events.add("end " + name);
            }
        };
    }

    private static List<String> run(int ordering) {
        List<String> events = new ArrayList<>();
        Transition first = new Transition().addListener(recorder(events, "first"));
        Transition second = new Transition().addListener(recorder(events, "second"));
        TransitionSet set = new TransitionSet().setOrdering(ordering).addTransition(first).addTransition(second);
        // This listener is attached after the children joined, and it hears only the set's own
        // start and end.
        set.addListener(recorder(events, "set"));
        set.runAnimators();
        return events;
    }

    @Test
    public void togetherBothRunAndTheSetEndsOnceAfterBoth() {
        // Trace in parallel mode: the first child starts and the shared listener starts the set;
        // the first child ends, leaving a count of 1; then the second child runs, and its end
        // brings the count to 0 and ends the set.
        assertEquals(List.of("start first", "start set", "end first", "start second", "end second", "end set"), run(0));
    }

    @Test
    public void inSequenceTheSecondStartsOnlyAfterTheFirstEnded() {
        List<String> events = run(1);
        // In sequence mode the second child's start comes right after the first child's end,
        // through the chain link.
        assertEquals(events.indexOf("end first") + 1, events.indexOf("start second"));
        assertEquals("end set", events.get(events.size() - 1));
        // The set must end exactly once, even though two children end.
        assertEquals(1, events.stream().filter("end set"::equals).count());
    }

    @Test(expected = AndroidRuntimeException.class)
    public void anOtherOrderingThrows() {
        new TransitionSet().setOrdering(2);
    }

    @Test
    public void settingsReachChildrenAddedLaterButANegativeDurationDoesNot() {
        TransitionSet set = new TransitionSet();
        set.setDuration(300L);
        TransitionPropagation propagation = new TransitionPropagation() { };
        set.setPropagation(propagation);
        Transition later = new Transition();
        // The duration of 300 and the propagation were set while the set was empty, so they reach
        // the child only through addTransition.
        set.addTransition(later);
        assertEquals(300L, later.mDuration);
        assertSame(propagation, later.mPropagation);
        TransitionSet unset = new TransitionSet();
        unset.setDuration(-5L);
        Transition child = new Transition().setDuration(40L);
        unset.addTransition(child);
        // A negative set duration is not passed on, so the child keeps its own 40.
        assertEquals(40L, child.mDuration);
    }

    @Test
    public void aCloneHasItsOwnChildrenWithTheCloneAsParent() {
        Transition child = new Transition();
        TransitionSet set = new TransitionSet().addTransition(child);
        TransitionSet clone = (TransitionSet) set.clone();
        assertNotSame(child, clone.getTransitionAt(0));
        assertSame(clone, clone.getTransitionAt(0).mParent);
        assertSame(set, child.mParent);
        // Indexes 1 and -1 lie outside a one-child list, so getTransitionAt returns null instead
        // of throwing.
        assertNull(clone.getTransitionAt(1));
        assertNull(clone.getTransitionAt(-1));
    }
}
