/*
 * Creates and versions the local SQLite database holding the paired_device table, one row per
 * paired Bluetooth device. onCreate builds the table for a new database, and onUpgrade drops and
 * rebuilds it, so both column lists must stay identical.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Schema version 5; raising it makes the framework call onUpgrade, which discards every
        // stored row.
        super(context, "device_db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is 769 wide because it holds client_id (512), a dot, then device_id (256),
        // as built by PairedDevice.generateId.
        db.execSQL("CREATE TABLE IF NOT EXISTS paired_device(" +
                "id VARCHAR(769) PRIMARY KEY," +
                "client_id VARCHAR(512)," +
                "device_id VARCHAR(256)," +
                "bt_name VARCHAR(100)," +
                "bt_mac VARCHAR(20)," +
                "bt_product VARCHAR(20)," +
                "bt_manu VARCHAR(100)," +
                "bt_fver VARCHAR(100)," +
                "client_name VARCHAR(100)," +
                "client_image VARCHAR(200)," +
                "connect_status INTEGER," +
                "use_count INTEGER DEFAULT 0," +
                "is_selected INTEGER)" );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE paired_device");
        db.execSQL("CREATE TABLE IF NOT EXISTS paired_device(" +
                "id VARCHAR(769) PRIMARY KEY," +
                "client_id VARCHAR(512)," +
                "device_id VARCHAR(256)," +
                "bt_name VARCHAR(100)," +
                "bt_mac VARCHAR(20)," +
                "bt_product VARCHAR(20)," +
                "bt_manu VARCHAR(100)," +
                "bt_fver VARCHAR(100)," +
                "client_name VARCHAR(100)," +
                "client_image VARCHAR(200)," +
                "connect_status INTEGER," +
                "use_count INTEGER DEFAULT 0," +
                "is_selected INTEGER)" );
    }
}
