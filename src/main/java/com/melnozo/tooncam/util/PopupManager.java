/*
 * Keeps one shared image popup in a static field, so showing a new one or calling release can
 * reach the dialog created by an earlier call. Each show dismisses the previous dialog if it is
 * still on screen, then builds, fills and shows a fresh dialog.
 */
package com.melnozo.tooncam.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class PopupManager {
    /**
     * Shared by every caller; it may point at a dialog the user has already closed.
     */
    private static TwoButtonImageDialogNew mTwoButtonImageDialog;

    public static void release() {
        releaseDialog(mTwoButtonImageDialog);
        // The released popup and its context are no longer held.
        mTwoButtonImageDialog = null;
    }

    private static void releaseDialog(Dialog dialog) {
        // Only a dialog that is showing is dismissed; null or already-closed dialogs are left as
        // they are.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public static void showTwoButtonImagePopup(Context context, String title, Bitmap message, String positiveButtonText,
                                               String negativeButtonText, View.OnClickListener positiveClickListener,
                                               View.OnClickListener negativeClickListener) {

        // Dismissing first keeps popups from stacking when this is called again before the user
        // answers the last one.
        releaseDialog(mTwoButtonImageDialog);

        mTwoButtonImageDialog = new TwoButtonImageDialogNew(context, positiveClickListener, negativeClickListener);
        // The setters skip a null bitmap and empty strings, so in those cases the layout's default
        // image and labels remain.
        mTwoButtonImageDialog.setBitmap(message);
        mTwoButtonImageDialog.setPositiveButtonText(positiveButtonText);
        mTwoButtonImageDialog.setNegativeButtonText(negativeButtonText);
        mTwoButtonImageDialog.setTitle(title);
        mTwoButtonImageDialog.show();
    }
}
