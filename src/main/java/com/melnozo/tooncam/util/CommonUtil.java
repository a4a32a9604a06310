/*
 * Converts between pixels and dp, and keeps ad counters in private preferences. The ad checks only
 * read a counter, while the matching update methods change it. The schedule therefore advances
 * only when a caller pairs each check with its update.
 */
package com.melnozo.tooncam.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonUtil {


    /**
     * pixel의 값을 dp 값으로 환산
     * @param context
     * @param pixel : float : 픽셀 값
     * @return dp : float : dp 값
     */
    public static float pixelTodp(Context context, float pixel) {
        // Divides by the display density: at density 2.0, 30 pixels gives 15 dp.
        return (pixel / context.getResources().getDisplayMetrics().density);
    }

    /**
     * dp의 값을 픽셀 값으로 환산
     * @param context
     * @param dp : float : dp 값
     * @return pixel : float : 픽셀 값
     */
    public static float dpTopixel(Context context, float dp) {

        return (dp * context.getResources().getDisplayMetrics().density);

    }



    public static int isShowAdsRequest(Context context, String key)
    {
        int retCode = 9474;
        SharedPreferences prefs = context.getSharedPreferences("MYWEBTOONCHARACTER", context.MODE_PRIVATE);
        if(prefs != null) {
            // A missing counter reads as 1, the same default addAdsCount starts from.
            int adsCount = prefs.getInt(key, 1);

            //메이커화면광고
            if(key.equals("style_maker_count")) {
                // Odd counts give 9473, so 1, 3 and 5 give it, while 2 and 4 give 9474.
                if(adsCount % 2 != 0) {
                    retCode = 9473;
                }
            }
            //시작화면광고
            else if(key.equals("style_start_count")) {
                // Counts 1 to 3 of each run of four give 9473, and every multiple of four (4, 8,
                // ...) gives 9474. Keys other than the two named ones always get 9474.
                int mok = adsCount % 4;
                if(mok == 1 || mok == 2 || mok == 3)
                    retCode = 9473;
            }
        }
        return retCode;
    }

    public static void addAdsCount(Context context, String key)
    {
        SharedPreferences prefs = context.getSharedPreferences("MYWEBTOONCHARACTER", context.MODE_PRIVATE);
        if(prefs != null) {
            int adsCount = prefs.getInt(key, 1);
            adsCount += 1;
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt(key, adsCount);
            ed.commit();
        }
    }

    public static boolean isShowVideoAdsRequest(Context context)
    {
        boolean isShow = true;
        SharedPreferences prefs = context.getSharedPreferences("VIDEO_ADS_COUNT", context.MODE_PRIVATE);
        if(prefs == null) {
            isShow = true;
        }
        else {
            int adsCount = prefs.getInt("video_count", 1);
            // Counts of 2 or more mean show. With the default of 1, the first check says no.
            if(adsCount >= 2) {
                isShow = true;
            }
            else {
                isShow = false;
            }
        }
        return isShow;
    }

    public static void setChangeShowVideoAdsCount(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("VIDEO_ADS_COUNT", context.MODE_PRIVATE);
        if(prefs != null) {
            int adsCount = prefs.getInt("video_count", 1);
            // Cycles 1 → 2 → 1, so paired with the check above, the answer alternates: no, yes,
            // no, yes.
            if(adsCount >= 2) {
                adsCount = 1;
            }
            else
            {
                adsCount += 1;
            }
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("video_count", adsCount);
            ed.commit();
        }
    }
}
