/*
 * Generic over the row item type, so each list supplies its own.
 */
package app.callback;

import android.view.View;

/**
 * Called when the menu button of a list row is pressed, with that row's item.
 */
public interface ProjectMenuListener<T> {
    void onMenuClick(View view, T item);
}
