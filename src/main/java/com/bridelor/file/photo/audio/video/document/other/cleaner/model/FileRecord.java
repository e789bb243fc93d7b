/*
 * Holds one scanned file's md5 hash, path and extension as a plain mutable bean; each field starts
 * null and is set only through its setter, with no checking or normalizing.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

/**
 * One scanned file: a row of allFilesInfoTable.
 */
public class FileRecord {
    private String md5;
    private String path;
    private String extension;

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public String getExtension() {
        return extension;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
