/*
 * Keeps launcher slots in the "favorites" table of the SQLite file "AppEdge.db", one row per
 * (screen, position) slot holding an app's package, class and intent URI. The Context constructor
 * or onCreate opens a writable database through the inner DatabaseHelper, which creates the table
 * on first open and drops and rebuilds it on upgrade. Reads go through loadItems, which builds a
 * selection and lets DatabaseHelper.queryItems turn rows into AppInfo objects. Writes go through
 * updateAppInfo, which updates the slot's row and inserts one when none matched. The shared
 * database field must be open before these calls, and callers release it with closeDatabase.
 */
package com.common.data.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class AppEdgeProvider extends ContentProvider  {

	private Context context;
	
	/**
	 * Both fields start null on a new instance, so every construction opens its own helper and
	 * writable database. An open failure is logged and leaves database null.
	 */
	public AppEdgeProvider( Context context ) {
		try {
			if(dbHelper==null|| database ==null){
				dbHelper = new DatabaseHelper(context);
				database = dbHelper.getWritableDatabase();				
				Log.i("AppEdge", " Database Created: " + database.toString());
			}
			
		} catch (SQLiteException e) {
			Log.e("AppEdge", "Error in Creating Database");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("AppEdge", "Unknown error occurred during Database creation");
			e.printStackTrace();
		}
		this.context = context;
	}

	/**
	 * Open failures are logged and swallowed; onCreate opens the database again whenever database
	 * is still null.
	 */
	public AppEdgeProvider() {
		context = getContext();
		try {
			 if (dbHelper == null) {
			 	dbHelper = new DatabaseHelper(context);

				database = dbHelper.getWritableDatabase();				
			}
		} catch (SQLiteException e) {
			Log.e("AppEdge", "Error in Creating Database");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("AppEdge", "Unknown error occurred during Database creation");
			e.printStackTrace();
		}
	}

	private DatabaseHelper dbHelper;
	public SQLiteDatabase database;
	/**
	 * Builds the helper on first use from the provider's context; loadItems reaches queryItems
	 * through here.
	 */
	private DatabaseHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(getContext());
		}
		return dbHelper;
	}
	

	
	/**
	 * Any exception, including one from a database that never opened, is printed rather than
	 * thrown.
	 */
	public void closeDatabase(){
		try {
            database.close();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	

	/**
	 * Inserts placeholder slots on screen 2 at positions 0 through 14, setting only screen and
	 * position. Because (screen, position) is unique, a position that already has a row keeps it
	 * and that insert fails.
	 */
	void seedFavorites(){
		String[] Values = new String[2];
		String TABLE_FAVORITES = "favorites";
		String[] Fields = new String[] { "screen", "position" };	
		Values[0] = Integer.toString(2);
		int countPositions;
		for (countPositions = 0; countPositions < 15; countPositions++){
			Values[1] = Integer.toString(countPositions);
			insertRow(database , TABLE_FAVORITES, Fields, Values);
		}
	}
	
	/**
	 * Errors are logged with the statement and not rethrown, so a failed CREATE leaves the table
	 * absent without telling the caller.
	 */
	public void executeSql(SQLiteDatabase db,String sql) {
		try {
			db.execSQL(sql);

		} catch (SQLException e) {
			Log.e("AppEdge", "Error in creating Table => " + sql);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("AppEdge", "Unknown Exception in creating Table => " + sql);
			e.printStackTrace();
		}

	}
	
	/**
	 * The where clause is raw SQL with no bound arguments. A result of 0 means no row matched,
	 * which updateAppInfo uses to decide on an insert.
	 */
	public int updateRows(SQLiteDatabase db, 
			String TABLE_FAVORITES, ContentValues values, String arguments) {

		int result= db.update(TABLE_FAVORITES, values, arguments, null);
		Log.i("AppEdge", "Updated Rows: " + result);
		return result;
		
		
	}
	
	public void createFavoritesTable(SQLiteDatabase db, String TABLE_FAVORITES){
	
		// The unique (screen, position) constraint allows at most one row per slot.
		String Create_FavoritesTable = "CREATE TABLE if not exists " + 
		TABLE_FAVORITES +			
			" ( "+
			" rowID INTEGER PRIMARY KEY autoincrement, "+ 
			" screen INTEGER, "+ //1
			" position INTEGER, "+ //2
			" cellX INTEGER, "+ //3
			" cellY INTEGER, "+ //4
			" spanX INTEGER, "+ //5
			" spanY INTEGER, "+ //6
			" appWidgetID INTEGER, "+ //7
			" packageName TEXT, "+ //8
			" className TEXT, " +
			" intent TEXT, " +
			" appIcon BLOB," +
			" unique "+
			"(screen, position) "+
			"); ";
		
		
		Log.i("AppEdge", Create_FavoritesTable);		
		executeSql(db, Create_FavoritesTable);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		return 0;
	}
	

	
	
	@Override
	public String getType(Uri uri) {

		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}
	/**
	 * Needs dbHelper set by the Context constructor or onCreate. Returns the highest position on
	 * screen 2, or 0 when that screen has no rows.
	 */
	public long getMaxPosition(){
		return dbHelper.getMaxPosition();
	}

	@Override
	public boolean onCreate() { 	
		
		// Returns true even when opening fails, leaving database null.
		if (database == null) {
			dbHelper = new DatabaseHelper(getContext());
			try {
				database = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				Log.e("AppEdge", "Error in Creating Database");
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * favoriteColumns only sizes a list that the query result then replaces. Screen 1 is limited
	 * to positions below 6, so loadItems("favorites", 1, 4) selects " screen =1 and position<6",
	 * while screen 2 selects all its rows. Rows come back ordered by position.
	 */
	public ArrayList<AppInfo> loadItems(String tableName,
			final int screen, final int favoriteColumns){
		ArrayList<AppInfo> favoriteList = new ArrayList<AppInfo>(
				favoriteColumns);
		
		String[] columns;
		
		
		// queryItems reads these columns by index, so this order must not change.
		columns = new String[] { "screen", "position", "packageName",
					    "className", "intent" };
		
		String selection = (screen == 1) ? " screen ="
				+ screen + " and position<6" : " screen ="
				+ screen;
		favoriteList = getHelper().queryItems(database, tableName,
				columns, selection, "position ");

		return favoriteList;
	}

	/**
	 * Values must have at least Field.length entries. Values are stored as strings, and the
	 * INTEGER affinity of screen and position makes SQLite keep numeric text as integers. Insert
	 * errors, such as a second row for one slot, are logged, not thrown.
	 */
	public void insertRow(SQLiteDatabase db, String TABLE_FAVORITES,
			String[] Field, String[] Values) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < Field.length; i++) {			
			values.put(Field[i], Values[i]);
		}

		
		try {
			db.insert(TABLE_FAVORITES, null, values);
		} catch (Exception e) {
			Log.e("AppEdge", "DB ERROR", e);
		}

	}
	/**
	 * With second false only screen and position are written, leaving an empty slot. With second
	 * true the names and the intent URI, or "" without an intent, are written too. The screen
	 * comes from the AppInfo, the position from countPositions.
	 */
	private void initializeRow(SQLiteDatabase db, AppInfo fullAppInfo, int countPositions, boolean second) {
		String TABLE_FAVORITES = "favorites";
		String[] FieldsAll = new String[] { "screen", "position",
				"packageName", "className",
				"intent"};

		String[] FieldsScreenPositions = new String[] { "screen", "position" };

		int screen = fullAppInfo.getScreen();

		Log.d("AppEdge", " Inside initializeDatabase");
		if (second==false) {
			String[] Values = new String[] { Integer.toString(screen),
					Integer.toString(countPositions) };

			insertRow(db, TABLE_FAVORITES, FieldsScreenPositions, Values);

			Log.d("AppEdge", "initializeDatabase: Packages not available: "
					+ countPositions);
		} else {
			String[] Values = new String[] { Integer.toString(screen),
					Integer.toString(countPositions),
					fullAppInfo.getPackageName(),
					fullAppInfo.getClassName(),
					fullAppInfo.getIntent() != null ? fullAppInfo.getIntent().toUri(0) : "" };

			insertRow(db, TABLE_FAVORITES, FieldsAll, Values);

		}
	
	}
	
	/**
	 * Null package or class names are replaced with "" on the caller's own object before writing.
	 */
	public void updateAppInfo(AppInfo appInfo) {
        Log.i("AppEdge", "Inside Update App Info, position :" + appInfo.getPosition());

        ContentValues values = new ContentValues();

        if (appInfo.getPackageName() == null) {
            appInfo.setPackageName("");
        }
        if (appInfo.getClassName() == null) {
            appInfo.setClassName("");
        }
        values.put("packageName", appInfo.getPackageName());
        values.put("classname", appInfo.getClassName());

        // Without an intent the column is left out, so an update keeps the slot's previous intent.
        if (appInfo.getIntent() != null) {
            values.put("intent", appInfo.getIntent().toUri(0));
        }

        String whereClause = " screen=" + appInfo.getScreen() + " and position=" + appInfo.getPosition();

        Log.i("AppEdge", "Update Query" + values.toString() + " Arguments: " + whereClause);
        int updatedRowsInt = 0;

        try {
            updatedRowsInt = updateRows(database, "favorites", values, whereClause);

            // No row matched this slot, so a full row is inserted. For example, screen 2 and
            // position 3 with no existing row get a new row with those values.
            if (!(updatedRowsInt > 0)) {

                initializeRow(database, appInfo, appInfo.getPosition(), true);
            }

            Log.i("AppEdge", "Updated Rows: " + updatedRowsInt);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
 
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}


	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		private Context context;

		
		/**
		 * Opens "AppEdge.db" at schema version 4; an older stored version triggers onUpgrade.
		 */
		public DatabaseHelper(Context context) {
			super(context, "AppEdge.db", null,
					4);
			Log.i("AppEdge", "Database helper Created");
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String TABLE_FAVORITES = "favorites";
			Log.d("AppEdge", "creating new launcher database");

			createFavoritesTable(db,TABLE_FAVORITES);

		}


		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("AppEdge", "Database onUpgrade");
			
			// Dropping the table discards every saved slot before onCreate rebuilds it empty.
			db.execSQL("drop table if exists favorites");
			
			onCreate(db);

		}

		
		public int getMaxPosition() {		
			return queryMaxPosition("favorites", 2);
		}

		private int queryMaxPosition(String TABLE_NAME, int grid){
			        
		        // -1 means no result. ifnull(max(position),0) turns an empty screen into 0, and an
		        // aggregate returns one row, so -1 survives only when the cursor has no row.
		        int id = -1;
		        Cursor c = null;

		        // grid 2 queries screen 2 and any other value queries screen 0. This reads the
		        // outer database field, which must be open. Rows at positions 0 to 14 on screen 2
		        // give 14.
		        if(grid == 2) {
		                
		                c = database.rawQuery("select ifnull(max(position),0) from "+TABLE_NAME + " where screen="+grid , null); 

		        } else {
		                c = database.rawQuery("select ifnull(max(position),0) from "+TABLE_NAME + " where screen="+0 , null);
		        }

		        if(c != null){
		              if (c.moveToNext()) 
		                  id = c.getInt(0);             
		              c.close();
		        }
		                
		        if (id == -1) {
		                  throw new RuntimeException("Error: could not query max id from table "+TABLE_NAME);
		        }
		                
		        return id;
		}
	
		/**
		 * Indexes 0 to 4 must be screen, position, packageName, className and intent, as loadItems
		 * passes them. Screen and position are parsed from text, so a NULL in either throws, and
		 * the catch below returns the items built so far. Placeholder rows give null names and a
		 * null intent URI, which setIntentFromUri ignores.
		 */
		public ArrayList<AppInfo> queryItems(SQLiteDatabase db,
				String tableName, String[] columns, String selection,
				String orderBy) {
			ArrayList<AppInfo> appsList = new ArrayList<AppInfo>();
			try {

				Cursor cursor = db.query(tableName, columns, selection, null,null, null, orderBy);

				if ((cursor != null) && cursor.moveToFirst()) {

					do {
						AppInfo appInfo = new AppInfo();
						appInfo.setScreen(Integer.parseInt(cursor.getString(0)));
						appInfo.setPosition((Integer.parseInt(cursor
								.getString(1))));
						appInfo.setPackageName(cursor.getString(2));
						appInfo.setClassName(cursor.getString(3));
						appInfo.setIntentFromUri(cursor.getString(4));
						
						appsList.add(appInfo);
						} while (cursor.moveToNext());
					
				}
				if (cursor != null) {
					cursor.close();
				}

			} catch (SQLException e) {
				Log.e("AppEdge",e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("AppEdge",e.toString());
				e.printStackTrace();
			}
			return appsList;
		}

	}
		
}
