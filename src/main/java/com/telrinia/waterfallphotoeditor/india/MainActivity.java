/*
 * Shows no layout of its own: onCreate starts the gallery pick at once, and onActivityResult is
 * the only other step.
 */
package com.telrinia.waterfallphotoeditor.india;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher. It asks the gallery for a photo. A picked photo's Uri is kept in uriUserImage, which
 * FrameActivity reads, and FrameActivity opens. Picked or not, this screen then closes.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * Static so it outlives this finished activity; a later pick replaces it, and a cancelled one
     * leaves it as it was.
     */
    public static Uri uriUserImage;
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The request code is not checked when the result comes back.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null)
        {
            uriUserImage = data.getData();
            startActivity(new Intent(this, FrameActivity.class));
        }

        finish();
    }
}
