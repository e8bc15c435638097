/*
 * runAnimators attaches one shared TransitionSetListener, which turns the first child start into
 * the set's start and the last child end into the set's end. In sequence mode it also chains each
 * child to start when the previous child ends. Targets, pause, resume, cancel and value capture
 * are forwarded from the set to its children in list order. clone copies the whole child tree, and
 * createAnimators spreads the set's start delay onto the children.
 */
package c.y;

import android.animation.TimeInterpolator;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A group of transitions that run either together or one after another. Settings made on the group
 * are pushed to every child and flagged in mChangeFlags, so children added later get them too.
 */
public class TransitionSet extends Transition {
    // number of children that have not finished yet
    public int mCurrentListeners;
    /**
     * Children are kept in the order they were added; sequence mode runs them in this order, and
     * every forwarding loop walks it from front to back.
     */
    public ArrayList<Transition> mTransitions = new ArrayList<>();
    // true: children run together, false: children run one after another
    public boolean mPlayTogether = true;
    /**
     * Set by the first child start of a run and cleared when the last child ends, so it stays true
     * only from that start until that end.
     */
    public boolean mStarted = false;
    // bit flags of settings already applied, passed on to children added later
    public int mChangeFlags = 0;

    @Override
    public Transition addListener(TransitionListener listener) {
        // Only the set's own listener list changes; the children's listeners are untouched.
        super.addListener(listener);
        return this;
    }

    @Override
    public Transition removeListener(TransitionListener listener) {
        super.removeListener(listener);
        return this;
    }

    @Override
    public Transition removeTarget(View target) {
        // Targets go to every current child as well as to the set, but unlike the settings tracked
        // in mChangeFlags, addTransition does not copy them to children added later.
        for (int i = 0; i < this.mTransitions.size(); i++) {
            this.mTransitions.get(i).removeTarget(target);
        }
        this.mTargets.remove(target);
        return this;
    }

    @Override
    public Transition addTarget(View target) {
        for (int i = 0; i < this.mTransitions.size(); i++) {
            this.mTransitions.get(i).addTarget(target);
        }
        this.mTargets.add(target);
        return this;
    }

    @Override
    public Transition setStartDelay(long delay) {
        // Unlike the other setters, this does not reach the children now; createAnimators applies
        // the delay later.
        this.mStartDelay = delay;
        return this;
    }

