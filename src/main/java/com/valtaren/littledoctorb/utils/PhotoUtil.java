/*
 * Returns a photo file name produced by the library's FileUtils.createFileName.
 */
package com.valtaren.littledoctorb.utils;

import com.telbelio.library.FileUtils;

/**
 * 照片文件名
 */
public class PhotoUtil {
    public static String getRandomFileName() {
        return FileUtils.createFileName();
    }
}
