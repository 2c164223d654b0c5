package app.download.data;

import f.f.d.v.a;
import f.f.d.v.c_2;

import java.util.ArrayList;

public class FileInfoList {

    /**
     * Starts as an empty list, not null.
     */
    @a
    @c_2("urls")
    public ArrayList<FileInfo> urls = new ArrayList();



}
