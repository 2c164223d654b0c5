/*
 * Takes the text after the last "filename=", found ignoring case, cuts it at the next semicolon
 * and removes every double quote; without the marker it returns null.
 */
package app.download;

/**
 * Extracts the file name from a Content-Disposition header value.
 */
public abstract class ContentDispositionUtils {

  static public String getFileNameFromHeader(String contentDisposition) {
    int index =
            contentDisposition
                    .toLowerCase()
                    .lastIndexOf("filename=");

    String filename = null;
    if(index >= 0) {
      filename = contentDisposition.substring(index+9);
      index = filename.indexOf(";");
      if(index > 0) { filename = filename.substring(0,index); }
    }

    return null != filename ? filename.replaceAll("\"", "") : null;
  }
}
