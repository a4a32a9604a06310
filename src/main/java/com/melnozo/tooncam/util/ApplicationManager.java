/*
 * Checks whether certain apps are installed, and opens either their store pages or the apps
 * themselves. Each isInstalled method scans the full installed-package list for a name containing
 * its package constant. The install and start methods fire view or send intents from the given
 * activity. A null context makes a check return false, and a null activity makes a launcher do
 * nothing. An intent with no handler surfaces as ActivityNotFoundException from startActivity.
 */
package com.melnozo.tooncam.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

/**
 * ############################################################################################### 어플리케이션관련 처리
 */
public class ApplicationManager {
    private static final String PACKAGE_NAME_YOUTUBE = "com.google.android.youtube";
    private static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    private static final String PLAYSTORE_URI_FACEBOOK = "market://details?id=com.facebook.katana";
    private static final String PACKAGE_NAME_INSTAGRAM = "com.instagram.android";
    private static final String PLAYSTORE_URI_INSTAGRAM = "market://details?id=com.instagram.android";
    private static final String PACKAGE_NAME_TWITTER = "com.twitter.android";



    public static boolean isInstalledYoutube(Context context)
    {
        if(context == null)
            return false;

        boolean bInstalled = false;
        // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data, so
        // such an app counts as installed here.
        List<PackageInfo> intalledAppList = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        // A null or empty list leaves the result false.
        if (intalledAppList != null && intalledAppList.size() >= 1)
        {
            for (PackageInfo packageInfo : intalledAppList)
            {
                // The match uses contains rather than equals, so any package whose name includes
                // the constant also matches, for example one with an added suffix. The loop stops
                // at the first match.
                if (packageInfo.packageName.contains(PACKAGE_NAME_YOUTUBE))
                {
                    bInstalled = true;
                    break;
                }
            }
        }
        return bInstalled;
    }

    public static boolean isInstalledFacebook(Context context)
    {
        if(context == null)
            return false;

        boolean bInstalled = false;
        // Same scan as isInstalledYoutube, matched against the Facebook package constant.
        List<PackageInfo> intalledAppList = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        if (intalledAppList != null && intalledAppList.size() >= 1)
        {
            for (PackageInfo packageInfo : intalledAppList)
            {
                if (packageInfo.packageName.contains(PACKAGE_NAME_FACEBOOK))
                {
                    bInstalled = true;
                    break;
                }
            }
        }
        return bInstalled;
    }

    public static boolean isInstalledInstagram(Context context)
    {
        if(context == null)
            return false;

        boolean bInstalled = false;
        // Same scan as isInstalledYoutube, matched against the Instagram package constant.
        List<PackageInfo> intalledAppList = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        if (intalledAppList != null && intalledAppList.size() >= 1)
        {
            for (PackageInfo packageInfo : intalledAppList)
            {
                if (packageInfo.packageName.contains(PACKAGE_NAME_INSTAGRAM))
                {
                    bInstalled = true;
                    break;
                }
            }
        }
        return bInstalled;
    }

    public static boolean isInstalledTwitter(Context context)
    {
        if(context == null)
            return false;

        boolean bInstalled = false;
        // Same scan as isInstalledYoutube, matched against the Twitter package constant.
        List<PackageInfo> intalledAppList = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        if (intalledAppList != null && intalledAppList.size() >= 1)
        {
            for (PackageInfo packageInfo : intalledAppList)
            {
                if (packageInfo.packageName.contains(PACKAGE_NAME_TWITTER))
                {
                    bInstalled = true;
                    break;
                }
            }
        }
        return bInstalled;
    }


    public static void installFacebook(Activity activity) throws ActivityNotFoundException
    {

        if(activity == null)
            return;
        // ACTION_VIEW on a market URI opens the store listing. If no app can handle it,
        // startActivity throws ActivityNotFoundException to the caller.
        Intent facebookAppDownIntent = new Intent(Intent.ACTION_VIEW);
        facebookAppDownIntent.setData(Uri.parse(PLAYSTORE_URI_FACEBOOK));
        activity.startActivity(facebookAppDownIntent);

    }

    public static void startFacebook(Activity activity) throws ActivityNotFoundException
    {
        if(activity == null)
            return;

        // A send intent limited to one package and carrying no type or extras. If that package is
        // absent or has no matching activity, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE_NAME_FACEBOOK);
        activity.startActivity(intent);
    }

    public static void installInstagram(Activity activity) throws ActivityNotFoundException
    {

        if(activity == null)
            return;

        // Same store-page intent as installFacebook, using the other store URI.
        Intent instagramAppDownIntent = new Intent(Intent.ACTION_VIEW);
        instagramAppDownIntent.setData(Uri.parse(PLAYSTORE_URI_INSTAGRAM));
        activity.startActivity(instagramAppDownIntent);

    }

    public static void startInstgram(Activity activity) throws ActivityNotFoundException
    {
        if(activity == null)
            return;

        // Same package-bound send intent as startFacebook.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE_NAME_INSTAGRAM);
        activity.startActivity(intent);
    }


}
