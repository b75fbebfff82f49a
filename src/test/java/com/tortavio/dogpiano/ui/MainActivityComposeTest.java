/*
 * Launches the Compose activity under Robolectric, reaches the Compose root view through the
 * content frame, and walks its unmerged semantics tree collecting every Text property into one
 * string. The test passes when that string contains "Android".
 */
package com.tortavio.dogpiano.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityComposeTest {

    /**
     * Depth-first: a node's own Text values come before its children's, each list's toString on
     * its own line, and nodes without Text add nothing.
     */
    private static void collectTexts(SemanticsNode node, StringBuilder texts) {
        for (Map.Entry<? extends SemanticsPropertyKey<?>, ?> entry : node.getConfig()) {
            // Compares by identity against the shared key object, so only the Text property
            // matches.
            if (entry.getKey() == SemanticsProperties.INSTANCE.getText()) {
                texts.append(((List<?>) entry.getValue()).toString()).append('\n');
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            collectTexts(child, texts);
        }
    }

    @Test
    public void showsTheGreeting() {
        MainActivityCompose activity = Robolectric.buildActivity(MainActivityCompose.class).setup().get();
        // Runs pending main-thread work so composition has settled before the semantics tree is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects the content frame's first child to be the Compose view; a different layout makes
        // this cast or the next fail.
        ViewGroup composeView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        RootForTest root = (RootForTest) composeView.getChildAt(0);
        StringBuilder texts = new StringBuilder();
        collectTexts(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), texts);
        // Passing the collected text as the message shows what was found when the assertion fails.
        assertTrue(texts.toString(), texts.toString().contains("Android"));
    }
}
