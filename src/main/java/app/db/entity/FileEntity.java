/*
 * Carries one row between the WebDAV listing, the sync that writes it and the list screens that
 * read it. id stays null until it is set from a stored row.
 */
package app.db.entity;

import app.transport.DavResource;

/** A row of table "file": one file or folder of the server's tree, as last listed. */
public final class FileEntity {
    public String path;
    public String parentPath;
    public String displayName;
    public String mimeType;
    public long modified;
    public long size;
    public boolean isDirectory;
    /**
     * A Long, so null can mean there is no stored id yet; neither constructor sets it.
     */
    public Long id;

    public FileEntity(String path, String parentPath, String displayName, String mimeType, long modified, long size, boolean isDirectory) {
        this.path = path;
        this.parentPath = parentPath;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.modified = modified;
        this.size = size;
        this.isDirectory = isDirectory;
    }

    /** A row for one entry of a WebDAV listing; folders' paths, and so parent paths, end in "/". */
    public FileEntity(DavResource entry) {
        this(entry.getPath(), parentOf(entry.getPath()), entry.getName(), entry.getContentType(), entry.getModified(),
                entry.getContentLength(), entry.isDirectory());
    }

    private static String parentOf(String path) {
        // Drops a trailing slash, then keeps everything up to and including the last slash:
        // "/a/b/" and "/a/c.jpg" both give "/a/".
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(0, trimmed.lastIndexOf('/') + 1);
    }
}
