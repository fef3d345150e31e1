/*
 * Stores wallpaper, ring, notification and theme categories in one SQLite table and reads them
 * back as CategoryItem lists. The constructor opens a writable handle once and keeps it in db.
 * insertCategory and every query method use that handle until closeDatabase closes it and sets
 * initPending back to true. Each query reads all rows with SELECT *, copies columns 1 to 3 into a
 * CategoryItem, and keeps a row only if its catname passes a prefix or exact-match test chosen by
 * the method's arguments. The kind of category is carried in the catname text itself, as a leading
 * tag such as "ring#" or "newTheme#".
 */
package com.common.tool.wallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryDbHelper extends SQLiteOpenHelper {
	/**
	 * Handle shared by every insert and query of this helper; closeDatabase closes it.
	 */
	private SQLiteDatabase db;
    /**
     * True until the constructor opens db, then false; closeDatabase sets it back to true after
     * closing.
     */
    private boolean initPending = true;
	public CategoryDbHelper(Context context) {
		//CursorFactory 游标工厂
		super(context, "CategoryDB", null, 1);
		// The field initializer has already set initPending to true when this runs, so
		// construction always opens the database. Opening it is also when SQLiteOpenHelper runs
		// onCreate or onUpgrade if they are needed.
		if(initPending){
	         initPending = false;
	         db = this.getWritableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters: the queries use SELECT * and read catid, catname and catimage by
		// position 1, 2 and 3. Adding a column before them would shift every getString index.
		// UNIQUE(catid) allows at most one row per catid.
		db.execSQL("CREATE TABLE Category("
				+ "id INTEGER PRIMARY KEY," 
				+ "catid TEXT,"
				+ "catname TEXT,"
				+ "catimage TEXT,"
				+"UNIQUE(catid)" //假如建立多个列名是所有列名的唯一  UNIQUE(a,b)  假如其中某项是唯一的话 字段字面量后加个UNIQUE
				+ ")");
	}

	/**
	 * Runs when the version passed to super, 1, is raised; it discards all stored rows instead of
	 * migrating them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if exists
		db.execSQL("DROP TABLE IF EXISTS Category");
		// Create tables again
		onCreate(db);
	}
	
	/**
	 * Leaves out id so SQLite assigns the integer key. Because catid is UNIQUE, a second item with
	 * the same catid fails to insert; SQLiteDatabase.insert reports this by returning -1 rather
	 * than throwing, so the first row stays and the caller gets no signal.
	 */
	public void insertCategory(CategoryItem entity){	
		try {	
		ContentValues values = new ContentValues();
		values.put("catid", entity.getCatid());
		values.put("catname", entity.getCatname()); 
		values.put("catimage", entity.getCatimage());
		
		db.insert("Category", null, values);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With isGetAll true, sort is ignored and only the six bare names such as "notification#Pop"
	 * match exactly. Otherwise a row matches the given sort prefix. When sort is null or empty, it
	 * matches any name starting with one of the six tags plus '#', e.g. "notification#Pop#Soft"
	 * but not "notification#Pop". Rows with a null or empty catname never match.
	 */
	public List<CategoryItem> queryNotifications(boolean isGetAll,boolean appendToEnd,String sort) {
		List<CategoryItem> categoryList = new ArrayList<CategoryItem>();

		// Select All Query
		String selectQuery = "SELECT  * FROM Category";
		// Reads every row; all filtering happens in Java, not in the SQL.
		Cursor cursor = db.rawQuery(selectQuery, null);
		// On any exception the loop stops and the rows matched so far are still returned; finally
		// closes the cursor in every case.
		try {
			if (cursor.moveToFirst()) {
				do {
					CategoryItem category = new CategoryItem();
					// Indexes follow the CREATE TABLE order; index 0, the id, is not copied.
					category.setCatid(cursor.getString(1));
					category.setCatname(cursor.getString(2));
					category.setCatimage(cursor.getString(3));
					
					String catname =cursor.getString(2);
					
					Boolean isAdd = false;
					if(!isGetAll){
						if (sort == null || sort.isEmpty()){
							if(catname == null || catname.isEmpty()){
								isAdd = false;
							}
							else if(
									(catname.startsWith("notification#iPhone#")
								||catname.startsWith("notification#Galaxy#")
								||catname.startsWith("notification#Nokia#")
								||catname.startsWith("notification#Pop#")
								||catname.startsWith("notification#Classic#")
								||catname.startsWith("notification#Rock#")
								)){
								isAdd = true;
							}
						}
						else{
							if(catname == null || catname.isEmpty()){
								isAdd = false;
							}
							else if(catname.startsWith(sort)){
								isAdd = true;
							}
						}
					}else{
						if(catname == null || catname.isEmpty()){
							isAdd = false;
						}
						else if (
								    (catname.equals("notification#iPhone")
								||catname.equals("notification#Galaxy")
								||catname.equals("notification#Nokia")
								||catname.equals("notification#Pop")
								||catname.equals("notification#Classic")
								||catname.equals("notification#Rock")
								)
								){
							isAdd = true;
						}
					}
					
					// Inserting at index 0 makes the list the reverse of cursor order: rows A, B,
					// C come back as C, B, A.
					if(isAdd){
						if(appendToEnd)
							categoryList.add(category);
						else
							categoryList.add(0, category);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		// return category list
		return categoryList;
	}

	/**
	 * Same rules as queryNotifications, with "ring#" in place of "notification#". For example,
	 * isGetAll true keeps only "ring#Rock". isGetAll false with a null sort keeps
	 * "ring#Rock#Live", and a sort of "ring#Rock#" keeps only names under that one tag.
	 */
	public List<CategoryItem> queryRings(boolean isGetAll,boolean appendToEnd,String sort) {
		List<CategoryItem> categoryList = new ArrayList<CategoryItem>();

		// Select All Query
		String selectQuery = "SELECT  * FROM Category";
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					CategoryItem category = new CategoryItem();
					category.setCatid(cursor.getString(1));
					category.setCatname(cursor.getString(2));
					category.setCatimage(cursor.getString(3));

					String catname =cursor.getString(2);

					Boolean isAdd = false;
					if(!isGetAll){
						if (sort == null || sort.isEmpty()){
							if(catname == null || catname.isEmpty()){
								isAdd = false;
							}
							else if(
									(catname.startsWith("ring#iPhone#")
											||catname.startsWith("ring#Galaxy#")
											||catname.startsWith("ring#Nokia#")
											||catname.startsWith("ring#Pop#")
											||catname.startsWith("ring#Classic#")
											||catname.startsWith("ring#Rock#")
									)){
								isAdd = true;
							}
						}
						else{
							if(catname == null || catname.isEmpty()){
								isAdd = false;
							}
							else if(catname.startsWith(sort)){
								isAdd = true;
							}
						}
					}else{
						if(catname == null || catname.isEmpty()){
							isAdd = false;
						}
						else if (
								(catname.equals("ring#iPhone")
										||catname.equals("ring#Galaxy")
										||catname.equals("ring#Nokia")
										||catname.equals("ring#Pop")
										||catname.equals("ring#Classic")
										||catname.equals("ring#Rock")
								)
								){
							isAdd = true;
						}
					}

					if(isAdd){
						if(appendToEnd)
							categoryList.add(category);
						else
							categoryList.add(0, category);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		// return category list
		return categoryList;
	}

	/**
	 * Passes a null prefix, so the three default newTheme tags apply.
	 */
	public List<CategoryItem> queryNewThemes(boolean appendToEnd) {
		return queryNewThemesWithPrefix(appendToEnd, null);
	}

	/**
	 * Keeps names starting with sort. When sort is null or empty, it keeps names under
	 * "newTheme#Nature#", "newTheme#Cartoon#" or "newTheme#Love#"; the bare tags without a
	 * trailing '#' never match here. appendToEnd false reverses cursor order, as in the other
	 * queries.
	 */
	public List<CategoryItem> queryNewThemesWithPrefix(boolean appendToEnd, String sort) {
		List<CategoryItem> categoryList = new ArrayList<CategoryItem>();

		// Select All Query
		String selectQuery = "SELECT  * FROM Category";
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					CategoryItem category = new CategoryItem();
					category.setCatid(cursor.getString(1));
					category.setCatname(cursor.getString(2));
					category.setCatimage(cursor.getString(3));

					String catname =cursor.getString(2);

					Boolean isAdd = false;
					if (sort == null || sort.isEmpty()){
						if(catname == null || catname.isEmpty()){
							isAdd = false;
						}
						else if(
								(catname.startsWith("newTheme#Nature#")
										||catname.startsWith("newTheme#Cartoon#")
										||catname.startsWith("newTheme#Love#")
								)){
							isAdd = true;
						}
					}
					else{
						if(catname == null || catname.isEmpty()){
							isAdd = false;
						}
						else if(catname.startsWith(sort)){
							isAdd = true;
						}
					}

					if(isAdd){
						if(appendToEnd)
							categoryList.add(category);
						else
							categoryList.add(0, category);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		// return category list
		return categoryList;
	}

	/**
	 * Picks one of three fixed filters from the two flags and always appends in cursor order. With
	 * neither flag, it keeps names starting with one of fifteen wallpaper prefixes; because the
	 * test is startsWith, "Sea" also matches "Seaside". isNewTheme alone keeps names under the
	 * three newTheme tags. isNotification alone keeps the three bare newTheme names, matched
	 * exactly. With both flags true no branch runs, so the list is empty.
	 */
	public List<CategoryItem> queryDefaultCategories(boolean isNewTheme,boolean isNotification) {
		List<CategoryItem> categoryList = new ArrayList<CategoryItem>();

		// Select All Query
		String selectQuery = "SELECT  * FROM Category";
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					CategoryItem category = new CategoryItem();
					category.setCatid(cursor.getString(1));
					category.setCatname(cursor.getString(2));
					category.setCatimage(cursor.getString(3));
					
					String catname =cursor.getString(2);
					
					Boolean isAdd = false;
					if(!isNewTheme &&!isNotification){
						if(catname == null || catname.isEmpty()){
							isAdd = false;
						}
						else if(catname.startsWith("Sea")
								||catname.startsWith("Love")
								||catname.startsWith("iPhone7")
								||catname.startsWith("Galaxy")
								||catname.startsWith("Abstract")
								||catname.startsWith("Children")
								||catname.startsWith("Sport")
								||catname.startsWith("Famous")
								||catname.startsWith("Car")
								||catname.startsWith("Flower")
								||catname.startsWith("Animal")
								||catname.startsWith("Building")
								||catname.startsWith("Nature")
								||catname.startsWith("Girl")
								||catname.startsWith("S8 S7 Edge Wallpaper")
								){
							isAdd = true;
						}
					}
					else if(isNewTheme &&!isNotification){
						if(catname == null || catname.isEmpty()){
							isAdd = false;
						}
						else if(catname.startsWith("newTheme#Nature#")
								||catname.startsWith("newTheme#Cartoon#")
								||catname.startsWith("newTheme#Love#")){
							isAdd = true;
						}
					}else if(!isNewTheme &&isNotification){
						if(catname == null || catname.isEmpty()){
							isAdd = false;
						}
						else if(catname.equals("newTheme#Nature")
								||catname.equals("newTheme#Cartoon")
								||catname.equals("newTheme#Love")){
							isAdd = true;
						}
					}
					
					if(isAdd){
						categoryList.add(category);
						
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		// return category list
		return categoryList;
	}

	/**
	 * False after construction opens db; true again once closeDatabase has run.
	 */
	public boolean isInitPending() {
        return initPending;
    }

    /**
     * Does nothing if already closed or if db is null. Otherwise it marks the helper closed, then
     * closes both the handle and the helper.
     */
    public void closeDatabase() {
        try {
            if (!initPending) {
                if(db!=null)
                {
	                initPending = true;
	                db.close();
	                this.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
