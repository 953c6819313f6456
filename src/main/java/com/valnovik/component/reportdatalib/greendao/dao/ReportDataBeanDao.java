/*
 * Maps ReportDataBean objects to rows of the REPORT_DATA_BEAN table. The static createTable and
 * dropTable set up the schema. bindValues writes an entity's fields into statement parameters, and
 * readKey and readEntity rebuild values from a cursor row. updateKeyAfterInsert copies the
 * generated row id back onto the entity. Plain fields are stored as TEXT or INTEGER, while the
 * device object and the five lists pass through their converters into TEXT columns, so column
 * order must agree across Properties, createTable, the bind indices and the cursor offsets.
 */
package com.valnovik.component.reportdatalib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valnovik.component.reportdatalib.bean.report.Active;
import com.valnovik.component.reportdatalib.bean.report.Device;
import com.valnovik.component.reportdatalib.bean.report.Event;
import com.valnovik.component.reportdatalib.bean.report.Push;
import com.valnovik.component.reportdatalib.bean.report.ReportDataBean;
import com.valnovik.component.reportdatalib.bean.report.User;
import com.valnovik.component.reportdatalib.greendao.Converter.ActiveConverter;
import com.valnovik.component.reportdatalib.greendao.Converter.DeviceConverter;
import com.valnovik.component.reportdatalib.greendao.Converter.ErrorConverter;
import com.valnovik.component.reportdatalib.greendao.Converter.EventConverter;
import com.valnovik.component.reportdatalib.greendao.Converter.PushConverter;
import com.valnovik.component.reportdatalib.greendao.Converter.UserConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "REPORT_DATA_BEAN".
*/
public class ReportDataBeanDao extends AbstractDao<ReportDataBean, Long> {

    /**
     * The SQL in createTable and dropTable writes this name literally, so renaming the table needs
     * changes in both places.
     */
    public static final String TABLENAME = "REPORT_DATA_BEAN";

    /**
     * Properties of entity ReportDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position, which readEntity uses as the
         * cursor offset. The true flag marks id as the primary key, stored in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property AppName = new Property(3, String.class, "appName", false, "APP_NAME");
        public final static Property AppVersion = new Property(4, String.class, "appVersion", false, "APP_VERSION");
        public final static Property Build = new Property(5, int.class, "build", false, "BUILD");
        public final static Property InfoType = new Property(6, String.class, "infoType", false, "INFO_TYPE");
        public final static Property Device = new Property(7, String.class, "device", false, "DEVICE");
        public final static Property User = new Property(8, String.class, "user", false, "USER");
        public final static Property Active = new Property(9, String.class, "active", false, "ACTIVE");
        public final static Property Error = new Property(10, String.class, "error", false, "ERROR");
        public final static Property Event = new Property(11, String.class, "event", false, "EVENT");
        public final static Property Push = new Property(12, String.class, "push", false, "PUSH");
    }

    /**
     * Each converter is used in both directions: convertToDatabaseValue when binding and
     * convertToEntityProperty when reading a row.
     */
    private final DeviceConverter deviceConverter = new DeviceConverter();
    private final UserConverter userConverter = new UserConverter();
    private final ActiveConverter activeConverter = new ActiveConverter();
    private final ErrorConverter errorConverter = new ErrorConverter();
    private final EventConverter eventConverter = new EventConverter();
    private final PushConverter pushConverter = new PushConverter();

