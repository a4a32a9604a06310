/*
 * Activity that shows three notice images in a vertical scrolling list. The adapter picks the
 * Korean or English image set once, from a string resource, when it is built in onCreate. A
 * progress overlay in the layout swallows every touch it receives, so the views beneath it get no
 * input through it.
 */
package com.melnozo.tooncam.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnozo.tooncam.R;

public class TwoButtonImageDialog extends Activity {
    /**
     * Despite the field name, this is the list view that holds the notice images.
     */
    private RecyclerView  mMessageImageView;
    private FrameLayout mProgressBarLayout;

    RecyclerView.Adapter mMessageImageViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_two_image_button);

        mMessageImageView = (RecyclerView) findViewById(R.id.dialog_two_button_image_message);

        mMessageImageViewAdapter = new ImageViewAdpater(this);

        mMessageImageView.setAdapter(mMessageImageViewAdapter);
        mMessageImageView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mMessageImageView.setItemAnimator(new DefaultItemAnimator());

        mProgressBarLayout = (FrameLayout) findViewById(R.id.activity_style_list_layout_progressbar);
        // Returning true consumes each touch, so it never reaches the views under the overlay.
        mProgressBarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    class ImageViewAdpater extends RecyclerView.Adapter {

        /**
         * Left at its default of 0, so only the first row is marked selected.
         */
        int selectedItem;
        /**
         * Both arrays hold three entries, matching getItemCount, and are indexed by adapter
         * position.
         */
        int[] dialog_imgs_kor = {R.drawable.notice_kor_1,R.drawable.notice_kor_2,R.drawable.notice_kor_3};
        int[] dialog_imgs_eng = {R.drawable.notice_eng_1,R.drawable.notice_eng_2,R.drawable.notice_eng_3};

        private ImageView noticeImageView;

        private int viewCount = 0;
        private Context context;
        /**
         * Any language string other than "kor" selects English.
         */
        private int curLanguage = 0; // 0: kor, 1: eng

        public ImageViewAdpater(Context mContext) {
            context = mContext;
            // getString is the enclosing activity's method, and resources are ready because this
            // runs from onCreate.
            if(getString(R.string.cur_language).equals("kor")) {
                curLanguage = 0;
            }
            else {
                curLanguage = 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item,parent,false);
            // Counts view holders created, which can be fewer than rows bound because RecyclerView
            // reuses holders.
            viewCount++;
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
            holder.itemView.setSelected(selectedItem== position);
            // Reassigned on every bind, so the field refers only to the image view of the row
            // bound last.
            noticeImageView = (ImageView) holder.itemView.findViewById(R.id.recyclerview_notice_imageview);
            if(curLanguage == 0) {
                // Position runs from 0 to 2 because getItemCount returns 3, so the index stays
                // within both arrays.
                noticeImageView.setImageResource(dialog_imgs_kor[position]);
            }
            else {
                noticeImageView.setImageResource(dialog_imgs_eng[position]);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // Must not exceed the image array length, or onBindViewHolder throws
            // ArrayIndexOutOfBoundsException.
            return 3;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View view) {
                super(view);
            }
        }
    }
}
