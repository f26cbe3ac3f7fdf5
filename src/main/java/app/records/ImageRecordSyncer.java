/*
 * Reconciles a provider's image rows for one folder with an in-memory map of FileEntry values
 * keyed by document id. syncFolder opens a cursor through queryCursor and hands it to syncCursor.
 * syncCursor sorts the keys into rows to delete, update and insert, then calls deleteRecords,
 * updateRecords and insertRecords in that order. mode chooses the column names and the key type:
 * String keys with tree_uri and folder_id columns in mode 0, Long keys with media_uri and
 * relative_path columns otherwise. Every loop checks the worker's cancel flag and stops early when
 * it is set.
 */
package app.records;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.sync.FileEntry;

import com.mirilix.galtezo01.provider.TreeImageProvider;
import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;

public final class ImageRecordSyncer {
    /**
     * In both public constructors, entryMap and entries hold the same map, and checker and worker
     * hold the same worker. syncCursor reads entryMap, and insertRecords reads entries.
     */
    public final Map entryMap;
    public final PrvCtrWorker checker;
    public PrvCtrWorker worker;
    public final String logTag;
    public Context context;
    public Uri providerUri;
    public Uri folderUri;

    /**
     * syncFolder sets this to syncCursor's result: true when rows were inserted or deleted.
     * Updates alone leave it false.
     */
    public boolean changed = false;
    public Map entries;
    public String folderId;
    // 0: records of the tree image provider, otherwise: records of media store images
    public int mode;
    /**
     * Builds a mode 1 syncer that writes to the given providerUri; folderId is matched against the
     * relative_path column.
     */
    public ImageRecordSyncer(Context context, PrvCtrWorker worker, Uri providerUri, Uri folderUri, String folderId, LinkedHashMap entries) {
        this("FilteredImageRegister", worker, entries);
        this.mode = 1;
        this.context = context;
        this.worker = worker;
        this.providerUri = providerUri;
        this.folderUri = folderUri;
        this.folderId = folderId;
        this.entries = entries;
    }

    /**
     * Sets only the final fields. Both public constructors call it first, then fill in mode,
     * context, the uris, folderId and entries.
     */
    public ImageRecordSyncer(String logTag, PrvCtrWorker checker, LinkedHashMap entryMap) {
        super();
        this.logTag = logTag;
        this.checker = checker;
        this.entryMap = entryMap;
    }

    /**
     * The returned key must have the same type as the map's keys, because syncCursor looks keys up
     * with contains and get, and a String key never equals a Long one.
     */
    public Object readKey(Cursor cursor) {
        switch(this.mode) {
            case 0: {
                return cursor.getString(0);
            }
            default: {
                return cursor.getLong(0);
            }
        }
    }

    /**
     * Both branches return null when the query throws, and syncFolder then logs and stops. Columns
     * 0, 1 and 2 are always id, name and modified date, which readKey, readName and readModified
     * rely on.
     */
    public Cursor queryCursor() {
        switch(this.mode) {
            case 0: {
                Cursor cursor = null;
                try {
                    cursor = this.context.getContentResolver().query(this.providerUri, new String[]{"document_id", "title", "date_modified"}, "tree_uri=? AND folder_id=?", new String[]{this.folderUri.toString(), this.folderId}, null);
                }
                catch(Exception ignored) {
                }
                return cursor;
            }
            default: {
                Cursor cursor = null;
                try {
                    cursor = this.context.getContentResolver().query(this.providerUri, new String[]{"document_id", "_display_name", "date_modified"}, "media_uri=? AND relative_path=?", new String[]{this.folderUri.toString(), this.folderId}, null);
                }
                catch(Exception ignored) {
                }
                return cursor;
            }
        }
    }

    /**
     * Both modes read column 2 because both projections in queryCursor place the modified date
     * there.
     */
    public long readModified(Cursor cursor) {
        switch(this.mode) {
            case 0: {
                return cursor.getLong(2);
            }
            default: {
                return cursor.getLong(2);
            }
        }
    }

    public String readName(Cursor cursor) {
        switch(this.mode) {
            case 0: {
                return cursor.getString(1);
            }
            default: {
                return cursor.getString(1);
            }
        }
    }