    /**
     * Creates the DAO without a session; DaoSession uses the two-argument form instead.
     */
    public ReportDataBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ReportDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists becomes a no-op instead of an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in Properties order. AUTOINCREMENT on "_id" lets SQLite assign the
        // key when none is bound. BUILD is the only column declared NOT NULL, matching its
        // primitive int field.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_DATA_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_ID\" TEXT," + // 1: deviceId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"APP_NAME\" TEXT," + // 3: appName
                "\"APP_VERSION\" TEXT," + // 4: appVersion
                "\"BUILD\" INTEGER NOT NULL ," + // 5: build
                "\"INFO_TYPE\" TEXT," + // 6: infoType
                "\"DEVICE\" TEXT," + // 7: device
                "\"USER\" TEXT," + // 8: user
                "\"ACTIVE\" TEXT," + // 9: active
                "\"ERROR\" TEXT," + // 10: error
                "\"EVENT\" TEXT," + // 11: event
                "\"PUSH\" TEXT);"); // 12: push
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportDataBean entity) {
        // Clearing first means any field skipped below because it is null is sent as NULL instead
        // of keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Parameter indices are 1-based, one above the Property position: id at position 0 binds
        // at 1, and push at 12 binds at 13. A null id leaves _id unbound, so SQLite generates it
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(4, appName);
        }
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(5, appVersion);
        }
        // build is a primitive int, so it is always bound (widened to long), which satisfies the
        // NOT NULL column.
        stmt.bindLong(6, entity.getBuild());
 
        String infoType = entity.getInfoType();
        if (infoType != null) {
            stmt.bindString(7, infoType);
        }
 
        Device device = entity.getDevice();
        // A null object is left as NULL and never reaches the converter; otherwise the converter's
        // string is stored. readEntity mirrors this, so a NULL column is read back as null without
        // a converter call.
        if (device != null) {
            stmt.bindString(8, deviceConverter.convertToDatabaseValue(device));
        }
 
        List<User> user = entity.getUser();
        if (user != null) {
            stmt.bindString(9, userConverter.convertToDatabaseValue(user));
        }
 
        List<Active> active = entity.getActive();
        if (active != null) {
            stmt.bindString(10, activeConverter.convertToDatabaseValue(active));
        }
 
        // Error is written fully qualified so the report model class is used rather than
        // java.lang.Error.
        List<com.valnovik.component.reportdatalib.bean.report.Error> error = entity.getError();
        if (error != null) {
            stmt.bindString(11, errorConverter.convertToDatabaseValue(error));
        }
 
        List<Event> event = entity.getEvent();
        if (event != null) {
            stmt.bindString(12, eventConverter.convertToDatabaseValue(event));
        }
 
        List<Push> push = entity.getPush();
        if (push != null) {
            stmt.bindString(13, pushConverter.convertToDatabaseValue(push));
        }
    }

    /**
     * Performs the same bindings as the DatabaseStatement overload, but for Android's
     * SQLiteStatement, so any column change must be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportDataBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(4, appName);
        }
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(5, appVersion);
        }
        stmt.bindLong(6, entity.getBuild());
 
        String infoType = entity.getInfoType();
        if (infoType != null) {
            stmt.bindString(7, infoType);
        }
 
        Device device = entity.getDevice();
        if (device != null) {
            stmt.bindString(8, deviceConverter.convertToDatabaseValue(device));
        }
 
        List<User> user = entity.getUser();
        if (user != null) {
            stmt.bindString(9, userConverter.convertToDatabaseValue(user));
        }
 
        List<Active> active = entity.getActive();
        if (active != null) {
            stmt.bindString(10, activeConverter.convertToDatabaseValue(active));
        }
 
        List<com.valnovik.component.reportdatalib.bean.report.Error> error = entity.getError();
        if (error != null) {
            stmt.bindString(11, errorConverter.convertToDatabaseValue(error));
        }
 
        List<Event> event = entity.getEvent();
        if (event != null) {
            stmt.bindString(12, eventConverter.convertToDatabaseValue(event));
        }
 
        List<Push> push = entity.getPush();
        if (push != null) {
            stmt.bindString(13, pushConverter.convertToDatabaseValue(push));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index where this entity's columns start, so the key is at offset +
        // 0. A NULL _id gives null rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReportDataBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. Each nullable column is checked with isNull first, so
        // a NULL value becomes null instead of 0, an empty value or a converter call on null. For
        // example, with offset 0 the push list is read from index 12.
        ReportDataBean entity = new ReportDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appVersion
            cursor.getInt(offset + 5), // build
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // infoType
            cursor.isNull(offset + 7) ? null : deviceConverter.convertToEntityProperty(cursor.getString(offset + 7)), // device
            cursor.isNull(offset + 8) ? null : userConverter.convertToEntityProperty(cursor.getString(offset + 8)), // user
            cursor.isNull(offset + 9) ? null : activeConverter.convertToEntityProperty(cursor.getString(offset + 9)), // active
            cursor.isNull(offset + 10) ? null : errorConverter.convertToEntityProperty(cursor.getString(offset + 10)), // error
            cursor.isNull(offset + 11) ? null : eventConverter.convertToEntityProperty(cursor.getString(offset + 11)), // event
            cursor.isNull(offset + 12) ? null : pushConverter.convertToEntityProperty(cursor.getString(offset + 12)) // push
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReportDataBean entity, int offset) {
        // Refills an existing instance from the row, using the same offsets as the constructor
        // form. Every field is overwritten, including with null, so values left over from before
        // do not survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // As in the constructor form, build is read without an isNull check because its column is
        // NOT NULL.
        entity.setBuild(cursor.getInt(offset + 5));
        entity.setInfoType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDevice(cursor.isNull(offset + 7) ? null : deviceConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setUser(cursor.isNull(offset + 8) ? null : userConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setActive(cursor.isNull(offset + 9) ? null : activeConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setError(cursor.isNull(offset + 10) ? null : errorConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setEvent(cursor.isNull(offset + 11) ? null : eventConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setPush(cursor.isNull(offset + 12) ? null : pushConverter.convertToEntityProperty(cursor.getString(offset + 12)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReportDataBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the SQLite rowid equals _id. If the insert was given
        // row 42, the entity's id becomes 42 and 42 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReportDataBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReportDataBean entity) {
        // Unlike getKey, this reads entity.getId() directly, so entity must be non-null. An entity
        // whose id is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type can be updated.
        return true;
    }
    
}
