package com.cyriro.util_tool;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A post's text keeps its characters and lines; only the table's emoji codes become images, and
 * a tag at the very start is a link too.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceUtilTest {

    @Test
    public void textKeepsItsCharactersAndOnlyKnownCodesAndLinksGetSpans() {
        SpannableString text = FaceUtil.getExpressionString(RuntimeEnvironment.getApplication(),
                "#美食# a<b> & c\n[大笑][未知]@me");
        assertEquals("#美食# a<b> & c\n[大笑][未知]@me", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(0, text.getSpanStart(links[0]));
        assertEquals(4, text.getSpanEnd(links[0]));
    }
}
