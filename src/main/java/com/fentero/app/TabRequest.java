package com.fentero.app;

public final class TabRequest {

    public TabRequest(String url) {
        TabOpenMode openMode = TabOpenMode.NEW_TAB;
    }

    public TabRequest(String url, TabOpenMode openMode) {
    }


    /**
     * How a requested tab is opened.
     */
    public enum TabOpenMode {
        NEW_TAB, BACKGROUND, INCOGNITO
    }


}