    /**
     * Builds one row per key that still has an entry and writes them all in a single bulkInsert.
     * If the worker is cancelled during or after the loop, the second check skips bulkInsert, so
     * no partial batch is written.
     */
    public void insertRecords(LinkedHashSet keys) {
        PrvCtrWorker imageWorker;
        switch (this.mode) {
            case 0: {
                LinkedList<ContentValues> rows = new LinkedList<>();
                for (Object value : keys) {
                    String documentId = (String) value;
                    if(this.worker.isCancelled()) {
                        break;
                    }

                    FileEntry entry = (FileEntry) this.entries.get(documentId);
                    if(entry != null) {
                        ContentValues row = new ContentValues();
                        row.put("title", entry.title);
                        row.put("tree_uri", this.folderUri.toString());
                        row.put("folder_id", this.folderId);
                        row.put("document_id", documentId);
                        // mime_type, total_frame_number and bookmark_rate get the same fixed
                        // values in every new row. date_added is the time each row is built.
                        row.put("mime_type", "image/gif");
                        row.put("date_modified", Long.valueOf(entry.modified));
                        row.put("date_added", Long.valueOf(System.currentTimeMillis()));
                        row.put("total_frame_number", Integer.valueOf(0));
                        row.put("bookmark_rate", Integer.valueOf(10));
                        rows.add(row);
                    }
                }

                imageWorker = this.worker;
                if(imageWorker.isCancelled()) {
                    break;
                }

                ContentResolver resolver = this.context.getContentResolver();
                resolver.bulkInsert(this.providerUri, rows.toArray(new ContentValues[0]));
                break;
            }
            default: {
                LinkedList<ContentValues> rows = new LinkedList<>();
                for (Object value : keys) {
                    // Mode 1 keys are cast to Long and stored as numbers in document_id.
                    Long documentId = (Long) value;
                    if(this.worker.isCancelled()) {
                        break;
                    }

                    FileEntry entry = (FileEntry) this.entries.get(documentId);
                    if(entry != null) {
                        ContentValues row = new ContentValues();
                        row.put("_display_name", entry.title);
                        row.put("media_uri", this.folderUri.toString());
                        row.put("relative_path", this.folderId);
                        row.put("document_id", documentId);
                        row.put("mime_type", "image/gif");
                        row.put("date_modified", Long.valueOf(entry.modified));
                        row.put("date_added", Long.valueOf(System.currentTimeMillis()));
                        row.put("total_frame_number", Integer.valueOf(0));
                        row.put("bookmark_rate", Integer.valueOf(10));
                        rows.add(row);
                    }
                }

                imageWorker = this.worker;
                if(imageWorker.isCancelled()) {
                    break;
                }

                ContentResolver resolver = this.context.getContentResolver();
                resolver.bulkInsert(this.providerUri, rows.toArray(new ContentValues[0]));
                break;
            }
        }
    }
    /**
     * Builds a mode 0 syncer that always writes to TreeImageProvider.contentUri; folderId is
     * matched against the folder_id column.
     */
    public ImageRecordSyncer(Context context, PrvCtrWorker worker, Uri folderUri, String folderId, LinkedHashMap entries) {
        this("ImageRecordRegister", worker, entries);
        this.mode = 0;
        this.context = context;
        this.worker = worker;
        this.providerUri = TreeImageProvider.contentUri;
        this.folderUri = folderUri;
        this.folderId = folderId;
        this.entries = entries;
    }

    /**
     * try-with-resources closes a non-null cursor after syncCursor returns. When no cursor is
     * obtained, changed keeps its previous value.
     */
    public void syncFolder() {
        try(Cursor cursor = this.queryCursor()) {
            if(cursor == null) {
                Log.e(this.logTag, "Cant get Cursor for ImageItem");
                return;
            }

            cursor.getCount();
            this.changed = this.syncCursor(cursor);
        }
    }

