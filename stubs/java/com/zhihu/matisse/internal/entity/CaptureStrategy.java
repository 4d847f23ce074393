package com.zhihu.matisse.internal.entity;

/**
 * Stand-in for Matisse's capture settings: the FileProvider authority for the photo file, and
 * whether the photo is added to the public gallery (media scan).
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
