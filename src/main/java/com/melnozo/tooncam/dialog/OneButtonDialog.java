/*
 * Shows a single-button message dialog with no title and a transparent window background, built
 * from the dialog_one_button layout. Each constructor sets up the window, inflates the layout,
 * finds the button and message views, and wires the button to dismiss the dialog. Callers then
 * replace the default texts through the setters before calling show(). Tapping outside never
 * cancels the dialog.
 */
package com.melnozo.tooncam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnozo.tooncam.R;

public class OneButtonDialog extends Dialog {
	private Button mPositiveButton;
	private TextView mMessageTextView;

	/**
	 * requestWindowFeature has to come before setContentView, because Android rejects window
	 * feature requests after content is added. A dialog built here keeps the default cancelable
	 * setting, so the back key can still close it.
	 */
	public OneButtonDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		View contentView = getLayoutInflater().inflate(R.layout.dialog_one_button, null);
		setContentView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mPositiveButton = (Button)contentView.findViewById(R.id.dialog_one_button_positive_button);
		mMessageTextView = (TextView)contentView.findViewById(R.id.dialog_one_button_textview_message);
		mPositiveButton.setOnClickListener(mPositiveClickListener);
	}

	/**
	 * The flag goes to setCancelable, so it decides whether the back key closes the dialog.
	 * Touches outside are turned off either way by the next call.
	 */
	public OneButtonDialog(Context context, boolean cancelOnTouch) {
		super(context, android.R.style.Theme_Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setCancelable(cancelOnTouch);
		setCanceledOnTouchOutside(false);
		View contentView = getLayoutInflater().inflate(R.layout.dialog_one_button, null);
		setContentView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mPositiveButton = (Button)contentView.findViewById(R.id.dialog_one_button_positive_button);
		mMessageTextView = (TextView)contentView.findViewById(R.id.dialog_one_button_textview_message);
		mPositiveButton.setOnClickListener(mPositiveClickListener);
	}

    /**
     * Instance field initializers run before the constructor bodies, so this listener already
     * exists when the constructors attach it.
     */
    private View.OnClickListener mPositiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
	
	
    public void setButtonText(String buttonText) {
        // A null or empty text leaves the button label from the layout.
        if(!TextUtils.isEmpty(buttonText)) mPositiveButton.setText(buttonText);
    }

    /**
     * The argument is ignored, since the window is created without a title feature.
     */
    public void setDialogTitle(CharSequence title) {
        // No title is shown in this dialog.
    }

	public void setDialogMessage(CharSequence message) {
		// A null or empty message keeps whatever text the layout sets.
		if(!TextUtils.isEmpty(message)) mMessageTextView.setText(message);
	}
}
