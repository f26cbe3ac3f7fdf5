/*
 * Creates and upgrades the SQLite schema that the providers share, at schema version 23: a target
 * table, a directory table and image tables. SQLiteOpenHelper calls onCreate for a new database
 * file and onUpgrade when the stored version differs, running each inside a transaction, so one
 * failing statement rolls back the whole step. onUpgrade handles only listed version pairs, adding
 * missing columns and tables in place. Any other pair drops every table and rebuilds through
 * onCreate, which discards stored rows. Each table definition is written out again in every branch
 * that needs it, so a layout change must be copied to every copy.
 */
package app.directory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("WeakerAccess")
public final class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Holds the same 23 that the constructor gives SQLiteOpenHelper, and onCreate branches on it
	 * to choose which table set to build.
	 */
	public final int version;


	public DatabaseHelper(Context context, String dbName, String dbFactory) {
		// SQLiteOpenHelper stores this version in the database and compares it on the next open.
		// Raising it needs a matching onUpgrade branch for each old version whose data should
		// survive, because the fallback drops everything.
		super(context, dbName, null, 23);
		version = 23;
	}


	/**
	 * Turns the version-18 tables into the version-21 layout: nine columns on piclist_dir, three
	 * on piclist_image, and a new piclist_target table. It must run only on a database that lacks
	 * these columns, since SQLite rejects adding an existing column and execSQL then throws.
	 */
	public static void addColumns(SQLiteDatabase db) {
		// ADD COLUMN appends at the end, and these statements follow the order of the version-21
		// CREATE, so column positions match a freshly created database.
		db.execSQL(
				"ALTER TABLE piclist_dir ADD COLUMN bookmark_rate INTEGER DEFAULT 10;");

        db.execSQL(
				"ALTER TABLE piclist_dir ADD COLUMN sort_order INTEGER DEFAULT 0;");

        db.execSQL(
                "ALTER TABLE piclist_dir ADD COLUMN directory_title TEXT;");

        db.execSQL(
				"ALTER TABLE piclist_dir ADD COLUMN folder_type INTEGER DEFAULT 0;");

        db.execSQL(
                "ALTER TABLE piclist_dir ADD COLUMN reserved_txt_1 TEXT;");

        db.execSQL(
                "ALTER TABLE piclist_dir ADD COLUMN reserved_txt_2 TEXT;");

        db.execSQL(
                "ALTER TABLE piclist_dir ADD COLUMN reserved_1 INTEGER DEFAULT 0;");

        db.execSQL(
                "ALTER TABLE piclist_dir ADD COLUMN reserved_2 INTEGER DEFAULT 0;");

        db.execSQL(
                "ALTER TABLE piclist_dir ADD COLUMN reserved_3 INTEGER DEFAULT 0;");

        // Existing image rows get bookmark_rate 10 and zero reserved values from the column
        // defaults.
        db.execSQL(
				"ALTER TABLE piclist_image ADD COLUMN bookmark_rate INTEGER DEFAULT 10;");

        db.execSQL(
                "ALTER TABLE piclist_image ADD COLUMN reserved_1 INTEGER DEFAULT 0;");

        db.execSQL(
                "ALTER TABLE piclist_image ADD COLUMN reserved_2 INTEGER DEFAULT 0;");

		// This is the same piclist_target definition as in onCreate; keep both in step.
		db.execSQL(
				"CREATE TABLE piclist_target("						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT,"		+
						"target_type INTEGER,"							+
						"target_path TEXT,"								+
						"is_search INTEGER,"							+
						"reserved_1 INTEGER DEFAULT 0,"					+
						"reserved_2 INTEGER DEFAULT 0"					+
						");");
	}


	/** {@inheritDoc} */
	@Override public final void onCreate(SQLiteDatabase db)
	{
		// With version fixed at 23, this first branch is the one taken. Each later branch builds a
		// smaller table set: 22 has no piclist_filtered_image, 21 also has no piclist_tree_image,
		// and the final branch builds the older layout that addColumns upgrades from.
		if (version==23)
		{
			// piclist_target holds a type, a path and an is_search integer per row, plus two
			// reserved integer columns.
			db.execSQL(
					"CREATE TABLE piclist_target("						+
							"_id INTEGER PRIMARY KEY AUTOINCREMENT,"		+
							"target_type INTEGER,"							+
							"target_path TEXT,"								+
							"is_search INTEGER,"							+
							"reserved_1 INTEGER DEFAULT 0,"					+
							"reserved_2 INTEGER DEFAULT 0"					+
							");");

			// BaseDirectoryProvider.columnMap sorts on _id, directory_title and
			// date_added_files_on_dir, so those column names must stay as they are.
			db.execSQL(
					"CREATE TABLE piclist_dir("				+
							"_id INTEGER PRIMARY KEY AUTOINCREMENT,"	+
							"directory_path TEXT,"						+
							"num_of_files_on_dir INTEGER,"				+
							"is_directory_visible INTEGER,"				+
							"date_added_files_on_dir INTEGER,"			+
							"bookmark_rate INTEGER DEFAULT 10," +
							"sort_order INTEGER DEFAULT 0," +
							"directory_title TEXT," +
							"folder_type INTEGER DEFAULT 0," +
							"reserved_txt_1 TEXT," +
							"reserved_txt_2 TEXT," +
							"reserved_1 INTEGER DEFAULT 0," +
							"reserved_2 INTEGER DEFAULT 0," +
							"reserved_3 INTEGER DEFAULT 0" +
							");");

			// The _data column is what ContentProvider.openFileHelper reads to find a file. title
			// and date_modified match the names in ImageFileProvider.columnMap, and
			// total_frame_number is the column whose lone update BaseProvider does not announce.
			db.execSQL(
					"CREATE TABLE piclist_image(" +
							"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
							"_data TEXT," +
							"_size INTEGER," +
							"_display_name TEXT," +
							"mime_type TEXT," +
							"title TEXT," +
							"date_added INTEGER," +
							"date_modified INTEGER," +
							"description TEXT," +
							"picasa_id TEXT," +
							"isprivate INTEGER," +
							"latitude DOUBLE," +
							"longitude DOUBLE," +
							"datetaken INTEGER," +
							"orientation INTEGER," +
							"mini_thumb_magic INTEGER," +
							"bucket_id TEXT," +
							"bucket_display_name TEXT," +
							"directory_path TEXT," +
							"total_frame_number INTEGER," +
							"bookmark_rate INTEGER DEFAULT 10," +
							"reserved_1 INTEGER DEFAULT 0," +
							"reserved_2 INTEGER DEFAULT 0" +
							");");

			// piclist_tree_image keys rows by tree_uri, folder_id and document_id stored as text.
			// It has the same rating, frame-count and reserved columns as the image table.
			db.execSQL(
					"CREATE TABLE piclist_tree_image(" +
							"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
							"title TEXT," +
							"tree_uri TEXT," +
							"folder_id TEXT," +
							"document_id TEXT," +
							"mime_type TEXT," +
							"reserved_txt_1 TEXT," +
							"reserved_txt_2 TEXT," +
                            "date_added INTEGER," +
                            "date_modified INTEGER," +
							"total_frame_number INTEGER," +
							"bookmark_rate INTEGER DEFAULT 10," +
							"reserved_1 INTEGER DEFAULT 0," +
							"reserved_2 INTEGER DEFAULT 0" +
							");");
			// piclist_filtered_image, which onUpgrade creates when going from 22 to 23, stores
			// document_id as an integer with default 0, unlike the text document_id of
			// piclist_tree_image.
			db.execSQL(
					"CREATE TABLE piclist_filtered_image(" +
							"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
							"type INTEGER DEFAULT 0," +
							"document_id INTEGER DEFAULT 0," +
							"date_added INTEGER," +
							"date_modified INTEGER," +
							"total_frame_number INTEGER," +
							"bookmark_rate INTEGER DEFAULT 10," +
							"media_uri TEXT," +
							"relative_path TEXT," +
							"_display_name TEXT," +
							"mime_type TEXT," +
							"reserved_txt_1 TEXT," +
							"reserved_txt_2 TEXT," +
							"reserved_1 INTEGER DEFAULT 0," +
							"reserved_2 INTEGER DEFAULT 0" +
							");");
		}
		else if (version==22)
		{
			// Version-22 layout: the version-23 tables minus piclist_filtered_image, with
			// identical definitions for the rest.
			db.execSQL(
					"CREATE TABLE piclist_target("						+
							"_id INTEGER PRIMARY KEY AUTOINCREMENT,"		+
							"target_type INTEGER,"							+
							"target_path TEXT,"								+
							"is_search INTEGER,"							+
							"reserved_1 INTEGER DEFAULT 0,"					+
							"reserved_2 INTEGER DEFAULT 0"					+
							");");

			db.execSQL(
					"CREATE TABLE piclist_dir("				+
							"_id INTEGER PRIMARY KEY AUTOINCREMENT,"	+
							"directory_path TEXT,"						+
							"num_of_files_on_dir INTEGER,"				+
							"is_directory_visible INTEGER,"				+
							"date_added_files_on_dir INTEGER,"			+
							"bookmark_rate INTEGER DEFAULT 10," +
							"sort_order INTEGER DEFAULT 0," +
							"directory_title TEXT," +
							"folder_type INTEGER DEFAULT 0," +
							"reserved_txt_1 TEXT," +
							"reserved_txt_2 TEXT," +
							"reserved_1 INTEGER DEFAULT 0," +
							"reserved_2 INTEGER DEFAULT 0," +
							"reserved_3 INTEGER DEFAULT 0" +
							");");

			db.execSQL("CREATE TABLE piclist_image("							+
					"_id INTEGER PRIMARY KEY AUTOINCREMENT,"				+
					"_data TEXT,"											+
					"_size INTEGER,"										+
					"_display_name TEXT,"									+
					"mime_type TEXT,"										+
					"title TEXT,"											+
					"date_added INTEGER,"									+
					"date_modified INTEGER," +
					"description TEXT," +
					"picasa_id TEXT," +
					"isprivate INTEGER," +
					"latitude DOUBLE," +
					"longitude DOUBLE," +
					"datetaken INTEGER," +
					"orientation INTEGER," +
					"mini_thumb_magic INTEGER," +
					"bucket_id TEXT," +
					"bucket_display_name TEXT,"								+
					"directory_path TEXT,"									+
					"total_frame_number INTEGER,"							+
					"bookmark_rate INTEGER DEFAULT 10," +
                    "reserved_1 INTEGER DEFAULT 0,"                            +
                    "reserved_2 INTEGER DEFAULT 0"                            +
                    ");");

            // This is the same piclist_tree_image definition as in the version-23 branch.
            db.execSQL(
                    "CREATE TABLE piclist_tree_image("                          +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT,"                +
                            "title TEXT,"                                        +
                            "tree_uri TEXT,"                                        +
                            "folder_id TEXT,"                                        +
                            "document_id TEXT,"                                        +
							"mime_type TEXT,"                                             +
                            "reserved_txt_1 TEXT,"                                      +
                            "reserved_txt_2 TEXT,"                                      +
                            "date_added INTEGER,"                                       +
                            "date_modified INTEGER,"                                    +
                            "total_frame_number INTEGER,"                               +
                            "bookmark_rate INTEGER DEFAULT 10," +
                            "reserved_1 INTEGER DEFAULT 0,"                             +
                            "reserved_2 INTEGER DEFAULT 0"                              +
                            ");");
		}
		else if (version==21)
		{
			// Version-21 layout: piclist_target, piclist_dir and piclist_image only.
			db.execSQL(
					"CREATE TABLE piclist_target("						+
							"_id INTEGER PRIMARY KEY AUTOINCREMENT,"		+
							"target_type INTEGER,"							+
							"target_path TEXT,"								+
							"is_search INTEGER,"							+
							"reserved_1 INTEGER DEFAULT 0,"					+
							"reserved_2 INTEGER DEFAULT 0"					+
							");");

			db.execSQL(
					"CREATE TABLE piclist_dir("				+
							"_id INTEGER PRIMARY KEY AUTOINCREMENT,"	+
							"directory_path TEXT,"						+
							"num_of_files_on_dir INTEGER,"				+
							"is_directory_visible INTEGER,"				+
							"date_added_files_on_dir INTEGER,"			+
							"bookmark_rate INTEGER DEFAULT 10," +
							"sort_order INTEGER DEFAULT 0," +
							"directory_title TEXT," +
							"folder_type INTEGER DEFAULT 0," +
							"reserved_txt_1 TEXT," +
							"reserved_txt_2 TEXT," +
							"reserved_1 INTEGER DEFAULT 0," +
							"reserved_2 INTEGER DEFAULT 0," +
							"reserved_3 INTEGER DEFAULT 0" +
							");");

			// The version-21 piclist_image already carries bookmark_rate and the two reserved
			// columns that addColumns appends to older tables.
			db.execSQL("CREATE TABLE piclist_image("							+
					"_id INTEGER PRIMARY KEY AUTOINCREMENT,"				+
					"_data TEXT,"											+
					"_size INTEGER,"										+
					"_display_name TEXT,"									+
					"mime_type TEXT,"										+
					"title TEXT,"											+
					"date_added INTEGER,"									+
					"date_modified INTEGER," +
					"description TEXT," +
					"picasa_id TEXT," +
					"isprivate INTEGER," +
					"latitude DOUBLE," +
					"longitude DOUBLE," +
					"datetaken INTEGER," +
					"orientation INTEGER," +
					"mini_thumb_magic INTEGER," +
					"bucket_id TEXT," +
					"bucket_display_name TEXT,"								+
					"directory_path TEXT,"									+
					"total_frame_number INTEGER,"							+
					"bookmark_rate INTEGER DEFAULT 10," +
					"reserved_1 INTEGER DEFAULT 0,"							+
					"reserved_2 INTEGER DEFAULT 0"							+
					");");
		}
		else
		{
			// It is an older database...
			db.execSQL(
					"CREATE TABLE piclist_dir(" +
							"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
							"directory_path TEXT," +
							"num_of_files_on_dir INTEGER," +
							"is_directory_visible INTEGER," +
							"date_added_files_on_dir INTEGER" +
							");");

			// Neither table here has bookmark_rate or the reserved columns, and piclist_target is
			// absent. addColumns supplies all of these when onUpgrade starts from version 18.
			db.execSQL(
					"CREATE TABLE piclist_image(" +
							"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
							"_data TEXT," +
							"_size INTEGER," +
							"_display_name TEXT," +
							"mime_type TEXT," +
							"title TEXT," +
							"date_added INTEGER," +
							"date_modified INTEGER," +
							"description TEXT," +
							"picasa_id TEXT," +
							"isprivate INTEGER," +
							"latitude DOUBLE," +
							"longitude DOUBLE," +
							"datetaken INTEGER," +
							"orientation INTEGER," +
							"mini_thumb_magic INTEGER," +
							"bucket_id TEXT," +
							"bucket_display_name TEXT," +
							"directory_path TEXT," +
							"total_frame_number INTEGER" +
							");");
		}
	}


	/** {@inheritDoc} */
	@Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Each branch matches one exact old and new pair and applies every step between them in
		// order: addColumns for 18 to 21, piclist_tree_image for 21 to 22, and
		// piclist_filtered_image for 22 to 23. For example, 18 to 23 runs all three steps and 21
		// to 23 runs the last two.
		if (oldVersion==18 && newVersion==23)
		{
			// Brings the version-18 tables to the version-21 layout before the two newer tables
			// are created.
			addColumns(db);
			// This matches the piclist_tree_image definition in onCreate, so an upgraded database
			// ends up with the same columns as a new one.
			db.execSQL(
					"CREATE TABLE piclist_tree_image("						+
							"_id INTEGER PRIMARY KEY AUTOINCREMENT,"			+
							"title TEXT,"										+
							"tree_uri TEXT,"									+
							"folder_id TEXT,"									+
							"document_id TEXT,"									+
							"mime_type TEXT,"                                   +
							"reserved_txt_1 TEXT,"								+
							"reserved_txt_2 TEXT,"								+
							"date_added INTEGER,"								+
							"date_modified INTEGER,"							+
							"total_frame_number INTEGER,"						+
							"bookmark_rate INTEGER DEFAULT 10," +
							"reserved_1 INTEGER DEFAULT 0,"						+
							"reserved_2 INTEGER DEFAULT 0"						+
							");");
			// This is the same piclist_filtered_image definition as in the version-23 onCreate
			// branch.
			db.execSQL(
					"CREATE TABLE piclist_filtered_image(" +
							"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
							"type INTEGER DEFAULT 0," +
							"document_id INTEGER DEFAULT 0," +
							"date_added INTEGER," +
							"date_modified INTEGER," +
							"total_frame_number INTEGER," +
							"bookmark_rate INTEGER DEFAULT 10," +
							"media_uri TEXT," +
							"relative_path TEXT," +
							"_display_name TEXT," +
							"mime_type TEXT," +
							"reserved_txt_1 TEXT," +
							"reserved_txt_2 TEXT," +
							"reserved_1 INTEGER DEFAULT 0," +
							"reserved_2 INTEGER DEFAULT 0" +
							");");
		}

        else if (oldVersion==21 && newVersion==23)
        {
            // A version-21 database already has piclist_target and the added columns, so only the
            // two newer tables are created.
            db.execSQL(
                    "CREATE TABLE piclist_tree_image("						+
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT,"			+
                            "title TEXT,"										+
                            "tree_uri TEXT,"									+
                            "folder_id TEXT,"									+
                            "document_id TEXT,"									+
                            "mime_type TEXT,"                                   +
                            "reserved_txt_1 TEXT,"								+
                            "reserved_txt_2 TEXT,"								+
                            "date_added INTEGER,"								+
                            "date_modified INTEGER,"							+
                            "total_frame_number INTEGER,"						+
                            "bookmark_rate INTEGER DEFAULT 10," +
                            "reserved_1 INTEGER DEFAULT 0,"						+
                            "reserved_2 INTEGER DEFAULT 0"						+
                            ");");
            // Matches the piclist_filtered_image created by the 18 and 22 upgrades and by
            // onCreate.
            db.execSQL(
                    "CREATE TABLE piclist_filtered_image(" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "type INTEGER DEFAULT 0," +
                            "document_id INTEGER DEFAULT 0," +
                            "date_added INTEGER," +
                            "date_modified INTEGER," +
                            "total_frame_number INTEGER," +
                            "bookmark_rate INTEGER DEFAULT 10," +
                            "media_uri TEXT," +
                            "relative_path TEXT," +
                            "_display_name TEXT," +
                            "mime_type TEXT," +
                            "reserved_txt_1 TEXT," +
                            "reserved_txt_2 TEXT," +
                            "reserved_1 INTEGER DEFAULT 0," +
                            "reserved_2 INTEGER DEFAULT 0" +
                            ");");
        }

		else if (oldVersion==22 && newVersion==23)
		{
			// Version 22 already has piclist_tree_image, so only piclist_filtered_image is
			// missing.
			db.execSQL(
					"CREATE TABLE piclist_filtered_image(" +
							"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
							"type INTEGER DEFAULT 0," +
							"document_id INTEGER DEFAULT 0," +
							"date_added INTEGER," +
							"date_modified INTEGER," +
							"total_frame_number INTEGER," +
							"bookmark_rate INTEGER DEFAULT 10," +
							"media_uri TEXT," +
							"relative_path TEXT," +
							"_display_name TEXT," +
							"mime_type TEXT," +
							"reserved_txt_1 TEXT," +
							"reserved_txt_2 TEXT," +
							"reserved_1 INTEGER DEFAULT 0," +
							"reserved_2 INTEGER DEFAULT 0" +
							");");
		}

		else if (oldVersion==18 && newVersion==22)
		{
			// An upgrade to 22 stops after piclist_tree_image and creates no
			// piclist_filtered_image.
			addColumns(db);
			// This is the same definition as the other piclist_tree_image creates.
			db.execSQL(
				"CREATE TABLE piclist_tree_image("						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT,"			+
						"title TEXT,"										+
						"tree_uri TEXT,"									+
						"folder_id TEXT,"									+
						"document_id TEXT,"									+
						"mime_type TEXT,"                                   +
						"reserved_txt_1 TEXT,"								+
						"reserved_txt_2 TEXT,"								+
						"date_added INTEGER,"								+
						"date_modified INTEGER,"							+
						"total_frame_number INTEGER,"						+
						"bookmark_rate INTEGER DEFAULT 10," +
						"reserved_1 INTEGER DEFAULT 0,"						+
						"reserved_2 INTEGER DEFAULT 0"						+
						");");
		}
		else if (oldVersion==21 && newVersion==22)
        {
            // Compared with 22, version 21 lacks only piclist_tree_image.
            db.execSQL(
                    "CREATE TABLE piclist_tree_image("                          +
							"_id INTEGER PRIMARY KEY AUTOINCREMENT,"                +
							"title TEXT,"                                        +
							"tree_uri TEXT,"                                        +
							"folder_id TEXT,"                                        +
							"document_id TEXT,"                                        +
							"mime_type TEXT,"                                             +
							"reserved_txt_1 TEXT,"                                      +
							"reserved_txt_2 TEXT,"                                      +
							"date_added INTEGER,"                                       +
							"date_modified INTEGER,"                                    +
							"total_frame_number INTEGER,"                               +
							"bookmark_rate INTEGER DEFAULT 10," +
							"reserved_1 INTEGER DEFAULT 0,"                             +
							"reserved_2 INTEGER DEFAULT 0"                              +
							");");
		}
		else if (oldVersion==18 && newVersion==21)
		{
			// Only the column additions and piclist_target separate 18 from 21.
			addColumns(db);
        }
		else
		{
			// Any other pair, such as 19 or 20 to 23, lands here and loses all stored rows. IF
			// EXISTS keeps each drop from failing when the old layout lacked that table, for
			// example piclist_filtered_image before 23.
			db.execSQL("DROP TABLE IF EXISTS piclist_target");
			db.execSQL("DROP TABLE IF EXISTS piclist_dir");
			db.execSQL("DROP TABLE IF EXISTS piclist_image");
			db.execSQL("DROP TABLE IF EXISTS piclist_tree_image");
			db.execSQL("DROP TABLE IF EXISTS piclist_filtered_image");
			// onCreate then builds the layout for the current version, 23.
			onCreate(db);
		}
	}
}
