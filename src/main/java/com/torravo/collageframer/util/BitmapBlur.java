/*
 * Blurs by averaging. blurBitmap reads all pixels into an array, blurLines runs a sliding window
 * along every row into temp and then along every column back, and the result is written to the
 * bitmap.
 */
package com.torravo.collageframer.util;

import android.graphics.Bitmap;

/**
 * A box blur, run across then down, so each pixel becomes the mean of the square of that radius
 * around it.
 */
public class BitmapBlur {

    /**
     * Blurs the given bitmap itself when it may be reused, else a mutable copy of it.
     */
    public static final Bitmap blurBitmap(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // For rows, the length is w, stepping by 1, with each row starting w apart. The column
        // pass swaps these so it walks down by w.
        blurLines(pixels, temp, w, h, 1, w, radius);
        blurLines(temp, pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each of the lines, length pixels apart by step, over the window of the radius,
     * clamped at the ends.
     */
    private static final void blurLines(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Primes the sum over the window around index 0, clamping out-of-range indices to
                // the edge. With radius 2 that sums in[0] three times, then in[1] and in[2].
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            int n = 2 * radius + 1;
            for (int i = 0; i < length; i++) {
                // Each channel is averaged with integer division, so 10, 20 and 31 at radius 1
                // give 20. The window then slides on by adding the pixel entering and removing the
                // one leaving.
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                int p = in[start + clamp(i + radius + 1, length) * step];
                int q = in[start + clamp(i - radius, length) * step];
                a += (p >>> 24) - (q >>> 24);
                r += ((p >> 16) & 0xff) - ((q >> 16) & 0xff);
                g += ((p >> 8) & 0xff) - ((q >> 8) & 0xff);
                b += (p & 0xff) - (q & 0xff);
            }
        }
    }

    private static final int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
