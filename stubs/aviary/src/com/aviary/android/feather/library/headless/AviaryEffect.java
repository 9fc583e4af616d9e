/* Stand-in for the photo-effects SDK (no registry serves it): only the members the app calls, written from its callers.
 * Each effect is a plain per-pixel operation on ARGB ints; effects run in the order given, src is never changed.
 */
package com.aviary.android.feather.library.headless;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

public final class AviaryEffect {

    public enum EffectType { Original, TwitterVignette, TwitterBW, TwitterWarm, TwitterCool, TwitterVintage,
        TwitterCinematic, TwitterHappy, TwitterGritty, TwitterClarity }

    /** Status written by a(InputStream, int[]) and returned by a.a(File) on success. */
    public static final int a = 0;
    static final int FAILED = -1;

    private AviaryEffect() {
    }

    /** Nothing to set up: the effects need no native library; only the "headless" mode exists. */
    public static void a(Context context, String mode) {
        if (!"headless".equals(mode)) {
            throw new IllegalArgumentException("unsupported mode " + mode);
        }
    }

    /** Opens a full-size image for a region crop; status[0] is a on success. */
    public static a a(InputStream in, int[] status) {
        BitmapRegionDecoder decoder = null;
        try {
            decoder = in == null ? null : BitmapRegionDecoder.newInstance(in, false);
        } catch (IOException e) {
            decoder = null;
        }
        status[0] = decoder != null ? a : FAILED;
        return new a(decoder);
    }

    /** Writes src with the effects applied, in order, into dst (same size as src). */
    public static void a(Bitmap src, Bitmap dst, EffectType... types) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (EffectType type : types) {
            apply(type, px, w, h);
        }
        dst.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static void apply(EffectType type, int[] px, int w, int h) {
        switch (type) {
        case TwitterVignette:
            vignette(px, w, h, 0.6f);
            break;
        case TwitterBW:
            colour(px, 0f, 1.25f, 0, 1f, 1f, 1f);
            break;
        case TwitterWarm:
            colour(px, 1.1f, 1.05f, 8, 1.12f, 1.02f, 0.85f);
            break;
        case TwitterCool:
            colour(px, 1f, 1.05f, 0, 0.88f, 1f, 1.15f);
            break;
        case TwitterVintage:
            sepia(px, 0.6f);
            colour(px, 0.9f, 0.85f, 30, 1f, 1f, 0.95f);
            vignette(px, w, h, 0.3f);
            break;
        case TwitterCinematic:
            colour(px, 0.7f, 1.3f, 0, 1f, 1f, 1f);
            splitTone(px);
            break;
        case TwitterHappy:
            colour(px, 1.3f, 1.05f, 20, 1f, 1f, 1f);
            break;
        case TwitterGritty:
            sharpen(px, w, h, 1f);
            colour(px, 0.5f, 1.5f, 0, 1f, 1f, 1f);
            break;
        case TwitterClarity:
            levels(px);
            sharpen(px, w, h, 0.4f);
            break;
        default:
            break;
        }
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
    }

    private static int pack(int argb, float r, float g, float b) {
        return (argb & 0xff000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    /** Saturation, contrast around mid grey, brightness lift, then per-channel gains. */
    private static void colour(int[] px, float sat, float contrast, int lift, float gr, float gg, float gb) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
            float l = 0.299f * r + 0.587f * g + 0.114f * b;
            r = l + (r - l) * sat;
            g = l + (g - l) * sat;
            b = l + (b - l) * sat;
            r = ((r - 128) * contrast + 128) * (255 - lift) / 255 + lift;
            g = ((g - 128) * contrast + 128) * (255 - lift) / 255 + lift;
            b = ((b - 128) * contrast + 128) * (255 - lift) / 255 + lift;
            px[i] = pack(c, r * gr, g * gg, b * gb);
        }
    }

    /** Darkens by 1 - strength * (r / rmax)^2 from the centre. */
    private static void vignette(int[] px, int w, int h, float strength) {
        float cx = (w - 1) / 2f, cy = (h - 1) / 2f, max = cx * cx + cy * cy;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, c = px[i];
                float f = max == 0 ? 1 : 1 - strength * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
                px[i] = pack(c, (c >> 16 & 0xff) * f, (c >> 8 & 0xff) * f, (c & 0xff) * f);
            }
        }
    }

    private static void sepia(int[] px, float mix) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
            float sr = 0.393f * r + 0.769f * g + 0.189f * b, sg = 0.349f * r + 0.686f * g + 0.168f * b;
            float sb = 0.272f * r + 0.534f * g + 0.131f * b;
            px[i] = pack(c, r + (sr - r) * mix, g + (sg - g) * mix, b + (sb - b) * mix);
        }
    }

    /** Teal in the shadows, orange in the highlights. */
    private static void splitTone(int[] px) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
            float t = (0.299f * r + 0.587f * g + 0.114f * b) / 255f - 0.5f;
            px[i] = pack(c, r + 50 * t, g + 8 * t, b - 40 * t);
        }
    }

    /** Unsharp mask with a 3x3 box blur; edges are left as they are. */
    private static void sharpen(int[] px, int w, int h, float amount) {
        int[] src = px.clone();
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                float[] sum = new float[3];
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int c = src[i + dy * w + dx];
                        sum[0] += c >> 16 & 0xff;
                        sum[1] += c >> 8 & 0xff;
                        sum[2] += c & 0xff;
                    }
                }
                int c = src[i];
                float r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
                px[i] = pack(c, r + (r - sum[0] / 9) * amount, g + (g - sum[1] / 9) * amount, b + (b - sum[2] / 9) * amount);
            }
        }
    }

    /** Stretches each channel so its 1st and 99th percentiles span 0..255. */
    private static void levels(int[] px) {
        int[][] hist = new int[3][256];
        for (int c : px) {
            hist[0][c >> 16 & 0xff]++;
            hist[1][c >> 8 & 0xff]++;
            hist[2][c & 0xff]++;
        }
        float[] lo = new float[3], scale = new float[3];
        int cut = px.length / 100;
        for (int ch = 0; ch < 3; ch++) {
            int low = 0, high = 255;
            for (int n = 0; low < 255 && (n += hist[ch][low]) <= cut; low++) {
            }
            for (int n = 0; high > 0 && (n += hist[ch][high]) <= cut; high--) {
            }
            lo[ch] = high > low ? low : 0;
            scale[ch] = high > low ? 255f / (high - low) : 1f;
        }
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = pack(c, ((c >> 16 & 0xff) - lo[0]) * scale[0], ((c >> 8 & 0xff) - lo[1]) * scale[1],
                    ((c & 0xff) - lo[2]) * scale[2]);
        }
    }
}
