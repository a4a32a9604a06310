/*
 * Keeps at most one alert dialog and one progress dialog alive through static references. Each
 * show call dismisses the previous dialog of its kind before building and showing a new one. All
 * methods synchronize on the class, so updates to the two references happen one at a time. The
 * dialogs are non-cancelable, so the back key and outside touches do not close them.
 */
package com.melnozo.tooncam.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UiUtil {

    /**
     * Holds the last alert shown. It stays non-null after the dialog closes through a button, so
     * the checks rely on isShowing rather than on null alone.
     */
    private static AlertDialog mAlertDialog = null;
    private static ProgressDialog mProgressDialog = null;

    public synchronized static boolean isShowAlertDialog() {
        return mAlertDialog == null ? false : mAlertDialog.isShowing();
    }

    /**
     * The button only dismisses the dialog, giving a one-button notice with no caller callback.
     */
    public synchronized static void showAlertDialog(Context context, String title, String message, String positiveButtonText) {
        dismissAlertDialog();
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);

        mDialogBuilder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mDialogBuilder.setTitle(title);
        mDialogBuilder.setMessage(message);
        mAlertDialog = mDialogBuilder.create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    /**
     * The caller's listener decides what the single button does beyond closing the dialog.
     */
    public synchronized static void showAlertDialog(Context context, String title, String message, String positiveButtonText, DialogInterface.OnClickListener positiveListener) {
        dismissAlertDialog();
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
        mDialogBuilder.setTitle(title);
        mDialogBuilder.setMessage(message);
        mDialogBuilder.setPositiveButton(positiveButtonText, positiveListener);

        mAlertDialog = mDialogBuilder.create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    /**
     * Two-button variant, in which the caller's listeners decide what each choice does.
     */
    public synchronized static void showAlertDialog(Context context, String title, String message, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        dismissAlertDialog();
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
        mDialogBuilder.setTitle(title);
        mDialogBuilder.setMessage(message);
        mDialogBuilder.setPositiveButton(positiveButtonText, positiveListener);
        mDialogBuilder.setNegativeButton(negativeButtonText, negativeListener);

        mAlertDialog = mDialogBuilder.create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    /**
     * The reference is cleared only if the dialog was showing. An alert already closed by its
     * button keeps its reference until the next show replaces it.
     */
    public synchronized static void dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    public synchronized static void showProgressDialog(Context context, String title, String message) {
        dismissProgressDialog();
        // Indeterminate mode shows a spinner with no progress value.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public synchronized static void showProgressDialog(Context context, String title, String message, String buttonText, DialogInterface.OnClickListener cancelListener) {
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        // Adds one button wired to cancelListener. setCancelable(false) above still blocks the
        // back key, so this button is the only user-facing way to close the dialog.
        mProgressDialog.setButton(buttonText, cancelListener);
        mProgressDialog.show();
    }

    /**
     * Same rule as dismissAlertDialog: a dialog that is not showing leaves its reference in place.
     */
    public synchronized static void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public synchronized static boolean isShowingProgressDialog() {
        return (mProgressDialog == null) ? false : mProgressDialog.isShowing();
    }
}
