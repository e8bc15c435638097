// Stand-in: the values captured for a whole scene, passed on unread (see c/y/k.java).
package c.y;

public class t {
}
