// Stand-in: tells a transition its epicenter, passed on unread (see c/y/k.java).
package c.y;

public abstract class p {
}
