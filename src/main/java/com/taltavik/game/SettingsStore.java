/*
 * Keeps string settings in memory and in the RMS store "settings", with one record per key written
 * as two UTF strings, key then value. The constructor loads every record and remembers each key's
 * record id. put updates memory first, then overwrites that record or adds a new one and keeps its
 * id. put is static and works through instance, so instance must be set before it runs.
 */
package com.taltavik.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Settings kept in RMS: one record a key, holding the key and its value.
 */
public final class SettingsStore {

    public static SettingsStore instance;

    private final Hashtable values = new Hashtable();
    /**
     * Lets put overwrite a key's record instead of adding a second one.
     */
    private final Hashtable recordIds = new Hashtable();
    private RecordStore store;

    /**
     * Opens the record store and reads every setting in it.
     */
    SettingsStore() {
        try {
            store = RecordStore.openRecordStore("settings", true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                String key = in.readUTF();
                // If two records hold the same key, the one enumerated later wins.
                values.put(key, in.readUTF());
                recordIds.put(key, new Integer(id));
            }
        } catch (Exception e) {
            // A failure stops the load but keeps the settings read so far.
            System.out.println("Error:SettingsStore:" + e);
        }
    }

    /**
     * The stored value, or null when the key has none.
     */
    public String get(String key) {
        return (String) values.get(key);
    }

    public static void put(String key, String value) {
        instance.values.put(key, value);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(key);
            out.writeUTF(value);
            byte[] data = bytes.toByteArray();
            Integer id = (Integer) instance.recordIds.get(key);
            if (id != null) {
                // If the store failed to open, store is null, so the write throws and is caught,
                // and the value lives in memory only.
                instance.store.setRecord(id.intValue(), data, 0, data.length);
            } else {
                instance.recordIds.put(key, new Integer(instance.store.addRecord(data, 0, data.length)));
            }
        } catch (Exception e) {
            System.out.println("Error:SettingsStore:" + e);
        }
    }
}
