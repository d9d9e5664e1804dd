/*
 * Maps Region objects to the REGION table for greenDAO: it creates and drops the table, binds an
 * entity's seven fields into statements, and builds or refills entities from cursor rows. The
 * table has no primary key, so every key method returns null or false. Column order is shared by
 * the Properties ordinals, the CREATE statement, the bind indices and the cursor offsets, and all
 * four must change together.
 */
package com.elririo.eshop.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elririo.eshop.db.bean.Region;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "REGION".
 */
public class RegionDao extends AbstractDao<Region, Void> {

    public static final String TABLENAME = "REGION";

    /**
     * Properties of entity Region.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag (false for all)
         * and column name; a query such as where(P_region_id.eq(5)) uses the column name.
         */
        public final static Property Region_id = new Property(0, int.class, "region_id", false, "REGION_ID");
        public final static Property P_region_id = new Property(1, int.class, "p_region_id", false, "P_REGION_ID");
        public final static Property Region_path = new Property(2, String.class, "region_path", false, "REGION_PATH");
        public final static Property Region_grade = new Property(3, int.class, "region_grade", false, "REGION_GRADE");
        public final static Property Local_name = new Property(4, String.class, "local_name", false, "LOCAL_NAME");
        public final static Property Zipcode = new Property(5, String.class, "zipcode", false, "ZIPCODE");
        public final static Property Cod = new Property(6, String.class, "cod", false, "COD");
    }


    public RegionDao(DaoConfig config) {
        super(config);
    }
    
    public RegionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing ifNotExists as true makes the statement a no-op when REGION already exists,
        // instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REGION\" (" + //
                "\"REGION_ID\" INTEGER NOT NULL ," + // 0: region_id
                "\"P_REGION_ID\" INTEGER NOT NULL ," + // 1: p_region_id
                "\"REGION_PATH\" TEXT," + // 2: region_path
                "\"REGION_GRADE\" INTEGER NOT NULL ," + // 3: region_grade
                "\"LOCAL_NAME\" TEXT," + // 4: local_name
                "\"ZIPCODE\" TEXT," + // 5: zipcode
                "\"COD\" TEXT);"); // 6: cod
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Region entity) {
        // Clearing first matters because statements are reused: a null text field is skipped, so
        // its parameter stays NULL instead of keeping the previous entity's value. For example, a
        // Region with a null zipcode leaves parameter 6 unbound and stores NULL.
        stmt.clearBindings();
        // Bind indices are one-based, so each is the property ordinal plus one.
        stmt.bindLong(1, entity.getRegion_id());
        stmt.bindLong(2, entity.getP_region_id());
 
        String region_path = entity.getRegion_path();
        if (region_path != null) {
            stmt.bindString(3, region_path);
        }
        stmt.bindLong(4, entity.getRegion_grade());
 
        String local_name = entity.getLocal_name();
        if (local_name != null) {
            stmt.bindString(5, local_name);
        }
 
        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.bindString(6, zipcode);
        }
 
        String cod = entity.getCod();
        if (cod != null) {
            stmt.bindString(7, cod);
        }
    }

    /**
     * Same binding for the raw Android statement type; it has to stay identical to the overload
     * above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Region entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getRegion_id());
        stmt.bindLong(2, entity.getP_region_id());
 
        String region_path = entity.getRegion_path();
        if (region_path != null) {
            stmt.bindString(3, region_path);
        }
        stmt.bindLong(4, entity.getRegion_grade());
 
        String local_name = entity.getLocal_name();
        if (local_name != null) {
            stmt.bindString(5, local_name);
        }
 
        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.bindString(6, zipcode);
        }
 
        String cod = entity.getCod();
        if (cod != null) {
            stmt.bindString(7, cod);
        }
    }

    /**
     * Without a key column there is nothing to read, so null is returned for every row.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    protected final Void updateKeyAfterInsert(Region entity, long rowId) {
        // Unknown key: updateKeyAfterInsert has no effect
        return null;
    }
    
    @Override
    public Void getKey(Region entity) {
        return null;
    }

	/**
	 * Returning false tells greenDAO an entity never has a key, whatever its fields hold.
	 */
	@Override
	public boolean hasKey(Region entity) {
		return false;
	}

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Reads columns relative to offset, so it also works when the row's columns follow others in a
     * joined cursor; with offset 3, region_id comes from column 3 and cod from column 9. Text
     * columns are checked with isNull so SQL NULL becomes Java null, while int columns are read
     * directly.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Region readEntity(Cursor cursor, int offset) {
        Region entity = new Region( //
            cursor.getInt(offset + 0), // region_id
            cursor.getInt(offset + 1), // p_region_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // region_path
            cursor.getInt(offset + 3), // region_grade
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // local_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // zipcode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // cod
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the same column positions, setting text
     * fields back to null when the column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, Region entity, int offset) {
        entity.setRegion_id(cursor.getInt(offset + 0));
        entity.setP_region_id(cursor.getInt(offset + 1));
        entity.setRegion_path(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRegion_grade(cursor.getInt(offset + 3));
        entity.setLocal_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setZipcode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCod(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
      
}
