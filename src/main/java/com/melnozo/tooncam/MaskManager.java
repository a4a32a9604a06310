/*
 * Turns PNG pictures from the "mask" asset folder into per-pixel mask buffers sized to a gallery
 * video. createMaskBufferForVideoFromGallery loads a picture through getAssetsBitmap, rotates it
 * for landscape sizes, scales it and copies its pixels into a buffer.
 * getMaskBufferForVideoFromGallery returns that buffer until removeMaskBufferForVideoFromGallery
 * drops it or the next create call replaces it.
 */
package com.melnozo.tooncam;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.melnozo.tooncam.data.AppConstent;

import java.io.IOException;
import java.io.InputStream;

public class MaskManager
{
	AssetManager assetManager = null;

	

	private Context context;
	
	private int[] videoGalleryMaskBuffer = null;
	private int VIDEO_GALLERY_WIDTH;
	private int VIDEO_GALLERY_HEIGHT;
	private int maskType;

	public MaskManager(Context context)
	{
		videoGalleryMaskBuffer = null;
		this.context = context;

		assetManager = context.getAssets();


	}

	public void removeMaskBufferForVideoFromGallery()
	{
		if(videoGalleryMaskBuffer != null)
			videoGalleryMaskBuffer = null;
	}
	public int[] getMaskBufferForVideoFromGallery()
	{
		return videoGalleryMaskBuffer;
	}

	/**
	 * Builds the path as folder, slash, name, e.g. ("mask", "mask_00.png") opens
	 * "mask/mask_00.png"; returns null if the asset cannot be opened or decoded, or if memory runs
	 * out.
	 */
	public Bitmap getAssetsBitmap(String folder, String filename)
	{
		try
		{
			if (assetManager == null)
			{
				assetManager = context.getAssets();
			}

			folder += "/";
			filename = folder + filename;

			InputStream mInputStream = assetManager.open(filename);
			try
			{
				return BitmapFactory.decodeStream(mInputStream);
			}
			finally
			{
				mInputStream.close();
			}
		}
		catch (IOException e)
		{

		}
		catch (java.lang.OutOfMemoryError e)
		{

			System.gc();
		}

		return null;
	}

	public void createMaskBufferForVideoFromGallery(int mask_idx, int w, int h, int id) {
		int width_tmp = w;
		int height_tmp = h;

		// Allocated before loading, so a failed load still replaces the old buffer; 1280x720 gives
		// 921600 ints.
		videoGalleryMaskBuffer = new int[width_tmp * height_tmp];

		Bitmap temp = null;
		// The array is indexed even when mask_idx is 0, so index 0 must be in range although its
		// name is then overridden.
		String masktemp = AppConstent.mask_value[mask_idx] + ".png";
		
		if(mask_idx == 0 )
			masktemp = "mask_00.png";

		temp = getAssetsBitmap("mask", masktemp);
		// Without a mask picture the buffer stays as allocated, all zero.
		if(temp == null)
			return;
   
		// landscape targets use the mask rotated into portrait orientation
		if(width_tmp >= height_tmp) {
			Matrix matrix = new Matrix();
			matrix.setRotate(-90);
			if(temp != null)
				temp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
		}

		Bitmap maskbitmap = Bitmap.createScaledBitmap(temp, width_tmp, height_tmp, true);
   
		// The bitmap is scaled to exactly w by h, so the ARGB rows, with stride equal to the
		// width, fill the buffer completely.
		maskbitmap.getPixels(videoGalleryMaskBuffer, 0, maskbitmap.getWidth(), 0, 0, maskbitmap.getWidth(), maskbitmap.getHeight());
		maskbitmap.recycle();
		temp.recycle();
	}

}
