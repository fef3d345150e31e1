/*
 * Blurs a bitmap with a stack blur. A horizontal pass over each row stores blurred red, green and
 * blue in separate arrays. A vertical pass over each column then writes the final colors back and
 * keeps each pixel's alpha. Each output is a triangular weighted average over radius pixels on
 * either side, updated step by step as the window slides, with edges clamped to the border pixel.
 * With canReuseInBitmap true the input itself is changed; otherwise a mutable copy is blurred.
 */
package com.common.tool;

import android.graphics.Bitmap;

//这是一个快速模糊的算法
public class StackBlur {
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {

        if (!canReuseInBitmap && (bitmap == null || bitmap.isRecycled())) {
            return (null);
        }
        Bitmap result = (canReuseInBitmap) ? bitmap : bitmap.copy(bitmap.getConfig(), true);
        // A radius below 1 gives null, not the unblurred bitmap.
        if (radius < 1) {
            return (null);
        }

        int w = result.getWidth(), h = result.getHeight();
        int i, p, x, y, yi, yp;
        int[] pix = new int[w * h];
        result.getPixels(pix, 0, w, 0, 0, w, h);    //获取图片像素点
        int wm = w - 1, hm = h - 1;   //wm,hm为图片宽和高减一
        int wh = w * h;   //像素点总和
        // Window size, e.g. radius 2 gives 5 pixels.
        int div = radius + radius + 1;
        int[] r_color = new int[wh];
        int[] g_color = new int[wh];
        int[] b_color = new int[wh];
        int rs, gs, bs, rout_color, gout_color, bout_color, rin_color, gin_color, bin_color;
        int[] vmin = new int[Math.max(w, h)];
        // divsum becomes (radius + 1) squared, the total of the weights 1..radius+1..1; for radius
        // 2 that is 1+2+3+2+1 = 9.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // Lookup table that turns a weighted sum into its average. Sums reach at most 255 *
        // divsum; e.g. radius 2 with every channel at 200 gives 1800, and dv[1800] = 200.
        int dv[] = new int[256 * divsum];
        for (i = 0; i < 256 * divsum; i++) {
            dv[i] = (i / divsum);
        }
        // Ring buffer of the div RGB values now in the window; stackpointer marks the center slot.
        int[][] stack = new int[div][3];
        int stackpointer;
        int stackstart;
        int[] sir;
        int rbs;
        int r1 = radius + 1;
        int full_color;
        p = 0;
        yi = 0;
        for (y = 0; y < h; y++) {
            rin_color = gin_color = bin_color = rout_color = gout_color = bout_color = rs = gs = bs = 0;
            for (i = -radius; i <= radius; i++) {
                // Indices left of 0 are clamped, so the first pixel repeats to fill the left half
                // of the window.
                full_color = pix[p + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (full_color & 0xff0000) >> 16;
                sir[1] = (full_color & 0x00ff00) >> 8;
                sir[2] = (full_color & 0x0000ff);
                rbs = r1 - Math.abs(i);
                rs += sir[0] * rbs;
                gs += sir[1] * rbs;
                bs += sir[2] * rbs;
                // rin holds the right half of the window and rout the center and left half. These
                // sums are what the weighted total changes by when the window moves.
                if (i > 0) {
                    rin_color += sir[0];
                    gin_color += sir[1];
                    bin_color += sir[2];
                } else {
                    rout_color += sir[0];
                    gout_color += sir[1];
                    bout_color += sir[2];
                }
            }
            stackpointer = radius;
            for (x = 0; x < w; x++) {
                r_color[p] = dv[rs];
                g_color[p] = dv[gs];
                b_color[p] = dv[bs];
                // Sliding right lowers every left-half weight by one, so rout is subtracted. The
                // oldest slot is then removed from rout and refilled with the incoming pixel.
                rs -= rout_color;
                gs -= gout_color;
                bs -= bout_color;
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];
                rout_color -= sir[0];
                gout_color -= sir[1];
                bout_color -= sir[2];
                if (y == 0) {
                    // The incoming pixel's column, clamped to the last one. It is the same for
                    // every row, so it is computed only on the first.
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                full_color = pix[yi + vmin[x]];
                sir[0] = (full_color & 0xff0000) >> 16;
                sir[1] = (full_color & 0x00ff00) >> 8;
                sir[2] = (full_color & 0x0000ff);
                rin_color += sir[0];
                gin_color += sir[1];
                bin_color += sir[2];
                // Adding rin raises every right-half weight by one. Advancing the pointer then
                // moves the new center slot from the right-half sum to the left-half sum.
                rs += rin_color;
                gs += gin_color;
                bs += bin_color;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[(stackpointer) % div];
                rout_color += sir[0];
                gout_color += sir[1];
                bout_color += sir[2];
                rin_color -= sir[0];
                gin_color -= sir[1];
                bin_color -= sir[2];
                p++;
            }
            yi += w;
        }
        for (x = 0; x < w; x++) {
            rin_color = gin_color = bin_color = rout_color = gout_color = bout_color = rs = gs = bs = 0;
            // Rows above the top are clamped to row 0 through Math.max(0, yp).
            yp = -radius * w;
            for (i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;
                sir = stack[i + radius];
                sir[0] = r_color[yi];
                sir[1] = g_color[yi];
                sir[2] = b_color[yi];
                rbs = r1 - Math.abs(i);
                rs += r_color[yi] * rbs;
                gs += g_color[yi] * rbs;
                bs += b_color[yi] * rbs;
                if (i > 0) {
                    rin_color += sir[0];
                    gin_color += sir[1];
                    bin_color += sir[2];
                } else {
                    rout_color += sir[0];
                    gout_color += sir[1];
                    bout_color += sir[2];
                }
                // Stepping stops at the last row, so a window taller than the image repeats the
                // bottom row.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackpointer = radius;
            for (y = 0; y < h; y++) {
                //Preserve alpha channel: ( 0xff000000 & pix[yi] )
                pix[yi] = ( 0xff000000 & pix[yi] ) | ( dv[rs] << 16 ) | ( dv[gs] << 8 ) | dv[bs];
                rs -= rout_color;
                gs -= gout_color;
                bs -= bout_color;
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];
                rout_color -= sir[0];
                gout_color -= sir[1];
                bout_color -= sir[2];
                if (x == 0) {
                    // Stores a row offset already multiplied by w and clamped to the last row;
                    // every column reuses it.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                p = x + vmin[y];
                sir[0] = r_color[p];
                sir[1] = g_color[p];
                sir[2] = b_color[p];
                rin_color += sir[0];
                gin_color += sir[1];
                bin_color += sir[2];
                rs += rin_color;
                gs += gin_color;
                bs += bin_color;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];
                rout_color += sir[0];
                gout_color += sir[1];
                bout_color += sir[2];
                rin_color -= sir[0];
                gin_color -= sir[1];
                bin_color -= sir[2];
                yi += w;
            }
        }
        // This needs a mutable bitmap; the copy made above is requested as mutable.
        result.setPixels(pix, 0, w, 0, 0, w, h);
        return (result);
    }
}
