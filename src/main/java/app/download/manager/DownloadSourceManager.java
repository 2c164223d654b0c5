/*
 * Keeps the list of download sources as a FileInfoList stored as JSON under the preference key
 * "key_dwn_source". One shared instance loads that list on the first getItems, removeItem or
 * addItem call and from then on works on the in-memory copy in cachedConfig. Each change writes
 * the whole list back. Load and save errors are printed and ignored.
 */
package app.download.manager;

import android.content.Context;

import app.download.data.FileInfo;
import app.download.data.FileInfoList;
import app.download.model.DownloadItem;
import com.fentero.fastindianbrowser.base.PreferenceHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadSourceManager {
    private static final DownloadSourceManager instance = new DownloadSourceManager();
    FileInfoList cachedConfig = null;


    public static DownloadSourceManager getInstance() {return instance;}

    /**
     * Gson returns null for an empty string, so the null check turns a first run, or unparsable
     * data, into an empty list.
     */
    private FileInfoList loadConfig(Context context)
    {
        FileInfoList fl=new FileInfoList();

        try {
            Gson gson = new Gson();
            fl=gson.fromJson(PreferenceHelper.getString(context,"key_dwn_source",""), FileInfoList.class);
        }catch (Exception ex){
            ex.printStackTrace();
            //ignore
        }
        if(fl==null)fl=new FileInfoList();
        return fl;

    }

    public List<DownloadItem> getItems(Context context)
    {
        ArrayList<DownloadItem> items=new ArrayList<>();

        // Later calls reuse the cached list instead of reading preferences again.
        if(cachedConfig==null)cachedConfig=loadConfig(context);

        for(FileInfo fi:cachedConfig.urls)
        {
            // Follows the constructor's parameter order: name goes to url, title to summary, id to
            // iconUrl, extension to packageName and pathToSave to filePath.
            items.add(new DownloadItem("",fi.getName(),fi.getTitle(),fi.id,fi.extension,fi.pathToSave));
        }

        return items;
    }

    public void removeItem(Context context,String id)
    {
        if(cachedConfig==null)cachedConfig=loadConfig(context);

        for(FileInfo fi:cachedConfig.urls)
        {
            if(fi.id.equals(id))
            {
                // Breaking right after the removal stops the for-each loop before it goes on over
                // the changed list.
                cachedConfig.urls.remove(fi);
                break;
            }
        }

        try {
            Gson gson = new Gson();
            PreferenceHelper.putString(context,"key_dwn_source",gson.toJson(cachedConfig));
        }catch (Exception ex){
            ex.printStackTrace();
            //ignore
        }
    }

    public void addItem(FileInfo fi,Context context)
    {
        // The save directory is created before the duplicate check, so it is made even when the id
        // is already stored.
        if(!new File(fi.pathToSave).exists())
        {
            new File(fi.pathToSave).mkdirs();
        }


        if(cachedConfig==null)cachedConfig=loadConfig(context);

        boolean found=false;
        for(FileInfo fii:cachedConfig.urls)
        {
            if(fii.id.equals(fi.id))
            {
                found=true;
                break;
            }
        }
        // Duplicates are matched by id only; the stored entry is kept and nothing is written.
        if(found)return;



        cachedConfig.urls.add(fi);


        try {
           Gson gson = new Gson();
            PreferenceHelper.putString(context,"key_dwn_source",gson.toJson(cachedConfig));
        }catch (Exception ex){
            ex.printStackTrace();
            //ignore
        }


    }
}
