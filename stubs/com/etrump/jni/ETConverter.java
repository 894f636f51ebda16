// Stand-in for com.etrump.jni.ETConverter, the native converter from the vendor's FTF font packing to TTF.
// The packing itself is not available here: a source that already is a TrueType/OpenType font is copied
// to the target; anything else is reported as not converted (false), and callers fall back to a plain TTF.
package com.etrump.jni;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ETConverter {

    public boolean native_ftf2ttf(String sourcePath, String targetPath, String key, int flags) {
        File source = new File(sourcePath);
        if (!source.isFile() || !isSfnt(source)) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(targetPath);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isSfnt(File file) {
        byte[] head = new byte[4];
        try {
            InputStream in = new FileInputStream(file);
            try {
                if (in.read(head) != 4) {
                    return false;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
        String tag = new String(head, java.nio.charset.StandardCharsets.ISO_8859_1);
        return (head[0] == 0 && head[1] == 1 && head[2] == 0 && head[3] == 0) || "OTTO".equals(tag) || "true".equals(tag);
    }
}
