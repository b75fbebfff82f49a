/*
 * Walks the app's screen chain from its launch intent. Each step builds the activity named by the
 * current intent, lets it run, prints its visible texts, and takes the intent it started as the
 * next step.
 */
package com.tortavio.dogpiano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a launcher does (the manifest's MAIN/LAUNCHER activity) under Robolectric, lets each screen
 * run and prints each screen it reaches with the texts it shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The walk stops when a screen starts nothing, which leaves a null intent, or after ten
        // screens, so two screens that keep starting each other still end.
        for (int screen = 0; intent != null && screen < 10; screen++) {
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            // One second of main-looper time lets delayed main-thread work settle before the texts
            // are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("Screen: " + activityClass.getSimpleName() + " " + texts);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Depth-first walk in child order that adds the text of each shown, non-empty TextView.
     * Buttons extend TextView, so their labels are collected too; hidden views and empty texts are
     * skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
