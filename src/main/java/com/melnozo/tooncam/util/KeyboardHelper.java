/*
 * Detects soft keyboard changes using an invisible, zero-width popup that spans the screen height
 * and resizes with the input method. On every global layout of the popup's content, the listener
 * receives the bottom of the visible window frame and the display height, and their difference is
 * the keyboard height. start shows the popup only once the activity's content view has a window
 * token. stop clears the listener before dismissing.
 */
package com.melnozo.tooncam.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * This class check keyboard status.
 */
public class KeyboardHelper extends PopupWindow {
    private Activity mActivity;
    private View mParentView;
    private View mContentView;
    private KeyboardHelperListener mKeyboardHelperListener;

    public KeyboardHelper(Activity activity) {
        super(activity);

        this.mActivity = activity;
        mContentView = new View(activity);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
        mContentView.setBackgroundColor(0);
        setContentView(mContentView);

        // ADJUST_RESIZE makes the popup window shrink when the keyboard opens, which fires the
        // layout listener below. INPUT_METHOD_NEEDED lets the popup sit alongside the input
        // method.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        mParentView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup from covering the activity, while full height lets its
        // visible frame follow the keyboard.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                             ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                 @Override
                                                                                 public void onGlobalLayout() {
                                                                                     if (mContentView != null) {
                                                                                         handleOnGlobalLayout();
                                                                                     }
                                                                                 }
                                                                             });
    }

    /**
     * Start listening to keyboard status.
     */
    public void start() {
        // Showing the popup needs the parent's window token. If start is called before the
        // activity window is attached, it does nothing, and a later call is needed.
        if (!isShowing() && mParentView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(mParentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Stop listening to keyboard status.
     */
    public void stop() {
        // The listener is cleared first, so a layout pass during dismissal reports to no one.
        mKeyboardHelperListener = null;
        dismiss();
    }

    /**
     * Set KeyboardHelperListener.
     */
    public void setKeyboardHelperListener(KeyboardHelperListener listener) {
        this.mKeyboardHelperListener = listener;
    }

    /**
     * Get current screen orientation.
     */
    private int getScreenOrientation() {
        return mActivity.getResources().getConfiguration().orientation;
    }

    /**
     * Passes the visible frame bottom and the display height to the listener.
     */
    private void handleOnGlobalLayout() {
        Point point = new Point();
        // getSize gives the display size for the current rotation, which can differ from the raw
        // screen height.
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);

        Rect rect = new Rect();
        // The visible frame is the window area not covered by system windows such as the keyboard,
        // in screen coordinates.
        mContentView.getWindowVisibleDisplayFrame(rect);
        // Example: a window 1920 high with a visible bottom of 1200 leaves 720 for the keyboard.
        int visibleBottom = rect.bottom;
        int windowHeight = point.y;

        if (mKeyboardHelperListener != null) {
            mKeyboardHelperListener.onSizeChanged(visibleBottom, windowHeight);
        }
    }

    /**
     * Interface about sending size of keyboard.
     */
    public interface KeyboardHelperListener {
        /**
         * The keyboard's size is windowHeight minus visibleBottom, the visible frame's bottom.
         */
        void onSizeChanged(int visibleBottom, int windowHeight);
    }
}
