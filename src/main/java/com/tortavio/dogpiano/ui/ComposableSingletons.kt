package com.tortavio.dogpiano.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tortavio.dogpiano.ui.theme.BaseTheme

object ComposableSingletons {
    object MainActivityComposeKt {
        internal val lambda1: @Composable () -> Unit = {
            Greeting(
                "Compose Activity"
            )
        }

        internal val lambda2: @Composable () -> Unit = {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
                content = lambda1
            )
        }

        internal val lambda3: @Composable () -> Unit = {
            BaseTheme(content = lambda2)
        }

        internal val lambda4: @Composable () -> Unit = {
            Greeting(
                "Android"
            )
        }
    }
}
