// Stand-in for androidx.transition.TransitionPropagation (see Transition.java): decides how the start
// of each view's animation is spread out; passed on unread.
package c.y;

/**
 * Declares no methods here, unlike androidx's TransitionPropagation, which declares getStartDelay,
 * captureValues and getPropagationProperties.
 */
public abstract class TransitionPropagation {
}
