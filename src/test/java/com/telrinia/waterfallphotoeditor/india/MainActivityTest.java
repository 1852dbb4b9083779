/*
 * Drives MainActivity under Robolectric, which records started activities instead of launching
 * them. Each test takes the recorded gallery pick, answers it through receiveResult, and checks
 * the static Uri, the next started activity and that the screen finishes.
 */
package com.telrinia.waterfallphotoeditor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void pickedPhotoIsKeptAndFrameScreenOpens()
    {
        // setup runs onCreate, which records the gallery pick instead of opening a gallery.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // Any content Uri will do: the test only checks that it passes through unchanged, and
        // nothing reads the image.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        assertEquals(photo, MainActivity.uriUserImage);
        assertEquals(FrameActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelledPickClosesWithoutFrameScreen()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // Nothing but the pick request from onCreate was started, so the frame screen was not
        // opened.
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        assertTrue(main.isFinishing());
    }
}
