// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): told when settings
// changed.
package d.g.a.k;

public interface a {
    void a();
}
