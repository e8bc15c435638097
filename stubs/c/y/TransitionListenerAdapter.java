// Stand-in for androidx.transition.TransitionListenerAdapter (see Transition.java): a listener that
// ignores what it is told, for listeners that want only some of it.
package c.y;

public class TransitionListenerAdapter implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }
}
