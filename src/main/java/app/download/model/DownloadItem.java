/*
 * Serializable view model for one download entry. It holds display strings, progress and an
 * integer state, and maps that state to an action label and a status text. States 1 to 8 read as
 * Connecting, Connect Error, Downloading, Pause, Download Error, Complete, Installed and Delete.
 * Any other value, including the default 0, reads as Pending.
 */
package app.download.model;

import java.io.Serializable;

public class DownloadItem implements Serializable {


    public DownloadItem(){}

    /**
     * Each state offers the next action. For example, state 3 (downloading) offers Pause, state 4
     * (paused) offers Resume, both error states (2 and 5) offer Try Again, and every unlisted
     * state offers Download.
     */
    public String getActionLabel() {
        switch (state){
            case 1:
                return "Cancel";
            case 2:
                return "Try Again";
            case 3:
                return "Pause";
            case 4:
                return "Resume";
            case 5:
                return "Try Again";
            case 6:
                return "Install";
            case 7:
                return "UnInstall";
            case 8:
                return "Delete";
            default:
                return "Download";
        }
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }


    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }

    public   String getFilePath(){return filePath;}


    public int getState() {
        return state;
    }

    public String getStatusDescription() {
        switch (state)
        {
            case 1:
                return "Connecting";
            case 2:
                return "Connect Error";
            case 3:
                return "Downloading";
            case 4:
                return "Pause";
            case 5:
                return "Download Error";
            case 6:
                return "Complete";
            case 7:
                return "Installed";
            case 8:
                return "Delete";
        }
        return "Pending";
    }

    public String getStatusText() {
        return statusText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
     private int progress;

    public void setState(int state) {
        this.state = state;
    }
    private int state;
    private String url;
    private String filePath;
    /**
     * name and statusText read "loading" until a setter replaces them, because the six-argument
     * constructor does not assign either one.
     */
    private String name = "loading";
    private String summary = "";
    private String iconUrl;
    private String packageName;

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    private String statusText = "loading";



    /**
     * Stores url, summary, iconUrl, packageName and filePath as given. progress and state stay 0,
     * so a new item reports Pending with the action Download.
     */
    public DownloadItem(String origUrl,String url,String summary, String iconUrl, String packageName,String filePath){
        this.url=url;
        this.summary=summary;
        this.iconUrl=iconUrl;
        this.packageName=packageName;
        this.filePath=filePath;

    }
}
