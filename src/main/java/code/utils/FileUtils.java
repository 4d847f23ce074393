/*
 * Deletes a file or a whole directory tree depth-first.
 */
package code.utils;

import java.io.File;

public class FileUtils {

    /**
     * 递归删除目录(或文件)本身及其内容
     */
    public static boolean deleteDirectory(File dir) {
        // listFiles gives null for plain files, ending the recursion; children go first because
        // delete fails on a non-empty directory.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return dir.delete();
    }
}
