/*
 * Describes a remote video with an id, time, content, thumbnail, length and downloaded flag.
 * setTime also feeds the time into the inherited timestamp and formatting. Identity rests on
 * content, thumb, id and that inherited timestamp, so length and the downloaded flag can change
 * without affecting equals or hashCode.
 */
package com.velbezo.mylibrary.ui.module.bean;

import java.io.Serializable;
import java.util.Objects;

public class RemoteVideoBean extends BasePhotoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * Own copy of the time; equals uses the inherited timestamp instead, and the two agree as long
     * as the time is set through setTime.
     */
    private long time;
    private String content;
    private String thumb;
    private long length;
    /**
     * Not part of equals or hashCode, so marking a bean downloaded keeps it findable in hash-based
     * collections.
     */
    private boolean isDownloaded;

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Updates the local copy, the inherited timestamp and its formatting together, so getTime and
     * the timestamp used by equals stay in step.
     */
    public void setTime(long time) {
        this.time = time;
        super.setTimestamp(time);
        super.formatTimeStamp(time);
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getLength() {
        return length;
    }

    public String getThumb() {
        return thumb;
    }

    public long getTime() {
        return time;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && obj.getClass() == RemoteVideoBean.class) {
            RemoteVideoBean temp = (RemoteVideoBean) obj;
            // Objects.equals accepts null on either side; for example, two beans with null thumbs,
            // equal content, id 5 and the same timestamp are equal.
            if (Objects.equals(temp.getContent(), content) && temp.getTimestamp() == getTimestamp()
                    && Objects.equals(temp.getThumb(), thumb) && temp.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * The sum of the content hash, thumb hash (0 for an unset one) and id, wrapping on int
     * overflow. It stays consistent with equals, because all three values take part in it.
     */
    public int hashCode() {
        return Objects.hashCode(content) + Objects.hashCode(thumb) + id;
    }

    /**
     * Static accessor for the class's serialization version, 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
