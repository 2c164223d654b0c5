/*
 * Checks FileRenamer.renameFile in a temporary folder. A successful move returns true, removes the
 * source and stamps the target with the current time. A source that no longer exists makes it
 * return false.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileRenamerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void renameMovesTheFileAndStampsItNowOrReportsFailure() throws Exception {
        File source = folder.newFile("a.pdf");
        // Starting from time 0 makes the fresh stamp plain: a carried-over time would fail the
        // one-minute check below.
        source.setLastModified(0);
        File target = new File(folder.getRoot(), "b.pdf");
        assertTrue(FileRenamer.renameFile(source.getPath(), target.getPath()));
        assertFalse(source.exists());
        assertTrue(System.currentTimeMillis() - target.lastModified() < 60000);
        // a.pdf is gone after the first move, so this rename must report failure.
        assertFalse(FileRenamer.renameFile(source.getPath(), new File(folder.getRoot(), "c.pdf").getPath()));
    }
}
