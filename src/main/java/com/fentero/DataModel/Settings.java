/*
 * Holds a single public flag, enabled, which starts out true.
 */
package com.fentero.DataModel;

public class Settings {
    public boolean enabled = true;
}
