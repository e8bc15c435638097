// Stand-in for androidx.transition.TransitionValuesMaps (see Transition.java): the values captured
// for a whole scene; passed on unread.
package c.y;

/**
 * Empty here; androidx's TransitionValuesMaps keeps captured values by view, id, item id and
 * transition name.
 */
public class TransitionValuesMaps {
}
