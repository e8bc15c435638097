// Stand-in for androidx.transition.Transition, the base class that c.y.TransitionSet (a transition
// set) extends. The served class keeps the members a set uses package-private, so a set outside
// androidx.transition can't build on it. This one holds the settings the set reads and passes on,
// tells its listeners when it starts and ends, and animates nothing: a plain Transition run with
// runAnimators() starts and ends at once.
package c.y;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class Transition implements Cloneable {
    /** The path motion used when none is given. */
    public static final PathMotion STRAIGHT_PATH_MOTION = new PathMotion();

    public ArrayList<TransitionListener> mListeners = new ArrayList<>();
    /** Target views; none means every view. */
    public ArrayList<View> mTargets = new ArrayList<>();
    public long mStartDelay = 0;
    /** Negative until one is set. */
    public long mDuration = -1;
    public TimeInterpolator mInterpolator;
    public PathMotion mPathMotion = STRAIGHT_PATH_MOTION;
    public EpicenterCallback mEpicenterCallback;
    public TransitionPropagation mPropagation;
    /** The set this transition belongs to. */
    public TransitionSet mParent;

    public Transition addListener(TransitionListener listener) {
        mListeners.add(listener);
        return this;
    }

    public Transition removeListener(TransitionListener listener) {
        mListeners.remove(listener);
        return this;
    }

    public Transition addTarget(View target) {
        mTargets.add(target);
        return this;
    }

    public Transition removeTarget(View target) {
        mTargets.remove(target);
        return this;
    }

    public Transition setStartDelay(long delay) {
        mStartDelay = delay;
        return this;
    }

    public Transition setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public Transition setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public void setPathMotion(PathMotion pathMotion) {
        mPathMotion = pathMotion == null ? STRAIGHT_PATH_MOTION : pathMotion;
    }

    public void setEpicenterCallback(EpicenterCallback epicenterCallback) {
        mEpicenterCallback = epicenterCallback;
    }

    public void setPropagation(TransitionPropagation propagation) {
        mPropagation = propagation;
    }

    /** Tells the listeners that it started. */
    public void start() {
        // Every call tells the listeners here; androidx's Transition counts running instances, so
        // its listeners hear only the first start and the last end.
        for (TransitionListener listener : new ArrayList<>(mListeners)) {
            listener.onTransitionStart(this);
        }
    }

    /** Tells the listeners that it ended. */
    public void end() {
        for (TransitionListener listener : new ArrayList<>(mListeners)) {
            listener.onTransitionEnd(this);
        }
    }

    /** Runs it: nothing animates, so it starts and ends at once. */
    public void runAnimators() {
        start();
        end();
    }

    /** Whether view is one of its targets. */
    public boolean isValidTarget(View view) {
        // Only views in mTargets count here; androidx's Transition also matches target ids, names
        // and types and honours excluded targets.
        return mTargets.isEmpty() || mTargets.contains(view);
    }

    /** A plain Transition keeps no values. */
    public void captureStartValues(TransitionValues values) {
    }

    /** A plain Transition keeps no values. */
    public void capturePropagationValues(TransitionValues values) {
    }

    /** A plain Transition keeps no values. */
    public void captureEndValues(TransitionValues values) {
    }

    /** Nothing runs here to pause. */
    public void pause(View sceneRoot) {
    }

    /** Nothing runs here to resume. */
    public void resume(View sceneRoot) {
    }

    /** Nothing runs here to cancel. */
    public void cancel() {
    }

    /** A plain Transition makes no animators. */
    public void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startValues, TransitionValuesMaps endValues,
            ArrayList<TransitionValues> startValuesList, ArrayList<TransitionValues> endValuesList) {
    }

    public String toString(String indent) {
        return indent + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode())
                + ": dur(" + mDuration + ") dly(" + mStartDelay + ")";
    }

    @Override
    public Transition clone() {
        try {
            Transition clone = (Transition) super.clone();
            clone.mListeners = new ArrayList<>(mListeners);
            clone.mTargets = new ArrayList<>(mTargets);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Tells a transition where its epicenter is; passed on unread. */
    public abstract static class EpicenterCallback {
    }

    /**
     * Only start and end exist here; androidx's TransitionListener also has cancel, pause and
     * resume callbacks.
     */
    public interface TransitionListener {
        void onTransitionStart(Transition transition);

        void onTransitionEnd(Transition transition);
    }
}
