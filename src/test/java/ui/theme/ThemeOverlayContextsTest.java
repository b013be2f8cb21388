/*
 * Checks wrapWithThemeOverlay in three cases. An attribute set holding materialThemeOverlay wraps
 * the context in a ContextThemeWrapper with that style. Wrapping an already wrapped context
 * returns it unchanged. An attribute set without the attribute returns the original context.
 */
package ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dev.top.secret.app.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayContextsTest {
    @Test
    public void overlayWrapsContextOnce() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet overlay = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@android:style/ThemeOverlay.Material.Dark").build();
        Context wrapped = ThemeOverlayContexts.wrapWithThemeOverlay(context, overlay, 0, 0);
        assertEquals(android.R.style.ThemeOverlay_Material_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        // The same instance is expected, so calling the method again on an already wrapped context
        // adds no second wrapper.
        assertSame(wrapped, ThemeOverlayContexts.wrapWithThemeOverlay(wrapped, overlay, 0, 0));
        assertSame(context, ThemeOverlayContexts.wrapWithThemeOverlay(context, Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
