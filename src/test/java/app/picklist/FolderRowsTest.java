/*
 * Builds a FolderAdapter by hand on a plain AppCompatActivity. Two folders with two real GIF files
 * each are inserted, and an ImageSource is backed by a started two-thread WorkerPool and two
 * bitmap caches. The adapter is fed a provider cursor inside a RecyclerView. After layout the test
 * checks the second row's name and count, polls until its thumbnails have decoded, then swaps
 * cursors and stops the pool.
 */
package app.picklist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cursor.AdapterArgs;
import app.cursor.BaseArgs;
import app.cursor.SelectionArgs;
import app.imagelist.ListHolder;
import app.render.BitmapProvider;
import app.room.WorkerPool;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.provider.DirectoryProvider;
import com.mirilix.galtezo01.provider.ImageProvider;
import com.mirilix.piclist.folder_list.FolderView;

import imaging.BitmapCache;
import imaging.ImageSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Folder rows as the folder list builds them: name, "(count)" and a strip of decoded thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class FolderRowsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rowShowsNameCountAndThumbnails() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so that the activity is created with it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        ContentResolver resolver = activity.getContentResolver();
        for (String name : new String[]{"cats", "dogs"}) {
            ContentValues dir = new ContentValues();
            dir.put("directory_title", name);
            dir.put("directory_path", "/gifs/" + name);
            dir.put("num_of_files_on_dir", 2);
            resolver.insert(DirectoryProvider.contentUri, dir);
            for (int i = 0; i < 2; i++) {
                File gif = folder.newFile(name + i + ".gif");
                ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "gif", gif);
                ContentValues image = new ContentValues();
                image.put("_data", gif.getAbsolutePath());
                image.put("directory_path", "/gifs/" + name);
                resolver.insert(ImageProvider.contentUri, image);
            }
        }

        WorkerPool pool = new WorkerPool(2, 1);
        // The pool's threads do nothing until started here, and thumbnail decoding depends on
        // them.
        pool.threads.forEach(Thread::start);
        // Each cache gets 1 << 22 = 4,194,304 as its size argument.
        ImageSource source = new ImageSource(new BitmapProvider(activity), new BitmapCache(1 << 22), new BitmapCache(1 << 22), pool, null);
        SelectionArgs args = new SelectionArgs(null, new AdapterArgs(null, null, new BaseArgs(new ListHolder(null, "_id", null))));
        FolderAdapter adapter = new FolderAdapter(new FolderAdapterConfig(activity, source, 64, args));
        // Sorted by title, so position 1 is dogs.
        Cursor cursor = resolver.query(DirectoryProvider.contentUri, null, null, null, "directory_title ASC");
        adapter.swapCursor(cursor);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // findViewByPosition gives null for a row that is not laid out, which the idle above takes
        // care of.
        FolderView row = (FolderView) list.getLayoutManager().findViewByPosition(1);
        assertEquals("dogs", row.nameView.getText().toString());
        assertEquals("(2)", row.countView.getText().toString());
        // Thumbnails decode on the pool threads. The loop sleeps 10 ms and idles the main looper
        // up to 200 times, about two seconds, until both bitmaps are in.
        for (int i = 0; i < 200 && row.imageList.bitmaps.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, row.imageList.bitmaps.size());

        // A reload swaps in a new cursor and then closes the old one; the rows stay.
        adapter.swapCursor(resolver.query(DirectoryProvider.contentUri, null, null, null, null));
        cursor.close();
        assertEquals(2, adapter.getItemCount());
        // Sets the stop flag, then interrupts each pool thread to end the workers after the test.
        pool.stopped = true;
        pool.threads.forEach(Thread::interrupt);
    }
}
