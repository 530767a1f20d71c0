/*
 * Reads and writes paired Bluetooth devices in the paired_device table and maps rows to and from
 * PairedDevice. Connection state is stored as the CONNECT_STATUS ordinal, so stored rows and every
 * status filter depend on the enum keeping its constant order. Rows are found either by the id or
 * by the Bluetooth name and MAC pair, and writes run in transactions on the database handle passed
 * in.
 */
package app.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.iflytek.bluetooth_sdk.ima.channel.Channel;
import com.iflytek.bluetooth_sdk.ima.channel.ScanFilterResult;
import com.iflytek.bluetooth_sdk.ima.profile.DeviceProfile;
import com.iflytek.vassistant.model.device.CONNECT_STATUS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceDao {

    public SQLiteDatabase database;

    public DeviceDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Clears every row to disconnected, then marks only the row with this id connected. Both
     * updates commit together or not at all, since an exception skips setTransactionSuccessful and
     * is only printed. An unknown id leaves every row disconnected.
     */
    public void setConnectedDevice(String id) {
        this.database.beginTransaction();
        try {
            String sql = "UPDATE paired_device SET connect_status=" +
                    CONNECT_STATUS.DISCONNECTED.ordinal();
            this.database.execSQL(sql);
            sql = "UPDATE paired_device SET connect_status=" +
                    CONNECT_STATUS.CONNECTED.ordinal() +
                    " WHERE id=?";
            this.database.execSQL(sql, new Object[]{id});
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.database.endTransaction();
        }
    }

    @Nullable
    public PairedDevice getConnectedDevice () {
        List<PairedDevice> devices = new ArrayList<>();
        Cursor cursor = this.database.query("paired_device", null,
                "connect_status=" + CONNECT_STATUS.CONNECTED.ordinal(),
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            PairedDevice pairedDevice = fromCursor(cursor);
            devices.add(pairedDevice);
        }
        cursor.close();
        return devices.isEmpty() ? null : devices.get(0);
    }

    /**
     * True when at least one row with this name and MAC is connected.
     */
    public boolean isConnected(ScanFilterResult.BtDevice btDevice) {
        Cursor cursor = this.database.query("paired_device", null,
                "bt_name=? AND bt_mac=? AND connect_status=" + CONNECT_STATUS.CONNECTED.ordinal(),
                new String[]{btDevice.getName(), btDevice.getMac()}, null,
                null, null);
        boolean isConnected = false;
        while (cursor.moveToNext()) {
            isConnected = true;
        }
        cursor.close();
        return isConnected;
    }

    /**
     * Updates every row with this name and MAC, which may be several since the key is the id.
     * Other rows are left alone.
     */
    public void updateStatus(String btName, String btMac, CONNECT_STATUS status) {
        this.database.beginTransaction();
        try {
            String sql = "UPDATE paired_device SET connect_status=" +
                    status.ordinal() +
                    " WHERE bt_name=?" +
                    " AND bt_mac=?";
            this.database.execSQL(sql, new Object[]{btName, btMac});
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * True when any row has this name and MAC, whatever its status.
     */
    public boolean isPaired(String btName, String btMac) {
        Cursor cursor = this.database.query("paired_device", null, "bt_name=? AND bt_mac=?",
                new String[]{btName, btMac}, null, null, null);
        boolean isPaired = cursor.getCount() != 0;
        cursor.close();
        return isPaired;
    }

    /**
     * Reads the row the cursor is on, so the cursor must already be on a row that has every column
     * read here; the queries in this class select all columns. The channel is not stored and is
     * always RFCOMM, and any non-zero is_selected means selected.
     */
    public final PairedDevice fromCursor(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("id"));
        String clientId = cursor.getString(cursor.getColumnIndex("client_id"));
        String deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
        String btName = cursor.getString(cursor.getColumnIndex("bt_name"));
        String btMac = cursor.getString(cursor.getColumnIndex("bt_mac"));
        String btProduct = cursor.getString(cursor.getColumnIndex("bt_product"));
        String btManu = cursor.getString(cursor.getColumnIndex("bt_manu"));
        String btFver = cursor.getString(cursor.getColumnIndex("bt_fver"));
        String clientName = cursor.getString(cursor.getColumnIndex("client_name"));
        String clientImage = cursor.getString(cursor.getColumnIndex("client_image"));
        int connectStatus = cursor.getInt(cursor.getColumnIndex("connect_status"));
        cursor.getInt(cursor.getColumnIndex("use_count"));
        int isSelected = cursor.getInt(cursor.getColumnIndex("is_selected"));
        PairedDevice device = new PairedDevice();
        device.id = id;
        device.clientId = clientId;
        device.deviceId = deviceId;
        device.btProduct = btProduct;
        device.btManu = btManu;
        device.btFver = btFver;
        device.btDevice = new ScanFilterResult.BtDevice(
                btName, btMac, Channel.RFCOMM);
        device.profile = new DeviceProfile(clientId, clientImage, clientName);
        device.connectStatus = CONNECT_STATUS.valueOf(connectStatus);
        device.selected = isSelected != 0;
        return device;
    }

    /**
     * Every stored device, highest use_count first; an empty table gives an empty list.
     */
    public List<PairedDevice> getAllDevices() {
        List<PairedDevice> devices = new ArrayList<>();
        Cursor cursor = this.database.query("paired_device", null,
                null, null, null,
                null, "use_count DESC", null);
        while (cursor.moveToNext()) {
            PairedDevice device = fromCursor(cursor);
            devices.add(device);
        }
        cursor.close();
        return devices;
    }

    /**
     * Serializable row value; name and MAC live in btDevice, and client name and image live in
     * profile.
     */
    public static class PairedDevice implements Serializable {
        public String id;
        public String clientId;
        public String deviceId;
        public ScanFilterResult.BtDevice btDevice;
        public DeviceProfile profile;
        public String btProduct;
        public String btManu;
        public String btFver;
        public boolean selected;
        public CONNECT_STATUS connectStatus = CONNECT_STATUS.DISCONNECTED;

        /**
         * The key is clientId, a dot, then deviceId, e.g. "c1" and "d9" give "c1.d9"; a null part
         * becomes the text null.
         */
        public String generateId() {
            this.id = String.format("%s.%s", this.clientId, this.deviceId);
            return this.id;
        }

        /**
         * Recomputes and overwrites id through generateId, and btDevice and profile must be set.
         * use_count is left out, so an inserted row gets the default 0.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("id", generateId());
            values.put("client_id", this.clientId);
            values.put("device_id", this.deviceId);
            values.put("bt_name", this.btDevice.getName());
            values.put("bt_mac", this.btDevice.getMac());
            values.put("bt_product", this.btProduct);
            values.put("bt_manu", this.btManu);
            values.put("bt_fver", this.btFver);
            values.put("client_name", this.profile.mClientName);
            values.put("client_image", this.profile.mClientImage);
            values.put("connect_status", this.connectStatus.ordinal());
            values.put("is_selected", this.selected ? 1 : 0);
            return values;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Equality is decided by id, so id must be set first; a null id throws
            // here.
            return obj != null && obj instanceof PairedDevice && this.id.equals(((PairedDevice) obj).id);
        }

        /**
         * Matches equals by hashing id, so a null id throws here too.
         */
        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }
}
