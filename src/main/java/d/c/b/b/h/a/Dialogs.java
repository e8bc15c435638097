/*
 * Static helpers that build an AlertDialog and show it at once; answers come back only through the
 * callbacks, never as return values.
 */
package d.c.b.b.h.a;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import app.callback.Callback;
import app.callback.ResultCallback;

/**
 * The app's dialogs: a list to choose from and a confirmation.
 */
public final class Dialogs {
    /** The last toast shown, so that a new one can replace it. */
    public static Toast lastToast;

    /** Shows items under title and hands on the index of the one chosen. */
    public static void choose(Context context, ResultCallback<Integer> callback, String title, String[] items) {
        // The dialog closes after a pick, and dismissing it without a pick never calls callback.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, (dialog, which) -> callback.onResult(which))
                .show();
    }

    /** Asks to confirm; callback runs only when the user does. */
    public static void confirm(Context context, String title, String message, Callback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.call())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
