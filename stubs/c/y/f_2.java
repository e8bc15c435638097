// Stand-in: the path along which views move, passed on unread (see c/y/k.java).
package c.y;

public class f_2 {
}
