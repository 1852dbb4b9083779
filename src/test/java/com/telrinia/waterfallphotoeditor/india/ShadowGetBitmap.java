/*
 * Swaps MediaStore.Images.Media.getBitmap for a call that reaches the framework's own body through
 * Robolectric's reflector.
 */
package com.telrinia.waterfallphotoeditor.india;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Robolectric answers getBitmap with a made-up bitmap: this lets the framework read the real photo. */
@Implements(MediaStore.Images.Media.class)
public class ShadowGetBitmap
{
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url)
    {
        return reflector(MediaReflector.class).getBitmap(cr, url);
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector
    {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver cr, Uri url);
    }
}
