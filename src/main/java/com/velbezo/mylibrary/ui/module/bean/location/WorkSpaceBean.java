/*
 * Holds the polygon as unparsed text; the bean itself never parses it.
 */
package com.velbezo.mylibrary.ui.module.bean.location;

/**
 * An officer's work space as sent by setWorkersData. area is the polygon as JSON text, a list of
 * Area corners; it may be empty or "null".
 */
public class WorkSpaceBean {
    public String area;
}
