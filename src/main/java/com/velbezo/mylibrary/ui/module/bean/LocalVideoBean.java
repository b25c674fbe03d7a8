/*
 * Local video entry with a path-and-timestamp identity: two instances are equal when class, path
 * and timestamp all match, and the hash uses the path alone.
 */
package com.velbezo.mylibrary.ui.module.bean;

import java.io.Serializable;

public class LocalVideoBean extends BasePhotoBean implements Serializable {

    private String path;
    private String date;

    public LocalVideoBean() {

    }

    /**
     * Stores the time as the inherited timestamp and also passes it to formatTimeStamp.
     */
    public LocalVideoBean(long time, String path) {
        super.setTimestamp(time);
        this.path = path;
        super.formatTimeStamp(time);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, so a subclass instance never equals a LocalVideoBean, which
        // keeps equals symmetric.
        if (obj != null && obj.getClass() == LocalVideoBean.class) {
            LocalVideoBean temp = (LocalVideoBean) obj;
            if (temp.getPath().equals(path) && temp.getTimestamp() == getTimestamp()) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        // Path-only hash; equal beans share a path, so they share a hash.
        return path.hashCode();
    }
}
