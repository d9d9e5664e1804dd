/*
 * Computes the size of a file or a whole directory tree in megabytes, and deletes a file or
 * empties a directory. Both directory walks recurse through listFiles and treat a null listing as
 * empty.
 */
package com.elririo.core.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;

/**
 * 文件工具：计算大小、删除
 */
public class FileUtil {
    /**
     * 文件或文件夹的大小
     *
     * @param path     路径
     * @param sizeType 3 MB（唯一用到的单位）
     * @return 保留两位小数，路径不存在时为 0
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        File file = new File(path);
        long size = file.isDirectory() ? getFolderSize(file) : file.length();
        // Bytes become MB by dividing by 1024*1024 and rounding half up to two places, e.g.
        // 1572864 bytes gives 1.50; a missing path has length 0 and gives 0.0.
        return new BigDecimal(size / (1024.0 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static long getFolderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                size += getFolderSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * 删除文件；是文件夹时删除其中的全部内容（文件夹本身保留）
     *
     * @throws FileNotFoundException 路径不存在
     */
    public static void deleteFile(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        if (file.isDirectory()) {
            deleteContents(file);
        } else {
            file.delete();
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            // A subdirectory's children are removed first because File.delete only removes an
            // empty directory.
            f.delete();
        }
    }
}
