/*
 * Exercises FrameActivity under Robolectric with native graphics, so bitmaps hold real pixels that
 * can be read back. Each test starts from openFrameScreen, which writes a two-colour PNG, hands
 * its file Uri through MainActivity's pick and opens FrameActivity from the intent MainActivity
 * started. closeEditor backs out of any open editor and restores the time zone. The tests act only
 * through clicks, touches, keys and menu items, and judge by views, drawables, intents, toasts,
 * files and content resolver inserts.
 */
package com.telrinia.waterfallphotoeditor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** The frame screen's jobs, each run as a user runs it: from MainActivity's pick of a real photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameActivityTest
{
    // The photo's left and right halves, and frame 1's border colour.
    private static final int LEFT = Color.rgb(200, 100, 50), RIGHT = Color.rgb(50, 100, 200), FRAME_1 = Color.rgb(0xC6, 0x28, 0x28);
    /**
     * Indexed alike: thumbnail FRAMES[n] is expected to open the editor over background
     * FRAME_ART[n].
     */
    private static final int[] FRAMES = {R.id.frm_1, R.id.frm_2, R.id.frm_3, R.id.frm_4, R.id.frm_5, R.id.frm_6, R.id.frm_7, R.id.frm_8};
    private static final int[] FRAME_ART = {R.drawable.ic_frame_01, R.drawable.ic_frame_02, R.drawable.ic_frame_03, R.drawable.ic_frame_04,
            R.drawable.ic_frame_05, R.drawable.ic_frame_06, R.drawable.ic_frame_07, R.drawable.ic_frame_08};

    /**
     * Saved before openFrameScreen changes the JVM-wide default, so closeEditor can put it back
     * for later test classes.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private FrameActivity activity;

    @Before
    public void openFrameScreen() throws Exception
    {
        // A zone where the clock reads past noon, so that a 12-hour file name would show.
        int hour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // hour is the UTC hour, and the offset makes the local hour 18: at 02 UTC, 18 - 2 = 16
        // exceeds 14, so GMT-8, and 2 - 8 gives 18 the day before; at 10 UTC it is GMT+8. Offsets
        // stay between -9 and +14.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 18 - hour > 14 ? 18 - hour - 24 : 18 - hour)));

        // Left half LEFT, right half RIGHT, split at x = 120, so (60, 160) lies in the middle of
        // LEFT.
        Bitmap photo = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(LEFT);
        Paint paint = new Paint();
        paint.setColor(RIGHT);
        new Canvas(photo).drawRect(120, 0, 240, 320, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the tests can compare the photo's pixels exactly.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // setup runs onCreate, which records the gallery pick; receiveResult answers it as the
        // gallery would, so uriUserImage holds the file's Uri.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // FrameActivity is built from the intent MainActivity started, as a device would launch
        // it.
        activity = Robolectric.buildActivity(FrameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Runs tasks posted to the main looper, among them the stub InterstitialAd's onAdLoaded,
        // before any test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeEditor()
    {
        // The screen's state is static: an editor left open would stay open for the next screen.
        if (view(R.id.custom_fragment).getVisibility() == View.VISIBLE)
        {
            activity.onBackPressed();
        }
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void frameScreenOpensWithToolbarAdsAndEightFrames()
    {
        Toolbar toolbar = (Toolbar) view(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_facebook));
        assertEquals("Ad", ((TextView) view(R.id.ad_view)).getText().toString());
        // The toast comes from the stub InterstitialAd's show, so the interstitial was shown.
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        assertEquals(8, ((ViewPager) view(R.id.viewpager_frame)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, view(R.id.custom_fragment).getVisibility());

        // Found by type, not id: each ImageButton child is clicked, and the screen must be
        // finishing afterwards.
        for (int i = 0; i < toolbar.getChildCount(); i++)
        {
            if (toolbar.getChildAt(i) instanceof ImageButton)
            {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previousAndNextMoveOneFrameAndStopAtTheEnds()
    {
        ViewPager pager = (ViewPager) view(R.id.viewpager_frame);
        // A swipe from right to left shows the next frame.
        touch(pager, MotionEvent.ACTION_DOWN, 280, 200);
        // Twenty-pixel steps 20 ms apart give the pager's velocity tracker a real speed; the drag
        // runs 240 pixels leftward, from x 280 to 40.
        for (int x = 260; x >= 40; x -= 20)
        {
            SystemClock.sleep(20);
            touch(pager, MotionEvent.ACTION_MOVE, x, 200);
        }
        touch(pager, MotionEvent.ACTION_UP, 40, 200);
        assertEquals(1, pager.getCurrentItem());

        // From frame 1, the first click reaches frame 0 and the second has nowhere to go.
        click(R.id.btn_prv_frame);
        click(R.id.btn_prv_frame);
        assertEquals(0, pager.getCurrentItem());
        // Eight clicks from frame 0 reach 1 to 7; the eighth stays on 7, the last of eight frames,
        // hence min(i, 7).
        for (int i = 1; i <= 8; i++)
        {
            click(R.id.btn_nxt_frame);
            assertEquals(Math.min(i, 7), pager.getCurrentItem());
        }
        click(R.id.btn_prv_frame);
        assertEquals(6, pager.getCurrentItem());
    }

    @Test
    public void eachFrameOpensTheEditorWithThePhotoAndThatFrame()
    {
        for (int n = 0; n < 8; n++)
        {
            click(FRAMES[n]);
            assertEquals(View.VISIBLE, view(R.id.custom_fragment).getVisibility());
            assertEquals(View.INVISIBLE, view(R.id.toolbar).getVisibility());
            assertEquals(LEFT, photo().getPixel(60, 160));
            // Robolectric's drawable shadow records the resource a drawable came from, which
            // identifies the frame art.
            assertEquals(FRAME_ART[n], shadowOf(view(R.id.img_final).getBackground()).getCreatedFromResId());
            // Closes the editor so the next thumbnail can be clicked from the frame list.
            activity.onBackPressed();
        }
    }

    @Test
    public void oneFingerDragsThePhoto()
    {
        click(R.id.frm_1);
        View photo = view(R.id.img_touchable);
        // Down at (50, 60) and a move to (150, 100) shift the photo by (100, 40) from where it
        // opened, at (0, 0).
        touch(photo, MotionEvent.ACTION_DOWN, 50, 60);
        touch(photo, MotionEvent.ACTION_MOVE, 150, 100);
        assertEquals(100, photo.getX(), 0);
        assertEquals(40, photo.getY(), 0);

        // As a device delivers it to a window below a 24-pixel status bar: the raw point is the screen's.
        View window = activity.getWindow().getDecorView();
        // Raw points are 24 below the local ones; from down to move the step is (20, 30) either
        // way, taking the photo from (100, 40) to (120, 70).
        window.dispatchTouchEvent(belowStatusBar(MotionEvent.ACTION_DOWN, 110, 50));
        window.dispatchTouchEvent(belowStatusBar(MotionEvent.ACTION_MOVE, 130, 80));
        assertEquals(120, photo.getX(), 0);
        assertEquals(70, photo.getY(), 0);
    }

    @Test
    public void spreadingTwoFingersEnlargesThePhoto()
    {
        click(R.id.frm_1);
        View photo = view(R.id.img_touchable);
        long down = SystemClock.uptimeMillis();
        // Fingers start 200 apart (60 and 260) and spread to 240, then 320, so a pinch that
        // follows the spread scales by up to 320 / 200 = 1.6, above the 1.2 checked.
        photo.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_DOWN, 1, 60, 0));
        // The pointer index in the action bits marks finger 1 as the one that went down.
        photo.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 60, 260));
        photo.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, 2, 40, 280));
        photo.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, 2, 0, 320));
        assertTrue(photo.getScaleX() > 1.2f);
        assertEquals(photo.getScaleX(), photo.getScaleY(), 0);
    }

    @Test
    public void filtersChangePhotoAndFrameStackAndNormalUndoesThem()
    {
        click(R.id.frm_1);
        click(R.id.img_btn_add_filter);
        assertEquals(View.VISIBLE, view(R.id.scrollview_filter).getVisibility());
        click(R.id.imgbtn_apply_doinvert);
        assertEquals(View.INVISIBLE, view(R.id.scrollview_filter).getVisibility());
        Bitmap photo = photo(), frame = frame();
        // Points in the middle of each half, measured from the shown bitmap's own size.
        assertEquals(invert(LEFT), photo.getPixel(photo.getWidth() / 4, photo.getHeight() / 2));
        assertEquals(invert(RIGHT), photo.getPixel(photo.getWidth() * 3 / 4, photo.getHeight() / 2));
        // x = 2 at mid height is on frame 1's border, so the frame image is inverted along with
        // the photo.
        assertEquals(invert(FRAME_1), frame.getPixel(2, frame.getHeight() / 2));

        // Grey scale works on the inverted photo: filters stack.
        click(R.id.img_btn_add_filter);
        click(R.id.imgbtn_apply_dogreyscale);
        // invert(LEFT) is (55, 155, 205), whose luminance 0.299 * 55 + 0.587 * 155 + 0.114 * 205
        // is about 130.8; grey from the untouched LEFT would be about 124, so 131 proves the
        // filters stack.
        int greyPixel = photo().getPixel(photo.getWidth() / 4, photo.getHeight() / 2), grey = Color.green(greyPixel);
        assertEquals(Color.rgb(grey, grey, grey), greyPixel);
        assertEquals(131, grey, 1);

        int[] others = {R.id.imgbtn_apply_dogamma, R.id.imgbtn_apply_createsepiatoningeffect, R.id.imgbtn_apply_applygaussianblur,
                R.id.imgbtn_apply_sharpen, R.id.imgbtn_apply_smooth};
        for (int filter : others)
        {
            // Each filter is measured against the photo the previous one left, so every filter in
            // turn must change it.
            Bitmap before = photo();
            click(R.id.img_btn_add_filter);
            click(filter);
            assertEquals(View.INVISIBLE, view(R.id.scrollview_filter).getVisibility());
            assertFalse(before.sameAs(photo()));
            assertFalse(frame().sameAs(frame));
        }

        click(R.id.img_btn_add_filter);
        // Normal brings back the picked photo at its own 240-pixel width and drops the filtered
        // frame image, while frame 1's background stays.
        click(R.id.imgbtn_apply_normal);
        assertEquals(LEFT, photo().getPixel(60, 160));
        assertEquals(240, photo().getWidth());
        assertNull(frame());
        assertEquals(R.drawable.ic_frame_01, shadowOf(view(R.id.img_final).getBackground()).getCreatedFromResId());
    }

    @Test
    public void addFrameClearsTheEditorAndANewPickWorksAsTheFirst()
    {
        click(R.id.frm_2);
        click(R.id.img_btn_add_filter);
        click(R.id.imgbtn_apply_doinvert);
        click(R.id.img_btn_add_frame);
        assertEquals(View.INVISIBLE, view(R.id.custom_fragment).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.toolbar).getVisibility());
        assertNull(photo());
        assertNull(frame());
        assertNull(view(R.id.img_final).getBackground());

        click(R.id.frm_5);
        assertEquals(View.VISIBLE, view(R.id.custom_fragment).getVisibility());
        assertEquals(LEFT, photo().getPixel(60, 160));
        assertEquals(R.drawable.ic_frame_05, shadowOf(view(R.id.img_final).getBackground()).getCreatedFromResId());
        View photo = view(R.id.img_touchable);
        // A move of 20 lands at x 20, so the photo reopens at x 0 and dragging still works.
        touch(photo, MotionEvent.ACTION_DOWN, 50, 60);
        touch(photo, MotionEvent.ACTION_MOVE, 70, 90);
        assertEquals(20, photo.getX(), 0);
    }

    @Test
    public void saveWritesTheFramedPhotoAndRegistersIt()
    {
        click(R.id.frm_1);
        click(R.id.img_btn_add_save_file);

        File[] saved = new File(Environment.getExternalStorageDirectory(), "WaterFallPhotoFrames").listFiles();
        assertEquals(1, saved.length);
        String name = saved[0].getName();
        assertTrue(name, name.matches("MyWaterFallFrame_\\d{14}\\.jpg"));
        // Digits start after the 17-character prefix, so characters 25 and 26 are digits 9 and 10,
        // where the hour is expected; with the local hour at 18, a 12-hour clock would write 06.
        assertEquals(new SimpleDateFormat("HH").format(new Date()), name.substring(25, 27));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(800, picture.getWidth());
        assertEquals(480, picture.getHeight());
        // (200, 240) falls inside the photo and (4, 240) on frame 1's border; JPEG is lossy, hence
        // assertClose.
        assertClose(LEFT, picture.getPixel(200, 240));
        assertClose(FRAME_1, picture.getPixel(4, 240));

        // The first insert registers the file with MediaStore, with its path in the _data column.
        ShadowContentResolver.InsertStatement row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(saved[0].getAbsolutePath(), row.getContentValues().getAsString("_data"));
        assertEquals("File Saved To Device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWritesTheTemporaryFileAndOffersIt()
    {
        click(R.id.frm_1);
        click(R.id.img_btn_add_share_file);

        File file = new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg");
        Bitmap picture = BitmapFactory.decodeFile(file.getPath());
        assertEquals(800, picture.getWidth());
        assertEquals(480, picture.getHeight());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void menuOpensFacebookAndSharesTheInvitation()
    {
        shadowOf(activity).clickMenuItem(R.id.action_facebook);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.strUriFacebook)), page.getData());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.strShareIntro), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.strUriShare), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesTheEditorAndClearsItThenClosesTheScreen()
    {
        click(R.id.frm_1);
        click(R.id.img_btn_add_filter);
        click(R.id.imgbtn_apply_doinvert);
        // With the editor open, back only closes and clears it; the screen stays.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, view(R.id.custom_fragment).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.toolbar).getVisibility());
        assertNull(photo());
        assertNull(view(R.id.img_final).getBackground());
        assertNull(frame());

        // Frame 4 opens with no filtered frame image, so the earlier invert is not carried over.
        click(R.id.frm_4);
        assertNull(frame());
        click(R.id.img_btn_add_filter);
        click(R.id.imgbtn_apply_doinvert);
        // The back key sent through dispatchKeyEvent also closes and clears the editor, and the
        // screen stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, view(R.id.custom_fragment).getVisibility());
        assertNull(frame());
        assertFalse(activity.isFinishing());

        // Volume and other keys are left to the system.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private View view(int id)
    {
        return activity.findViewById(id);
    }

    private void click(int id)
    {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails the test.
        assertTrue(view(id).performClick());
    }

    private Bitmap photo()
    {
        return bitmap(R.id.img_touchable);
    }

    private Bitmap frame()
    {
        return bitmap(R.id.img_final);
    }

    /** The image an ImageView shows; setImageBitmap(null) leaves a drawable with no bitmap. */
    private Bitmap bitmap(int id)
    {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view(id)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private static int invert(int color)
    {
        return Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

    private static void assertClose(int expected, int actual)
    {
        // Twelve per channel leaves room for JPEG's loss.
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    private static void touch(View view, int action, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static MotionEvent belowStatusBar(int action, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        // obtain puts y + 24 in both raw and local coordinates; offsetLocation then moves only the
        // local ones back to y, so getRawY is 24 more than getY.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y + 24, 0);
        event.offsetLocation(0, -24);
        return event;
    }

    private static MotionEvent twoFingers(long down, int action, int count, float x0, float x1)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits at x0 and any other at x1, all at y 200.
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 200;
        }
        // Gives each event of a gesture a later event time than the one before.
        SystemClock.sleep(10);
        // down is shared by every event of one gesture; the remaining arguments are zero meta and
        // button state, precision 1, and zero device, edge flags, source and flags.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
