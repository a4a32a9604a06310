/*
 * Dialog with a title, an image and two buttons. The constructor sets up the window, inflates the
 * layout and wires each button to dismiss the dialog and then call the caller's listener. The
 * setters are called afterwards, and they leave the layout's default text or image in place when
 * given empty text or a null bitmap.
 */
package com.melnozo.tooncam.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnozo.tooncam.R;

public class TwoButtonImageDialogNew extends Dialog {


    private Button mPositiveButton;
    private Button mNegativeButton;
    private ImageView mMessageImageView;
    private TextView mMessageTitle;

    public TwoButtonImageDialogNew (Context context, final View.OnClickListener positiveClickListener, final View.OnClickListener negativeClickListener) {
        super(context, android.R.style.Theme_Dialog);

        // Must come before setContentView; requesting a window feature after content is added
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show, with no
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog do not close it, while the back key can still cancel it
        // because the dialog stays cancelable.
        setCanceledOnTouchOutside(false);

        View view = getLayoutInflater().inflate(R.layout.dialog_two_image_button_new, null);
        setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));

        mPositiveButton = (Button) view.findViewById(R.id.dialog_two_button_positive_button_new);
        mNegativeButton = (Button) view.findViewById(R.id.dialog_two_button_negative_button_new);
        mMessageImageView = (ImageView) view.findViewById(R.id.dialog_two_button_image_message_new);
        mMessageTitle = (TextView) view.findViewById(R.id.dialog_two_button_textview_title_new);

        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with this dialog already
                // closed, so it can safely open another popup.
                dismiss();
                // A null listener makes the button simply close the dialog.
                if (positiveClickListener != null)
                    positiveClickListener.onClick(v);
            }
        });

        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (negativeClickListener != null)
                    negativeClickListener.onClick(v);
            }
        });
    }

    public void setPositiveButtonText (String text) {
        // TextUtils.isEmpty is true for both null and "", so either one keeps the layout's default
        // label.
        if (!TextUtils.isEmpty(text))
            mPositiveButton.setText(text);
    }

    public void setNegativeButtonText (String text) {
        if (!TextUtils.isEmpty(text))
            mNegativeButton.setText(text);
    }

    public void setTitle (String text) {
        if (!TextUtils.isEmpty(text))
            mMessageTitle.setText(text);
    }

    public void setBitmap (Bitmap bm) {
        if (bm != null)
            mMessageImageView.setImageBitmap(bm);
    }
}
