package unnamed;

import java.io.File;

/** File helpers. */
public class FileUtils {
    /** Deletes the file at path; false when there is none. */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
