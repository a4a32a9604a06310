/*
 * A full-screen overlay that shows a just-saved picture and offers sharing, hashtag links for
 * Instagram and Twitter, a terms page and an exit button. Construction inflates the layout and
 * wires every button listener once. The caller then passes the bitmap to setSaveImage for display
 * and the stored content URI to saveUri for the share chooser. Exit only hides the overlay, so the
 * same instance is shown again later with a new image. Most methods catch and discard exceptions,
 * so a failure leaves the view unchanged rather than crashing.
 */
package com.melnozo.tooncam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnozo.tooncam.R;
import com.melnozo.tooncam.dialog.PopupManager;
import com.melnozo.tooncam.util.ApplicationManager;
import com.melnozo.tooncam.util.WebViewer;

import java.net.URLEncoder;

public class SaveImageView extends RelativeLayout {

    /**
     * Stays null until saveUri(Uri) is called; while null, the share action only logs and opens
     * nothing.
     */
    private Uri saveUri = null;
    /**
     * The bitmap currently displayed; this view recycles it when a newer one replaces it.
     */
    private Bitmap saveBitmap = null;
    private ImageView saveImageView;
    private ImageView exitImageView;
    private ImageView instaImageView;
    private ImageView twitterImageView;
    private ImageView shareImageView;
    private ImageView shinvatar_imageView;
    private TextView tagTextView;
    private TextView userTermTextView;

    public SaveImageView(final Context context) {
        this(context, null);
    }

    public SaveImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaveImageView(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Stores the URI that onShareButtonClick attaches as the shared stream; call it before the
     * user can tap share.
     */
    public void saveUri(Uri uri) {
        saveUri = uri;
    }

    public void setSaveImage(final Bitmap saveBitmap) {

        try {
            // A square bitmap gets a square view sized to the screen width, e.g. 1080x1080 on a
            // 1080x1920 screen; any other ratio fills the screen at 1080x1920. A null bitmap
            // throws here, the catch swallows it, and nothing changes and no popup appears.
            if (saveBitmap.getWidth() == saveBitmap.getHeight()) {
                // 1:1 사진 사이즈 기준으로 이미지 뷰를 사진 사이즈 만큼 조정
                ViewGroup.LayoutParams lp = saveImageView.getLayoutParams();

                DisplayMetrics dm = getResources().getDisplayMetrics();
                lp.width = dm.widthPixels;
                lp.height = dm.widthPixels;
                saveImageView.setLayoutParams(lp);

            }else{

                // 화면 전체 크기로 이미지 뷰를 조정
                ViewGroup.LayoutParams lp = saveImageView.getLayoutParams();

                DisplayMetrics dm = getResources().getDisplayMetrics();
                lp.width = dm.widthPixels;
                lp.height = dm.heightPixels;
                saveImageView.setLayoutParams(lp);
            }

            // 저장할 이미지 뷰를 셋팅한다.
            saveImageView.setImageBitmap(saveBitmap);

            // The old bitmap is recycled only after the new one is set on the ImageView, so the
            // view is never left drawing a recycled bitmap.
            if (this.saveBitmap != null) {
                this.saveBitmap.recycle();
            }

            this.saveBitmap = saveBitmap;

            // Runs once per image set and only when every earlier step succeeded, since an
            // exception jumps straight to the empty catch.
            PopupManager.showOneButtonPopup(getContext(), getContext().getString(R.string.dialog_just_save_message), getContext().getString(R.string.dialog_ok));
        } catch (final Exception e) {
        }
    }

    /**
     * Click listener that forwards to setWallPaper; init does not register it on any view.
     */
    private class SavePhoneBGActivity implements OnClickListener {

        @Override
        public void onClick(final View view) {

            setWallPaper();

        }

    }

    private class CancelActivity implements OnClickListener {

        @Override
        public void onClick(final View view) {
        }

    }

    public void setWallPaper() {
    }

    public void onShareButtonClick() {

        try {
            if (saveUri == null) {

                Log.d("devlog", "save uri null");
            } else {

                Log.d("devlog", "save uri:" + saveUri);
                // ACTION_SEND with the image/jpeg type and the URI as EXTRA_STREAM, wrapped in a
                // chooser so the user picks the target app.
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, saveUri);
                getContext()
                        .startActivity(Intent.createChooser(intent, "Share image using"));
            }
        } catch (final Exception e) {
        }
    }

