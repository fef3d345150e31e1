/*
 * Implements the billing data-access contract on a RoomDatabase, mapping entity objects to rows of
 * billing_sku_details and billing_purchase_details and back. Writes go through two insertion
 * adapters built in the constructor, and each list is written inside its own transaction. Each
 * read returns LiveData from a ComputableLiveData whose compute registers an invalidation observer
 * on the tables it reads, so a later write to those tables reruns the query. The SKU list read
 * attaches purchases in a second pass: it collects the SKU ids in a map, then
 * loadPurchaseDetailsBySkus queries purchases for those ids in batches and appends them to the
 * mapped lists.
 */
package com.weldavan.room.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.weldavan.room.entity.BillingPurchaseDetails;
import com.weldavan.room.entity.BillingSkuDetails;
import com.weldavan.room.entity.SkuWithPurchases;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BillingDao_Impl implements BillingDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<BillingSkuDetails> skuDetailsInsertionAdapter;

  private final EntityInsertionAdapter<BillingPurchaseDetails> purchaseDetailsInsertionAdapter;

  public BillingDao_Impl(RoomDatabase db) {
    this.db = db;
    // INSERT OR REPLACE overwrites a row whose sku_id primary key already exists, so a repeated
    // SKU keeps the newest values.
    this.skuDetailsInsertionAdapter = new EntityInsertionAdapter<BillingSkuDetails>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `billing_sku_details`(`sku_id`,`sku_type`,`sku_price`) VALUES (?,?,?)";
      }

      // Binds placeholders in column order: 1 sku_id, 2 sku_type, 3 sku_price. Any null field is
      // bound with bindNull instead.
      @Override
      public void bind(SupportSQLiteStatement stmt, BillingSkuDetails value) {
        if (value.skuId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.skuId);
        }
        if (value.skuType == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.skuType);
        }
        if (value.skuPrice == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.skuPrice);
        }
      }
    };
    // Purchase rows are replaced by purchase_token, the primary key, so a repeated token updates
    // the stored purchase.
    this.purchaseDetailsInsertionAdapter = new EntityInsertionAdapter<BillingPurchaseDetails>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `billing_purchase_details`(`purchase_token`,`order_id`,`sku_id`,`purchase_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BillingPurchaseDetails value) {
        if (value.purchaseToken == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.purchaseToken);
        }
        if (value.orderId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.orderId);
        }
        if (value.skuId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.skuId);
        }
        // purchaseTime is a primitive long, so it needs no null check.
        stmt.bindLong(4, value.purchaseTime);
      }
    };
  }

  /**
   * One transaction covers the whole list. If any insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back every row.
   */
  @Override
  public void insertSkuDetails(List<BillingSkuDetails> detailsList) {
    db.beginTransaction();
    try {
      skuDetailsInsertionAdapter.insert(detailsList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertPurchaseDetails(List<BillingPurchaseDetails> detailsList) {
    db.beginTransaction();
    try {
      purchaseDetailsInsertionAdapter.insert(detailsList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public LiveData<List<SkuWithPurchases>> getAllSkuDetails() {
    // Reads all SKU rows except the one whose sku_id equals the literal in the WHERE clause. The 0
    // means the statement has no bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from billing_sku_details where sku_id != 'strong.item01'", 0);
    return new ComputableLiveData<List<SkuWithPurchases>>() {
      // Created on the first compute and held in this field so the weakly registered observer
      // lives as long as this LiveData. It watches both tables because the result combines SKU and
      // purchase rows.
      private InvalidationTracker.Observer observer;

      @Override
      protected List<SkuWithPurchases> compute() {
        if (observer == null) {
          observer = new InvalidationTracker.Observer("billing_purchase_details","billing_sku_details") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(observer);
        }
        // The transaction makes the SKU query and the purchase queries run by
        // loadPurchaseDetailsBySkus read the same state.
        db.beginTransaction();
        try {
          final Cursor _cursor = db.query(_statement);
          try {
            final int _cursorIndexOfSkuId = _cursor.getColumnIndexOrThrow("sku_id");
            final int _cursorIndexOfSkuType = _cursor.getColumnIndexOrThrow("sku_type");
            final int _cursorIndexOfSkuPrice = _cursor.getColumnIndexOrThrow("sku_price");
            // Maps each sku_id to the purchase list attached to its item, so the later load can
            // fill those lists in place by key.
            final ArrayMap<String, ArrayList<BillingPurchaseDetails>> _collectionPurchases = new ArrayMap<String, ArrayList<BillingPurchaseDetails>>();
            final List<SkuWithPurchases> _result = new ArrayList<SkuWithPurchases>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final BillingSkuDetails _tmpSkuDetails;
              // skuDetails is null only when all three columns are null; otherwise every column is
              // copied, nulls included.
              if (! (_cursor.isNull(_cursorIndexOfSkuId) && _cursor.isNull(_cursorIndexOfSkuType) && _cursor.isNull(_cursorIndexOfSkuPrice))) {
                _tmpSkuDetails = new BillingSkuDetails();
                _tmpSkuDetails.skuId = _cursor.getString(_cursorIndexOfSkuId);
                _tmpSkuDetails.skuType = _cursor.getString(_cursorIndexOfSkuType);
                _tmpSkuDetails.skuPrice = _cursor.getString(_cursorIndexOfSkuPrice);
              }  else  {
                _tmpSkuDetails = null;
              }
              final SkuWithPurchases _item = new SkuWithPurchases();
              // A row with a null sku_id gets no list, so its purchases stays null. Rows sharing
              // an sku_id would share one list.
              if (!_cursor.isNull(_cursorIndexOfSkuId)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfSkuId);
                ArrayList<BillingPurchaseDetails> _tmpPurchasesCollection = _collectionPurchases.get(_tmpKey);
                if (_tmpPurchasesCollection == null) {
                  _tmpPurchasesCollection = new ArrayList<BillingPurchaseDetails>();
                  _collectionPurchases.put(_tmpKey, _tmpPurchasesCollection);
                }
                _item.purchases = _tmpPurchasesCollection;
              }
              _item.skuDetails = _tmpSkuDetails;
              _result.add(_item);
            }
            // Runs after the loop so that every key is already in the map. It must also run before
            // returning, because it appends into lists already attached to _result.
            loadPurchaseDetailsBySkus(_collectionPurchases);
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      // Releases the statement only when this object is collected, because every compute reuses
      // it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<BillingSkuDetails> getSkuDetails(String sku) {
    // The argument is bound once here, and each later compute reruns the same bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from billing_sku_details where sku_id = ?", 1);

    if (sku == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sku);
    }
    return new ComputableLiveData<BillingSkuDetails>() {
      private InvalidationTracker.Observer observer;

      @Override
      protected BillingSkuDetails compute() {
        if (observer == null) {
          observer = new InvalidationTracker.Observer("billing_sku_details") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(observer);
        }
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfSkuId = _cursor.getColumnIndexOrThrow("sku_id");
          final int _cursorIndexOfSkuType = _cursor.getColumnIndexOrThrow("sku_type");
          final int _cursorIndexOfSkuPrice = _cursor.getColumnIndexOrThrow("sku_price");
          final BillingSkuDetails _result;
          // Only the first row is read. With sku_id as the primary key at most one row matches,
          // and no match yields null as the value.
          if(_cursor.moveToFirst()) {
            _result = new BillingSkuDetails();
            _result.skuId = _cursor.getString(_cursorIndexOfSkuId);
            _result.skuType = _cursor.getString(_cursorIndexOfSkuType);
            _result.skuPrice = _cursor.getString(_cursorIndexOfSkuPrice);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<Boolean> hasPurchaseDetails(String sku) {
    // EXISTS yields one row holding 1 or 0; it is 1 when at least one purchase has this sku_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select exists(select * from billing_purchase_details where sku_id = ?)", 1);

    if (sku == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sku);
    }
    return new ComputableLiveData<Boolean>() {
      private InvalidationTracker.Observer observer;

      @Override
      protected Boolean compute() {
        if (observer == null) {
          observer = new InvalidationTracker.Observer("billing_purchase_details") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(observer);
        }
        final Cursor _cursor = db.query(_statement);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // 1 maps to true and 0 to false; a null column or a missing row gives null.
            _result = _tmp == null ? null : _tmp != 0;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Appends to each list in _map the purchase rows whose sku_id equals its key. An empty map
   * returns at once, and keys without purchases keep empty lists.
   */
  private void loadPurchaseDetailsBySkus(ArrayMap<String, ArrayList<BillingPurchaseDetails>> _map) {
    Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // More than 999 keys are split into chunks of at most 999, each handled by a recursive call,
    // to stay within SQLite's default limit of 999 bound parameters per statement. For example,
    // 2100 keys run as chunks of 999, 999 and 102.
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList<BillingPurchaseDetails>> _tmpInnerMap = new ArrayMap<String, ArrayList<BillingPurchaseDetails>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk holds the same list objects as _map, so purchases added by the recursive call
        // land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadPurchaseDetailsBySkus(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<BillingPurchaseDetails>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial chunk. With exactly 1998 keys, _tmpIndex is 0 here and no empty
      // call is made.
      if (_tmpIndex > 0) {
        loadPurchaseDetailsBySkus(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `purchase_token`,`order_id`,`sku_id`,`purchase_time` FROM `billing_purchase_details` WHERE `sku_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one comma-separated ? per key, giving IN (?,?,?) for three keys.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = db.query(_stmt);
    try {
      // sku_id
      final int _itemKeyIndex = _cursor.getColumnIndex("sku_id");
      // Without an sku_id column no row can be matched to a key, so the lists are left unchanged.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfPurchaseToken = _cursor.getColumnIndexOrThrow("purchase_token");
      final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("order_id");
      final int _cursorIndexOfSkuId = _cursor.getColumnIndexOrThrow("sku_id");
      final int _cursorIndexOfPurchaseTime = _cursor.getColumnIndexOrThrow("purchase_time");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // Rows whose sku_id is not a key are skipped. Each match becomes a new purchase object
          // appended to that SKU's list.
          ArrayList<BillingPurchaseDetails> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final BillingPurchaseDetails _item_1;
            _item_1 = new BillingPurchaseDetails();
            _item_1.purchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
            _item_1.orderId = _cursor.getString(_cursorIndexOfOrderId);
            _item_1.skuId = _cursor.getString(_cursorIndexOfSkuId);
            _item_1.purchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
