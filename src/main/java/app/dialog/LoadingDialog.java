/*
 * The counting lives in RefCountedResource, which calls onActivate on the first acquire and onIdle
 * on the last release or on reset. This class only builds and removes the ProgressDialog in those
 * two hooks. Its public methods are several names for the same three operations, so callers may
 * mix names as long as each show is balanced by one release.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import app.player.RefCountedResource;

/**
 * Reference-counted loading indicator: the first show puts up a spinner, the matching last hide
 * takes it down, so overlapping requests share one dialog. show/hide come in pairs like
 * acquire/release; reset or clear takes the dialog down whatever the count.
 */
public class LoadingDialog extends RefCountedResource {

    private ProgressDialog dialog;

    @Override
    protected void onActivate(Context context) {
        try {
            // A new dialog is built on every activation; none is reused from an earlier one.
            dialog = new ProgressDialog(context);
            // Not cancelable, so the user cannot dismiss it while a request still holds it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            // The window may be gone (activity finishing); there is nothing to show then.
            dialog = null;
        }
    }

    @Override
    protected void onIdle() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // The window was already detached.
            }
            // Nulled so the next activation starts with a fresh dialog and a second onIdle does
            // nothing.
            dialog = null;
        }
    }

    public void show(Context context) {
        acquire(context);
    }

    /**
     * Same as show: both add one to the count.
     */
    public void showLoading(Context context) {
        acquire(context);
    }

    public void hide() {
        release();
    }

    /**
     * hide, hideLoading and dismiss each remove one from the count; the dialog goes only when the
     * count reaches zero.
     */
    public void hideLoading() {
        release();
    }

    public void dismiss() {
        release();
    }

    public void clear() {
        // Takes the dialog down regardless of how many shows are still outstanding.
        reset();
    }
}
