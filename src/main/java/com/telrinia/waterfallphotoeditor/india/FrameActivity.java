/*
 * Lets the user pick one of eight frames from a swipeable pager and then edit their photo inside
 * that frame on an overlay fragment. A frame tap loads the photo named by
 * MainActivity.uriUserImage into the draggable, pinch-scalable imgTouchable layer and sets the
 * frame drawable as the background of imgFinal. Flags fr1 to fr8 remember which frame was picked,
 * so the fragment's filter buttons can restore it. The activity and its static nested fragment
 * share state only through static fields: the fragment assigns the views in onCreateView and the
 * activity's listeners use them, so the fragment's view must exist before a frame is tapped.
 * isCuFrgVisible decides whether back closes the editor or the whole screen. In the editor the
 * user can filter both layers with ImageProcessor, save the composed picture as a JPEG listed in
 * MediaStore, or share it.
 */
package com.telrinia.waterfallphotoeditor.india;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mukesh.image_processing.ImageProcessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Runs in two modes over one layout: a frame browser with toolbar and pager, and the editor
 * container shown on top of it. Switching between them only toggles visibility and clears images;
 * nothing is recreated.
 */
public class FrameActivity extends AppCompatActivity
{
    /**
     * Static so that the fragment's add-frame button can show the toolbar again when it closes the
     * editor.
     */
    private static Toolbar toolbar;
    private Button btnPrv, btnNxt;
    private ViewPager viewPagerFrame;
    /**
     * Thumbnails inside the pager pages; each one opens the editor with its matching frame
     * drawable.
     */
    private ImageView frame01, frame02, frame03, frame04, frame05, frame06, frame07, frame08;

    /**
     * The fragment-related fields are static because CustomFragment is a static nested class and
     * reaches them without an activity instance.
     */
    private static FragmentTransaction fragmentTransaction;
    private static FragmentManager fragmentManager;
    private static CustomFragment customFragment;
    /**
     * The container the fragment is added into; its visibility alone decides whether the editor is
     * on screen.
     */
    private static View viewCustomFragment;
    /**
     * Selected-frame flags. A frame tap sets exactly one to true and the rest to false, and the
     * add-frame button sets all to false, so at most one is ever true. Back leaves them as they
     * are until the next tap overwrites them.
     */
    private static boolean fr1, fr2, fr3, fr4, fr5, fr6, fr7;
    /**
     * True only while the editor is showing; frame taps set it, and back or the add-frame button
     * clears it.
     */
    private static boolean isCuFrgVisible = false;

