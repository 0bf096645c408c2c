/*
 * Writes encoded log lines to a file in a given directory and prunes older log files. open must
 * come before write, since write silently does nothing while no writer is open. close flushes and
 * releases the writer, so each open starts a new writer. The file name comes from the current time
 * passed through dateFormat, so successive opens reuse one file while that formatted value stays
 * the same.
 */
package com.meizu.cloud.pushsdk.log;

import android.util.Log;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class LogFileWriter {
    private BufferedWriter writer;
    private final LogEncoder hexEncoder = new LogEncoder(Hb3d0e95d._se_v1("").intern());
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(Hb3d0e95d._se_v1("").intern());

    public void open(String dir) throws IOException {
        File contextDir = new File(dir);
        // A missing directory is created; if it neither exists nor can be made, the IOException at
        // the end is thrown.
        if (contextDir.exists() || contextDir.mkdirs()) {
            String fileName = this.dateFormat.format(new Date());
            File file = new File(dir, fileName + Hb3d0e95d._se_v1("").intern());
            // Old files are pruned only when a new file was just created, not on every open. A
            // failed create is only logged, and the FileWriter below still tries to open the path.
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    Log.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + fileName + Hb3d0e95d._se_v1("").intern());
                } else {
                    deleteOldFiles(contextDir);
                }
            }
            // Append mode lets entries from successive flushes build up in the same file.
            this.writer = new BufferedWriter(new FileWriter(file, true));
            return;
        }
        throw new IOException(Hb3d0e95d._se_v1("").intern() + dir + Hb3d0e95d._se_v1("").intern());
    }

    public void close() throws IOException {
        if (this.writer != null) {
            this.writer.flush();
            this.writer.close();
            // Clearing the field makes a second close harmless and makes write ignore calls until
            // the next open.
            this.writer = null;
        }
    }

    public void write(String head, String tag, String message) throws IOException {
        if (this.writer != null) {
            String logLine = head + tag + Hb3d0e95d._se_v1("").intern() + message;
            // getBytes uses the platform default charset before the line is passed to LogEncoder.
            this.writer.write(this.hexEncoder.encode(logLine.getBytes()));
            this.writer.write(Hb3d0e95d._se_v1("").intern());
        }
    }

    // Keeps only the seven most recently modified log files.
    public void deleteOldFiles(File dir) {
        File[] files = dir.listFiles(new FileFilter() {
            @Override // java.io.FileFilter
            public boolean accept(File file) {
                return file.getName().endsWith(Hb3d0e95d._se_v1("").intern());
            }
        });
        // For example, with 10 matching files the newest-first sort keeps indices 0 to 6 and
        // deletes 7 to 9; the results of delete are ignored.
        if (files != null && files.length > 7) {
            Arrays.sort(files, new FileAgeComparator());
            for (int i = 7; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    public class FileAgeComparator implements Comparator {

        public int compareLastModified(File fa, File fb) {
            // A positive difference means fa is newer, and returning -1 sorts it first; comparing
            // the sign avoids narrowing the long difference to an int.
            long diff = fa.lastModified() - fb.lastModified();
            if (diff > 0) {
                return -1;
            }
            if (diff == 0) {
                return 0;
            }
            return 1;
        }

        @Override // java.util.Comparator
        public int compare(Object lhs, Object rhs) {
            return compareLastModified((File) lhs, (File) rhs);
        }
    }
}
