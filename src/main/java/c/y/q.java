package c.y;

import android.animation.TimeInterpolator;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A group of k children that run either together or one after another. Settings made on the group
 * are pushed to every child and flagged in O, so children added later receive them too.
 */
public class q extends k {
    // number of children that have not finished yet
    public int M;
    public ArrayList<k> K = new ArrayList<>();
    // true: children run together, false: children run one after another
    public boolean L = true;
    public boolean N = false;
    // bit flags of settings already applied, passed on to children added later
    public int O = 0;

    @Override
    public k a(k.d_2 listener) {
        super.a(listener);
        return this;
    }

    @Override
    public k b(k.d_2 listener) {
        super.b(listener);
        return this;
    }

    @Override
    public k d(View target) {
        for (int i = 0; i < this.K.size(); i++) {
            this.K.get(i).d(target);
        }
        this.h_3.remove(target);
        return this;
    }

    @Override
    public k a(View target) {
        for (int i = 0; i < this.K.size(); i++) {
            this.K.get(i).a(target);
        }
        this.h_3.add(target);
        return this;
    }

    @Override
    public k b(long delay) {
        this.d_5 = delay;
        return this;
    }

    @Override
    public void d() {
        // An empty group reports its start and end at once, because no child exists to trigger
        // them.
        if (this.K.isEmpty()) {
            e();
            b();
            return;
        }
        q.b_2 listener = new q.b_2(this);
        for (k child : this.K) {
            child.a(listener);
        }
        // M is set before any child starts, so the count is ready when the first end arrives.
        this.M = this.K.size();
        if (!this.L) {
            for (int i = 1; i < this.K.size(); i++) {
                k previous = this.K.get(i - 1);
                final k next = this.K.get(i);
                // start the next child once the previous one has ended
                previous.a(new n() {
                    @Override
                    public void e(k transition) {
                        next.d();
                        transition.b(this);
                    }
                });
            }
            // Only the first child is started here; the others follow through the chain above.
            k firstTransition = this.K.get(0);
            if (firstTransition != null) {
                firstTransition.d();
            }
        } else {
            for (k child : this.K) {
                child.d();
            }
        }
    }

