/*
 * Holds a key and value string, both set once in the constructor and read back through getters.
 */
package com.fentero.DataModel;

public class StringPair {

    private String key;
    private String value;

    public StringPair (String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue () {
        return value;
    }

    public String getKey () {
        return key;
    }

}
