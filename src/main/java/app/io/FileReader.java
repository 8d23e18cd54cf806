/*
 * Reads a whole file into a string using the platform default charset, and holds a static
 * installationId that any caller may set or read.
 */
package app.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileReader {
    public static String installationId;

    public static String read(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int)f.length()];
        f.readFully(bytes);
        f.close();

        return new String(bytes);
    }
}
