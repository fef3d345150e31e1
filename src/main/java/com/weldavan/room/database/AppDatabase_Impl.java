/*
 * Provides the concrete Room database behind AppDatabase. createOpenHelper wraps a RoomOpenHelper
 * delegate at schema version 1 that creates both billing tables and the sku_id index, and checks
 * existing tables against the expected shape. On open, the delegate stores the database and starts
 * the invalidation tracker before running callbacks. That tracker watches the two tables the DAO's
 * LiveData observers register for, which is how those reads refresh after writes. clearAllTables
 * empties both tables in one transaction, and getBillingDao builds one DAO and reuses it.
 */
package com.weldavan.room.database;

import android.arch.persistence.room.RoomOpenHelper;

import com.weldavan.room.dao.BillingDao;
import com.weldavan.room.dao.BillingDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so a DAO assigned inside the synchronized block is seen fully built by threads that
   * read it without the lock.
   */
  private volatile BillingDao _billingDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // 1 is the schema version. The first hash after the delegate matches the identity_hash that
    // createAllTables writes into room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase db) {
        // sku_id is NOT NULL and the primary key, so the DAO's INSERT OR REPLACE overwrites by
        // SKU.
        db.execSQL("CREATE TABLE IF NOT EXISTS `billing_sku_details` (`sku_id` TEXT NOT NULL, `sku_type` TEXT, `sku_price` TEXT, PRIMARY KEY(`sku_id`))");
        // purchase_token is the primary key. sku_id may be null and is indexed, so the DAO's IN
        // query can look purchases up by SKU.
        db.execSQL("CREATE TABLE IF NOT EXISTS `billing_purchase_details` (`purchase_token` TEXT NOT NULL, `order_id` TEXT, `sku_id` TEXT, `purchase_time` INTEGER NOT NULL, PRIMARY KEY(`purchase_token`))");
        db.execSQL("CREATE  INDEX `index_billing_purchase_details_sku_id` ON `billing_purchase_details` (`sku_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores that hash in the fixed row with id 42, so the schema identity can be read back on
        // later opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"06c6dc1937842ba83477e68611b87ad6\")");
      }

      // Drops only the two data tables; room_master_table is left in place.
      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `billing_sku_details`");
        db.execSQL("DROP TABLE IF EXISTS `billing_purchase_details`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase db) {
        // Runs each registered callback in list order; the list may be null, so it is checked
        // first.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Stores the database and sets up the invalidation tracker first, so callbacks run against
        // a database whose changes are already tracked.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      // Builds the expected shape of each table (column types, nullability, primary-key position,
      // foreign keys and indices) and compares it with what TableInfo.read finds. Any difference
      // throws IllegalStateException naming the table.
      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsBillingSkuDetails = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(3);
        // The last Column argument is the column's position in the primary key, with 0 meaning not
        // part of it; sku_id is the sole key column, at 1.
        _columnsBillingSkuDetails.put("sku_id", new android.arch.persistence.room.util.TableInfo.Column("sku_id", "TEXT", true, 1));
        _columnsBillingSkuDetails.put("sku_type", new android.arch.persistence.room.util.TableInfo.Column("sku_type", "TEXT", false, 0));
        _columnsBillingSkuDetails.put("sku_price", new android.arch.persistence.room.util.TableInfo.Column("sku_price", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysBillingSkuDetails = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesBillingSkuDetails = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoBillingSkuDetails = new android.arch.persistence.room.util.TableInfo("billing_sku_details", _columnsBillingSkuDetails, _foreignKeysBillingSkuDetails, _indicesBillingSkuDetails);
        final android.arch.persistence.room.util.TableInfo _existingBillingSkuDetails = android.arch.persistence.room.util.TableInfo.read(_db, "billing_sku_details");
        if (! _infoBillingSkuDetails.equals(_existingBillingSkuDetails)) {
          throw new IllegalStateException("Migration didn't properly handle billing_sku_details(com.weldavan.room.entity.BillingSkuDetails).\n"
                  + " Expected:\n" + _infoBillingSkuDetails + "\n"
                  + " Found:\n" + _existingBillingSkuDetails);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsBillingPurchaseDetails = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(4);
        _columnsBillingPurchaseDetails.put("purchase_token", new android.arch.persistence.room.util.TableInfo.Column("purchase_token", "TEXT", true, 1));
        _columnsBillingPurchaseDetails.put("order_id", new android.arch.persistence.room.util.TableInfo.Column("order_id", "TEXT", false, 0));
        _columnsBillingPurchaseDetails.put("sku_id", new android.arch.persistence.room.util.TableInfo.Column("sku_id", "TEXT", false, 0));
        _columnsBillingPurchaseDetails.put("purchase_time", new android.arch.persistence.room.util.TableInfo.Column("purchase_time", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysBillingPurchaseDetails = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesBillingPurchaseDetails = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(1);
        // The purchase table must also carry this non-unique sku_id index under this exact name,
        // or validation fails.
        _indicesBillingPurchaseDetails.add(new android.arch.persistence.room.util.TableInfo.Index("index_billing_purchase_details_sku_id", false, Arrays.asList("sku_id")));
        final android.arch.persistence.room.util.TableInfo _infoBillingPurchaseDetails = new android.arch.persistence.room.util.TableInfo("billing_purchase_details", _columnsBillingPurchaseDetails, _foreignKeysBillingPurchaseDetails, _indicesBillingPurchaseDetails);
        final android.arch.persistence.room.util.TableInfo _existingBillingPurchaseDetails = android.arch.persistence.room.util.TableInfo.read(_db, "billing_purchase_details");
        if (! _infoBillingPurchaseDetails.equals(_existingBillingPurchaseDetails)) {
          throw new IllegalStateException("Migration didn't properly handle billing_purchase_details(com.weldavan.room.entity.BillingPurchaseDetails).\n"
                  + " Expected:\n" + _infoBillingPurchaseDetails + "\n"
                  + " Found:\n" + _existingBillingPurchaseDetails);
        }
      }
    }, "06c6dc1937842ba83477e68611b87ad6", "d26eb187f402845c0484e9a6b2f1cdf9");
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The SQLite helper comes from the factory in the configuration. The RoomOpenHelper is its
    // callback, so creation and opening go through the delegate above.
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // Tracks changes to both billing tables, which are the tables the DAO's LiveData observers
    // register for.
    return new android.arch.persistence.room.InvalidationTracker(this, "billing_sku_details","billing_purchase_details");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the deletes run synchronously.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either table is cleared only if both are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `billing_sku_details`");
      _db.execSQL("DELETE FROM `billing_purchase_details`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public BillingDao getBillingDao() {
    // The unlocked read serves the common case. The re-check under the lock stops two racing
    // threads from each building a DAO.
    if (_billingDao != null) {
      return _billingDao;
    } else {
      synchronized(this) {
        if(_billingDao == null) {
          _billingDao = new BillingDao_Impl(this);
        }
        return _billingDao;
      }
    }
  }
}
