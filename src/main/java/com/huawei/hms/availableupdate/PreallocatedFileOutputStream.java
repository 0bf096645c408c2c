/*
 * An OutputStream over a RandomAccessFile whose length is set up front, so bytes can be written at
 * any position chosen with seek. Writes and seeks are skipped while the file field is null.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class PreallocatedFileOutputStream extends OutputStream {
    public RandomAccessFile randomAccessFile;

    public PreallocatedFileOutputStream(File file, int length) throws IOException {
        String errMsg = Hb3d0e95d._se_v1("").intern();
        String logTag = Hb3d0e95d._se_v1("").intern();
        try {
            this.randomAccessFile = new RandomAccessFile(file, Hb3d0e95d._se_v1("").intern());
            // Sets the full file size at once, so later writes at any offset below it fill the
            // file in place.
            this.randomAccessFile.setLength(length);
        } catch (FileNotFoundException e) {
            // The open failed, so there is nothing to close. The error is logged and the exception
            // is rethrown.
            HMSLog.e(logTag, errMsg);
            throw e;
        } catch (IOException e2) {
            // The file did open but resizing failed, so the handle is closed before rethrowing to
            // keep it from leaking.
            IOUtils.closeQuietly(this.randomAccessFile);
            HMSLog.e(logTag, errMsg);
            throw e2;
        }
    }

    /**
     * Moves the write position, so the next write lands at that byte offset. For example,
     * seek(1024) followed by a 10-byte write fills bytes 1024 to 1033.
     */
    public void seek(long offset) throws IOException {
        if (this.randomAccessFile != null) {
            this.randomAccessFile.seek(offset);
        }
    }

    @Override
    public void close() throws IOException {
        if (this.randomAccessFile != null) {
            this.randomAccessFile.close();
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        // Keeps only the low 8 bits, as the OutputStream contract requires. For example, 0x1FF is
        // written as 0xFF.
        byte[] buffer = new byte[]{(byte) (oneByte & 255)};
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (this.randomAccessFile != null) {
            this.randomAccessFile.write(buffer, offset, length);
        }
    }
}
