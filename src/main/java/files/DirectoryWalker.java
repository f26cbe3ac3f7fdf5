/*
 * Before API 29, gathers the canonical paths of a root folder and of every readable, non-hidden
 * subfolder. It uses an explicit stack, and the worker's cancel flag is checked before each
 * folder.
 */
package files;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists a folder and every readable, non-hidden folder below it (before API 29).
 */
public final class DirectoryWalker {
    private DirectoryWalker() {
    }

    public static ArrayList<String> collectDirectories(PrvCtrWorker worker, File root) throws IOException {
        ArrayList<String> directories = new ArrayList<>();
        ArrayList<File> pending = new ArrayList<>();
        pending.add(root);
        // Cancelling stops the walk at once and returns the paths gathered so far.
        while (!pending.isEmpty() && !worker.isCancelled()) {
            // Taking the last entry makes the walk depth-first: a folder's children come before
            // its siblings.
            File directory = pending.remove(pending.size() - 1);
            // Canonical paths resolve "." and ".." and links; this can throw IOException, which
            // ends the whole walk.
            directories.add(directory.getCanonicalPath());
            File[] children = directory.listFiles();
            // listFiles returns null when a folder cannot be listed; its path is still recorded.
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden() && child.canRead()) {
                    pending.add(child);
                }
            }
        }
        return directories;
    }
}
