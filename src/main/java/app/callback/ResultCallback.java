/*
 * Used to hand on a chosen dialog index or a chosen popup menu item.
 */
package app.callback;

/**
 * Hands one result on to whoever asked for it.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
