// Stand-in for androidx.transition.PathMotion (see Transition.java): the path along which views
// move; passed on unread.
package c.y;

/**
 * Concrete and empty here, unlike androidx's PathMotion, which is abstract and declares getPath.
 */
public class PathMotion {
}
