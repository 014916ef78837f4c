/*
 * Maps TblStockProducts objects to rows of the SQLite table TBL_STOCK_PRODUCTS for the greenDAO
 * base class, which calls these methods when it inserts, updates and loads entities. Several
 * places must agree on one twelve-column order: the Properties ordinals 0 to 11, the column list
 * in createTable, the 1-based statement indexes in both bindValues overloads, and the cursor reads
 * from offset+0 to offset+11. A null field is left unbound and stored as SQL NULL, and a NULL
 * column reads back as null, so absent values survive a round trip. STOCK_ID is the key: when it
 * is null on insert, SQLite assigns a row id and updateKeyAfterInsert copies it into the entity.
 */
package com.melberio.greendaodb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TBL_STOCK_PRODUCTS".
*/
public class TblStockProductsDao extends AbstractDao<TblStockProducts, Long> {

    /**
     * The CREATE and DROP statements spell the table name out again instead of reading this
     * constant, so a rename has to change all three.
     */
    public static final String TABLENAME = "TBL_STOCK_PRODUCTS";

    /**
     * Properties of entity TblStockProducts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, Java type, field name, primary-key flag and column name.
         * StockId is the only one flagged as key, and each ordinal equals that column's cursor
         * offset in readEntity.
         */
        public final static Property StockId = new Property(0, Long.class, "stockId", true, "STOCK_ID");
        public final static Property ProductId = new Property(1, Integer.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductDetailsId = new Property(2, Integer.class, "productDetailsId", false, "PRODUCT_DETAILS_ID");
        public final static Property CategoryId = new Property(3, Integer.class, "categoryId", false, "CATEGORY_ID");
        public final static Property ProductName = new Property(4, String.class, "productName", false, "PRODUCT_NAME");
        /**
         * Stock quantities, rates and values are Float in Java but are stored in REAL columns;
         * bindValues shows the widening.
         */
        public final static Property OpeningStock = new Property(5, Float.class, "openingStock", false, "OPENING_STOCK");
        public final static Property ClosingStock = new Property(6, Float.class, "closingStock", false, "CLOSING_STOCK");
        public final static Property ClosingStockCases = new Property(7, Float.class, "closingStockCases", false, "CLOSING_STOCK_CASES");
        public final static Property ClosingStockUnits = new Property(8, Float.class, "closingStockUnits", false, "CLOSING_STOCK_UNITS");
        public final static Property UnitsPerCase = new Property(9, Float.class, "unitsPerCase", false, "UNITS_PER_CASE");
        public final static Property UnitsRate = new Property(10, Float.class, "unitsRate", false, "UNITS_RATE");
        public final static Property ClosingStockValue = new Property(11, Float.class, "closingStockValue", false, "CLOSING_STOCK_VALUE");
    }


    public TblStockProductsDao(DaoConfig config) {
        super(config);
    }
    
