/*
 * Holds one file entry for Gson. When Gson honors @Expose, only the annotated fields are read and
 * written, under the keys given by @SerializedName. title and name are set only through the
 * constructor and setName, and toString prints id, label, size and name.
 */
package app.download.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileInfo {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("label")
    public String label;
    @Expose
    @SerializedName("size")
    public String size;
    /**
     * These default to empty strings, but the constructor overwrites both with whatever it is
     * given, null included.
     */
    private String title = "";
    private String name = "";


    @Expose
    @SerializedName("extension")
    public String extension;
    @Expose
    @SerializedName("pathToSave")
    public String pathToSave;


    public FileInfo(String id, String extension, String pathToSave, String name, String title) {
        this.id = id;
        this.extension = extension;
        this.pathToSave = pathToSave;
        this.name = name;
        this.title = title;
    }

    public String getTitle () {
        return title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    @Override
    public String toString() {
        return "FileInfo{" +
                "id='" + id + '\'' +
                ", label='" + label + '\'' +
                ", size='" + size + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
