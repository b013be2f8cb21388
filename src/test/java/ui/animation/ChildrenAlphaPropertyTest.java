/*
 * Checks that CHILDREN_ALPHA reads 1 while the children are fresh. Setting it must give every
 * child the same alpha, and reading it back must return that value.
 */
package ui.animation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChildrenAlphaPropertyTest {
    @Test
    public void setsEveryChildsAlpha() {
        LinearLayout group = new LinearLayout(RuntimeEnvironment.getApplication());
        View first = new View(group.getContext());
        View second = new View(group.getContext());
        group.addView(first);
        group.addView(second);
        // New views start at alpha 1, and a delta of 0 is used because the value is stored as set
        // rather than computed.
        assertEquals(1f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);
        ChildrenAlphaProperty.CHILDREN_ALPHA.set(group, 0.4f);
        assertEquals(0.4f, first.getAlpha(), 0f);
        assertEquals(0.4f, second.getAlpha(), 0f);
        assertEquals(0.4f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);
    }
}
