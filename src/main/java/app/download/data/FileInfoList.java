/*
 * Wraps the FileInfo entries that Gson maps from the JSON key "urls". The list starts empty.
 */
package app.download.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FileInfoList {

    @Expose
    @SerializedName("urls")
    public ArrayList<FileInfo> urls = new ArrayList();



}
