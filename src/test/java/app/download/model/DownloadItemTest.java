/*
 * Walks one DownloadItem through states 0 to 9 and checks the status text and action label shown
 * for each.
 */
package app.download.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DownloadItemTest {

    @Test
    public void eachStateShowsItsStatusAndTheActionItOffers() {
        String[][] expected = {
                {"Pending", "Download"}, {"Connecting", "Cancel"}, {"Connect Error", "Try Again"},
                {"Downloading", "Pause"}, {"Pause", "Resume"}, {"Download Error", "Try Again"},
                {"Complete", "Install"}, {"Installed", "UnInstall"}, {"Delete", "Delete"},
                {"Pending", "Download"}};
        DownloadItem item = new DownloadItem();
        for (int state = 0; state < expected.length; state++) {
            // The same item is reused, so setState alone must decide what is shown, whatever state
            // came before.
            item.setState(state);
            assertEquals("state " + state, expected[state][0], item.getStatusDescription());
            assertEquals("state " + state, expected[state][1], item.getActionLabel());
        }
    }
}
