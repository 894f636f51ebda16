/*
 * Saves profile JSON for the current user to CoreConfig.ROOT_PATH/user/<uin>/profiledata. The JSON
 * is written to a ".tmp" sibling first, and the target is then replaced by deleting it and
 * renaming the temp file. saveProfileData is synchronized, so saves within this process do not
 * interleave on the temp file. I/O errors are logged and swallowed.
 */
package com.qq.reader.common.login;

import android.text.TextUtils;

import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.config.CoreConfig;
import com.tencent.mars.xlog.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 用于管理和存储用户信息
 */

public class ProfileDataWriter {

    //用户保存Profile数据的本地目录
    private static final String userDir = CoreConfig.ROOT_PATH + "/user";


    /**
     * 保存profile数据
     */
    public static synchronized void saveProfileData(String jsonData) {
        // Null or empty data leaves any existing file untouched.
        if (!TextUtils.isEmpty(jsonData)) {
            // The uin is read at call time. With uin "123", the target is
            // ROOT_PATH/user/123/profiledata and the temp file is
            // ROOT_PATH/user/123/profiledata.tmp.
            String path = userDir + "/" + LoginConfig.getUin() + "/profiledata";
            OutputStream os = null;
            try {
                File tempFile = new File(path + ".tmp");
                // prepareFile fails when the file already exists, so a leftover temp file must be
                // removed first.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                if (prepareFile(tempFile)) {
                    os = new BufferedOutputStream(new FileOutputStream(tempFile, false));
                    os.write(jsonData.getBytes("UTF-8"));
                    // The stream is closed before the rename so the bytes are flushed. Nulling os
                    // keeps the finally block from closing it a second time.
                    os.close();
                    os = null;
                    File originalFile = new File(path);
                    if (originalFile.exists()) {
                        originalFile.delete();
                    }
                    tempFile.renameTo(originalFile);
                }
            } catch (FileNotFoundException e) {
                Log.printErrStackTrace("ProfileDataUtils", e, null, null);
                e.printStackTrace();
            } catch (IOException e) {
                Log.printErrStackTrace("ProfileDataUtils", e, null, null);
                e.printStackTrace();
            } finally {
                // This is reached with an open stream only when write or close threw.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        Log.printErrStackTrace("ProfileDataUtils", e, null, null);
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * 为文件准备磁盘空间，新建文件
     *
     * @param file 要准备的文件
     * @return true - 准备成功，false - 准备失败（文件已存在时也返回false）
     */
    private static boolean prepareFile(File file) {
        boolean readyForFile = false;
        // FileUtils.ensureDir must accept the parent directory before any file is made.
        if (FileUtils.ensureDir(file.getParentFile())) {
            // An existing file gives false. readyForFile becomes true whenever createNewFile
            // returns without throwing.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    readyForFile = true;
                } catch (IOException e) {
                    Log.printErrStackTrace("ProfileDataUtils", e, null, null);
                    e.printStackTrace();
                }
            }
        }
        return readyForFile;
    }
}
