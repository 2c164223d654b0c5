/*
 * Holds a context repository that DownloadViewFactory fills in after construction.
 */
package app.browser.download;

import ui.ContextRepository;

/**
 * A download view, injected with the app's context.
 */
public class DownloadView {
    ContextRepository contextRepository;
}
