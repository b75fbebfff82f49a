/*
 * Sets a Compose screen showing the Greeting text "Android", then starts the Mobile Ads SDK with
 * an empty completion callback.
 */
package com.tortavio.dogpiano.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.android.gms.ads.MobileAds

class MainActivityCompose : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Greeting(
                name = "Android",
            )
        }
        MobileAds.initialize(this) {}

    }
}
