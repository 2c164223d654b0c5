package app.download.data;

import f.f.d.v.a;
import f.f.d.v.c_2;

/**
 * The constructor leaves label and size unset, so they stay null unless assigned. title and name
 * carry no annotations.
 */
public class FileInfo {

    @a
    @c_2("id")
    public String id;
    @a
    @c_2("label")
    public String label;
    @a
    @c_2("size")
    public String size;
    private String title = "";
    private String name = "";


    @a
    @c_2("extension")
    public String extension;
    @a
    @c_2("pathToSave")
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
        // The output leaves out extension, pathToSave and title.
        return "FileInfo{" +
                "id='" + id + '\'' +
                ", label='" + label + '\'' +
                ", size='" + size + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
