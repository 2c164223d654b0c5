/*
 * Checks that the Content-Disposition parser takes the file name from the filename parameter, and
 * how RegexUtils.firstMatch reports a match.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DownloadHeaderTest {

    @Test
    public void fileNameComesFromTheFilenameParameter() {
        assertEquals("a.mp3", ContentDispositionUtils.getFileNameFromHeader("attachment; filename=\"a.mp3\"; x=1"));
        // An unquoted name ends at the semicolon, before the parameters that follow it.
        assertEquals("a.mp3", ContentDispositionUtils.getFileNameFromHeader("attachment; filename=a.mp3; size=1; x=2"));
        // The parameter name matches in any case, while the file name keeps its own case.
        assertEquals("My.MP3", ContentDispositionUtils.getFileNameFromHeader("attachment; FileName=\"My.MP3\""));
        // A header without a filename parameter gives null.
        assertNull(ContentDispositionUtils.getFileNameFromHeader("inline"));
    }

    @Test
    public void firstMatchGivesTheFirstGroupOfTheFirstMatchOrEmpty() {
        assertEquals("a", RegexUtils.firstMatch("a1 b2", "([a-z])(\\d)"));
        // No match gives "", not null.
        assertEquals("", RegexUtils.firstMatch("ab", "(\\d)"));
    }
}
