/*
 * Checks how UrlUtils.buildUrl turns typed text into an address, using a Google search template.
 */
package ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {
    static final String ENGINE = "https://www.google.com/search?q=%s";

    @Test
    public void addressesLoadAsTheyAreAndOtherTextIsSearched() {
        assertEquals("https://x.org/a", UrlUtils.buildUrl(" https://x.org/a ", true, ENGINE));
        assertEquals("about:blank", UrlUtils.buildUrl("about:blank", true, ENGINE));
        assertEquals("http://example.com/cats?x=1", UrlUtils.buildUrl("example.com/cats?x=1", true, ENGINE));
        // The query is form-encoded: each plus sign becomes %2B and the space becomes a plus.
        assertEquals("https://www.google.com/search?q=c%2B%2B+tips", UrlUtils.buildUrl("c++ tips", true, ENGINE));
        assertEquals("https://www.google.com/search?q=kittens", UrlUtils.buildUrl("kittens", true, ENGINE));
        // With the second argument false, a single word is taken as a host rather than searched.
        assertEquals("http://kittens", UrlUtils.buildUrl("kittens", false, ENGINE));
    }
}
