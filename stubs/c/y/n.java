// Stand-in: a transition listener that ignores what it is told, for listeners that want only some
// of it (see c/y/k.java).
package c.y;

public class n implements k.d_2 {
    @Override
    public void a(k transition) {
    }

    @Override
    public void e(k transition) {
    }
}