    @Override
    public void runAnimators() {
        // An empty group reports its start and end at once, because no child exists to trigger
        // them.
        if (this.mTransitions.isEmpty()) {
            start();
            end();
            return;
        }
        // One listener serves every child, so they all share the count in mCurrentListeners.
        TransitionSetListener listener = new TransitionSetListener(this);
        for (Transition child : this.mTransitions) {
            child.addListener(listener);
        }
        // The count is set before any child starts, so it is ready when the first end arrives.
        this.mCurrentListeners = this.mTransitions.size();
        // In sequence mode, child i is started from the end callback of child i - 1. With three
        // children two links are added: first to second, and second to third.
        if (!this.mPlayTogether) {
            for (int i = 1; i < this.mTransitions.size(); i++) {
                Transition previous = this.mTransitions.get(i - 1);
                final Transition next = this.mTransitions.get(i);
                // start the next child once the previous one has ended
                previous.addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        next.runAnimators();
                        // The link is removed after it fires, so links from this run do not stay
                        // on the child and fire again in a later run.
                        transition.removeListener(this);
                    }
                });
            }
            // Only the first child is started here; the others follow through the chain above.
            Transition firstTransition = this.mTransitions.get(0);
            if (firstTransition != null) {
                firstTransition.runAnimators();
            }
        } else {
            // In parallel mode every child is started, in list order, within this one call.
            for (Transition child : this.mTransitions) {
                child.runAnimators();
            }
        }
    }

    /**
     * 0 runs the children together and 1 runs them in sequence. Any other value throws and leaves
     * mPlayTogether unchanged.
     */
    public TransitionSet setOrdering(int ordering) {
        // The set is returned so calls can chain, as in new
        // TransitionSet().setOrdering(1).addTransition(a).
        switch (ordering) {
            case 0:
                this.mPlayTogether = true;
                break;
            case 1:
                this.mPlayTogether = false;
                break;
            default:
                throw new AndroidRuntimeException("Invalid parameter for TransitionSet ordering: " + ordering);
        }
        return this;
    }

    /**
     * Sets the child's parent and replays settings made on the group before the child joined.
     * Duration is passed on only when it is non-negative.
     */
    public TransitionSet addTransition(Transition transition) {
        this.mTransitions.add(transition);
        // The child records this set as its parent; clone() later gives each cloned child the
        // clone as parent instead.
        transition.mParent = this;
        if (this.mDuration >= 0) {
            transition.setDuration(this.mDuration);
        }
        // The flag bits are 1 interpolator, 2 propagation, 4 path motion and 8 epicenter callback,
        // each set by the matching setter below; only settings whose bit is set are replayed.
        if ((this.mChangeFlags & 1) != 0) {
            transition.setInterpolator(this.mInterpolator);
        }
        if ((this.mChangeFlags & 2) != 0) {
            transition.setPropagation(this.mPropagation);
        }
        if ((this.mChangeFlags & 4) != 0) {
            transition.setPathMotion(this.mPathMotion);
        }
        if ((this.mChangeFlags & 8) != 0) {
            transition.setEpicenterCallback(this.mEpicenterCallback);
        }
        return this;
    }

    @Override
    public Transition setDuration(long duration) {
        // The duration is stored even when negative, but only a non-negative value reaches the
        // children.
        this.mDuration = duration;
        // Example: setDuration(300) on a set with two children gives both children 300, while
        // setDuration(-5) stores -5 on the set and leaves each child's own duration, such as 40,
        // unchanged.
        if (duration >= 0 && this.mTransitions != null) {
            for (int i = 0; i < this.mTransitions.size(); i++) {
                this.mTransitions.get(i).setDuration(duration);
            }
        }
        return this;
    }

    @Override
    public void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startValues, TransitionValuesMaps endValues, ArrayList<TransitionValues> startValuesList, ArrayList<TransitionValues> endValuesList) {
        // The set's delay is read once; the loop changes only the children's delays, never the
        // set's own.
        long startDelay = this.mStartDelay;
        for (int i = 0; i < this.mTransitions.size(); i++) {
            Transition childTransition = this.mTransitions.get(i);
            // In parallel mode the group delay is added to every child's own delay. In sequence
            // mode it goes only to the first child, since the later ones wait for the previous
            // child. Example: a group delay of 100 and a child delay of 50 give 150; a child delay
            // of 0 gives 100.
            if (startDelay > 0 && (this.mPlayTogether || i == 0)) {
                long childStartDelay = childTransition.mStartDelay;
                if (childStartDelay > 0) {
                    childTransition.setStartDelay(childStartDelay + startDelay);
                } else {
                    childTransition.setStartDelay(startDelay);
                }
            }
            // Every child creates its animators here whatever the ordering; in sequence mode only
            // the start of each child is held back, by the chain in runAnimators.
            childTransition.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }
    }

    @Override
    public void setEpicenterCallback(EpicenterCallback epicenterCallback) {
        this.mEpicenterCallback = epicenterCallback;
        // Flag 8 makes addTransition give this callback to children added later as well.
        this.mChangeFlags |= 8;
        int numTransitions = this.mTransitions.size();
        for (int i = 0; i < numTransitions; i++) {
            this.mTransitions.get(i).setEpicenterCallback(epicenterCallback);
        }
    }

    @Override
    public Transition setInterpolator(TimeInterpolator interpolator) {
        // The flag is set even for a null interpolator, so children added later also receive that
        // null.
        this.mChangeFlags |= 1;
        if (this.mTransitions != null) {
            int numTransitions = this.mTransitions.size();
            for (int i = 0; i < numTransitions; i++) {
                this.mTransitions.get(i).setInterpolator(interpolator);
            }
        }
        this.mInterpolator = interpolator;
        return this;
    }

    @Override
    public void setPathMotion(PathMotion pathMotion) {
        // A null path motion is kept as STRAIGHT_PATH_MOTION; the children receive the null as
        // passed.
        this.mPathMotion = pathMotion == null ? STRAIGHT_PATH_MOTION : pathMotion;
        // Flag 4 replays the stored value, so a child added later gets STRAIGHT_PATH_MOTION where
        // the children present now got null.
        this.mChangeFlags |= 4;
        if (this.mTransitions != null) {
            for (int i = 0; i < this.mTransitions.size(); i++) {
                this.mTransitions.get(i).setPathMotion(pathMotion);
            }
        }
    }

    @Override
    public void setPropagation(TransitionPropagation propagation) {
        this.mPropagation = propagation;
        // Flag 2 lets children added later receive the same propagation object.
        this.mChangeFlags |= 2;
        int numTransitions = this.mTransitions.size();
        for (int i = 0; i < numTransitions; i++) {
            this.mTransitions.get(i).setPropagation(propagation);
        }
    }

    @Override
    public Transition clone() {
        TransitionSet clone = (TransitionSet) super.clone();
        // The clone gets its own list of cloned children, each pointed at the clone as parent, so
        // changes to one tree do not reach the other.
        clone.mTransitions = new ArrayList<>();
        int numTransitions = this.mTransitions.size();
        for (int i = 0; i < numTransitions; i++) {
            // When a child is itself a TransitionSet, its clone() runs this same override, so
            // nested sets are copied to any depth.
            Transition childClone = this.mTransitions.get(i).clone();
            clone.mTransitions.add(childClone);
            childClone.mParent = clone;
        }
        return clone;
    }

    @Override
    public void capturePropagationValues(TransitionValues transitionValues) {
        // Unlike the capture methods below, no target check is made here: every child sees the
        // values.
        int numTransitions = this.mTransitions.size();
        for (int i = 0; i < numTransitions; i++) {
            this.mTransitions.get(i).capturePropagationValues(transitionValues);
        }
    }

    @Override
    public void pause(View sceneRoot) {
        // The set pauses itself first, then each child in list order; resume and cancel keep the
        // same order.
        super.pause(sceneRoot);
        int numTransitions = this.mTransitions.size();
        for (int i = 0; i < numTransitions; i++) {
            this.mTransitions.get(i).pause(sceneRoot);
        }
    }

    @Override
    public void resume(View sceneRoot) {
        super.resume(sceneRoot);
        int numTransitions = this.mTransitions.size();
        for (int i = 0; i < numTransitions; i++) {
            this.mTransitions.get(i).resume(sceneRoot);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        int numTransitions = this.mTransitions.size();
        for (int i = 0; i < numTransitions; i++) {
            this.mTransitions.get(i).cancel();
        }
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        // Values are captured only when this group accepts the view as a target, and then only by
        // children that accept it too. Each such child is recorded in mTargetedTransitions.
        if (isValidTarget(transitionValues.view)) {
            for (Transition childTransition : this.mTransitions) {
                if (childTransition.isValidTarget(transitionValues.view)) {
                    childTransition.captureStartValues(transitionValues);
                    // A view accepted by two children lists both, in child order.
                    transitionValues.mTargetedTransitions.add(childTransition);
                }
            }
        }
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        // End values are filtered exactly as captureStartValues filters start values, and
        // accepting children are added to the end values' own mTargetedTransitions.
        if (isValidTarget(transitionValues.view)) {
            for (Transition childTransition : this.mTransitions) {
                if (childTransition.isValidTarget(transitionValues.view)) {
                    childTransition.captureEndValues(transitionValues);
                    transitionValues.mTargetedTransitions.add(childTransition);
                }
            }
        }
    }

    @Override
    public String toString(String indent) {
        String result = super.toString(indent);
        for (int i = 0; i < this.mTransitions.size(); i++) {
            // Each child goes on its own line, indented two spaces deeper than the group.
            result = result + "\n" + this.mTransitions.get(i).toString(indent + "  ");
        }
        return result;
    }

    /**
     * An index outside the list returns null instead of throwing.
     */
    public Transition getTransitionAt(int index) {
        if (index < 0 || index >= this.mTransitions.size()) {
            return null;
        }
        return this.mTransitions.get(index);
    }

    /**
     * Attached to every child once per run, it turns the children's starts and ends into the set's
     * own start and end.
     */
    public static class TransitionSetListener extends TransitionListenerAdapter {
        public TransitionSet mTransitionSet;

        public TransitionSetListener(TransitionSet transitionSet) {
            this.mTransitionSet = transitionSet;
        }

        @Override
        public void onTransitionStart(Transition transition) {
            // Every child reports its start, but mStarted lets the group report its own start once
            // per run.
            if (!this.mTransitionSet.mStarted) {
                this.mTransitionSet.start();
                // The flag is set after start() returns, so a second child start in the same run
                // finds it true and is ignored.
                this.mTransitionSet.mStarted = true;
            }
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            // The last child to end brings the count to zero: the group ends and clears mStarted
            // for the next run.
            if (--this.mTransitionSet.mCurrentListeners == 0) {
                this.mTransitionSet.mStarted = false;
                this.mTransitionSet.end();
            }
            // The listener detaches after its one end, so a later run's new listener is the only
            // one counting on this child.
            transition.removeListener(this);
        }
    }
}