    /**
     * 0 runs the children together and 1 runs them in sequence. Any other value throws and leaves
     * L unchanged.
     */
    public q b(int ordering) {
        switch (ordering) {
            case 0:
                this.L = true;
                break;
            case 1:
                this.L = false;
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
    public q a(k transition) {
        this.K.add(transition);
        transition.t_2 = this;
        if (this.e >= 0) {
            transition.a(this.e);
        }
        if ((this.O & 1) != 0) {
            transition.a(this.f);
        }
        if ((this.O & 2) != 0) {
            transition.a(this.E);
        }
        if ((this.O & 4) != 0) {
            transition.a(this.G);
        }
        if ((this.O & 8) != 0) {
            transition.a(this.F);
        }
        return this;
    }

    @Override
    public k a(long duration) {
        // The duration is stored even when negative, but only a non-negative value reaches the
        // children.
        this.e = duration;
        if (duration >= 0 && this.K != null) {
            for (int i = 0; i < this.K.size(); i++) {
                this.K.get(i).a(duration);
            }
        }
        return this;
    }

    @Override
    public void a(ViewGroup sceneRoot, t startValues, t endValues, ArrayList<s> startValuesList, ArrayList<s> endValuesList) {
        long startDelay = this.d_5;
        for (int i = 0; i < this.K.size(); i++) {
            k childTransition = this.K.get(i);
            // In parallel mode the group delay is added to every child's own delay. In sequence
            // mode it goes only to the first child, since the later ones wait for the previous
            // child. Example: a group delay of 100 and a child delay of 50 give 150; a child delay
            // of 0 gives 100.
            if (startDelay > 0 && (this.L || i == 0)) {
                long childStartDelay = childTransition.d_5;
                if (childStartDelay > 0) {
                    childTransition.b(childStartDelay + startDelay);
                } else {
                    childTransition.b(startDelay);
                }
            }
            childTransition.a(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }
    }

    @Override
    public void a(k.c_2 propagation) {
        this.F = propagation;
        this.O |= 8;
        int numTransitions = this.K.size();
        for (int i = 0; i < numTransitions; i++) {
            this.K.get(i).a(propagation);
        }
    }

    @Override
    public k a(TimeInterpolator interpolator) {
        this.O |= 1;
        if (this.K != null) {
            int numTransitions = this.K.size();
            for (int i = 0; i < numTransitions; i++) {
                this.K.get(i).a(interpolator);
            }
        }
        this.f = interpolator;
        return this;
    }

    @Override
    public void a(f_2 pathMotion) {
        // A null path motion is stored on the group as k.I, while the children receive the null as
        // passed.
        this.G = pathMotion == null ? k.I : pathMotion;
        this.O |= 4;
        if (this.K != null) {
            for (int i = 0; i < this.K.size(); i++) {
                this.K.get(i).a(pathMotion);
            }
        }
    }

    @Override
    public void a(p epicenterCallback) {
        this.E = epicenterCallback;
        this.O |= 2;
        int numTransitions = this.K.size();
        for (int i = 0; i < numTransitions; i++) {
            this.K.get(i).a(epicenterCallback);
        }
    }

    @Override
    public k clone() {
        q clone = (q) super.clone();
        // The clone gets its own list of cloned children, each pointed at the clone as parent, so
        // changes to one tree do not reach the other.
        clone.K = new ArrayList<>();
        int numTransitions = this.K.size();
        for (int i = 0; i < numTransitions; i++) {
            k childClone = this.K.get(i).clone();
            clone.K.add(childClone);
            childClone.t_2 = clone;
        }
        return clone;
    }

    @Override
    public void b(s transitionValues) {
        int numTransitions = this.K.size();
        for (int i = 0; i < numTransitions; i++) {
            this.K.get(i).b(transitionValues);
        }
    }

    @Override
    public void c(View sceneRoot) {
        super.c(sceneRoot);
        int numTransitions = this.K.size();
        for (int i = 0; i < numTransitions; i++) {
            this.K.get(i).c(sceneRoot);
        }
    }

    @Override
    public void e(View sceneRoot) {
        super.e(sceneRoot);
        int numTransitions = this.K.size();
        for (int i = 0; i < numTransitions; i++) {
            this.K.get(i).e(sceneRoot);
        }
    }

    @Override
    public void a() {
        super.a();
        int numTransitions = this.K.size();
        for (int i = 0; i < numTransitions; i++) {
            this.K.get(i).a();
        }
    }

    @Override
    public void a(s transitionValues) {
        // Values are captured only when this group's b accepts the view, and then only by children
        // whose own b accepts it. Each such child is recorded in transitionValues.c.
        if (b(transitionValues.b)) {
            for (k childTransition : this.K) {
                if (childTransition.b(transitionValues.b)) {
                    childTransition.a(transitionValues);
                    transitionValues.c.add(childTransition);
                }
            }
        }
    }

    @Override
    public void c(s transitionValues) {
        if (b(transitionValues.b)) {
            for (k childTransition : this.K) {
                if (childTransition.b(transitionValues.b)) {
                    childTransition.c(transitionValues);
                    transitionValues.c.add(childTransition);
                }
            }
        }
    }

    @Override
    public String a(String indent) {
        String result = super.a(indent);
        for (int i = 0; i < this.K.size(); i++) {
            // Each child goes on its own line, indented two spaces deeper than the group.
            result = result + "\n" + this.K.get(i).a(indent + "  ");
        }
        return result;
    }

    /**
     * An index outside the list returns null instead of throwing.
     */
    public k a(int index) {
        if (index < 0 || index >= this.K.size()) {
            return null;
        }
        return this.K.get(index);
    }

    public static class b_2 extends n {
        public q a;

        public b_2(q transitionSet) {
            this.a = transitionSet;
        }

        @Override
        public void a(k transition) {
            // Every child reports its start, but N lets the group report its own start only once
            // per run.
            if (!this.a.N) {
                this.a.e();
                this.a.N = true;
            }
        }

        @Override
        public void e(k transition) {
            // The last child to end brings M to zero, which ends the group and clears N for the
            // next run.
            if (--this.a.M == 0) {
                this.a.N = false;
                this.a.b();
            }
            transition.b(this);
        }
    }
}
