/*
 * Bundles several unrelated helpers in one class. Each constructor sets kind and fills the two
 * untyped fields, state and store, with the objects one role needs, and that role's methods cast
 * the fields back. Roles include a WorkManager Operation backed by LiveData and a settable future,
 * a key=value string builder, WorkDatabase dependency queries, an emoji span applier, a sparse int
 * slot array kept in step with positioned span items, a font-result dispatcher onto a Handler, and
 * an image-folder updater. Calling a method on an instance built for another role fails at the
 * cast.
 */
package app.imagelist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;

import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiMetadata;
import androidx.emoji2.text.TypefaceEmojiSpan;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.work.Operation;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.utils.futures.SettableFuture;

import app.directory.DirectoryLoader;
import app.directory.DirectoryUpdater;
import app.directory.ImageListProvider;
import app.host.AppHost;

import client.ServiceClient;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import dispatch.FailureTask;
import dispatch.ResultTask;

import fetch.FetchResult;

import files.DirectoryWalker;

import layout.SpanItem;

import media.MediaUriScanner;

import operation.EventsDao;

import settings.ClientSettings;

import kotlin.jvm.internal.Intrinsics;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public final class ImageListUpdater implements Operation
{
	/**
	 * Set by the first getInstance call and returned by every later one.
	 */
	public static ImageListUpdater instance;
	
	/**
	 * Fixed by the constructor; only toString reads it, where 2 selects the key=value format.
	 */
	public final int kind;
	
	// What these two fields hold depends on kind
	public Object state;
	public Object store;
	
	/**
	 * Operation role: starts IN_PROGRESS, and the future stays pending until setState receives
	 * SUCCESS or FAILURE.
	 */
	public ImageListUpdater()
	{
		kind = 7;
		state = new MutableLiveData();
		store = SettableFuture.create();
		setState( Operation.IN_PROGRESS );
	}
	
	/**
	 * A null target fails the not-null check; toString prints the target's simple class name
	 * before the entries collected by add.
	 */
	public ImageListUpdater( final Object target )
	{
		kind = 2;
		
		Intrinsics.checkNotNull( target );
		this.store = target;
		this.state = new ArrayList<>();
	}
	
	/**
	 * The database is kept in state for getDependentIds and arePrerequisitesDone, which query it
	 * directly.
	 */
	public ImageListUpdater( final WorkDatabase state )
	{
		kind = 0;
		this.state = state;
		store = new EntityInserter( state, 0 );
	}
	
	/**
	 * Keeps the id in store and the EventsDao in state; host is not stored.
	 */
	public ImageListUpdater( final String id, final EventsDao eventsDao, final AppHost host )
	{
		kind = 1;
		this.store = id;
		this.state = eventsDao;
	}
	
	/**
	 * Directory role: updateDirectory queries media rows through the GifMediaHost in store and
	 * edits folder rows at the ImageListProvider's imageUri.
	 */
	public ImageListUpdater( final AppHost host )
	{
		kind = 9;
		store = new GifMediaHost( host );
		this.state = new ImageListProvider( host );
	}
	
	/**
	 * The caller picks the kind and both objects; for example, dispatch expects a
	 * FontRequestCallback in state and a Handler in store, and the slot methods expect an int[]
	 * and a List of SpanItem.
	 */
	public ImageListUpdater( final Object initialState, final int n, final Object initialStore )
	{
		kind = n;
		state = initialState;
		store = initialStore;
	}
	
	/**
	 * Leaves state and store null; the slot methods treat a null array as empty until ensureSize
	 * creates one.
	 */
	public ImageListUpdater( final int kind )
	{
		this.kind = kind;
	}
	
	/**
	 * Only the application context is kept; getInstance later puts the ServiceClient into state.
	 */
	public ImageListUpdater( final Context context )
	{
		kind = 3;
		store = context.getApplicationContext();
	}
	
	/**
	 * Builds an AppHost from the resources of the package named className. If that package is not
	 * found, it logs a warning and falls back to the caller's own resources and package name, so
	 * it never returns null.
	 */
	public static AppHost getPackageResources( final Context context, final String className )
	{
		try
		{
			final Resources resourcesForApplication = context.getPackageManager().getResourcesForApplication( className );
			return new AppHost( resourcesForApplication, className, false );
		}
		catch( PackageManager.NameNotFoundException ex )
		{
			Log.w( "OssLicenses", "Unable to get resources for " + className + ", using local resources." );
			return new AppHost( context.getResources(), context.getPackageName(), false );
		}
	}
	
	/**
	 * Later calls ignore context. The instance is assigned before its ServiceClient is built from
	 * the kept application context, the default config and the default settings.
	 */
	public static ImageListUpdater getInstance( final Context context )
	{
		if( instance == null )
		{
			final ImageListUpdater updater = new ImageListUpdater( context );
			instance = updater;
			final ClientSettings clientSettings = ClientSettings.DEFAULT;
			final ImageListUpdater defaultConfig = ServiceClient.DEFAULT_CONFIG;
			final Context context2 = (Context)updater.store;
			updater.state = new ServiceClient( context2, defaultConfig, null, clientSettings );
		}
		return instance;
	}
	
	/**
	 * Always returns true. When the metadata already has a glyph, no span is added.
	 */
	public boolean handleEmoji( final CharSequence charSequence, final int start, final int end, final EmojiMetadata metadata )
	{
		if( metadata.getHasGlyph() == EmojiMetadata.HAS_GLYPH_EXISTS ) return true;
		// On the first call that needs a span, a Spannable input is reused so spans land on the
		// caller's text; any other text is copied into a SpannableString, which getSpannable
		// returns.
		if( ( Spannable )state == null )
		{
			state = (charSequence instanceof Spannable)? (Spannable)charSequence : ( new SpannableString( charSequence ) );
		}
		( (AppHost)store ).getClass();
		final TypefaceEmojiSpan span = new TypefaceEmojiSpan( metadata );
		( (Spannable)state ).setSpan( span, start, end, 33 );
		return true;
	}
	
	/**
	 * For example, add(5, "size") stores "size=5", which toString later joins with ", ".
	 */
	public void add( final Object o, final String str )
	{
		final StringBuilder sb = new StringBuilder();
		sb.append( str );
		sb.append( "=" );
		sb.append( o );
		final String string = sb.toString();
		( (ArrayList)state ).add( string );
	}
	
	/**
	 * Marks every slot empty (-1) without shrinking the array, and drops the span item list; with
	 * no array, only the list is dropped.
	 */
	public void clear()
	{
		final int[] state = (int[])this.state;
		if( state != null )
		{
			Arrays.fill( state, -1 );
		}
		this.store = null;
	}
	
	/**
	 * Below API 29 it merges image directories from the external and internal MediaStore tables,
	 * syncs the ones filterGifDirectories keeps, and refreshes each loaded folder. It then walks
	 * primary storage and each removable volume the same way. The final pass refreshes loaded
	 * folders that were not handled yet.
	 */
	public void updateDirectories( final Context context, final PrvCtrWorker worker, final DirectoryLoader directoryLoader )
	{
		final ImageListProvider imageListProvider = (ImageListProvider)this.state;
		
		ArrayList<String> updatedDirectories = null;
		
		if( Build.VERSION.SDK_INT < 29 )
		{
			final ContentResolver contentResolver = context.getContentResolver();
			final DirectoryUpdater directoryUpdater = new DirectoryUpdater( imageListProvider.imageUri, contentResolver );
			{
				final MediaUriScanner externalScanner = new MediaUriScanner( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentResolver );
				final MediaUriScanner internalScanner = new MediaUriScanner( MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentResolver );
				// The TreeSet merges both scanners' results, so a path found in both appears once,
				// in sorted order.
				final TreeSet<String> set = new TreeSet<String>();
				set.addAll( externalScanner.queryDirectories( worker ) );
				set.addAll( internalScanner.queryDirectories( worker ) );
				
				final ArrayList<String> gifDirectories = ImageListProvider.filterGifDirectories( worker, set );
				directoryUpdater.syncDirectories( worker, gifDirectories );
				
				// Remembers the folders refreshed here so the final pass can skip them.
				updatedDirectories = directoryLoader.loadDirectories( imageListProvider );
				for( final String directoryPath : updatedDirectories )
				{
					this.updateDirectory( context, worker, directoryPath );
				}
			}
			
			final ContentResolver storageResolver = context.getContentResolver();
			final DirectoryUpdater storageUpdater = new DirectoryUpdater( imageListProvider.imageUri, storageResolver );
			ArrayList<String> scanned;
			try
			{
				final File externalStorageDirectory = Environment.getExternalStorageDirectory();
				// A missing storage directory or any exception during the walk yields an empty
				// list, and the sync below still runs with it.
				if( externalStorageDirectory != null ) scanned = DirectoryWalker.collectDirectories( worker, externalStorageDirectory.getCanonicalFile() );
				else scanned = new ArrayList<String>();
			}
			catch( Exception ex2 )
			{
				AppLog.log( "PS_DirUpdater", "Exception: ", ex2.getMessage() );
				scanned = new ArrayList<String>();
			}
			final ArrayList<String> gifDirectories = ImageListProvider.filterGifDirectories( worker, scanned );
			
			storageUpdater.syncDirectories( worker, gifDirectories );
			
			//Removable storage
			
			final ContentResolver removableResolver = context.getContentResolver();
			final DirectoryUpdater removableUpdater = new DirectoryUpdater( imageListProvider.imageUri, removableResolver );
			final ArrayList<File> list = new ArrayList<File>();
			
			final File[] externalFilesDirs = context.getExternalFilesDirs( (String)null );
			if( externalFilesDirs != null )
			{
				for( final File file : externalFilesDirs )
				{
					try
					{
						// Only removable volumes are kept, mapped to their root by
						// findExternalRoot; an exception on one entry skips just that entry.
						if( Environment.isExternalStorageRemovable( file ) )
						{
							file.getCanonicalPath();
							final File externalRoot = ImageListProvider.findExternalRoot( context, file );
							if( externalRoot != null ) list.add( externalRoot );
						}
					}
					catch( Exception ex3 )
					{
						ex3.getMessage();
					}
				}
			}
			
			for( final File volume : list )
			{
				// Once the worker is stopped, no further volumes are walked; volumes already
				// synced stay as they are.
				if( worker.isStopped() ) break;
				ArrayList<String> volumeDirectories;
				try
				{
					volumeDirectories = DirectoryWalker.collectDirectories( worker, volume.getCanonicalFile() );
				}
				catch( Exception ex4 )
				{
					AppLog.log( "PS_DirUpdater", "Exception: ", ex4.getMessage() );
					volumeDirectories = new ArrayList<String>();
				}
				final ArrayList<String> volumeGifDirectories = ImageListProvider.filterGifDirectories( worker, volumeDirectories );
				removableUpdater.syncDirectories( worker, volumeGifDirectories );
			}
			
			//NOTE: getExternalFilesDir(null) is already included into getExternalFilesDirs(null) above
		}
		
		//Final sync
		final ArrayList<String> remainingDirectories = directoryLoader.loadDirectories( imageListProvider );
		// updatedDirectories stays null at API 29 and above, so then every loaded directory is
		// updated here.
		if( updatedDirectories != null )
		{
			// For example, loaded [a, b, c] minus updated [a, b] leaves only c to refresh.
			remainingDirectories.removeAll( updatedDirectories );
		}
		for( final String directoryPath : remainingDirectories )
		{
			this.updateDirectory( context, worker, directoryPath );
		}
	}
	
	/**
	 * Null until handleEmoji has needed a span.
	 */
	public Object getSpannable()
	{
		return (Spannable)state;
	}
	
	/**
	 * Makes index n valid; new slots hold -1 for empty.
	 */
	public void ensureSize( final int n )
	{
		final int[] state = (int[])this.state;
		if( state == null )
		{
			final int[] created = new int[Math.max( n, 10 ) + 1];
			this.state = created;
			Arrays.fill( created, -1 );
		}
		else if( n >= state.length )
		{
			int length;
			// Doubles until the length exceeds n; for example, length 11 and n 30 give 11, 22, 44,
			// and the old 11 values are copied while slots 11 to 43 become -1.
			for( length = state.length; length <= n; length *= 2 );
			System.arraycopy( state, 0, this.state = new int[length], 0, state.length );
			Arrays.fill( (int[])this.state, state.length, ( (int[])this.state ).length, -1 );
		}
	}
	
	/**
	 * Lists the work_spec_id of each dependency row whose prerequisite is s; a null column value
	 * becomes a null element, and the cursor and query are released even on error.
	 */
	public ArrayList getDependentIds( final String s )
	{
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire( "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1 );
		// A null s binds SQL NULL, and prerequisite_id=NULL is never true, so the list comes back
		// empty.
		if( s == null )
		{
			query.bindNull( 1 );
		}
		else
		{
			query.bindString( 1, s );
		}
		final WorkDatabase database = ( (WorkDatabase)state );
		database.assertNotSuspendingTransaction();
		final Cursor cursor = DBUtil.query( database, query, false );
		try
		{
			final ArrayList<String> list = new ArrayList<String>( cursor.getCount() );
			while( cursor.moveToNext() )
			{
				String value;
				if( cursor.isNull( 0 ) )
				{
					value = null;
				}
				else
				{
					value = cursor.getString( 0 );
				}
				list.add( value );
			}
			return list;
		}
		finally
		{
			cursor.close();
			query.release();
		}
	}
	
	/**
	 * Returns true only when the query's single value is nonzero. An empty cursor gives false.
	 */
	public boolean arePrerequisitesDone( final String id )
	{
		// Counts the id's prerequisites that are in a workspec row whose state is not 2, and
		// yields 1 when there are none; work with no dependency rows therefore gives true.
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire( "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)", 1 );
		if( id == null )
		{
			query.bindNull( 1 );
		}
		else
		{
			query.bindString( 1, id );
		}
		final WorkDatabase database = ( (WorkDatabase)state );
		database.assertNotSuspendingTransaction();
		final Cursor cursor = DBUtil.query( database, query, false );
		boolean b = false;
		try
		{
			if( cursor.moveToFirst() )
			{
				if( cursor.getInt( 0 ) != 0 ) b = true;
			}
			return b;
		}
		finally
		{
			cursor.close();
			query.release();
		}
	}
	
	/**
	 * Returns -1 with no array or n past its end. Otherwise it clears slots from n up to and
	 * including the next item's position and returns the end of that cleared range. For example,
	 * with length 20, items at 3 and 8 and n 3: item 3 is dropped, item 8 is taken, slots 3 to 8
	 * become -1, and 9 is returned.
	 */
	public int releaseFrom( final int n )
	{
		final int[] state = (int[])this.state;
		if( state == null )
		{
			return -1;
		}
		if( n >= state.length )
		{
			return -1;
		}
		int n2 = -1;
		final List<SpanItem> store = (List<SpanItem>)this.store;
		if( store != null )
		{
			// Drop the item at exactly this position, then take the first one at or after it
			SpanItem item = null;
			// Searches from the end, so when several items share position n, the last one in the
			// list is removed.
			for( int i = store.size() - 1; i >= 0; --i )
			{
				final SpanItem candidate = store.get( i );
				if( candidate.position == n )
				{
					item = candidate;
					break;
				}
			}
			if( item != null )
			{
				store.remove( item );
			}
			final int size = store.size();
			int index = -1;
			for( int i = 0; i < size; ++i )
			{
				if( store.get( i ).position >= n )
				{
					index = i;
					break;
				}
			}
			if( index != -1 )
			{
				final SpanItem next = store.get( index );
				store.remove( index );
				n2 = next.position;
			}
		}
		// With no item at or after n, every slot from n to the end is cleared and the array length
		// is returned.
		if( n2 == -1 )
		{
			final int[] state2 = (int[])this.state;
			Arrays.fill( state2, n, state2.length, -1 );
			n2 = ( (int[])this.state ).length;
		}
		else
		{
			n2 = Math.min( n2 + 1, ( (int[])this.state ).length );
			Arrays.fill( (int[])this.state, n, n2, -1 );
		}
		return n2;
	}
	
	@Override
	public LiveData<Operation.State> getState()
	{
		// Returns the LiveData on which setState posts each state.
		return (LiveData<Operation.State>)state;
	}
	
	@Override
	public ListenableFuture<Operation.State.SUCCESS> getResult()
	{
		// Completed or failed by setState.
		return (ListenableFuture<Operation.State.SUCCESS>)store;
	}
	
	/**
	 * Posts the state to the LiveData held in state, then completes the future on SUCCESS or fails
	 * it with the cause on FAILURE. Any other state leaves it pending.
	 */
	public void setState( final Operation.State newState )
	{
		( (MutableLiveData)state ).postValue( newState );
		// postValue hands the value to the main thread later, so the future can complete before
		// observers see the new state.
		boolean b = newState instanceof Operation.State.SUCCESS;
		final SettableFuture st = (SettableFuture)this.store;
		if( b )
		{
			st.set( (Operation.State.SUCCESS)newState );
		}
		else if( newState instanceof Operation.State.FAILURE )
		{
			st.setException( ( (Operation.State.FAILURE)newState ).getThrowable() );
		}
	}
	
	/**
	 * Opens n2 empty slots at n, shifting later slots up; those pushed past the end are lost, and
	 * span items at or after n move up by n2. For example, with 11 slots, insertGap(2, 3) copies
	 * slots 2 to 7 into 5 to 10, clears 2 to 4, and moves an item at 4 to 7.
	 */
	public void insertGap( final int n, final int n2 )
	{
		final int[] state = (int[])this.state;
		if( state != null )
		{
			if( n < state.length )
			{
				final int n3 = n + n2;
				this.ensureSize( n3 );
				// Re-read because ensureSize may have replaced the array.
				final int[] slots = (int[])this.state;
				System.arraycopy( slots, n, slots, n3, ( (int[])this.state ).length - n - n2 );
				Arrays.fill( (int[])this.state, n, n3, -1 );
				final List<SpanItem> store = (List<SpanItem>)this.store;
				if( store != null )
				{
					for( int i = store.size() - 1; i >= 0; --i )
					{
						final SpanItem item = ( (List<SpanItem>)this.store ).get( i );
						if( item.position >= n )
						{
							item.position += n2;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Deletes n2 slots at n, shifting later slots down and clearing the freed tail. Items inside
	 * [n, n+n2) are removed and later items move down by n2. For example, with 11 slots,
	 * removeRange(2, 3) copies 5 to 10 into 2 to 7, clears 8 to 10, drops an item at 3 and moves
	 * one at 6 to 3.
	 */
	public void removeRange( final int n, final int n2 )
	{
		final int[] state = (int[])this.state;
		if( state != null )
		{
			if( n < state.length )
			{
				final int n3 = n + n2;
				this.ensureSize( n3 );
				final int[] slots = (int[])this.state;
				System.arraycopy( slots, n3, slots, n, slots.length - n - n2 );
				Arrays.fill( slots, slots.length - n2, slots.length, -1 );
				final List<SpanItem> store = (List<SpanItem>)this.store;
				if( store != null )
				{
					// Walking backwards lets remove(i) run without skipping the entries that
					// follow.
					for( int i = store.size() - 1; i >= 0; --i )
					{
						final SpanItem item = ( (List<SpanItem>)this.store ).get( i );
						final int position = item.position;
						if( position >= n )
						{
							if( position < n3 )
							{
								( (List)this.store ).remove( i );
							}
							else
							{
								item.position = position - n2;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Status zero passes result.value to a ResultTask, and any other status goes to a FailureTask
	 * with that code; both run on the Handler's thread, not the caller's.
	 */
	public void dispatch( final FetchResult result )
	{
		final int status = result.status;
		final Handler handler = (Handler)this.store;
		final FontsContractCompat.FontRequestCallback decoder = (FontsContractCompat.FontRequestCallback)this.state;
		if( status == 0 )
		{
			handler.post( new ResultTask( decoder, result.value, 17, false ) );
		}
		else
		{
			handler.post( new FailureTask( decoder, status ) );
		}
	}
	
	@Override
	public String toString()
	{
		// Kind 2 prints, for example, Target{a=1, b=2}; every other kind uses Object's default.
		switch( kind )
		{
			case 2:
			    final StringBuilder sb = new StringBuilder( 100 );
			    sb.append( store.getClass().getSimpleName() );
			    sb.append( '{' );
			    final ArrayList list = (ArrayList)state;
			    for( int size = list.size(), i = 0; i < size; ++i )
			    {
				    final String str = (String)list.get( i );
				    sb.append( str );
				    if( i < size - 1 ) sb.append( ", " );
			    }
			    sb.append( '}' );
			    return sb.toString();
			default:
			    return super.toString();
		}
	}
	
	/**
	 * A null path does nothing. It first refreshes the path's media rows through GifMediaHost,
	 * then counts them. If the count is positive it stamps and updates the folder row; otherwise
	 * it deletes that row.
	 */
	public void updateDirectory( final Context context, final PrvCtrWorker worker, final String s )
	{
		if( s == null )
		{
			return;
		}
		boolean scanDirectory = false;
		{
			final ContentResolver contentResolver = context.getContentResolver();
			final GifMediaHost gifMediaHost = (GifMediaHost)this.store;
			final String directoryPath = s;
			gifMediaHost.getClass();
			final String[] array = { directoryPath };
			final String[] projection = { "_id", "_data", "title", "date_modified", "mime_type", "directory_path", "bookmark_rate" };
			// The cursor is closed by try-with-resources; a null cursor skips both sync steps and
			// leaves scanDirectory false.
			try( final Cursor query = contentResolver.query( (Uri)gifMediaHost.owner, projection, "directory_path=?", array, (String)null ) )
			{
				if( query != null )
				{
					query.getCount();
					GifMediaHost.syncDateModified( query, contentResolver, worker );
					scanDirectory = GifMediaHost.scanDirectory( directoryPath, query, contentResolver, worker );
				}
			}
			catch( IllegalArgumentException ex )
			{
				AppLog.log( "UpdaterForImageList", "IllegalArgumentException: ", ex.getMessage() );
				scanDirectory = false;
			}
		}
		// Stays -1 on a null cursor or a caught exception; like 0, that leads to the folder row
		// being deleted at the end.
		int imageCount = -1;
		{
			final ContentResolver contentResolver = context.getContentResolver();
			final GifMediaHost gifMediaHost = (GifMediaHost)this.store;
			final String directoryPath = s;
			gifMediaHost.getClass();
			final String[] array = { directoryPath };
			final String[] projection = { "_id" };
			try( final Cursor query = contentResolver.query( (Uri)gifMediaHost.owner, projection, "directory_path=?", array, (String)null ) )
			{
				if( query != null )
				{
					imageCount = query.getCount();
				}
			}
			catch( SecurityException ex2 )
			{
				AppLog.log( "UpdaterForImageList", "SecurityException: ", ex2.getMessage() );
				imageCount = -1;
			}
			catch( IllegalArgumentException ex3 )
			{
				AppLog.log( "UpdaterForImageList", "IllegalArgumentException: ", ex3.getMessage() );
				imageCount = -1;
			}
		}
		final ImageListProvider imageListProvider = (ImageListProvider)this.state;
		if( imageCount > 0 )
		{
			final ContentResolver contentResolver = context.getContentResolver();
			imageListProvider.getClass();
			final String[] array = { s };
			final Uri contentUri = imageListProvider.imageUri;
			// Stamps the folder row with the current time only when scanDirectory returned true.
			if( scanDirectory )
			{
				final long currentTimeMillis = System.currentTimeMillis();
				final ContentValues values = new ContentValues();
				values.put( "date_added_files_on_dir", currentTimeMillis );
				contentResolver.update( contentUri, values, "folder_type=0 AND directory_path=?", array );
			}
			try
			{
				final Cursor folderCursor = contentResolver.query( contentUri, DirectoryUpdater.PROJECTION, "folder_type=0 AND directory_path=?", array, (String)null );
				if( folderCursor == null )
				{
					return;
				}
				folderCursor.getCount();
				folderCursor.moveToFirst();
				boolean hasRow;
				int storedCount;
				try
				{
					hasRow = folderCursor.getCount() >= 1;
					storedCount = 0;
					if( hasRow )
					{
						final int columnIndex = folderCursor.getColumnIndex( "num_of_files_on_dir" );
						if( columnIndex >= 0 )
						{
							storedCount = folderCursor.getInt( columnIndex );
						}
					}
				}
				catch( Throwable ex )
				{
					// Closes the cursor on error, keeps the original exception and attaches any
					// close failure as suppressed, as try-with-resources would.
					try
					{
						folderCursor.close();
					}
					catch( Throwable suppressed )
					{
						ex.addSuppressed( suppressed );
					}
					throw ex;
				}
				folderCursor.close();
				// Nothing to update when the directory has no row or its stored count is current
				if( !hasRow || storedCount == imageCount )
				{
					return;
				}
			}
			catch( IllegalArgumentException ex4 )
			{
				AppLog.log( "PS_DirUpdater", "IllegalArgumentException: ", ex4.getMessage() );
				return;
			}
			// Reached only when the row exists and its count differs; for example, stored 4 and
			// counted 6 write 6.
			final ContentValues values = new ContentValues();
			values.put( "num_of_files_on_dir", imageCount );
			contentResolver.update( contentUri, values, "folder_type=0 AND directory_path=?", array );
			return;
		}
		// Reached when imageCount is 0 or -1: the folder row for this path is removed.
		final ContentResolver contentResolver = context.getContentResolver();
		imageListProvider.getClass();
		contentResolver.delete( imageListProvider.imageUri, "folder_type=0 AND directory_path=?", new String[] { s } );
	}
	
}
