/*
 * Shows app popups through static methods and keeps at most one live dialog of each of three kinds
 * in static fields. Each show method first dismisses the earlier dialog of its own kind, then
 * builds a new one with the given context, sets its texts and shows it. release dismisses all
 * three at once, for example when the screen that owns them goes away.
 */
package com.melnozo.tooncam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class PopupManager {

    private static OneButtonDialog mOneButtonDialog;
    private static TwoButtonDialog mTwoButtonDialog;
    private static ImageButtonDialog mImageButtonDialog;

    /**
     * Only dismisses the dialogs. The static fields still refer to them afterwards, and a later
     * show call replaces them.
     */
    public static void release() {
        releaseDialog(mOneButtonDialog);
        releaseDialog(mTwoButtonDialog);
        releaseDialog(mImageButtonDialog);
    }

    private static void releaseDialog(Dialog dialog) {
        try {
            // Dismissing is skipped when the dialog is null or hidden. Any exception from dismiss
            // is swallowed, so a window that can no longer be dismissed does not stop the next
            // popup from showing.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            // Ignore
        }
    }


    public static void showOneButtonPopup(Context context, String message, String button) {
        // Only the previous one-button dialog is closed. Two-button and image dialogs that are
        // already open stay on screen.
        releaseDialog(mOneButtonDialog);
        mOneButtonDialog = new OneButtonDialog(context);
        mOneButtonDialog.setDialogMessage(message);
        mOneButtonDialog.setButtonText(button);
        mOneButtonDialog.show();
    }

    public static void showTwoButtonPopup(Context context, String message, String positiveButton, String negativeButton,
                                          View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        releaseDialog(mTwoButtonDialog);
        // The listeners are passed at construction, and the button texts and message are set
        // before show.
        mTwoButtonDialog = new TwoButtonDialog(context, positiveListener, negativeListener);
        mTwoButtonDialog.setMessage(message);
        mTwoButtonDialog.setPositiveButtonText(positiveButton);
        mTwoButtonDialog.setNegativeButtonText(negativeButton);
        mTwoButtonDialog.show();
    }

    public static void showImageButtonPopup(Context context, Bitmap image, String message, String positiveButton, String negativeButton,
                                            View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        releaseDialog(mImageButtonDialog);
        mImageButtonDialog = new ImageButtonDialog(context, positiveListener, negativeListener);
        // The bitmap is set before show, just like the texts.
        mImageButtonDialog.setmImageView(image);
        mImageButtonDialog.setMessage(message);
        mImageButtonDialog.setPositiveButtonText(positiveButton);
        mImageButtonDialog.setNegativeButtonText(negativeButton);
        mImageButtonDialog.show();
    }
}