    /**
     * Returns false without touching the provider if the worker is already cancelled. Example: map
     * keys A, B and C, with cursor rows A (same date and name), B (new date) and D, give pending
     * {C}, modifiedEntries {B} and staleKeys [D]. D is then deleted, B updated and C inserted, and
     * the result is true.
     */
    public boolean syncCursor(Cursor cursor) {
        boolean result;
        if(this.checker.isCancelled()) {
            return false;
        }

        // Keys not seen in the cursor yet; what is left afterwards gets inserted
        LinkedHashSet<Object> pending = new LinkedHashSet<>(this.entryMap.keySet());
        LinkedHashMap<Object, FileEntry> modifiedEntries = new LinkedHashMap<>();
        LinkedList<Object> staleKeys = new LinkedList<>();
        boolean deleted = false;
        cursor.moveToFirst();
        // An empty cursor skips the loop, leaving every map key pending for insert.
        while(!cursor.isAfterLast()) {
            Object key = this.readKey(cursor);
            if(pending.contains(key)) {
                String name = this.readName(cursor);
                long modified = this.readModified(cursor);
                FileEntry entry = (FileEntry)this.entryMap.get(key);
                // A row counts as changed when its modified time differs, or when its name differs
                // from a non-null entry title. A null title never triggers an update on its own.
                if(entry != null && (entry.modified != modified || entry.title != null && !entry.title.equals(name))) {
                    modifiedEntries.put(key, new FileEntry(entry.title, entry.modified));
                }

                pending.remove(key);
            }
            else {
                staleKeys.add(key);
            }

            // Cancelling clears pending so nothing gets inserted. Keys already placed in staleKeys
            // and modifiedEntries are also skipped by the cancel checks below.
            if(this.checker.isCancelled()) {
                pending.clear();
                break;
            }

            cursor.moveToNext();
        }

        if(!staleKeys.isEmpty() && !this.checker.isCancelled()) {
            this.deleteRecords(staleKeys);
            deleted = true;
        }

        if(!modifiedEntries.isEmpty() && !this.checker.isCancelled()) {
            this.updateRecords(modifiedEntries);
        }

        if(!pending.isEmpty() && !this.checker.isCancelled()) {
            this.insertRecords(pending);
            result = true;
        }
        else {
            result = deleted;
        }

        return result;
    }

    /**
     * Issues one delete per stale key, matched on folder uri, folderId and document id.
     * Cancellation stops the remaining deletes, but earlier deletes stay applied.
     */
    public void deleteRecords(LinkedList keys) {
        switch(this.mode) {
            case 0: {
                ContentResolver resolver = this.context.getContentResolver();
                for(Object value : keys) {
                    String documentId = (String) value;
                    if(this.worker.isCancelled()) {
                        break;
                    }

                    resolver.delete(this.providerUri, "tree_uri=? AND folder_id=? AND document_id=?", new String[]{this.folderUri.toString(), this.folderId, documentId});
                }
                break;
            }
            default: {
                ContentResolver resolver = this.context.getContentResolver();
                for (Object value : keys) {
                    long documentId = (Long) value;
                    if (this.worker.isCancelled()) {
                        break;
                    }

                    // The Long key is converted to a string because selection arguments are
                    // strings.
                    resolver.delete(this.providerUri, "media_uri=? AND relative_path=? AND document_id=?", new String[]{this.folderUri.toString(), this.folderId, String.valueOf(documentId)});
                }
                break;
            }
        }
    }

    /**
     * Writes one update per changed key with the entry's title and modified date, matched the same
     * way as in deleteRecords. A cancelled worker stops the loop, and earlier updates stay in
     * place.
     */
    public void updateRecords(LinkedHashMap changes) {
        switch(this.mode) {
            case 0: {
                ContentResolver resolver = this.context.getContentResolver();
                for(Object value : changes.keySet()) {
                    String documentId = (String) value;
                    if(this.worker.isCancelled()) {
                        break;
                    }

                    FileEntry entry = (FileEntry)changes.get(documentId);
                    if(entry != null) {
                        ContentValues row = new ContentValues();
                        row.put("title", entry.title);
                        row.put("date_modified", Long.valueOf(entry.modified));
                        resolver.update(this.providerUri, row, "tree_uri=? AND folder_id=? AND document_id=?", new String[]{this.folderUri.toString(), this.folderId, documentId});
                    }
                }
                break;
            }
            default: {
                ContentResolver resolver = this.context.getContentResolver();
                for (Object value : changes.keySet()) {
                    Long key = (Long) value;
                    long documentId = key;
                    if (this.worker.isCancelled()) {
                        break;
                    }

                    FileEntry entry = (FileEntry) changes.get(key);
                    if (entry != null) {
                        ContentValues row = new ContentValues();
                        row.put("_display_name", entry.title);
                        row.put("date_modified", Long.valueOf(entry.modified));
                        resolver.update(this.providerUri, row, "media_uri=? AND relative_path=? AND document_id=?", new String[]{this.folderUri.toString(), this.folderId, String.valueOf(documentId)});
                    }
                }
                break;
            }
        }
    }
}
