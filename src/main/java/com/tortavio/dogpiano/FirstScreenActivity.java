/*
 * Shows the app's start screen: a dog picture on a colour gradient, a banner ad, a menu and a
 * start button that opens SoundGeneratorActivity and closes this screen. onCreate builds the
 * window, wires the views through getViews and starts the ads, and each onResume then asks
 * DbdInterAd to load and show an interstitial. The picture comes from an image URI stored through
 * SharedPrefUtils. An AsyncTask decodes it off the main thread into the shared dogBitmap field and
 * hands the outcome to onPostExecute, which falls back to a bundled drawable on any failure.
 * Tapping the picture opens the system document picker, whose result is decoded and stored the
 * same way, while a long press clears the stored URI. A tooltip popup follows the first load, up
 * to four times in total, counted through SharedPrefUtils.
 */
package com.tortavio.dogpiano;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.tortavio.dogpiano.soundgenerator.SoundGeneratorActivity;
import com.tortavio.dogpiano.ui.ConsentActivity;
import com.tortavio.dogpiano.ui.PrivacyPolicyActivity;
import com.tortavio.dogpiano.ui.ads.DbdBannerAd;
import com.tortavio.dogpiano.ui.ads.DbdInterAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;

public class FirstScreenActivity extends AppCompatActivity
        implements View.OnClickListener, View.OnLongClickListener {
    /*
     * In this Activity, show a dog image, a start Button and a banner ad.
     * Clicking the dog image lets the user pick their own image; a long click
     * restores the default image.
     * When the Button is clicked, open the sound generator Activity.
     */

    private static final int SELECT_PHOTO_INTENT = 834;

    ImageView dogImageView;
    private PopupWindow popupWindow;
    private ScrollView backgroundLayout;

    /**
     * Filled on a background thread by setImageAsyncTask or UpdateImageAsyncTask and read in that
     * task's onPostExecute on the main thread.
     */
    private Bitmap dogBitmap;
    ImageButton startButton;
    private FirebaseAnalytics mFirebaseAnalytics;

    boolean loaded = false;

    /**
     * Taken from the launching intent's "npa" extra (false when absent) and passed unchanged to
     * both ad wrappers and to SoundGeneratorActivity.
     */
    Boolean npa = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        npa = intent.getBooleanExtra("npa", false);

        if (savedInstanceState == null) { // savedInstanceState is null if the activity is freshly started

            loaded = false;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature has to be requested before setContentView; the framework throws if it
        // is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.first_screen);
        // getViews has to run after setContentView, because its findViewById calls need the
        // inflated first_screen layout.
        getViews();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        // startAds runs here, before the first onResume, so dbdInterAd already exists when
        // showInter first checks it.
        startAds();
        startFirebase();
    }

    DbdBannerAd dbdBannerAd;
    DbdInterAd dbdInterAd;

    private void startAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The banner wrapper gets the npa flag and shows into the AdManagerAdView from the layout;
        // nothing waits for the empty initialization callback above.
        dbdBannerAd = new DbdBannerAd(npa);
        AdManagerAdView adManagerAdView = findViewById(R.id.adManagerAdView);
        dbdBannerAd.showAd(adManagerAdView);

        dbdInterAd = new DbdInterAd("ca-app-pub-0000000000000000/0000000000", npa);
    }

    /**
     * Called from every onResume, so each return to this screen makes a fresh load-then-show
     * request; the null check skips it if dbdInterAd was never assigned.
     */
    private void showInter(){

        if(dbdInterAd !=null) {
            dbdInterAd.loadInterstitial(this, true);
            // The callback handed to showInterstitial does nothing and returns null.
            dbdInterAd.showInterstitial(this, () -> {
                return null;
            });
        }
    }

    private void startFirebase() {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.privacy_policy) {
            startActivity(new Intent(getBaseContext(), PrivacyPolicyActivity.class));
            return true;
        }
        if(id == R.id.action_gdpr_compliance)
        {
            Intent i = new Intent(this, ConsentActivity.class);
            i.putExtra("resetConsent", true);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showInter();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity directly instead of using the default back handling.
        finish();
    }

    void getViews() {
        // Get views and register click listeners.
        dogImageView = findViewById(R.id.imageView2);
        backgroundLayout = findViewById(R.id.backgroundLayout);
        setDogImageAndBackground();
        dogImageView.setOnClickListener(this);
        dogImageView.setOnLongClickListener(this);

        startButton = findViewById(R.id.sbutton);

        // Add a listener for the start Button, which launches the
        // SoundGeneratorActivity.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The npa flag is forwarded so the next screen gets the same setting. finish()
                // then removes this screen, so backing out of the sound generator does not return
                // here.
                Intent intent = new Intent(getBaseContext(), SoundGeneratorActivity.class);
                intent.putExtra("npa", npa);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Retrieve the user's selected image from storage, if available. Otherwise set the
     * default image.
     */
    private void setDogImageAndBackground() {
        // Each call runs a new task: doInBackground works off the main thread, and the image view
        // is filled later, in onPostExecute.
        new setImageAsyncTask().execute();
    }


    private class setImageAsyncTask extends AsyncTask<Void, Void, Exception> {

        int backgroundColor = Color.WHITE;

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                final Uri photoUri = SharedPrefUtils.getImageUri(FirstScreenActivity.this);
                // With no stored URI the task returns a marker exception rather than null, so
                // onPostExecute takes the failure branch and shows the default image.
                if (null == photoUri) {
                    return new Exception("no image");
                }
                InputStream is = getContentResolver().openInputStream(photoUri);

                byte[] byteArray = GraphicsUtils.bytesFromInputStream(is);
                // Any exception thrown while opening, reading, decoding or resizing is caught
                // below and returned, which also leads to the default image.
                dogBitmap = GraphicsUtils.getResizedBitmap(
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length), 1280, 1280);

                // backgroundColor stays Color.WHITE unless this line is reached, and white is the
                // value setBackgroundColor ignores.
                backgroundColor = GraphicsUtils.getDominantColor(dogBitmap);

            } catch (Exception e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e == null) {
                dogImageView.setImageBitmap(dogBitmap);
                setBackgroundColor(backgroundColor);
                dogImageView.setVisibility(View.VISIBLE);
            } else {
                setDefaultDogImage();
            }

            // The tooltip is scheduled 300 ms after either branch, so it follows the first image
            // load whether or not a stored image was found; any exception it throws is swallowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        displayDogImageToolTip();
                    } catch (Exception ignored) {
                        // prevent very unlucky crash
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView2) {
            // An open tooltip is dismissed before the picker opens so it does not stay on screen;
            // errors from dismiss are ignored.
            if (null != popupWindow && popupWindow.isShowing()) {
                try {
                    popupWindow.dismiss();
                } catch (Exception ignored) {
                }
            }
            openFileSelection();
        }
    }

    /**
     * Launches the user's photo selection choices.
     */
    private void openFileSelection() {
        try {
            final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // If no app handles ACTION_OPEN_DOCUMENT, this throws ActivityNotFoundException, and
            // the catch turns it into a toast. The picked document comes back in onActivityResult
            // under SELECT_PHOTO_INTENT.
            startActivityForResult(intent, SELECT_PHOTO_INTENT);
        } catch (Exception e) {
            Toast.makeText(this, R.string.no_such_activity, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.imageView2) {
            if (null != popupWindow && popupWindow.isShowing()) {
                try {
                    popupWindow.dismiss();
                } catch (Exception ignored) {
                }
            }
            // Use the default image on a long click.
            SharedPrefUtils.setImageUri(this, null);
            // Because the stored URI is cleared above, later runs of setImageAsyncTask also fall
            // back to this default image.
            setDefaultDogImage();

            showImageInter();

            // Returning true consumes the long press, so the click listener does not also open the
            // picker.
            return true;
        }
        return false;
    }
    private int counter;
    /**
     * counter cycles 1, 2, 0. Starting from 0, the first two calls raise it to 1 and 2; the third
     * reaches 3, which is over 2, so it resets to 0. The method is called after a long-press reset
     * and after a successful image update.
     */
    private void showImageInter() {
        counter++;
        if(counter > 2)
            counter = 0;
    }

    private void displayDogImageToolTip() {
        int toolTipCount = SharedPrefUtils.getToolTip(FirstScreenActivity.this);
        // The count is raised and stored before the popup is shown, so it appears only for stored
        // counts 0 to 3, at most four times. Any stored value of 4 or more suppresses it, such as
        // the 11 written after an image is picked.
        if (toolTipCount < 4) {
            toolTipCount++;
            SharedPrefUtils.setToolTip(FirstScreenActivity.this, toolTipCount);

            LayoutInflater inflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
            View popUpView = inflater.inflate(R.layout.popup_tool_tip, null);
            popUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != popupWindow && popupWindow.isShowing()) {
                        try {
                            popupWindow.dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                }
            });

            // Create the PopupWindow
            popupWindow = new PopupWindow(
                popUpView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            popupWindow.setElevation(5.0f);
            popupWindow.setAnimationStyle(-1); // -1 selects the default popup animation
            // The popup view is not attached to a window yet, so it is measured with unspecified
            // specs (0, 0) to get the width used for centring.
            popUpView.measure(0, 0);
            // The x offset centres the popup under the image: with an image 600 px wide and a
            // popup 200 px wide, 600 / 2 - 200 / 2 = 200 px from the image's left edge. The y
            // offset comes from the tool_tip_offset dimension.
            popupWindow.showAsDropDown(dogImageView, dogImageView.getWidth() / 2 - (popUpView.getMeasuredWidth() / 2), (int) getResources().getDimension(R.dimen.tool_tip_offset));

            // Automatically dismiss the popup after a delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The null and isShowing checks are needed because a tap on the popup or on
                    // the image may already have dismissed it within the 4 s.
                    if (null != popupWindow && popupWindow.isShowing()) {
                        try {
                            popupWindow.dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }, 4000L);
        }
    }

    /**
     * Update the user selected image and update the background color.
     *
     * @param uri Selected uri
     */
    private void updateDogImage(Uri uri) {
        new UpdateImageAsyncTask().execute(uri);
    }

    private class UpdateImageAsyncTask extends AsyncTask<Uri, Void, Exception> {

        int backgroundColor = Color.WHITE;

        @Override
        protected Exception doInBackground(Uri... params) {
            try {
                InputStream is = getContentResolver().openInputStream(params[0]);
                byte[] byteArray = GraphicsUtils.bytesFromInputStream(is);
                dogBitmap = GraphicsUtils.getResizedBitmap(
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length), 1280, 1280);

                backgroundColor = GraphicsUtils.getDominantColor(dogBitmap);

                // The URI is stored only after the image has been decoded and its colour computed,
                // so an unusable pick never replaces the saved choice.
                SharedPrefUtils.setImageUri(FirstScreenActivity.this, params[0]);
            } catch (Exception e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e == null) {
                dogImageView.setImageBitmap(dogBitmap);
                setBackgroundColor(backgroundColor);
                dogImageView.setVisibility(View.VISIBLE);

                showImageInter();
            } else {
                Toast.makeText(
                    FirstScreenActivity.this,
                    R.string.cannot_open_image,
                    Toast.LENGTH_SHORT)
                    .show();
                setDefaultDogImage();
            }
        }
    }

    /**
     * Update the background color.
     *
     * @param color Color
     */
    private void setBackgroundColor(int color) {
        // Color.WHITE is the tasks' starting value, so white means no colour was computed or the
        // dominant colour was pure white; either way the current background is kept.
        if (color == Color.WHITE) {
            return;
        }
        int bottomColor = Color.DKGRAY;
        GradientDrawable gradientDrawable =
            new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[]{bottomColor, color});
        backgroundLayout.setBackground(gradientDrawable);
    }

    /**
     * Sets the default dog image and background color.
     */
    private void setDefaultDogImage() {
        dogImageView.setImageResource(R.drawable.dogfirst);
        // This colour is fully opaque (alpha FF) and not Color.WHITE, so setBackgroundColor
        // applies a gradient for the default image.
        int dogHeaderColor = 0xFF537BA9;
        setBackgroundColor(dogHeaderColor);
        dogImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Only a completed pick from openFileSelection is handled here; a cancelled picker returns
        // a different result code and leaves the current image in place.
        if (requestCode == SELECT_PHOTO_INTENT && resultCode == RESULT_OK) {
            if (null != resultData) {
                // The document selected by the user.
                Uri uri = resultData.getData();
                updateDogImage(uri);
                SharedPrefUtils.setToolTip(this, 11); // 11 so ++ can never show the tool tip.
            } else {
                Toast.makeText(this, R.string.cannot_open_image, Toast.LENGTH_SHORT).show();
                setDefaultDogImage();
            }
        }
    }
}
