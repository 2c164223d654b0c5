/*
 * Searches a list of StringPair for an entry whose key and value read the same as a given pair.
 */
package ui;

import com.fentero.DataModel.StringPair;

import java.util.List;

public final class ListUtils {

    /**
     * Whether the list holds a pair with the same key and value.
     */
    public static boolean containsPair(List<StringPair> list, StringPair pair) {
        for (StringPair item : list) {
            // String.valueOf turns a null key or value into "null", so null matches null and also
            // the literal text "null". An empty list gives false.
            if (String.valueOf(item.getKey()).equals(String.valueOf(pair.getKey()))
                    && String.valueOf(item.getValue()).equals(String.valueOf(pair.getValue()))) {
                return true;
            }
        }
        return false;
    }
}
