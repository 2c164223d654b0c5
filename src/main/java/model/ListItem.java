package model;

import com.orm.SugarRecord;

/**
 * Base of the items stored through Sugar ORM.
 */
public class ListItem extends SugarRecord {
}
