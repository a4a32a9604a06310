/*
 * Scales a bitmap so its longer side is 1300 pixels, then turns it upright according to the EXIF
 * orientation tag of the image file at the given path. The tag is read through ExifInterface by
 * reflection, and a failure there falls back to orientation 1, which returns the scaled bitmap
 * unrotated. When a transform is applied, the scaled bitmap is recycled and the new one is
 * returned. If memory runs out during the transform, the scaled bitmap is returned instead.
 */
package com.melnozo.tooncam.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ExifUtils {
	 public static Bitmap rotateBitmap(String src, Bitmap bitmap) {

	        Bitmap outBitmap = null;
	        Paint paint = new Paint();
	        paint.setAntiAlias(true);
	        paint.setFilterBitmap(false);
	        paint.setDither(true);

	        int r_size = 1300;
	        boolean filter = true;
	        float width = bitmap.getWidth();
	        float height = bitmap.getHeight();
	        float resizew = 0;
	        float resizeh = 0;
	        // The longer side becomes 1300 and the other keeps the aspect ratio: 2600x1950 becomes
	        // 1300x975. A square takes the else branch and becomes 1300x1300. Smaller images are
	        // enlarged.
	        if(width > height )
	        {
	            resizew = r_size;
	            resizeh = (height/width)*resizew;
	        }
	        else
	        {
	            resizeh = r_size;
	            resizew  = (width/height)*resizeh;
	        }
	        Log.d("choi","size:"+resizew+"-"+resizeh);

	        // The casts truncate: 1000x333 gives 1300x432.9, so the height becomes 432 pixels.
	        bitmap = Bitmap.createScaledBitmap(bitmap, (int)resizew, (int)resizeh, filter);

	        try {
	            int exifOrientation = getExifOrientation(src);
	            if (exifOrientation == 1) {
	                return bitmap;
	            }

	            Matrix matrix = new Matrix();
	            // Values follow the EXIF orientation tag. 2 mirrors horizontally, 3 turns 180
	            // degrees, and 6 and 8 turn 90 degrees clockwise and counter-clockwise. 4, 5 and 7
	            // add a horizontal mirror after rotating. Unknown values return the bitmap as is.
	            switch (exifOrientation) {
	                case 2: {
	                    matrix.setScale(-1, 1);
	                    break;
	                }
	                case 3: {
	                    matrix.setRotate(180);
	                    break;
	                }
	                case 4: {
	                    matrix.setRotate(180);
	                    matrix.postScale(-1, 1);
	                    break;
	                }
	                case 5: {
	                    matrix.setRotate(90);
	                    matrix.postScale(-1, 1);
	                    break;
	                }
	                case 6: {
	                    matrix.setRotate(90);
	                    break;
	                }
	                case 7: {
	                    matrix.setRotate(-90);
	                    matrix.postScale(-1, 1);
	                    break;
	                }
	                case 8: {
	                    matrix.setRotate(-90);
	                    break;
	                }
	                default: {
	                    return bitmap;

	                }
	            }
	            try {
	                // The final true filters the transformed pixels. For 90-degree turns the
	                // result has width and height swapped.
	                outBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	                bitmap.recycle();
	                return outBitmap;
	            } catch (OutOfMemoryError e) {
	                e.printStackTrace();
	                return bitmap;
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return bitmap;
	    }

	    private static int getExifOrientation(String src) throws IOException {
	        int orientation = 1;

	        try {
	            // ExifInterface and its orientation constant are looked up by reflection. A
	            // failure of any caught kind is printed and leaves the default of 1.
	            if (Build.VERSION.SDK_INT >= 5) {
	                Class<?> exifClass = Class.forName("android.media.ExifInterface");
	                Constructor<?> exifConstructor = exifClass.getConstructor(new Class[]{String.class});
	                Object exifInstance = exifConstructor.newInstance(new Object[]{src});
	                Method getAttributeInt = exifClass.getMethod("getAttributeInt", new Class[]{String.class, Integer.TYPE});
	                Field tagOrientationField = exifClass.getField("TAG_ORIENTATION");
	                String tagOrientation = (String) tagOrientationField.get(null);
	                // Passing 1 as the default means a file without the tag is treated as already
	                // upright.
	                orientation = ((Integer) getAttributeInt.invoke(exifInstance, new Object[]{tagOrientation, Integer.valueOf(1)})).intValue();
	            }
	        } catch (ClassNotFoundException e) {
	            e.printStackTrace();
	        } catch (SecurityException e) {
	            e.printStackTrace();
	        } catch (NoSuchMethodException e) {
	            e.printStackTrace();
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        } catch (InstantiationException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        } catch (InvocationTargetException e) {
	            e.printStackTrace();
	        } catch (NoSuchFieldException e) {
	            e.printStackTrace();
	        }

	        return orientation;
	    }
}
