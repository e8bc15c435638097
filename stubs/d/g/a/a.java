// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): an aspect ratio.
package d.g.a;

public class a {
    public final int a;
    public final int b;

    public a(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
