/*
 * Models one part of an upload, held either as an in-memory byte array or as a file, with an
 * optional name and MIME type. getData reads the file lazily into memory once and caches the
 * bytes, so later calls return the cached array. resolveName falls back to the file's own name,
 * and resolveMimeType inspects the leading bytes for GIF, PNG, JPEG (JFIF) or BMP signatures,
 * stores the matching type and uses a default otherwise. Each constructor is private, so instances
 * are created only within this class.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class UploadPart {
    /**
     * Null for data-only parts until set; resolveName fills it from an existing file.
     */
    public String name;
    public File file;
    /**
     * Once set, getData never rereads the file.
     */
    private byte[] data;
    public String mimeType;

    /**
     * File-backed parts start with null data; bytes arrive on the first getData call.
     */
    private UploadPart(File file) {
        this.file = file;
    }

    private UploadPart(String path) {
        this(new File(path));
    }

    private UploadPart(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    private UploadPart(String name, byte[] data, String mimeType) {
        this(name, data);
        this.mimeType = mimeType;
    }

    private UploadPart(byte[] data) {
        this.data = data;
    }

    /**
     * Works in two stages: the signature tests choose one of four labels, then each label maps to
     * a result string; null input or fewer than 10 bytes gets the final default. PNG is checked at
     * bytes 1–3 to skip its first byte, and JPEG at 6–9, where the JFIF marker sits.
     */
    private static String detectMimeType(byte[] data) {
        String bmp = Hb3d0e95d._se_v1("").intern();
        String png = Hb3d0e95d._se_v1("").intern();
        String gif = Hb3d0e95d._se_v1("").intern();
        String jpeg = Hb3d0e95d._se_v1("").intern();
        String detected = null;
        // The 10-byte minimum makes the highest index tested, data[9], always valid.
        if (data != null && data.length >= 10) {
            if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                detected = gif;
            } else if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                detected = png;
            } else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                detected = jpeg;
            } else if (data[0] == 66 && data[1] == 77) {
                detected = bmp;
            }
        }
        if (jpeg.equals(detected)) {
            return Hb3d0e95d._se_v1("").intern();
        } else if (gif.equals(detected)) {
            return Hb3d0e95d._se_v1("").intern();
        } else if (png.equals(detected)) {
            return Hb3d0e95d._se_v1("").intern();
        } else if (bmp.equals(detected)) {
            return Hb3d0e95d._se_v1("").intern();
        }
        return Hb3d0e95d._se_v1("").intern();
    }

    /**
     * A file that does not exist leaves name null.
     */
    private String resolveName() {
        if (name == null && file != null && file.exists()) {
            name = file.getName();
        }
        return name;
    }

    /**
     * Same tests and order as detectMimeType, but unknown or short data gives null rather than a
     * default.
     */
    private static String detectMimeTypeOrNull(byte[] data) {
        if (data == null || data.length < 10) {
            return null;
        }
        if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
            return Hb3d0e95d._se_v1("").intern();
        }
        if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
            return Hb3d0e95d._se_v1("").intern();
        }
        if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
            return Hb3d0e95d._se_v1("").intern();
        }
        if (data[0] == 66 && data[1] == 77) {
            return Hb3d0e95d._se_v1("").intern();
        }
        return null;
    }

    /**
     * May read the file through getData and so throw IOException; the result is cached in
     * mimeType, so later calls skip detection.
     */
    private String resolveMimeType() throws IOException {
        if (mimeType == null) {
            byte[] data = getData();
            String bmp = Hb3d0e95d._se_v1("").intern();
            String png = Hb3d0e95d._se_v1("").intern();
            String gif = Hb3d0e95d._se_v1("").intern();
            String jpeg = Hb3d0e95d._se_v1("").intern();
            String detected = null;
            if (data != null && data.length >= 10) {
                if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                    detected = gif;
                } else if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                    detected = png;
                } else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                    detected = jpeg;
                } else if (data[0] == 66 && data[1] == 77) {
                    detected = bmp;
                }
            }
            if (jpeg.equals(detected)) {
                mimeType = Hb3d0e95d._se_v1("").intern();
            } else if (gif.equals(detected)) {
                mimeType = Hb3d0e95d._se_v1("").intern();
            } else if (png.equals(detected)) {
                mimeType = Hb3d0e95d._se_v1("").intern();
            } else if (bmp.equals(detected)) {
                mimeType = Hb3d0e95d._se_v1("").intern();
            } else {
                mimeType = Hb3d0e95d._se_v1("").intern();
            }
        }
        return mimeType;
    }

    /**
     * Returns the current field unchanged when bytes are already loaded or when no file exists, so
     * the result may be null.
     */
    public final byte[] getData() throws IOException {
        if (data != null || file == null || !file.exists()) {
            return data;
        }
        InputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            while (true) {
                // Reads one byte per call; a read that throws leaves data null, so the next call
                // tries again.
                int b = fis.read();
                if (b == -1) {
                    break;
                }
                bos.write(b);
            }
            // Cached so later calls return this array without touching the file.
            data = bos.toByteArray();
        } finally {
            if (bos != null) {
                bos.close();
            }
            if (fis != null) {
                fis.close();
            }
        }
        return data;
    }
}
