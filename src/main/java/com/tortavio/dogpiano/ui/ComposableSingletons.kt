/*
 * Defines composable lambdas as shared values under a nested object. themedGreeting wraps
 * greetingSurface in BaseTheme, and greetingSurface fills the screen with a Surface in the theme's
 * background colour that renders composeActivityGreeting; androidGreeting stands on its own.
 */
package com.tortavio.dogpiano.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tortavio.dogpiano.ui.theme.BaseTheme

object ComposableSingletons {
    object MainActivityComposeKt {
        internal val composeActivityGreeting: @Composable () -> Unit = {
            Greeting(
                "Compose Activity"
            )
        }

        internal val greetingSurface: @Composable () -> Unit = {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
                content = composeActivityGreeting
            )
        }

        /**
         * The nesting order matters: BaseTheme must be outermost so that MaterialTheme.colorScheme
         * in greetingSurface reads the theme's colours.
         */
        internal val themedGreeting: @Composable () -> Unit = {
            BaseTheme(content = greetingSurface)
        }

        internal val androidGreeting: @Composable () -> Unit = {
            Greeting(
                "Android"
            )
        }
    }
}
