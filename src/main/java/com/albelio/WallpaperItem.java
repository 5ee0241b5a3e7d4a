/*
 * Holds one wallpaper's path and whether it is remote. Callers turn a remote name into a full
 * location with WallpaperUtils.getRemotePath and load a local path as it stands.
 */
package com.albelio;

/**
 * One wallpaper of a category: the full path of a file found on disk, or the entry's name under
 * the server's wallpaper folder when remote.
 */
public class WallpaperItem {
    private final String path;
    private final boolean available;
    private final boolean remote;
    private WallpaperCategory category;

    /**
     * The path means a full local file path when remote is false and a bare name under the server
     * folder when it is true.
     */
    public WallpaperItem(String path, boolean available, boolean remote) {
        this.path = path;
        this.available = available;
        this.remote = remote;
    }

    public void setCategory(WallpaperCategory category) {
        this.category = category;
    }

    public String getPath() {
        return path;
    }

    public boolean isRemote() {
        return remote;
    }
}
