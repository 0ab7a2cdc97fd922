/*
 * Process-wide singleton owning dictionary state and background work. getInstance builds it once
 * and runs initialize, which creates the helpers and queues WordNetLoadTask on the shared pool.
 * Three static executors take tasks: a low-priority pool of 2 to 15 threads, a single-thread
 * serial pool and a fixed five-thread remote pool; rejected tasks are logged and dropped. Index
 * status and progress are set by callers and pushed to IndexListeners, while scanDictionaries
 * compares external storage with the dict table.
 */
package com.sylalor.colordict;

import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.sylalor.colordict.activity.DataList;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.activity.Settings;
import com.sylalor.colordict.activity.WebViewer;
import com.sylalor.colordict.config.DictPaths;
import com.sylalor.colordict.data.WikipediaDictManager;
import com.sylalor.colordict.data.AddOnSearcher;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.DictDao;
import com.sylalor.colordict.data.InternalDbHelper;
import com.sylalor.colordict.data.StarDictLoader;
import com.sylalor.colordict.data.WordNetLoader;
import com.sylalor.colordict.service.IndexService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DictManager {

	/**
	 * Holds at most 30 waiting tasks; ThreadPoolExecutor adds threads beyond the 2 core ones only
	 * once this queue is full, and with 30 queued and 15 running the next execute is rejected.
	 */
	final private static BlockingQueue workQueue = new LinkedBlockingQueue(30);
	/**
	 * With a single thread, serial tasks run one at a time in submission order; while it is busy
	 * with 30 waiting, a further task is rejected.
	 */
	final private static BlockingQueue serialQueue = new LinkedBlockingQueue(30);
	final private static ThreadFactory threadFactory = new PriorityThreadFactory();
	final private static ThreadPoolExecutor threadPool =new ThreadPoolExecutor(2, 15, 60, TimeUnit.SECONDS, workQueue, threadFactory);
	final private static ThreadPoolExecutor serialPool =new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, serialQueue, threadFactory);
	final private static BlockingQueue remoteQueue = new LinkedBlockingQueue(30);
	final private static ThreadFactory remoteThreadFactory = new DefaultThreadFactory();
	/**
	 * Core and maximum are both 5, so this pool never grows; up to 30 more tasks queue behind five
	 * running ones.
	 */
	final private static ThreadPoolExecutor remotePool =new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS, remoteQueue, remoteThreadFactory);
	
	private static DictManager instance = null;

    /**
     * Status codes seen here: 0 idle, 4 building, 5 scanning; getStorageStatus maps them together
     * with 1 and 3.
     */
    private int indexStatus = 0;
    /**
     * Null until the first getDictionaries or loadDictionaries call; loadDictionaries replaces the
     * list rather than clearing it, so lists handed out earlier keep their old rows.
     */
    private ArrayList dictCache;
    private Context context;
    private DictDao dictTable;
    private InternalDbHelper dbHelper;
    /**
     * Notified in registration order by onIndexComplete and updateProgress; those loops iterate
     * this ArrayList directly, so a callback must not add or remove listeners.
     */
    private ArrayList listeners = new ArrayList();
    private int progressTotal;
    private int progressCurrent;
    private int progressValue;    
    
    AddOnSearcher addOnSearcher;
    WikipediaDictManager wikipediaDictManager;
    StarDictLoader starDictLoader;
    boolean initDone;
    boolean indexing;
    boolean proAvailable;
    WordNetLoader wordnetStore;

    /**
     * Keeps the application context, so the singleton does not hold on to a shorter-lived context
     * such as an activity.
     */
    private DictManager(Context context) {
        this.context = context.getApplicationContext();
        initDone = false;
        indexing = false;
    }
    
    public static void logError(String message) {
        Log.e("ColorDict", message);
    }
    
    public static void logDebug(String message) {
		Log.d("ColorDict", message);
    }    
    
    /**
     * FLAG_ACTIVITY_SINGLE_TOP lets a Main already at the top of the task receive this search
     * instead of a new Main being stacked on it.
     */
    public static void startSearch(Context context, String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(context, Main.class);
        context.startActivity(intent);
    }    

    /**
     * Settings.isExternalBrowser chooses between an implicit VIEW intent and the in-app WebViewer;
     * the dictname extra is added only when a name is given.
     */
    public static void openDictionaryUrl(Context context, Uri uri, String dictName) {
		Intent launch;
		if (Settings.isExternalBrowser(context)) {
			launch = new Intent(Intent.ACTION_VIEW);
		} else {
			launch = new Intent(context, WebViewer.class);			
		}
        if (dictName != null) {
            launch.putExtra("dictname", dictName);
        }
        launch.setData(uri);
		context.startActivity(launch);
    }
	
	/**
	 * Tries a writable database, falls back to a readable one on SQLiteException, and returns null
	 * if that also fails.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		DictManager di = DictManager.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = di.dbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			db = getReadOnlyDatabase(context);
		}
		return db;
	}

	private static SQLiteDatabase getReadOnlyDatabase(Context context) {
		DictManager di = DictManager.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = di.dbHelper.getReadableDatabase();
		} catch (SQLiteException e) {
		}
		return db;
	}	
	
	public static void executeSerial(Runnable operation) {
		try {
			serialPool.execute(operation);
		} catch (RejectedExecutionException e) {
			Log.e("ColorDict", "executeSerialThread RejectedExecution");
			e.printStackTrace();
		}
	}

	public static void executeOnThreadPool(Runnable operation) {
		try {
			threadPool.execute(operation);
		} catch (RejectedExecutionException e) {
			Log.e("ColorDict", "executeThread RejectedExecution");
			e.printStackTrace();
		}
	}
	
	public static void executeRemote(Runnable operation) {
		try {
			remotePool.execute(operation);
		} catch (RejectedExecutionException e) {
			Log.e("ColorDict", "executeThreadForRemote RejectedExecution");
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares running threads with the core size of 5: 4 active gives true, 5 gives false; queued
	 * tasks are not counted.
	 */
	public static boolean isRemoteIdle() {
		return (remotePool.getActiveCount() < remotePool.getCorePoolSize());
	}
	
	/**
	 * Only the first call uses its context; later calls return the same instance whatever context
	 * they pass.
	 */
	public static DictManager getInstance(Context context) {
		if (instance == null) {
			instance = new DictManager(context);
			instance.initialize();
		}
		return instance;
	}
	
	public final StarDictLoader getStarDictLoader() {
		return starDictLoader;
	}
	
	public final WordNetLoader getWordnetStore() {
		return wordnetStore;
	}
	
	/**
	 * Set at the end of initialize; getRemainingSplashTime measures from it.
	 */
	private long startTime;
	/**
	 * Creates the external dictionary directory if missing, records whether the store intent
	 * resolves, builds the searchers, database helpers and loaders, cancels any leftover
	 * IndexService notification, and queues the WordNet load last.
	 */
	private synchronized void initialize() {
		Log.d("ColorDict", "ColorDict Init");
        File path = new File(DictPaths.externalDictDir);
        if (!path.exists()) {
            path.mkdirs();
        }
        
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/application/colordict-pro/"));
        proAvailable = DictFileUtils.hasActivityFor(this.context, i);
        addOnSearcher = new AddOnSearcher(this.context);
        wikipediaDictManager = new WikipediaDictManager(this.context);
        dbHelper = new InternalDbHelper(this.context);
        dictTable = new DictDao(this.context);
        starDictLoader = new StarDictLoader(this.context);
        wordnetStore = new WordNetLoader(this.context);
        NotificationManager noti = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        noti.cancel(IndexService.notificationId);
        
        // Set before WordNetLoadTask is queued on the next line, so the property is in place when
        // that task runs.
        System.setProperty("wordnet.database.dir", DictPaths.dictDbDir);
        startTime = System.currentTimeMillis();
        executeOnThreadPool(new WordNetLoadTask(this));
	}
	
	public final void closeDatabase() {
		dbHelper.close();
	}
	
    public final void markIndexScanning() {
        indexStatus = 5;
    }

    public final boolean isProAvailable() {
        return proAvailable;
    }
    
    /**
     * With pro available the intent opens the store page; otherwise it opens DataList with the
     * relative list path in the KEY_LISTURL extra.
     */
    public final Intent createDataListIntent(Context context) {
	    Intent intent;
	    if (proAvailable) {
	    	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/application/colordict-pro/"));
	    } else {
	    	intent = new Intent(context, DataList.class);
	        intent.putExtra("KEY_LISTURL", "/a/colordict/datalist.xml");
	    }
	    return intent;    	
    }
    
    public final int getStorageStatus() {
        // The starting value 3 covers every storage state other than mounted, so read-only,
        // removed and unmounted storage all give 3.
        int status = 3;
        String sdCardStatus = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
            // an index status of 0 is reported as 1
            status = indexStatus != 0 ? indexStatus : 1;
        } else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdCardStatus)) {
        	status = 3;
        }
        return status;
    }

    public final void markIndexBuilding() {
        indexStatus = 4;
    }
    
    /**
     * Status returns to idle before listeners are called, so a listener querying getStorageStatus
     * already sees the idle value.
     */
    public final void onIndexComplete() {
        indexStatus = 0;
        for (IndexListener listener : (ArrayList<IndexListener>) listeners) {
            listener.onIndexFinished();
        }
    }
    
    /**
     * Only stores the range; listeners see it on the next updateProgress call.
     */
    public final void setProgressRange(int total, int current) {
        progressTotal = total;
        progressCurrent = current;
    }
    
    /**
     * Each listener gets the stored range plus the new percent: after setProgressRange(10, 3),
     * updateProgress(30) calls onIndexProgress(10, 3, 30).
     */
    public final void updateProgress(int percent) {
        progressValue = percent;
        for (IndexListener listener : (ArrayList<IndexListener>) listeners) {
            listener.onIndexProgress(progressTotal, progressCurrent, percent);
        }
    }
    
    public final void addListener(IndexListener callback) {
        listeners.add(callback);
    }
    
    public final void removeListener(IndexListener callback) {
        listeners.remove(callback);
    }

    /**
     * Returns the .idx names in root, as "prefix/name" when a prefix is given: subdirectory
     * "oxford" holding "oxford.idx" yields "oxford/oxford.idx". When root.list returns null, the
     * directory is created if absent and the list is empty.
     */
    public static List listEntries(File root, String prefix) {
        ArrayList entries = new ArrayList();
        String[] files = root.list(new IdxFileFilter());
        if (files == null) {
            if (!root.exists()) {
                root.mkdirs();
            }
        } else {
            for (String file : files) {
                if (prefix == null) {
                    entries.add(file);
                } else {
                    entries.add(prefix + '/' + file);
                }
            }
        }
        return entries;
    }

    /**
     * Builds a ScanResult from top-level archive names, .idx files at the top level and one
     * directory down that have no dict table row, an OBB path or unregistered WordNet data, and
     * default Wikipedia ids not yet in the table.
     */
    public final ScanResult scanDictionaries() {
        ScanResult result = new ScanResult();
    	ArrayList idxEntries = new ArrayList();
    	ArrayList files = new ArrayList();
    	File root = new File(DictPaths.externalDictDir);
        // The anonymous list's initializer adds the root's archive names; a null listing adds
        // nothing.
        result.archiveFiles.addAll(new ArrayList() {{ 
			String[] files = root.list(new ArchiveFileFilter(DictManager.this));
			if (files != null)
				addAll(Arrays.asList(files));
			}});
        
        idxEntries.addAll(DictManager.listEntries(root, null));
        // Only directories directly under root are searched, each with its own name as prefix;
        // plain files were covered by the call above.
        if (root.listFiles() != null) {
            for (File subdir : root.listFiles()) {
                if (!subdir.isDirectory()) {
                    continue;
                }
                idxEntries.addAll(DictManager.listEntries(subdir, subdir.getName()));
            }
        }
        // Every dict_file value goes into files, including rows removed just below, so within this
        // scan an .idx file matching a removed name still counts as registered.
        Cursor cursor = this.dictTable.getDictFiles();
        while (cursor.moveToNext()) {
            String fileName = cursor.getString(cursor.getColumnIndex("dict_file"));
            files.add(fileName);
            // translate and wikipedia add-on entries are dropped from the table
            if (fileName.startsWith("com.sylalor.dictaddon.translate") || fileName.startsWith("com.sylalor.dictaddon.wikipedia") || fileName.startsWith("DEFAULT/TRANSLATE")) {
            	long id = cursor.getLong(cursor.getColumnIndex("_id"));
            	this.dictTable.removeDict(id);
            }
        }
        cursor.close();
        for (String entry : (ArrayList<String>) idxEntries) {
            // Strips the extension to match dict_file values, e.g. "oxford/oxford.idx" becomes
            // "oxford/oxford"; IdxFileFilter guarantees a dot, so lastIndexOf never returns -1
            // here.
            String name = entry.substring(0, entry.lastIndexOf("."));
            if (files.contains(name)) continue;
            result.unregisteredDicts.add(name);
        }
        // When WordNetLoader.isInstalled() is false, takes the path of the first entry listFiles
        // returns from Android/obb/<package name>; a missing or empty directory leaves obbPath
        // null.
        if (!WordNetLoader.isInstalled()) {
        	File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + this.context.getApplicationContext().getPackageName());
        	String obbPath = null;
            if (!file.exists()) {
            	obbPath = null;
            } else {
            	final File[] obbFiles = file.listFiles();
            	File[] array;
            	if (obbFiles != null && obbFiles.length > 0) {
            		array = obbFiles;
            	} else {
            		array = null;
            	}
            	if (array != null) {
            		obbPath = array[0].getPath();
            	} else {
            		obbPath = null;
            	}
            }
            if (obbPath != null) {
                result.obbPath = obbPath;
            }
        }
        // Installed WordNet data without a "dict/wordnet" row is reported like any unregistered
        // dictionary.
        if (WordNetLoader.isInstalled() && !files.contains("dict/wordnet")) {
            result.unregisteredDicts.add("dict/wordnet");
        }
        for (String id : (ArrayList<String>)WikipediaDictManager.getDefaultDictIds()) {
            if (files.contains(id)) continue;
            result.pendingAddons.add(id);
        }
        return result;
    }
    
    /**
     * Loads from the table on first use only; call loadDictionaries to refresh after the table
     * changes.
     */
    public final ArrayList getDictionaries() {
    	if (dictCache == null) {
    		loadDictionaries();
    	}
    	return dictCache;
    }
    
    /**
     * One DictInfo per row of dictTable.getDicts(), in cursor order, with columns looked up by
     * name.
     */
    public final void loadDictionaries() {
    	ArrayList dicts = new ArrayList();
    	Cursor c = dictTable.getDicts();
    	while (c.moveToNext()) {
    		DictInfo info = new DictInfo();
    		info.id = c.getLong(c.getColumnIndex("_id"));
    		info.type = c.getInt(c.getColumnIndex("dict_type"));
    		info.status = c.getInt(c.getColumnIndex("dict_status"));
    		info.name = c.getString(c.getColumnIndex("dict_name"));
    		info.wordCount = c.getInt(c.getColumnIndex("word_count"));
    		info.synonymCount = c.getInt(c.getColumnIndex("synonym_count"));
    		info.color = c.getInt(c.getColumnIndex("dict_color"));
    		info.option = c.getString(c.getColumnIndex("dict_option"));
    		info.file = c.getString(c.getColumnIndex("dict_file"));
    		info.order = c.getInt(c.getColumnIndex("dict_order"));
    		info.version = c.getInt(c.getColumnIndex("version"));
    		dicts.add(info);
    	}
    	c.close();
    	dictCache = dicts;
    }

	public final AddOnSearcher getAddOnSearcher() {
		return addOnSearcher;
	}
	
	public final WikipediaDictManager getWikipediaDictManager() {
		return wikipediaDictManager;
	}
	
	/**
	 * Counts down 3000 ms from startTime: 1200 ms after initialize it returns 1800, and from 3000
	 * ms on it returns 0.
	 */
	public final int getRemainingSplashTime() {
		final int DELAY = 3000;
		if ((System.currentTimeMillis() - startTime) > DELAY) {
			return 0;
		} else {
			return DELAY - (int)(System.currentTimeMillis() - startTime);
		}
	}
}
