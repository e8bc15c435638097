// Stand-in for the base class of a transitions library, under the minified name that c.y.q (a
// transition set) extends. It holds the settings q reads and passes on, tells its listeners when it
// starts and ends, and animates nothing: a plain k run with d() starts and ends at once.
package c.y;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class k implements Cloneable {
    /** The path motion used when none is given. */
    public static final f_2 I = new f_2();

    public ArrayList<k.d_2> listeners = new ArrayList<>();
    /** Target views; none means every view. */
    public ArrayList<View> h_3 = new ArrayList<>();
    /** Start delay. */
    public long d_5 = 0;
    /** Duration; negative until one is set. */
    public long e = -1;
    public TimeInterpolator f;
    public f_2 G = I;
    public k.c_2 F;
    public p E;
    /** The set this transition belongs to. */
    public q t_2;

    public k a(k.d_2 listener) {
        listeners.add(listener);
        return this;
    }

    public k b(k.d_2 listener) {
        listeners.remove(listener);
        return this;
    }

    public k a(View target) {
        h_3.add(target);
        return this;
    }

    public k d(View target) {
        h_3.remove(target);
        return this;
    }

    public k b(long delay) {
        d_5 = delay;
        return this;
    }

    public k a(long duration) {
        e = duration;
        return this;
    }

    public k a(TimeInterpolator interpolator) {
        f = interpolator;
        return this;
    }

    public void a(f_2 pathMotion) {
        G = pathMotion == null ? I : pathMotion;
    }

    public void a(k.c_2 propagation) {
        F = propagation;
    }

    public void a(p epicenterCallback) {
        E = epicenterCallback;
    }

    /** Tells the listeners that it started. */
    public void e() {
        for (k.d_2 listener : new ArrayList<>(listeners)) {
            listener.a(this);
        }
    }

    /** Tells the listeners that it ended. */
    public void b() {
        for (k.d_2 listener : new ArrayList<>(listeners)) {
            listener.e(this);
        }
    }

    /** Runs it: nothing animates, so it starts and ends at once. */
    public void d() {
        e();
        b();
    }

    /** Whether view is one of its targets. */
    public boolean b(View view) {
        return h_3.isEmpty() || h_3.contains(view);
    }

    /** Captures the start values of a view; a plain k keeps none. */
    public void a(s values) {
    }

    /** Captures the values its propagation needs; a plain k keeps none. */
    public void b(s values) {
    }

    /** Captures the end values of a view; a plain k keeps none. */
    public void c(s values) {
    }

    /** Pauses it; nothing runs here to pause. */
    public void c(View sceneRoot) {
    }

    /** Resumes it; nothing runs here to resume. */
    public void e(View sceneRoot) {
    }

    /** Cancels it; nothing runs here to cancel. */
    public void a() {
    }

    /** Makes its animators; a plain k makes none. */
    public void a(ViewGroup sceneRoot, t startValues, t endValues, ArrayList<s> startValuesList, ArrayList<s> endValuesList) {
    }

    public String a(String indent) {
        return indent + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode())
                + ": dur(" + e + ") dly(" + d_5 + ")";
    }

    @Override
    public k clone() {
        try {
            k clone = (k) super.clone();
            clone.listeners = new ArrayList<>(listeners);
            clone.h_3 = new ArrayList<>(h_3);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Decides how the start of each view's animation is spread out. */
    public abstract static class c_2 {
    }

    /** Told when a transition starts (a) and ends (e). */
    public interface d_2 {
        void a(k transition);

        void e(k transition);
    }
}
