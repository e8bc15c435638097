// Stand-in for androidx.transition.TransitionValues (see Transition.java): the values captured for
// one view.
package c.y;

import android.view.View;

import java.util.ArrayList;

/**
 * Has no values map here, unlike androidx's TransitionValues, which keeps captured properties by
 * name.
 */
public class TransitionValues {
    public View view;
    /** The transitions that captured its values. */
    public final ArrayList<Transition> mTargetedTransitions = new ArrayList<>();
}