    public void goInstagramTag(boolean simpleLink) {

        try {
            // Open the app's hashtag page on Instagram
            String url = null;

            url = "https://www.instagram.com/explore/tags/" + getContext().getString(R.string.app_name) + "/";
            URLEncoder.encode(url, "UTF-8");

            // When Instagram is installed, setPackage routes the intent to that app; otherwise any
            // handler of the https URL, such as a browser, opens it.
            if (ApplicationManager.isInstalledInstagram(getContext())) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.instagram.android");
                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    public void goTwitterTag(boolean simpleLink) {

        try {
            // Open the app's hashtag search on Twitter
            String url = null;

            // %23 is the percent-encoded '#', so the search query is the hashtag of app_name.
            url = "twitter://search?query=%23" + getContext().getString(R.string.app_name);
            URLEncoder.encode(url, "UTF-8");

            if (ApplicationManager.isInstalledTwitter(getContext())) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.twitter.android");
                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
            }

        } catch (Exception e) {
        }
    }

    private void init(final Context context) {


        try {
            // Passing this as the root attaches the inflated children to this layout, so the
            // returned view is this and findViewById searches its children.
            final View layout = inflate(context, R.layout.save_image_view, this);

            saveImageView = (ImageView) layout
                    .findViewById(R.id.activity_contents_save_imageview);
            exitImageView = (ImageView) layout
                    .findViewById(R.id.activity_contents_save_image_exit_imageview);
            exitImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {

                    // INVISIBLE keeps the overlay attached and laid out; the caller must make it
                    // visible again to show the next image.
                    SaveImageView.this.setVisibility(INVISIBLE);

                }

            });
            instaImageView = (ImageView) layout.findViewById(R.id.activity_contents_insta_imageview);
            instaImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {

                    goInstagramTag(true);
                }

            });
            twitterImageView = (ImageView) layout.findViewById(R.id.activity_contents_twitter_imageview);
            twitterImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {

                    goTwitterTag(true);
                }

            });
            shareImageView = (ImageView) layout.findViewById(R.id.activity_contents_share_imageview);
            shareImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {

                    onShareButtonClick();
                }

            });
            tagTextView = (TextView) layout.findViewById(R.id.save_view_tag_textView);
            // Shows the app name as a hashtag; tapping it runs the same share action as the share
            // icon.
            tagTextView.setText("#" + getContext().getString(R.string.app_name));
            tagTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick (final View v){

                onShareButtonClick();
            }

        }

        );

        userTermTextView = (TextView)layout.findViewById(R.id.activity_contents_save_terms_service_imageview);
        userTermTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Opens WebViewer with the type extra selecting the terms page.
                Intent intent = new Intent(getContext(), WebViewer.class);
                intent.putExtra("INTENT_EXTRA_WEBVIEW_TYPE", "INTENT_EXTRA_WEBVIEW_TYPE_TERM");
                getContext().startActivity(intent);
            }

        });

            // Children get touch events first, so the buttons still receive clicks; this listener
            // only sees touches that no child consumed.
            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    // 버튼 하부에 터치 이벤트가 전달 되지 않도록 한다.

                    return true;
                }
            });
        }catch(Exception e){

            // A missing view id returns null and throws on the next call, so every listener after
            // that point is left unwired and only this log records it.
            Log.d("devlog",e.toString());
        }
    }

    /**
     * Only delegates to RelativeLayout; sizing comes from the layout params set in setSaveImage.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only delegates to RelativeLayout; no custom child placement.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t,
                            final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