    /**
     * Created in each onCreate and used by the fragment's filter buttons.
     */
    private static ImageProcessor imageProcessor;
    /**
     * imgTouchable holds the user's photo and takes drag and pinch input; imgFinal carries the
     * frame as its background. Both are assigned in CustomFragment.onCreateView and stay null
     * until that has run.
     */
    private static ImageView imgTouchable, imgFinal;
    /**
     * Unfiltered photo as last read from the URI. The Normal filter button puts this back, which
     * undoes every stacked filter.
     */
    private static Bitmap bitmapUser;
    /**
     * Parent of both layers. Its drawing cache is what save and share write out, so whatever is
     * drawn inside it ends up in the file.
     */
    private static RelativeLayout relativeInvalidate;
    private static ImageButton imgBtnAddFrame, imgBtnAddFilter, imgBtnAddSaveFile, imgBtnAddShareFile;
    /**
     * List of filter buttons. It is hidden when the fragment view is created and again after any
     * filter choice.
     */
    private static ScrollView scrollViewFilter;
    private static ImageButton imgbtnApplyNormal, imgbtnApplyDoInvert, imgbtnApplyDoGreyScale, imgbtnApplyDoGamma, imgbtnApply_CreateSepiatoningEffect, imgbtnApply_applyGaussianBlur, imgbtnApply_Sharpen, imgbtnApply_Smooth;
    /**
     * Built anew with each fragment view together with a new ScaleListener, so the running scale
     * starts again from 1 whenever the fragment view is rebuilt.
     */
    private static ScaleGestureDetector scaleGestureDetector;
    private static boolean fr8 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        // The banner request marks the emulator as a test device, so on an emulator it receives
        // test ads.
        AdView adView = findViewById(R.id.ad_view);
        AdRequest adRequestBanner = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequestBanner);

        // The interstitial uses its own unit id from resources and a plain request with no test
        // devices.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        AdRequest adRequestInt = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInt);

        // Shows the interstitial the moment it finishes loading, on top of whatever screen is
        // visible then, with no user action.
        interstitialAd.setAdListener(new AdListener()
        {
            public void onAdLoaded()
            {
                    interstitialAd.show();
            }
        });

        imageProcessor = new ImageProcessor();

        toolbar = findViewById(R.id.toolbar);
        btnPrv = findViewById(R.id.btn_prv_frame);
        btnNxt = findViewById(R.id.btn_nxt_frame);
        viewPagerFrame = findViewById(R.id.viewpager_frame);

        frame01 = findViewById(R.id.frm_1);
        frame02 = findViewById(R.id.frm_2);
        frame03 = findViewById(R.id.frm_3);
        frame04 = findViewById(R.id.frm_4);
        frame05 = findViewById(R.id.frm_5);
        frame06 = findViewById(R.id.frm_6);
        frame07 = findViewById(R.id.frm_7);
        frame08 = findViewById(R.id.frm_8);

        // With eight pages and a limit of seven, every page is within range of the current one, so
        // the pager keeps all of them in place.
        viewPagerFrame.setOffscreenPageLimit(7);

        // Making the toolbar the action bar routes onCreateOptionsMenu's items onto it. Its back
        // arrow just finishes the activity; the toolbar is hidden in editor mode, so the arrow is
        // only reachable from the browser.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        // The adapter serves pages that already exist in the layout; see CustomPagerAdapter.
        CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter();
        viewPagerFrame.setAdapter(customPagerAdapter);

        btnPrv.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // ViewPager clamps out-of-range indexes, so pressing previous on page 0 asks for
                // -1 and stays on page 0.
                viewPagerFrame.setCurrentItem(viewPagerFrame.getCurrentItem()-1, true);
            }
        });

        btnNxt.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Likewise, next on the last page, index 7, asks for 8 and stays on 7.
                viewPagerFrame.setCurrentItem(viewPagerFrame.getCurrentItem()+1, true);
            }
        });

        // Custom fragment object...!
        fragmentManager = getFragmentManager();
        // Uses the framework FragmentManager from android.app, not the support one. commit() only
        // schedules the transaction, so onCreateView, which fills imgTouchable and the other
        // static views, runs after onCreate has returned.
        fragmentTransaction = fragmentManager.beginTransaction();
        customFragment = new CustomFragment();
        fragmentTransaction.add(R.id.custom_fragment, customFragment);
        fragmentTransaction.commit();
        // The container is in the activity layout, so it can be found at once even though the
        // fragment fills it later. It starts invisible so the browser shows first.
        viewCustomFragment = findViewById(R.id.custom_fragment);
        viewCustomFragment.setVisibility(View.INVISIBLE);

        // Frame 1 tap: switch to editor mode, select frame 1 alone and load the photo into the two
        // layers. The seven listeners after this one repeat these steps with their own flag and
        // drawable.
        frame01.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                isCuFrgVisible = true;
                // User can use fragment...!
                toolbar.setVisibility(View.INVISIBLE);
                viewCustomFragment.setVisibility(View.VISIBLE);

                fr1 = true;
                fr2 = fr3 = fr4 = fr5 = fr6 = fr7 = fr8 = false;

                // This test always holds here, since the flag was set just above.
                if (fr1 == true)
                {
                    try
                    {
                        // Reads the full photo again on every tap, so filters from an earlier edit
                        // never carry over to a newly picked frame. The position and scale from
                        // earlier drags and pinches stay on the view. On IOException only the
                        // trace is printed and neither layer is set, so the editor opens with
                        // whatever the views held, which is empty after a back press.
                        bitmapUser = MediaStore.Images.Media.getBitmap(getContentResolver(), MainActivity.uriUserImage);
                        imgTouchable.setImageBitmap(bitmapUser );
                        // The frame goes on the background of imgFinal, not its image, which
                        // leaves the image slot free for a filtered copy later.
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_01);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Frame 2: same steps as frame 1, with fr2 and ic_frame_02.
        frame02.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                isCuFrgVisible = true;
                // User can use fragment...!
                toolbar.setVisibility(View.INVISIBLE);
                viewCustomFragment.setVisibility(View.VISIBLE);

                fr2 = true;
                fr1 = fr3 = fr4 = fr5 = fr6 = fr7 = fr8 = false;

                if (fr2 == true)
                {
                    try
                    {
                        bitmapUser = MediaStore.Images.Media.getBitmap(getContentResolver(), MainActivity.uriUserImage);
                        imgTouchable.setImageBitmap(bitmapUser);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_02);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Frame 3: same steps, with fr3 and ic_frame_03.
        frame03.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                isCuFrgVisible = true;
                // User can use fragment...!
                toolbar.setVisibility(View.INVISIBLE);
                viewCustomFragment.setVisibility(View.VISIBLE);

                fr3 = true;
                fr1 = fr2 = fr4 = fr5 = fr6 = fr7 = fr8 = false;

                if (fr3 == true)
                {
                    try
                    {
                        bitmapUser = MediaStore.Images.Media.getBitmap(getContentResolver(), MainActivity.uriUserImage);
                        imgTouchable.setImageBitmap(bitmapUser);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_03);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Frame 4: same steps, with fr4 and ic_frame_04.
        frame04.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                isCuFrgVisible = true;
                // User can use fragment...!
                toolbar.setVisibility(View.INVISIBLE);
                viewCustomFragment.setVisibility(View.VISIBLE);

                fr4 = true;
                fr1 = fr2 = fr3 = fr5 = fr6 = fr7 = fr8 = false;

                if (fr4 == true)
                {
                    try
                    {
                        bitmapUser = MediaStore.Images.Media.getBitmap(getContentResolver(), MainActivity.uriUserImage);
                        imgTouchable.setImageBitmap(bitmapUser);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_04);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Frame 5: same steps, with fr5 and ic_frame_05.
        frame05.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                isCuFrgVisible = true;
                // User can use fragment...!
                toolbar.setVisibility(View.INVISIBLE);
                viewCustomFragment.setVisibility(View.VISIBLE);

                fr5 = true;
                fr1 = fr2 = fr3 = fr4 = fr6 = fr7 = fr8 = false;

                if (fr5 == true)
                {
                    try
                    {
                        bitmapUser = MediaStore.Images.Media.getBitmap(getContentResolver(), MainActivity.uriUserImage);
                        imgTouchable.setImageBitmap(bitmapUser);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_05);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Frame 6: same steps, with fr6 and ic_frame_06.
        frame06.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                isCuFrgVisible = true;
                // User can use fragment...!
                toolbar.setVisibility(View.INVISIBLE);
                viewCustomFragment.setVisibility(View.VISIBLE);

                fr6 = true;
                fr1 = fr2 = fr3 = fr4 = fr5 = fr7 = fr8 = false;

                if (fr6 == true)
                {
                    try
                    {
                        bitmapUser = MediaStore.Images.Media.getBitmap(getContentResolver(), MainActivity.uriUserImage);
                        imgTouchable.setImageBitmap(bitmapUser);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_06);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Frame 7: same steps, with fr7 and ic_frame_07.
        frame07.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                isCuFrgVisible = true;
                // User can use fragment...!
                toolbar.setVisibility(View.INVISIBLE);
                viewCustomFragment.setVisibility(View.VISIBLE);

                fr7 = true;
                fr1 = fr2 = fr3 = fr4 = fr5 = fr6 = fr8 = false;

                if (fr7 == true)
                {
                    try
                    {
                        bitmapUser = MediaStore.Images.Media.getBitmap(getContentResolver(), MainActivity.uriUserImage);
                        imgTouchable.setImageBitmap(bitmapUser);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_07);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Frame 8: same steps, with fr8 and ic_frame_08.
        frame08.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                isCuFrgVisible = true;
                // User can use fragment...!
                toolbar.setVisibility(View.INVISIBLE);
                viewCustomFragment.setVisibility(View.VISIBLE);

                fr8 = true;
                fr1 = fr2 = fr3 = fr4 = fr5 = fr6 = fr7 = false;

                if (fr8 == true)
                {
                    try
                    {
                        bitmapUser = MediaStore.Images.Media.getBitmap(getContentResolver(), MainActivity.uriUserImage);
                        imgTouchable.setImageBitmap(bitmapUser);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_08);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * In editor mode, back returns to the browser and empties both layers so the next frame tap
     * starts from blank views. In browser mode it finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
        if (isCuFrgVisible == true)
        {
            isCuFrgVisible = false;

            toolbar.setVisibility(View.VISIBLE);
            viewCustomFragment.setVisibility(View.INVISIBLE);

            // Resource id 0 removes the background, which is how the frame drawable is dropped.
            imgFinal.setBackgroundResource(0);
            imgFinal.setImageBitmap(null);
            imgTouchable.setImageBitmap(null);
        }
        else
        {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // For the back key, this takes the same steps as onBackPressed and reports it handled.
        // Other keys, such as volume, go on to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (isCuFrgVisible == true)
            {
                isCuFrgVisible = false;

                toolbar.setVisibility(View.VISIBLE);
                viewCustomFragment.setVisibility(View.INVISIBLE);

                imgFinal.setBackgroundResource(0);
                imgFinal.setImageBitmap(null);
                imgTouchable.setImageBitmap(null);
            }
            else
            {
                finish();
            }

            // Returning true without calling super keeps the default back handling from starting,
            // so one back press is handled once, here, and not again through onBackPressed.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the eight pages that already exist in activity_frame, looking them up by id instead
     * of inflating new ones. instantiateItem neither creates views nor adds them to the container.
     */
    class CustomPagerAdapter extends PagerAdapter
    {
        public int getCount()
        {
            // Must match the eight cases in instantiateItem.
            return 8;
        }

        public Object instantiateItem(ViewGroup container, int position)
        {
            // A position outside 0 to 7 would leave resId at 0; getCount keeps the pager's
            // positions inside that range.
            int resId = 0;

            switch (position)
            {
                case 0:
                    resId = R.id.page_1;
                    break;
                case 1:
                    resId = R.id.page_2;
                    break;
                case 2:
                    resId = R.id.page_3;
                    break;
                case 3:
                    resId = R.id.page_4;
                    break;
                case 4:
                    resId = R.id.page_5;
                    break;
                case 5:
                    resId = R.id.page_6;
                    break;
                case 6:
                    resId = R.id.page_7;
                    break;
                case 7:
                    resId = R.id.page_8;
                    break;
            }

            // Searches the activity, not the container, because the pages live in the activity
            // layout.
            return findViewById(resId);
        }

        public boolean isViewFromObject(View view, Object object)
        {
            // The key returned by instantiateItem is the page view itself, so comparing by
            // identity pairs each page with its key.
            return view == object;
        }

        /**
         * Nothing to undo, since instantiateItem added nothing; the page stays in the layout.
         */
        public void destroyItem(ViewGroup container, int position, Object object)
        {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Items come from R.menu.menu. The base implementation returns true, so the menu is shown.
        getMenuInflater().inflate(R.menu.menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the Facebook and share items are handled; they break out and fall through to super. Any
     * other id returns true at once without reaching super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.action_facebook:
                // Opens the URI from strUriFacebook in whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriFacebook)));
                startActivity(intent);
                break;

            case R.id.action_share:
                // Shares the text in strUriShare, not an image, through a chooser titled with
                // strShareIntro.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.strUriShare));
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.strShareIntro)));
                break;

            default:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Editor UI. As a static nested class it holds no reference to the activity and works only
     * through the outer static fields and getActivity(). onCreateView wires every editor button,
     * and the frame choice arrives through fr1 to fr8, which the activity sets.
     */
    public static class CustomFragment extends Fragment
    {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // With attachToRoot false, the fragment manager attaches the returned view to the
            // container itself.
            final View rootView = inflater.inflate(R.layout.custom_fragment, container, false);

            relativeInvalidate = rootView.findViewById(R.id.relative_invalidate);

            imgFinal = rootView.findViewById(R.id.img_final);
            imgTouchable = rootView.findViewById(R.id.img_touchable);

            imgBtnAddFrame = rootView.findViewById(R.id.img_btn_add_frame);
            imgBtnAddFilter = rootView.findViewById(R.id.img_btn_add_filter);
            imgBtnAddSaveFile = rootView.findViewById(R.id.img_btn_add_save_file);
            imgBtnAddShareFile = rootView.findViewById(R.id.img_btn_add_share_file);

            scrollViewFilter = rootView.findViewById(R.id.scrollview_filter);
            // The filter list stays hidden until the filter button is pressed.
            scrollViewFilter.setVisibility(View.INVISIBLE);

            imgbtnApplyNormal = rootView.findViewById(R.id.imgbtn_apply_normal);
            imgbtnApplyDoInvert = rootView.findViewById(R.id.imgbtn_apply_doinvert);
            imgbtnApplyDoGreyScale = rootView.findViewById(R.id.imgbtn_apply_dogreyscale);
            imgbtnApplyDoGamma = rootView.findViewById(R.id.imgbtn_apply_dogamma);
            imgbtnApply_CreateSepiatoningEffect = rootView.findViewById(R.id.imgbtn_apply_createsepiatoningeffect);
            imgbtnApply_applyGaussianBlur = rootView.findViewById(R.id.imgbtn_apply_applygaussianblur);
            imgbtnApply_Sharpen = rootView.findViewById(R.id.imgbtn_apply_sharpen);
            imgbtnApply_Smooth = rootView.findViewById(R.id.imgbtn_apply_smooth);

            // Uses the application context, so the detector keeps no reference to the activity.
            scaleGestureDetector = new ScaleGestureDetector(getActivity().getApplicationContext(), new ScaleListener());

            // One finger drags imgTouchable; a second finger passes the events to
            // scaleGestureDetector for a pinch zoom. The drag state lives in this listener object.
            imgTouchable.setOnTouchListener(new View.OnTouchListener()
            {
                // True in one-finger drag mode, during which the scale detector receives nothing.
                boolean isMoving = false;
                private int mx, my;
                private float x, y;

                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // The drag follows the first finger, whose raw coordinates getRawX and getRawY
                    // give.
                    switch (event.getAction() & MotionEvent.ACTION_MASK)
                    {
                        // Stores the finger's offset from the view's current X and Y, so the view
                        // does not jump to put its corner under the finger.
                        case MotionEvent.ACTION_DOWN:
                            isMoving = true;
                            x = event.getRawX() - imgTouchable.getX();
                            y = event.getRawY() - imgTouchable.getY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (isMoving == true)
                            {
                                // The position is the finger's raw screen coordinate minus its
                                // offset from the view's X at ACTION_DOWN. For example, a view at
                                // X = 20 touched at raw x = 70, with the finger now at raw x = 300,
                                // moves to X = 250.
                                mx = (int) (event.getRawX() - x);
                                my = (int) (event.getRawY() - y);
                                imgTouchable.setX(mx);
                                imgTouchable.setY(my);
                            }
                            break;

                        // Ends the drag. Because isMoving is now false, this up event also reaches
                        // the detector.
                        case MotionEvent.ACTION_UP:
                            isMoving = false;
                            break;

                        // After the mask the pointer index is gone, and this constant equals the
                        // plain pointer-up value, so any extra finger lifting switches back to
                        // drag mode. The offset stored at ACTION_DOWN is kept, not measured again.
                        case MotionEvent.ACTION_POINTER_1_UP:
                            isMoving = true;
                            break;

                        // Likewise this matches any extra finger going down: dragging stops so
                        // that the pinch scales instead.
                        case MotionEvent.ACTION_POINTER_1_DOWN:
                            isMoving = false;
                            break;
                    }

                    // The switch runs first, so each event is judged by the new mode: a second
                    // finger going down reaches the detector, but a finger lifting does not.
                    if (isMoving == false)
                    {
                        scaleGestureDetector.onTouchEvent(event);
                    }

                    // Returning true claims the gesture; returning false on ACTION_DOWN would stop
                    // the later move and up events from arriving.
                    return true;
                }
            });

            // Normal: puts back the untouched bitmapUser and a plain frame, dropping every filter
            // from both layers. The photo keeps its position and scale.
            imgbtnApplyNormal.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    imgTouchable.setImageBitmap(bitmapUser);

                    // At most one of these eight tests passes. Each one clears any filtered frame
                    // image and sets the frame as the background again.
                    if (fr1 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_01);
                    }

                    if (fr2 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_02);
                    }

                    if (fr3 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_03);
                    }

                    if (fr4 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_04);
                    }

                    if (fr5 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_05);
                    }

                    if (fr6 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_06);
                    }

                    if (fr7 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_07);
                    }

                    if (fr8 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_08);
                    }

                    // Closing the list is the last step of every filter choice.
                    scrollViewFilter.setVisibility(View.INVISIBLE);
                }
            });

            // Invert. Every filter button follows the same order: take what imgTouchable draws,
            // filter it and show the result, then reset imgFinal to its plain frame, take that,
            // filter it and set it as imgFinal's image, so photo and frame get the same effect.
            imgbtnApplyDoInvert.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The input is the view's drawing cache, not bitmapUser, so filters stack on
                    // the photo; invert followed by grey scale filters the inverted picture. Only
                    // Normal goes back to the source.
                    imgTouchable.buildDrawingCache();
                    Bitmap b = imgTouchable.getDrawingCache();
                    imgTouchable.setImageBitmap(imageProcessor.doInvert(b));

                    // Resetting imgFinal first keeps the frame from stacking: it shows only the
                    // latest filter, even while the photo carries several.
                    if (fr1 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_01);
                    }

                    if (fr2 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_02);
                    }

                    if (fr3 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_03);
                    }

                    if (fr4 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_04);
                    }

                    if (fr5 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_05);
                    }

                    if (fr6 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_06);
                    }

                    if (fr7 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_07);
                    }

                    if (fr8 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_08);
                    }

                    // The frame layer's cache is taken after the reset above, so the filter works
                    // on the plain frame.
                    imgFinal.buildDrawingCache();
                    Bitmap c = imgFinal.getDrawingCache();
                    imgFinal.setImageBitmap(imageProcessor.doInvert(c));

                    scrollViewFilter.setVisibility(View.INVISIBLE);
                }
            });

            // Grey scale: same order as Invert, using doGreyScale on both layers.
            imgbtnApplyDoGreyScale.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    imgTouchable.buildDrawingCache();
                    Bitmap b = imgTouchable.getDrawingCache();
                    imgTouchable.setImageBitmap(imageProcessor.doGreyScale(b));

                    if (fr1 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_01);
                    }

                    if (fr2 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_02);
                    }

                    if (fr3 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_03);
                    }

                    if (fr4 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_04);
                    }

                    if (fr5 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_05);
                    }

                    if (fr6 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_06);
                    }

                    if (fr7 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_07);
                    }

                    if (fr8 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_08);
                    }

                    imgFinal.buildDrawingCache();
                    Bitmap c = imgFinal.getDrawingCache();
                    imgFinal.setImageBitmap(imageProcessor.doGreyScale(c));

                    scrollViewFilter.setVisibility(View.INVISIBLE);
                }
            });

            // Same order as Invert; the same three 0.6 arguments go to doGamma for both layers, so
            // photo and frame match.
            imgbtnApplyDoGamma.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    imgTouchable.buildDrawingCache();
                    Bitmap b = imgTouchable.getDrawingCache();
                    imgTouchable.setImageBitmap(imageProcessor.doGamma(b, 0.6, 0.6, 0.6));

                    if (fr1 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_01);
                    }

                    if (fr2 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_02);
                    }

                    if (fr3 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_03);
                    }

                    if (fr4 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_04);
                    }

                    if (fr5 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_05);
                    }

                    if (fr6 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_06);
                    }

                    if (fr7 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_07);
                    }

                    if (fr8 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_08);
                    }

                    imgFinal.buildDrawingCache();
                    Bitmap c = imgFinal.getDrawingCache();
                    imgFinal.setImageBitmap(imageProcessor.doGamma(c, 0.6, 0.6, 0.6));

                    scrollViewFilter.setVisibility(View.INVISIBLE);
                }
            });

            // Sepia: same order as Invert; both layers get identical arguments to
            // createSepiaToningEffect.
            imgbtnApply_CreateSepiatoningEffect.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    imgTouchable.buildDrawingCache();
                    Bitmap b = imgTouchable.getDrawingCache();
                    imgTouchable.setImageBitmap(imageProcessor.createSepiaToningEffect(b, 150, 0.7, 0.3, 0.12));

                    if (fr1 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_01);
                    }

                    if (fr2 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_02);
                    }

                    if (fr3 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_03);
                    }

                    if (fr4 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_04);
                    }

                    if (fr5 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_05);
                    }

                    if (fr6 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_06);
                    }

                    if (fr7 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_07);
                    }

                    if (fr8 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_08);
                    }

                    imgFinal.buildDrawingCache();
                    Bitmap c = imgFinal.getDrawingCache();
                    imgFinal.setImageBitmap(imageProcessor.createSepiaToningEffect(c, 150, 0.7, 0.3, 0.12));

                    scrollViewFilter.setVisibility(View.INVISIBLE);
                }
            });

            // Gaussian blur: same order as Invert, applied to both layers.
            imgbtnApply_applyGaussianBlur.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    imgTouchable.buildDrawingCache();
                    Bitmap b = imgTouchable.getDrawingCache();
                    imgTouchable.setImageBitmap(imageProcessor.applyGaussianBlur(b));

                    if (fr1 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_01);
                    }

                    if (fr2 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_02);
                    }

                    if (fr3 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_03);
                    }

                    if (fr4 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_04);
                    }

                    if (fr5 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_05);
                    }

                    if (fr6 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_06);
                    }

                    if (fr7 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_07);
                    }

                    if (fr8 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_08);
                    }

                    imgFinal.buildDrawingCache();
                    Bitmap c = imgFinal.getDrawingCache();
                    imgFinal.setImageBitmap(imageProcessor.applyGaussianBlur(c));

                    scrollViewFilter.setVisibility(View.INVISIBLE);
                }
            });

            // Sharpen: same order as Invert, with 11 passed for both layers.
            imgbtnApply_Sharpen.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    imgTouchable.buildDrawingCache();
                    Bitmap b = imgTouchable.getDrawingCache();
                    imgTouchable.setImageBitmap(imageProcessor.sharpen(b, 11));

                    if (fr1 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_01);
                    }

                    if (fr2 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_02);
                    }

                    if (fr3 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_03);
                    }

                    if (fr4 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_04);
                    }

                    if (fr5 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_05);
                    }

                    if (fr6 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_06);
                    }

                    if (fr7 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_07);
                    }

                    if (fr8 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_08);
                    }

                    imgFinal.buildDrawingCache();
                    Bitmap c = imgFinal.getDrawingCache();
                    imgFinal.setImageBitmap(imageProcessor.sharpen(c, 11));

                    scrollViewFilter.setVisibility(View.INVISIBLE);
                }
            });

            // Smooth: same order as Invert, with 100 passed for both layers.
            imgbtnApply_Smooth.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    imgTouchable.buildDrawingCache();
                    Bitmap b = imgTouchable.getDrawingCache();
                    imgTouchable.setImageBitmap(imageProcessor.smooth(b, 100));

                    if (fr1 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_01);
                    }

                    if (fr2 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_02);
                    }

                    if (fr3 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_03);
                    }

                    if (fr4 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_04);
                    }

                    if (fr5 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_05);
                    }

                    if (fr6 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_06);
                    }

                    if (fr7 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_07);
                    }

                    if (fr8 == true)
                    {
                        imgFinal.setImageBitmap(null);
                        imgFinal.setBackgroundResource(R.drawable.ic_frame_08);
                    }

                    imgFinal.buildDrawingCache();
                    Bitmap c = imgFinal.getDrawingCache();
                    imgFinal.setImageBitmap(imageProcessor.smooth(c, 100));

                    scrollViewFilter.setVisibility(View.INVISIBLE);
                }
            });

            // Returns to the frame browser like back does. It also clears all eight flags and
            // imgTouchable's background, so no frame counts as selected until the next tap.
            imgBtnAddFrame.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    fr1 = fr2 = fr3 = fr4 = fr5 = fr6 = fr7 = fr8 = false;
                    imgTouchable.setImageBitmap(null);
                    imgTouchable.setBackgroundResource(0);
                    imgFinal.setImageBitmap(null);
                    imgFinal.setBackgroundResource(0);
                    // Asks both layers and their parent to redraw in their emptied state.
                    imgTouchable.invalidate();
                    imgFinal.invalidate();
                    relativeInvalidate.invalidate();

                    isCuFrgVisible = false;
                    toolbar.setVisibility(View.VISIBLE);
                    viewCustomFragment.setVisibility(View.INVISIBLE);
                }
            });

            imgBtnAddFilter.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Only shows the list; each filter button hides it again.
                    scrollViewFilter.setVisibility(View.VISIBLE);
                }
            });

            // Save. sf is built once for this listener and reused on every press.
            imgBtnAddSaveFile.setOnClickListener(new View.OnClickListener()
            {
                // The pattern gives day, month, year, hour in 24-hour form, minutes and seconds as
                // plain digits.
                SimpleDateFormat sf = new SimpleDateFormat("ddMMyyyyHHmmss");

                public void onClick(View v)
                {
                    // Redraw, then build the cache, so the capture holds both layers with their
                    // current filters, position and scale.
                    relativeInvalidate.invalidate();
                    relativeInvalidate.buildDrawingCache();

                    // The output is always 800 by 480, whatever the container's shape; a 1080 by
                    // 1080 container is scaled by about 0.74 across and 0.44 down. Passing false
                    // selects nearest-neighbour sampling.
                    Bitmap c = Bitmap.createScaledBitmap(relativeInvalidate.getDrawingCache(), 800, 480, false);

                    // The folder sits under the external storage root; mkdirs creates it if it is
                    // missing.
                    File myDir = new File(Environment.getExternalStorageDirectory() + "/WaterFallPhotoFrames");
                    myDir.mkdirs();
                    // The name carries a 14-digit timestamp, so names are unique only to the
                    // second. Two saves within the same second share a name, and the second file
                    // replaces the first.
                    File file = new File(myDir, "MyWaterFallFrame_" + sf.format(Calendar.getInstance().getTime()) + ".jpg");

                    // If opening or writing fails, only the trace is printed; the MediaStore row
                    // and the success toast below still follow.
                    try
                    {
                        FileOutputStream out = new FileOutputStream(file);
                        c.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();

                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    // The time is formatted again for the title and description, so near a second
                    // boundary these can differ from the digits in the file name.
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Images.Media.TITLE, "WaterFallPhotoFrames" + sf.format(Calendar.getInstance().getTime()));
                    values.put(MediaStore.Images.Media.DESCRIPTION, "WaterFallPhotoFrames" + sf.format(Calendar.getInstance().getTime()));
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());

                    // The bucket id is the hash of the lowercased folder path, and the bucket
                    // name is the lowercased folder name, so every saved picture shares one album.
                    values.put(MediaStore.Images.ImageColumns.BUCKET_ID, myDir.toString().toLowerCase(Locale.US).hashCode());
                    values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, myDir.getName().toLowerCase(Locale.US));

                    // The "_data" column holds the file path, so the MediaStore row points at the
                    // file just written.
                    values.put("_data", file.getAbsolutePath());

                    ContentResolver cr = getActivity().getContentResolver();
                    cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    Toast.makeText(getActivity().getApplicationContext(), "File Saved To Device", Toast.LENGTH_SHORT).show();
                }
            });

            // Share: writes the same 800 by 480 capture as Save to one fixed file at the storage
            // root, which every share replaces, and sends it as a file URI through a chooser.
            imgBtnAddShareFile.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("image/jpeg");

                    relativeInvalidate.invalidate();
                    relativeInvalidate.buildDrawingCache();

                    Bitmap c = Bitmap.createScaledBitmap(relativeInvalidate.getDrawingCache(), 800, 480, false);

                    String path = Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg";

                    FileOutputStream fOutStream = null;

                    File file = new File(path);

                    try
                    {
                        fOutStream = new FileOutputStream(file);

                        c.compress(Bitmap.CompressFormat.JPEG, 100, fOutStream);
                        fOutStream.flush();
                        fOutStream.close();

                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    // The intent is sent even if writing failed, so it then points at an older
                    // file or at none.
                    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(Intent.createChooser(i,"Share Image"));
                }
            });

            return rootView;
        }

        // To Handle User Image Zoom In And Zoom Out Using Two Fingers...!
        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
        {
            /**
             * scale is the running product of all scale factors, and nothing shown resets it. Each
             * pinch continues from where the last one stopped. For example, factors 1.5 then 0.5
             * leave 1 × 1.5 × 0.5 = 0.75.
             */
            float scale = 1f, scaleAtBegin = 0, scaleAtEnd = 0;

            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                // Factors multiply with no bound, so three pinches of 0.5 each bring the scale to
                // 0.125. Returning true tells the detector the factor was used, so the next factor
                // is measured from this event.
                scale *= detector.getScaleFactor();
                imgTouchable.setScaleX(scale);
                imgTouchable.setScaleY(scale);
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector)
            {
                // Returning true lets the pinch go on; false would make the detector ignore the
                // gesture. The value kept here is the scale at the pinch's start.
                scaleAtBegin = scale;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector)
            {
                // Keeps the scale reached when the pinch ends.
                scaleAtEnd = scale;
                super.onScaleEnd(detector);
            }
        }
    }
}
