/*
 * Drives FirstScreenActivity under Robolectric and checks what the user sees and where each action
 * leads. It covers the default dog and background, the tooltip counter, and banner and
 * interstitial requests with and without non-personalised ads. It also covers picking, resizing
 * and forgetting a picture, and the menu and start button. Picture loading runs inline, because
 * the AsyncTask executor is replaced before each test. idle() then drains the main looper so
 * results posted back are applied before the assertions.
 */
package com.tortavio.dogpiano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.tortavio.dogpiano.soundgenerator.SoundGeneratorActivity;
import com.tortavio.dogpiano.ui.ConsentActivity;
import com.tortavio.dogpiano.ui.PrivacyPolicyActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runPictureTasksInPlace() {
        // Replaces the AsyncTask executor with one that runs each task on the calling thread, so
        // picture loading finishes within the click or result call instead of on a background
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The idle that follows
     * lets delayed main-thread work, such as the tooltip popup and the first interstitial, run
     * before the test looks.
     */
    private static FirstScreenActivity start(Intent intent) {
        FirstScreenActivity activity = Robolectric.buildActivity(FirstScreenActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private FirstScreenActivity start(boolean npa) {
        // The npa extra is the activity's only input here; true must make both the banner and the
        // interstitial request non-personalised ads.
        return start(new Intent(app, FirstScreenActivity.class).putExtra("npa", npa));
    }

    private static void idle() {
        // Advances the main looper's clock by half a second and runs every task due within it;
        // work scheduled later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static ImageView dog(Activity activity) {
        return activity.findViewById(R.id.imageView2);
    }

    private static void assertDefaultDog(Activity activity) {
        // getCreatedFromResId shows the drawable came from the dogfirst resource and not from a
        // picked file.
        assertEquals(R.drawable.dogfirst, shadowOf(dog(activity).getDrawable()).getCreatedFromResId());
        assertBackground(activity, 0xFF537BA9);
    }

    private static void assertBackground(Activity activity, int color) {
        // The background is a two-stop gradient from dark grey to the given colour; the second
        // stop is the one that follows the picture.
        GradientDrawable background = (GradientDrawable) activity.findViewById(R.id.backgroundLayout).getBackground();
        assertArrayEquals(new int[]{Color.DKGRAY, color}, background.getColors());
    }

    private Uri picture(int width, int height, int argb) throws Exception {
        // Writes a solid-colour PNG of the given size into the temporary folder, which JUnit
        // empties after each test, and returns a file Uri to it. For example, picture(400, 200,
        // 0xFF3366CC) gives 80000 pixels of one colour, so the dominant colour has only one
        // possible answer.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, argb);
            }
        }
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    private static void pick(FirstScreenActivity activity, Uri uri) {
        // A tap on the dog must open a document picker for images. The test answers it with
        // RESULT_OK and the given Uri, then idles so the loaded picture is applied.
        dog(activity).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private static boolean asksForNonPersonalisedAds(AdManagerAdRequest request) {
        // The flag travels as the string "1" under key npa in the AdMob adapter's network extras;
        // a request with no such bundle counts as personalised.
        return request.getNetworkExtrasBundle(AdMobAdapter.class) != null
                && "1".equals(request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void showsTheDefaultDogToolTipBannerAndInterstitial() {
        // The shown count is shared across tests, so the check compares against the count taken
        // before the start, not a fixed number.
        int interstitials = AdManagerInterstitialAd.getShownCount();
        FirstScreenActivity activity = start(false);

        assertDefaultDog(activity);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // The counter reads 1 after the first start with nothing stored.
        assertEquals(1, SharedPrefUtils.getToolTip(activity));
        assertTrue(activity.getSupportActionBar().isShowing());
        AdManagerAdView banner = activity.findViewById(R.id.adManagerAdView);
        assertTrue(banner.getAdRequest() != null && !asksForNonPersonalisedAds(banner.getAdRequest()));
        assertEquals(interstitials + 1, AdManagerInterstitialAd.getShownCount());
        assertTrue(!asksForNonPersonalisedAds(AdManagerInterstitialAd.getLastRequest()));
    }

    @Test
    public void toolTipStopsAfterTheFourthStart() {
        // Presets the preference file and key the activity reads, so this start sees a count of 4
        // and opens no tooltip popup.
        app.getSharedPreferences("FirstScreenActivity", Context.MODE_PRIVATE).edit().putInt("toolTip", 4).commit();
        start(false);
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void npaAsksForNonPersonalisedAds() {
        FirstScreenActivity activity = start(true);
        AdManagerAdView banner = activity.findViewById(R.id.adManagerAdView);
        assertTrue(asksForNonPersonalisedAds(banner.getAdRequest()));
        assertTrue(asksForNonPersonalisedAds(AdManagerInterstitialAd.getLastRequest()));
    }

    @Test
    public void tapOnTheDogSetsTheChosenPictureResizedOnItsDominantColour() throws Exception {
        FirstScreenActivity activity = start(false);
        Uri uri = picture(400, 200, 0xFF3366CC);
        pick(activity, uri);

        Bitmap shown = ((BitmapDrawable) dog(activity).getDrawable()).getBitmap();
        // The 400 x 200 picture is scaled to 1280 x 640: the wider side reaches 1280 and the 2:1
        // ratio is kept, matching GraphicsUtilsTest.
        assertEquals(1280, shown.getWidth());
        assertEquals(640, shown.getHeight());
        assertBackground(activity, 0xFF3366CC);
        assertEquals(uri, SharedPrefUtils.getImageUri(activity));
    }

    @Test
    public void unreadablePictureGivesAToastAndTheDefaultDog() {
        FirstScreenActivity activity = start(false);
        // A file Uri to a file never created makes the open fail. That must leave the default dog,
        // show the toast and store no Uri.
        pick(activity, Uri.fromFile(new File(folder.getRoot(), "missing.png")));

        assertEquals(app.getString(R.string.cannot_open_image), ShadowToast.getTextOfLatestToast());
        assertDefaultDog(activity);
        assertNull(SharedPrefUtils.getImageUri(activity));
    }

    @Test
    public void noPickerGivesAToast() {
        FirstScreenActivity activity = start(false);
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent no
        // activity resolves, so the picker cannot start and the activity must answer with a toast.
        shadowOf(app).checkActivities(true);
        dog(activity).performClick();
        assertEquals(app.getString(R.string.no_such_activity), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressForgetsTheSavedPicture() throws Exception {
        Uri uri = picture(100, 100, 0xFFCC3333);
        // Stores the picture's Uri before the start, so the activity restores both the picture and
        // its colour while it starts up.
        app.getSharedPreferences("FirstScreenActivity", Context.MODE_PRIVATE).edit()
                .putString("imageUri", uri.toString()).commit();
        FirstScreenActivity activity = start(false);
        assertBackground(activity, 0xFFCC3333);

        // performLongClick returns true only when a long-click listener consumed the press.
        assertTrue(dog(activity).performLongClick());
        assertDefaultDog(activity);
        assertNull(SharedPrefUtils.getImageUri(activity));
    }

    @Test
    public void menuOpensThePrivacyPolicyAndResetsConsent() {
        // Runs the consent screen once with REQUIRED, so the form runs and the status ends as
        // OBTAINED; the menu's reset must later be seen to undo this.
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(app);
        consent.answerWith(ConsentInformation.ConsentStatus.REQUIRED);
        Robolectric.buildActivity(ConsentActivity.class).setup();
        idle();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.getConsentStatus());

        FirstScreenActivity activity = start(false);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.privacy_policy));
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_gdpr_compliance));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The reset run asks the consent service again; answering NOT_REQUIRED lets the new
        // ConsentActivity go straight on to the first screen.
        consent.answerWith(ConsentInformation.ConsentStatus.NOT_REQUIRED);
        ConsentActivity consentActivity = Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();
        idle();
        // On this run, started from the menu's intent, the welcome text stays empty.
        assertEquals("", ((TextView) consentActivity.findViewById(R.id.welcomeText)).getText().toString());
        // asked again from a reset status: no longer the consent obtained before
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, consent.getConsentStatus());
        Intent next = shadowOf(consentActivity).getNextStartedActivity();
        assertEquals(FirstScreenActivity.class.getName(), next.getComponent().getClassName());
        // The default true makes the check fail if the extra is missing, so npa must be present
        // and false.
        assertFalse(next.getBooleanExtra("npa", true));
    }

    @Test
    public void startButtonOpensThePianoWithNpa() {
        FirstScreenActivity activity = start(true);
        activity.findViewById(R.id.sbutton).performClick();

        Intent piano = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoundGeneratorActivity.class.getName(), piano.getComponent().getClassName());
        assertTrue(piano.getBooleanExtra("npa", false));
        // After handing the npa flag over to the piano, the first screen must be finishing.
        assertTrue(activity.isFinishing());
    }
}
