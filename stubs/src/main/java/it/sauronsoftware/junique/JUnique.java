/*
 * Stand-in for the JUnique library (it.sauronsoftware.junique), which no package registry
 * serves: only the member the kiosk calls. One lock file per id in the temporary folder; the
 * lock is held until the process ends.
 */
package it.sauronsoftware.junique;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

public class JUnique {

    private static final Map<String, FileLock> locks = new HashMap<>();

    /**
     * Takes the lock named id, or throws while another process holds it.
     */
    public static synchronized void acquireLock(String id) throws IOException {
        File archivo = new File(System.getProperty("java.io.tmpdir"), "junique-" + id + ".lock");
        FileChannel canal = new RandomAccessFile(archivo, "rw").getChannel();
        FileLock lock = canal.tryLock();
        if (lock == null) {
            canal.close();
            throw new IOException("Lock " + id + " already held by another process");
        }
        locks.put(id, lock);
    }
}
