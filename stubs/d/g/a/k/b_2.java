// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the image settings.
package d.g.a.k;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    /** The largest scale the image is shown at. */
    public float a = 3;
    /** The smallest scale the image is shown at. */
    public float b = 0.1f;
    /** Whether the image may be moved; this stand-in keeps it fitted. */
    public boolean c;
    /** Whether the image may be scaled; this stand-in keeps it fitted. */
    public boolean d;
    public final List<d.g.a.k.a> listeners = new ArrayList<>();

    /** Applies the settings: the view places the image again. */
    public void a() {
        for (d.g.a.k.a listener : listeners) {
            listener.a();
        }
    }
}
