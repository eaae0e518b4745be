/*
 * Static bitmap helpers. Some build colour matrices for hue, saturation and per-channel scaling,
 * combine them in order and draw a bitmap through the result into a new ARGB_8888 copy. Others
 * read the bitmap behind an ImageView, render a view into a bitmap and write a bitmap to a PNG
 * file. The editor screen uses captureView and saveBitmap together, checking whether the file
 * exists to tell if the save worked.
 */
package com.torravo.collageframer.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Clamps the angle to -180..180 degrees, so 200 becomes 180 and -250 becomes -180.
     */
    public static final ColorMatrix hueRotateMatrix(float k) {
        if (k > 180) k = 180;
        if (k < -180) k = -180;

        // Rotates by k degrees about the red, green and blue axes in turn. Each rotation is folded
        // into the result with postConcat.
        ColorMatrix matrix = new ColorMatrix();
        ColorMatrix axis = new ColorMatrix();
        matrix.setRotate(0, k);
        axis.setRotate(1, k);
        matrix.postConcat(axis);
        axis.setRotate(2, k);
        matrix.postConcat(axis);
        return matrix;
    }

    public static final ColorMatrix saturationMatrix(float k) {
        ColorMatrix matrix = new ColorMatrix();
        // 0 gives greyscale, 1 leaves colours unchanged, and values above 1 strengthen them.
        matrix.setSaturation(k);
        return matrix;
    }

    public static final ColorMatrix scaleMatrix(float k) {
        ColorMatrix matrix = new ColorMatrix();
        // Multiplies red, green and blue by k and leaves alpha unchanged; k = 0.5 turns a channel
        // value of 200 into 100.
        matrix.setScale(k, k, k, 1);
        return matrix;
    }

    public static final ColorMatrix concatMatrices(ColorMatrix m1, ColorMatrix m2, ColorMatrix m3) {
        ColorMatrix result = new ColorMatrix();
        // postConcat applies each later matrix after the earlier ones, so colours pass through m1,
        // then m2, then m3. Null arguments are skipped, and three nulls give the identity matrix.
        if (m1 != null) result.postConcat(m1);
        if (m2 != null) result.postConcat(m2);
        if (m3 != null) result.postConcat(m3);
        return result;
    }

    public static final Bitmap applyColorMatrix(Bitmap bmp, ColorMatrix matrix) {
        // The source bitmap is not changed; the filtered result is drawn at the origin into a new
        // bitmap of the same size.
        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bmp, 0, 0, paint);
        return ret;
    }

    public static final Bitmap getImageViewBitmap(ImageView iv) {
        if(iv == null) return null;
        Drawable d = iv.getDrawable();
        if(d == null) return null;
        // The drawable is assumed to be a BitmapDrawable; any other drawable type makes this cast
        // throw ClassCastException.
        return ((BitmapDrawable)d).getBitmap();
    }

    /**
     * Errors are printed and swallowed, and a partly written file is deleted. Callers learn of
     * success only by checking that the file exists.
     */
    public static final void saveBitmap(Bitmap bmp, File file) {
        FileOutputStream fos = null;
        try {
            // The parent directory is handled before the stream opens, so a first save into a new
            // folder under Pictures can create the file.
            FileUtil.ensureDirectory(file.getParentFile());
            fos = new FileOutputStream(file);
            // A failed write shows only in the result: the stream's error stays inside compress.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw new IOException("compress failed");
            fos.flush();
            // On success the stream is closed here; the catch block closes it only on the failure
            // path.
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            file.delete();
        }
    }

    public static final Bitmap captureView(View v) {
        if (v == null) return null;

        // The bitmap takes the view's current size, so the view must already be laid out. A width
        // or height of zero makes createBitmap throw IllegalArgumentException, which the editor's
        // save tasks catch.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Draws the view and its children as they appear now, at full size, into the new bitmap.
        v.draw(canvas);
        return bmp;
    }
}
