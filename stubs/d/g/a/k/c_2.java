// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the crop frame
// settings. Whoever changes them tells the listeners in o (through p).
package d.g.a.k;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    /** Whether the frame may be resized by hand; this stand-in's frame follows j only. */
    public boolean l = true;
    /** The frame's aspect ratio; null for the whole image. */
    public d.g.a.a j;
    /** Told when the settings changed. */
    public final List<a> o = new ArrayList<>();
    /** The listeners being told now. */
    public final List<a> p = new ArrayList<>();
    /** The frame's shape. */
    public d.g.a.m.a n = new d.g.a.m.a();
}
