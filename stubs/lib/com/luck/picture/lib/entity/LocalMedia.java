// Stand-in for the PictureSelector 2.x library (com.luck.picture.lib): LocalMedia, one chosen picture.
// path is the picked content:// address or file path; compressPath is the re-encoded copy when the
// choice asked for compression. Nothing is cropped here, so isCut() stays false.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final int chooseModel;
    private String compressPath;
    private boolean compressed;

    public LocalMedia(String path, int chooseModel) {
        this.path = path;
        this.chooseModel = chooseModel;
    }

    public String getPath() {
        return path;
    }

    public int getChooseModel() {
        return chooseModel;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public String getCutPath() {
        return null;
    }

    public boolean isCut() {
        return false;
    }
}
