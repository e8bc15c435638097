// Stand-in: the values captured for one view (see c/y/k.java).
package c.y;

import android.view.View;

import java.util.ArrayList;

public class s {
    /** The view. */
    public View b;
    /** The transitions that captured its values. */
    public final ArrayList<k> c = new ArrayList<>();
}
