/*
 * Gson model for one JSON entry with "id", "label" and "size" strings. The id and label have
 * getters, while size is read only by toString, which prints all three quoted, as Url{id='…',
 * label='…', size='…'}.
 */
package app.suggest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UrlItem {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("size")
    private String size;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "Url{" +
                "id='" + id + '\'' +
                ", label='" + label + '\'' +
                ", size='" + size + '\'' +
                '}';
    }
}
