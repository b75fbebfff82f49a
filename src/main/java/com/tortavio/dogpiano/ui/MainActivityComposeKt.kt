/*
 * Defines a composable that shows one line of text inside a column with centred arrangement and
 * alignment, plus a preview that wraps it in BaseTheme so tooling can render it.
 */
package com.tortavio.dogpiano.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tortavio.dogpiano.ui.theme.BaseTheme

@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    // The Column always gets a bare Modifier, while the caller's modifier goes to the Text, so a
    // passed modifier styles only the text, and the 22 dp padding is chained after whatever the
    // caller supplied.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = name, modifier = modifier.padding(22.dp), fontSize = 22.sp)
    }
}

@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    BaseTheme {
        Greeting("Android")
    }
}
