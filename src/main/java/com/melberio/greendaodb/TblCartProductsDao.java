/*
 * Maps TblCartProducts objects to rows of the TBL_CART_PRODUCTS table for greenDAO's AbstractDao.
 * Properties gives each field an ordinal that is also its column position in createTable and its
 * cursor offset in readEntity. That ordinal plus one is its bind index in bindValues. On write,
 * bindValues clears the statement and binds each non-null field; on read, each NULL column becomes
 * null. The key column is an INTEGER PRIMARY KEY, so it is SQLite's row id, and
 * updateKeyAfterInsert copies that id back into the entity after an insert.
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
 * DAO for table "TBL_CART_PRODUCTS".
*/
public class TblCartProductsDao extends AbstractDao<TblCartProducts, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable, which spell it out
     * separately.
     */
    public static final String TABLENAME = "TBL_CART_PRODUCTS";

    /**
     * Properties of entity TblCartProducts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, whether it is the primary key, and column
         * name. Only ProductDetailsId is the key.
         */
        public final static Property ProductDetailsId = new Property(0, Long.class, "productDetailsId", true, "PRODUCT_DETAILS_ID");
        public final static Property ProductId = new Property(1, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property CategoryId = new Property(2, Integer.class, "categoryId", false, "CATEGORY_ID");
        public final static Property ProductName = new Property(3, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ProductImage = new Property(4, String.class, "productImage", false, "PRODUCT_IMAGE");
        public final static Property ProductDescription = new Property(5, String.class, "productDescription", false, "PRODUCT_DESCRIPTION");
        public final static Property PackingSize = new Property(6, String.class, "packingSize", false, "PACKING_SIZE");
        public final static Property Mrp = new Property(7, Float.class, "mrp", false, "MRP");
        public final static Property UnitsPerCase = new Property(8, Integer.class, "unitsPerCase", false, "UNITS_PER_CASE");
        public final static Property CaseQuantity = new Property(9, Integer.class, "caseQuantity", false, "CASE_QUANTITY");
        public final static Property Quantity = new Property(10, Integer.class, "quantity", false, "QUANTITY");
        public final static Property TotalAmount = new Property(11, Float.class, "totalAmount", false, "TOTAL_AMOUNT");
        /**
         * Ordinals run from 0 to 12 with no gaps. A new property needs ordinal 13 and matching
         * changes to createTable, both bindValues methods and both readEntity methods together.
         */
        public final static Property IsQuantitySelected = new Property(12, Boolean.class, "isQuantitySelected", false, "IS_QUANTITY_SELECTED");
    }


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument form below.
     */
    public TblCartProductsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The form DaoSession uses, passing its cloned config and itself.
     */
    public TblCartProductsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the clause apart from the table name. With false, the CREATE
        // throws if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key column has a constraint, so every other column accepts NULL. This is why
        // each entity getter may return null.
        db.execSQL("CREATE TABLE " + constraint + "\"TBL_CART_PRODUCTS\" (" + //
                "\"PRODUCT_DETAILS_ID\" INTEGER PRIMARY KEY ," + // 0: productDetailsId
                "\"PRODUCT_ID\" INTEGER," + // 1: productId
                "\"CATEGORY_ID\" INTEGER," + // 2: categoryId
                "\"PRODUCT_NAME\" TEXT," + // 3: productName
                "\"PRODUCT_IMAGE\" TEXT," + // 4: productImage
                "\"PRODUCT_DESCRIPTION\" TEXT," + // 5: productDescription
                "\"PACKING_SIZE\" TEXT," + // 6: packingSize
                "\"MRP\" REAL," + // 7: mrp
                "\"UNITS_PER_CASE\" INTEGER," + // 8: unitsPerCase
                "\"CASE_QUANTITY\" INTEGER," + // 9: caseQuantity
                "\"QUANTITY\" INTEGER," + // 10: quantity
                "\"TOTAL_AMOUNT\" REAL," + // 11: totalAmount
                "\"IS_QUANTITY_SELECTED\" INTEGER);"); // 12: isQuantitySelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TBL_CART_PRODUCTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TblCartProducts entity) {
        // Statements are reused across entities and null fields are skipped below. Without
        // clearing, a field that is null now would keep the previous entity's value instead of
        // being bound as NULL.
        stmt.clearBindings();
 
        Long productDetailsId = entity.getProductDetailsId();
        if (productDetailsId != null) {
            // Bind indexes are 1-based, one more than the property ordinal: productDetailsId, at
            // ordinal 0, binds at index 1.
            stmt.bindLong(1, productDetailsId);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(3, categoryId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(4, productName);
        }
 
        String productImage = entity.getProductImage();
        if (productImage != null) {
            stmt.bindString(5, productImage);
        }
 
        String productDescription = entity.getProductDescription();
        if (productDescription != null) {
            stmt.bindString(6, productDescription);
        }
 
        String packingSize = entity.getPackingSize();
        if (packingSize != null) {
            stmt.bindString(7, packingSize);
        }
 
        Float mrp = entity.getMrp();
        if (mrp != null) {
            // The Float is widened to a double, so 12.5f binds as exactly 12.5 while 0.1f binds as
            // about 0.10000000149.
            stmt.bindDouble(8, mrp);
        }
 
        Integer unitsPerCase = entity.getUnitsPerCase();
        if (unitsPerCase != null) {
            stmt.bindLong(9, unitsPerCase);
        }
 
        Integer caseQuantity = entity.getCaseQuantity();
        if (caseQuantity != null) {
            stmt.bindLong(10, caseQuantity);
        }
 
        Integer quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindLong(11, quantity);
        }
 
        Float totalAmount = entity.getTotalAmount();
        if (totalAmount != null) {
            stmt.bindDouble(12, totalAmount);
        }
 
        Boolean isQuantitySelected = entity.getIsQuantitySelected();
        if (isQuantitySelected != null) {
            // SQLite has no boolean type, so the flag becomes 1 or 0. false is stored, not
            // skipped; only a null flag leaves the column NULL.
            stmt.bindLong(13, isQuantitySelected ? 1L: 0L);
        }
    }

    /**
     * The same bindings for the platform SQLiteStatement. The two methods must stay identical, or
     * a row's stored values would depend on which statement type did the write.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TblCartProducts entity) {
        stmt.clearBindings();
 
        Long productDetailsId = entity.getProductDetailsId();
        if (productDetailsId != null) {
            stmt.bindLong(1, productDetailsId);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(3, categoryId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(4, productName);
        }
 
        String productImage = entity.getProductImage();
        if (productImage != null) {
            stmt.bindString(5, productImage);
        }
 
        String productDescription = entity.getProductDescription();
        if (productDescription != null) {
            stmt.bindString(6, productDescription);
        }
 
        String packingSize = entity.getPackingSize();
        if (packingSize != null) {
            stmt.bindString(7, packingSize);
        }
 
        Float mrp = entity.getMrp();
        if (mrp != null) {
            stmt.bindDouble(8, mrp);
        }
 
        Integer unitsPerCase = entity.getUnitsPerCase();
        if (unitsPerCase != null) {
            stmt.bindLong(9, unitsPerCase);
        }
 
        Integer caseQuantity = entity.getCaseQuantity();
        if (caseQuantity != null) {
            stmt.bindLong(10, caseQuantity);
        }
 
        Integer quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindLong(11, quantity);
        }
 
        Float totalAmount = entity.getTotalAmount();
        if (totalAmount != null) {
            stmt.bindDouble(12, totalAmount);
        }
 
        Boolean isQuantitySelected = entity.getIsQuantitySelected();
        if (isQuantitySelected != null) {
            stmt.bindLong(13, isQuantitySelected ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key is the first of
        // them; it is non-zero when other columns come before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TblCartProducts readEntity(Cursor cursor, int offset) {
        // Each column is tested for NULL first because the typed getters can return 0 for NULL,
        // which would turn a missing value into a real zero. The flag column reads as true for any
        // non-zero value, so a stored 2 also becomes true.
        TblCartProducts entity = new TblCartProducts( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // productDetailsId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // categoryId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // productName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productImage
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // productDescription
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // packingSize
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // mrp
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // unitsPerCase
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // caseQuantity
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // quantity
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // totalAmount
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // isQuantitySelected
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TblCartProducts entity, int offset) {
        // Overwrites every field of an existing entity, nulls included, reading the columns in the
        // same order as the constructor form.
        entity.setProductDetailsId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setProductName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProductImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProductDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPackingSize(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMrp(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setUnitsPerCase(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCaseQuantity(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setQuantity(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setTotalAmount(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setIsQuantitySelected(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TblCartProducts entity, long rowId) {
        // The key column is the row id, so the returned row id is the key. An entity inserted with
        // key 17 gets row id 17, and with a null key the id SQLite picks is stored here.
        entity.setProductDetailsId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TblCartProducts entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getProductDetailsId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TblCartProducts entity) {
        // Unlike getKey, a null entity throws here. Because callers usually set productDetailsId
        // themselves, save() on a new cart line whose key is already set runs an update rather
        // than an insert.
        return entity.getProductDetailsId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update() and save() rewrite existing rows of this table.
        return true;
    }
    
}
