/*
 * Wraps content in MaterialTheme, passing no custom colours, typography or shapes.
 */
package com.tortavio.dogpiano.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun BaseTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