    public TblStockProductsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring STOCK_ID as INTEGER PRIMARY KEY makes it SQLite's row id, which the database
        // fills in on insert when it is left unbound. No column is NOT NULL, so any field may be
        // stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TBL_STOCK_PRODUCTS\" (" + //
                "\"STOCK_ID\" INTEGER PRIMARY KEY ," + // 0: stockId
                "\"PRODUCT_ID\" INTEGER," + // 1: productId
                "\"PRODUCT_DETAILS_ID\" INTEGER," + // 2: productDetailsId
                "\"CATEGORY_ID\" INTEGER," + // 3: categoryId
                "\"PRODUCT_NAME\" TEXT," + // 4: productName
                "\"OPENING_STOCK\" REAL," + // 5: openingStock
                "\"CLOSING_STOCK\" REAL," + // 6: closingStock
                "\"CLOSING_STOCK_CASES\" REAL," + // 7: closingStockCases
                "\"CLOSING_STOCK_UNITS\" REAL," + // 8: closingStockUnits
                "\"UNITS_PER_CASE\" REAL," + // 9: unitsPerCase
                "\"UNITS_RATE\" REAL," + // 10: unitsRate
                "\"CLOSING_STOCK_VALUE\" REAL);"); // 11: closingStockValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TBL_STOCK_PRODUCTS\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity through greenDAO's statement wrapper.
     * The SQLiteStatement overload below does the same for Android's own statement type, so the
     * two must change together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TblStockProducts entity) {
        // The statement may be reused for many entities. Clearing first stops a null field from
        // keeping the previous entity's bound value.
        stmt.clearBindings();
 
        // If stockId is null, index 1 stays unbound and SQLite picks the row id on insert.
        Long stockId = entity.getStockId();
        if (stockId != null) {
            stmt.bindLong(1, stockId);
        }
 
        // Integer values are bound through bindLong, which widens them without loss.
        Integer productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        Integer productDetailsId = entity.getProductDetailsId();
        if (productDetailsId != null) {
            stmt.bindLong(3, productDetailsId);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(4, categoryId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(5, productName);
        }
 
        // bindDouble widens the Float, so 0.1f is stored as 0.10000000149011612, and getFloat in
        // readEntity narrows it back to 0.1f.
        Float openingStock = entity.getOpeningStock();
        if (openingStock != null) {
            stmt.bindDouble(6, openingStock);
        }
 
        Float closingStock = entity.getClosingStock();
        if (closingStock != null) {
            stmt.bindDouble(7, closingStock);
        }
 
        Float closingStockCases = entity.getClosingStockCases();
        if (closingStockCases != null) {
            stmt.bindDouble(8, closingStockCases);
        }
 
        Float closingStockUnits = entity.getClosingStockUnits();
        if (closingStockUnits != null) {
            stmt.bindDouble(9, closingStockUnits);
        }
 
        Float unitsPerCase = entity.getUnitsPerCase();
        if (unitsPerCase != null) {
            stmt.bindDouble(10, unitsPerCase);
        }
 
        Float unitsRate = entity.getUnitsRate();
        if (unitsRate != null) {
            stmt.bindDouble(11, unitsRate);
        }
 
        Float closingStockValue = entity.getClosingStockValue();
        if (closingStockValue != null) {
            stmt.bindDouble(12, closingStockValue);
        }
    }

    /**
     * Makes the same bindings as the overload above, index for index, for a raw Android
     * SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TblStockProducts entity) {
        // Clears the bindings first for the same reason as above: a reused statement keeps its old
        // values.
        stmt.clearBindings();
 
        Long stockId = entity.getStockId();
        if (stockId != null) {
            stmt.bindLong(1, stockId);
        }
 
        Integer productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        Integer productDetailsId = entity.getProductDetailsId();
        if (productDetailsId != null) {
            stmt.bindLong(3, productDetailsId);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(4, categoryId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(5, productName);
        }
 
        Float openingStock = entity.getOpeningStock();
        if (openingStock != null) {
            stmt.bindDouble(6, openingStock);
        }
 
        Float closingStock = entity.getClosingStock();
        if (closingStock != null) {
            stmt.bindDouble(7, closingStock);
        }
 
        Float closingStockCases = entity.getClosingStockCases();
        if (closingStockCases != null) {
            stmt.bindDouble(8, closingStockCases);
        }
 
        Float closingStockUnits = entity.getClosingStockUnits();
        if (closingStockUnits != null) {
            stmt.bindDouble(9, closingStockUnits);
        }
 
        Float unitsPerCase = entity.getUnitsPerCase();
        if (unitsPerCase != null) {
            stmt.bindDouble(10, unitsPerCase);
        }
 
        Float unitsRate = entity.getUnitsRate();
        if (unitsRate != null) {
            stmt.bindDouble(11, unitsRate);
        }
 
        Float closingStockValue = entity.getClosingStockValue();
        if (closingStockValue != null) {
            stmt.bindDouble(12, closingStockValue);
        }
    }

    /**
     * Reads only the key column, at offset+0. The offset lets the row's columns start later in the
     * cursor, so with offset 12 STOCK_ID is read from column 12.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TblStockProducts readEntity(Cursor cursor, int offset) {
        // Passes the arguments in column order, which has to match the entity constructor's
        // parameter order. A NULL column becomes a null field rather than 0.
        TblStockProducts entity = new TblStockProducts( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // stockId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // productDetailsId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // categoryId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productName
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // openingStock
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // closingStock
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // closingStockCases
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // closingStockUnits
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // unitsPerCase
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // unitsRate
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11) // closingStockValue
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TblStockProducts entity, int offset) {
        // Overwrites every field of an existing entity from the row, nulls included, instead of
        // creating a new object.
        entity.setStockId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setProductDetailsId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCategoryId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setProductName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOpeningStock(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setClosingStock(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setClosingStockCases(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setClosingStockUnits(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setUnitsPerCase(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setUnitsRate(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setClosingStockValue(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TblStockProducts entity, long rowId) {
        // An entity inserted with a null stockId that SQLite stores as row 7 gets stockId 7, so
        // later updates and deletes find its row.
        entity.setStockId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TblStockProducts entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getStockId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TblStockProducts entity) {
        // Reads from entity directly, so it needs a non-null entity. It returns false when no key
        // has been assigned yet.
        return entity.getStockId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
