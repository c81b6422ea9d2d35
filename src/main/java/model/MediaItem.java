/*
 * Plain holder for one queued row. uri is the table's key and is never null there; name and
 * mimeType may be null.
 */
package model;

/** A picture waiting in the camera upload queue (table "media_upload"). */
public final class MediaItem {
    public String uri;
    public String name;
    public String mimeType;

    public MediaItem(String uri, String name, String mimeType) {
        this.uri = uri;
        this.name = name;
        this.mimeType = mimeType;
    }
}
