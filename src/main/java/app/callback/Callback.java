/*
 * A no-argument action, used by click listeners and confirm dialogs.
 */
package app.callback;

/**
 * An action to run later, with nothing to hand on.
 */
public interface Callback {
    void call();
}
