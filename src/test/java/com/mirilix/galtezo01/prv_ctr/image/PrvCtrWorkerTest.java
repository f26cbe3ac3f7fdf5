package com.mirilix.galtezo01.prv_ctr.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.directory.ImageListProvider;
import app.event.EventBus;

import com.mirilix.galtezo01.provider.DirectoryProvider;
import com.mirilix.galtezo01.provider.FilteredImageProvider;
import com.mirilix.galtezo01.provider.ImageProvider;
import com.mirilix.galtezo01.provider.TreeImageProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import standin.FolderDocumentsProvider;
import standin.MediaStoreProvider;

/** Each job is posted as the screens post it and run by WorkManager on the host stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PrvCtrWorkerTest {
    /**
     * TemporaryFolder gives each test fresh "volume" and "tree" folders and deletes them
     * afterwards, so files written by one test never show up in another.
     */
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * The images collection of the primary external volume; its string is the media_uri input of
     * the relative-path update job.
     */
    private final Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    private final Uri tree = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, "root");
    private EventBus bus;

    @Before
    public void setUp() throws IOException {
        // Initialisation has to come before WorkManager.getInstance on the next line, which then
        // hands the bus this test instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        bus = new EventBus(WorkManager.getInstance(context));

        File volume = folders.newFolder("volume");
        // root is static, so setting it before the provider is registered decides which folder
        // every later MediaStore query lists.
        MediaStoreProvider.root = volume;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", volume, "primary", Process.myUserHandle(), "mounted").setIsPrimary(true).build());

        serveTree(folders.newFolder("tree"));
    }

    /** The stand-in document provider, serving the folder as a tree, registered as a device would. */
    public static void serveTree(File root) {
        // Static, like MediaStoreProvider.root; queries read it at call time, so it must be set
        // before the tree is scanned.
        FolderDocumentsProvider.root = root;
        ProviderInfo info = new ProviderInfo();
        info.authority = FolderDocumentsProvider.AUTHORITY;
        // DocumentsProvider.attachInfo throws a SecurityException unless the provider is exported,
        // grants URI permissions and guards reads and writes with MANAGE_DOCUMENTS, so all four
        // fields are needed.
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        // create(info) attaches the provider under info.authority, which is how
        // FolderDocumentsProvider.AUTHORITY becomes resolvable.
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info);
    }

    @Test
    public void updateDirListListsMediaFoldersAndTheOneFolderUpdateCountsANewGif() throws Exception {
        // d.png holds GIF bytes but is skipped by name, so cats has 2 GIFs, dogs 1, and 3 filtered
        // images in all.
        gifs(MediaStoreProvider.root, "Pictures/cats/a.gif", "Pictures/cats/b.gif", "Pictures/dogs/c.gif", "Pictures/dogs/d.png");
        assertEquals(WorkInfo.State.SUCCEEDED, post("UPDATE_DIR_LIST", new Data.Builder().putBoolean("has_ex_storage_perm", true).putBoolean("visible_only", false)));
        assertEquals("cats 2,dogs 1", folders("folder_type=2"));
        assertEquals(3, count(FilteredImageProvider.contentUri, null));

        // Only dogs gains a file, and only Pictures/dogs/ is rescanned: dogs goes from 1 to 2,
        // cats stays 2, and the total goes from 3 to 4.
        gifs(MediaStoreProvider.root, "Pictures/dogs/e.gif");
        post("UPDATE_FILTERED_IMAGE_RELATIVE_PATH", new Data.Builder().putString("media_uri", collection.toString()).putString("relative_path", "Pictures/dogs/"));
        assertEquals("cats 2,dogs 2", folders("folder_type=2"));
        assertEquals(4, count(FilteredImageProvider.contentUri, null));
    }

    @Test
    public void removeDirListRemovesTheFoldersAndTheirImages() throws Exception {
        gifs(MediaStoreProvider.root, "Pictures/cats/a.gif");
        // Posting UPDATE_DIR_LIST first gives the removal job rows to delete, so the zero counts
        // below show a real removal.
        post("UPDATE_DIR_LIST", new Data.Builder().putBoolean("has_ex_storage_perm", true));
        post("REMOVE_DIR_LIST", new Data.Builder());
        assertEquals(0, count(DirectoryProvider.contentUri, null));
        assertEquals(0, count(FilteredImageProvider.contentUri, null));
    }

    @Test
    public void updateImagesInADirCountsTheGifsOfAFileSystemFolder() throws Exception {
        // The directory row is inserted by hand with a count of 0, so any count read back
        // afterwards was written by the job.
        File dir = new File(folders.getRoot(), "files");
        gifs(folders.getRoot(), "files/a.gif", "files/b.GIF", "files/c.png");
        ContentValues row = new ContentValues();
        row.put("directory_path", dir.getPath());
        row.put("directory_title", "files");
        row.put("num_of_files_on_dir", 0);
        resolver.insert(DirectoryProvider.contentUri, row);
        // a.gif and b.GIF both count while c.png does not, giving "files 2" and 2 ImageProvider
        // rows. The hand-made row is read back under folder_type=0.
        post("UPDATE_IMAGES_IN_A_DIR", new Data.Builder().putString("directory", dir.getPath()));
        assertEquals("files 2", folders("folder_type=0"));
        assertEquals(2, count(ImageProvider.contentUri, null));
    }

    @Test
    public void theFileWalksGifFolderFilterTakesGifsInAnyCase() throws Exception {
        gifs(folders.getRoot(), "upper/A.GIF", "none/b.png");
        // The worker is built directly rather than enqueued; it serves only as the worker argument
        // filterGifDirectories takes.
        PrvCtrWorker worker = TestWorkerBuilder.from(context, PrvCtrWorker.class, Executors.newSingleThreadExecutor()).build();
        ArrayList<String> dirs = new ArrayList<>(Arrays.asList(new File(folders.getRoot(), "upper").getPath(), new File(folders.getRoot(), "none").getPath()));
        // "upper" is kept because A.GIF matches in any case, while "none" holds only a png and
        // drops out, leaving the first entry alone.
        assertEquals(dirs.subList(0, 1), ImageListProvider.filterGifDirectories(worker, dirs));
    }

    @Test
    public void aPickedTreeIsListedWithItsImages() throws Exception {
        // a has 2 GIFs, b 1 directly, b/c 1, and empty none. The root row "tree" counts 0 because
        // it holds no GIF itself, empty is not listed, and 4 tree images are stored.
        gifs(FolderDocumentsProvider.root, "a/1.gif", "a/2.gif", "b/3.gif", "b/c/4.gif", "empty/x.png");
        assertEquals(WorkInfo.State.SUCCEEDED, post("UPDATE_DOC_TREE_URI", new Data.Builder().putString("tree_uri", tree.toString())));
        assertEquals("tree 0,a 2,b 1,c 1", folders("folder_type=17 OR folder_type=1"));
        assertEquals(4, count(TreeImageProvider.contentUri, "tree_uri=?", tree.toString()));
    }

    @Test
    public void treesAreScannedAgainLeavingHiddenFoldersOut() throws Exception {
        gifs(FolderDocumentsProvider.root, "a/1.gif", "b/2.gif");
        post("UPDATE_DOC_TREE_URI", new Data.Builder().putString("tree_uri", tree.toString()));
        ContentValues hidden = new ContentValues();
        hidden.put("is_directory_visible", 0);
        // reserved_txt_1 holds a folder's document id; marking "root/b" invisible sets up the
        // rescan below.
        resolver.update(DirectoryProvider.contentUri, hidden, "reserved_txt_1=?", new String[]{"root/b"});
        gifs(FolderDocumentsProvider.root, "a/3.gif", "b/4.gif");

        // After the rescan, a rises from 1 to 2 but b stays at 1 despite the new 4.gif: the hidden
        // folder is left out even with visible_only false.
        post("UPDATE_DOC_TREE_DIR_LIST", new Data.Builder().putBoolean("visible_only", false));
        assertEquals("tree 0,a 2,b 1", folders("folder_type=17 OR folder_type=1"));

        // A single-folder update named by folder_id does rescan the hidden b, bringing it to 2
        // while a stays 2.
        post("UPDATE_DOC_TREE_URI_FOLDER", new Data.Builder().putString("tree_uri", tree.toString()).putString("folder_id", "root/b"));
        assertEquals("tree 0,a 2,b 2", folders("folder_type=17 OR folder_type=1"));
    }

    @Test
    public void removingATreeRemovesItsFoldersAndImages() throws Exception {
        gifs(FolderDocumentsProvider.root, "a/1.gif");
        post("UPDATE_DOC_TREE_URI", new Data.Builder().putString("tree_uri", tree.toString()));
        // The removal clears both the directory rows and the TreeImageProvider rows that the tree
        // scan created.
        post("REMOVE_DOC_TREE_URI", new Data.Builder().putString("tree_uri", tree.toString()));
        assertEquals(0, count(DirectoryProvider.contentUri, null));
        assertEquals(0, count(TreeImageProvider.contentUri, null));
    }

    @Test
    public void anUnknownJobOrAMissingInputFails() throws Exception {
        // An unknown job name, UPDATE_IMAGES_IN_A_DIR without "directory", and REMOVE_DOC_TREE_URI
        // without "tree_uri" each end in FAILED.
        assertEquals(WorkInfo.State.FAILED, post("NO_SUCH_JOB", new Data.Builder()));
        assertEquals(WorkInfo.State.FAILED, post("UPDATE_IMAGES_IN_A_DIR", new Data.Builder()));
        assertEquals(WorkInfo.State.FAILED, post("REMOVE_DOC_TREE_URI", new Data.Builder()));
    }

    private WorkInfo.State post(String name, Data.Builder data) throws Exception {
        bus.post(name, data);
        // WorkManager tags every request with its worker's class name, so this lists every
        // PrvCtrWorker run so far; the last entry is taken as the job just posted.
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(PrvCtrWorker.class.getName()).get();
        return infos.get(infos.size() - 1).getState();
    }

    // A 1x1 GIF.
    private static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, -1, -1, -1, 0, 0, 0, 33, -7, 4, 1, 0, 0, 0, 0,
            44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    /**
     * Every path gets the same GIF bytes whatever its extension, so a ".png" here holds GIF data
     * and only its name sets it apart. Missing parent folders are made first.
     */
    private static void gifs(File root, String... paths) throws IOException {
        for (String path : paths) {
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(GIF);
            }
        }
    }

    /** "title count" of the folder rows that match, the tree roots first. */
    private String folders(String selection) {
        StringBuilder out = new StringBuilder();
        // Sorting by folder_type descending puts tree roots (17) before their folders (1). Titles
        // then order the rest, so the media test reads "cats" before "dogs".
        try (Cursor c = resolver.query(DirectoryProvider.contentUri, new String[]{"directory_title", "num_of_files_on_dir"}, selection, null, "folder_type DESC, directory_title")) {
            while (c.moveToNext()) {
                out.append(out.length() > 0 ? "," : "").append(c.getString(0)).append(' ').append(c.getInt(1));
            }
        }
        return out.toString();
    }

    private int count(Uri uri, String selection, String... args) {
        // A call with no args, such as count(uri, null), passes null selection args rather than an
        // empty array.
        try (Cursor c = resolver.query(uri, null, selection, args.length > 0 ? args : null, null)) {
            return c.getCount();
        }
    }
}
