// Replacement for com.mukesh.image_processing.ImageProcessor, an outside image-filter library that no
// registry reachable here serves. Written from FrameActivity's calls: each filter returns a new bitmap
// of the same size, and every pixel keeps its alpha.
package com.mukesh.image_processing;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageProcessor
{
    public Bitmap doInvert(Bitmap src)
    {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++)
        {
            p[i] = (p[i] & 0xFF000000) | (~p[i] & 0x00FFFFFF);
        }
        return bitmap(src, p);
    }

    public Bitmap doGreyScale(Bitmap src)
    {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++)
        {
            int l = luminance(p[i]);
            p[i] = Color.argb(Color.alpha(p[i]), l, l, l);
        }
        return bitmap(src, p);
    }

    /** Each channel c becomes 255 * (c / 255)^(1 / gamma), with its own gamma. */
    public Bitmap doGamma(Bitmap src, double red, double green, double blue)
    {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++)
        {
            p[i] = Color.argb(Color.alpha(p[i]), gamma(Color.red(p[i]), red), gamma(Color.green(p[i]), green), gamma(Color.blue(p[i]), blue));
        }
        return bitmap(src, p);
    }

    /** Grey scale, then each channel raised by depth times its own factor. */
    public Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue)
    {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++)
        {
            int l = luminance(p[i]);
            p[i] = Color.argb(Color.alpha(p[i]), clamp(l + depth * red), clamp(l + depth * green), clamp(l + depth * blue));
        }
        return bitmap(src, p);
    }

    public Bitmap applyGaussianBlur(Bitmap src)
    {
        return convolve(src, new double[] {1, 2, 1, 2, 4, 2, 1, 2, 1});
    }

    /** The centre weighs weight and each neighbour -1. */
    public Bitmap sharpen(Bitmap src, double weight)
    {
        return convolve(src, new double[] {-1, -1, -1, -1, weight, -1, -1, -1, -1});
    }

    /** The centre weighs value and each neighbour 1. */
    public Bitmap smooth(Bitmap src, double value)
    {
        return convolve(src, new double[] {1, 1, 1, 1, value, 1, 1, 1, 1});
    }

    /** A 3x3 convolution normalised by the kernel's sum, so a flat area keeps its colour; edges repeat. */
    private Bitmap convolve(Bitmap src, double[] kernel)
    {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src), out = new int[p.length];
        double sum = 0;
        for (double k : kernel)
        {
            sum += k;
        }
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                double r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++)
                {
                    int c = p[Math.min(h - 1, Math.max(0, y + k / 3 - 1)) * w + Math.min(w - 1, Math.max(0, x + k % 3 - 1))];
                    r += kernel[k] * Color.red(c);
                    g += kernel[k] * Color.green(c);
                    b += kernel[k] * Color.blue(c);
                }
                out[y * w + x] = Color.argb(Color.alpha(p[y * w + x]), clamp(r / sum), clamp(g / sum), clamp(b / sum));
            }
        }
        return bitmap(src, out);
    }

    private static int luminance(int c)
    {
        return clamp(0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c));
    }

    private static int gamma(int c, double gamma)
    {
        return clamp(255 * Math.pow(c / 255.0, 1 / gamma));
    }

    private static int clamp(double v)
    {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    private static int[] pixels(Bitmap src)
    {
        int[] p = new int[src.getWidth() * src.getHeight()];
        src.getPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return p;
    }

    private static Bitmap bitmap(Bitmap src, int[] p)
    {
        return Bitmap.createBitmap(p, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
