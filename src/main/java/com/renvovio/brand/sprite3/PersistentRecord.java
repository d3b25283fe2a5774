/*
 * Gives subclasses a record stored through RecordStore under the game archive's record id and the
 * subclass's key, and restored when the object is built. The constructor takes the engine from
 * GameBridge, registers the object as an archive listener and calls initialize. initialize loads
 * the stored bytes through read or, when loading fails, writes the current state through write. In
 * debug mode each save is also copied to a file under /record/, and load falls back to that file
 * when the store has nothing.
 */
package com.renvovio.brand.sprite3;

import com.renvovio.black.consumerism.Application;
import com.renvovio.black.platform.RecordStore;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.famg.GameEngine;
import com.renvovio.brand.settings.GameSettings;
import com.renvovio.core.lifecycle.ArchiveListener;
import com.renvovio.core.io.Executable;
import com.renvovio.core.io.Persistable;
import com.renvovio.core.lifecycle.AdContract;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * <p>Base class for persistent record management.</p>
 *
 */
public abstract class PersistentRecord implements Executable, Persistable, ArchiveListener, AdContract {

    protected GameEngine archive;
    protected Application application;

    /**
     * initialize runs inside this constructor, so a subclass's getRecordKey, read and write
     * execute before that subclass's field initializers and constructor body.
     */
    public PersistentRecord() {
        this.archive = GameBridge.getInstance();
        this.application = archive.getApplication();
        archive.addArchiveListener(this);

        initialize();
    }

    public void initialize() {
        // load also returns false when read throws, so a record that cannot be parsed is
        // overwritten with the current in-memory state.
        if (!load()) {
            save();
        }
    }

    /**
     * Saves the record to storage. Attempts to write to the primary
     * record store, and also writes to an external file if debug
     * mode is enabled.
     */
    public final void save() {
        short recordId = archive.getGameArchiveRecordID();
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            write(dataStream);
            byte[] data = byteStream.toByteArray();
            // The key is set just before each store access, in save and load alike, so both use
            // the same pairing of record id and key.
            RecordStore.withSuffix(getRecordKey());
            RecordStore.writeRecord(recordId, data, data.length);
            dataStream.close();
            byteStream.close();

            if (GameSettings.debugMode) {
                StringBuilder pathBuilder = new StringBuilder();
                // The debug file name is the record id followed by the key, so id 3 with key opt
                // gives 3opt.
                pathBuilder.append(recordId);
                pathBuilder.append(getRecordKey());
                Application.writeFile("/record/", pathBuilder.toString(), data);
                pathBuilder.delete(0, pathBuilder.length());
            }

        } catch (Exception e) {
            // Errors are only printed and save returns normally, so a caller cannot tell whether
            // anything was stored.
            e.printStackTrace();
        }
    }

    /**
     * Loads the record from the record store, falling back to the
     * external file in debug mode. Returns false if nothing was found.
     */
    public boolean load() {
        boolean loaded = false;
        short recordId = archive.getGameArchiveRecordID();
        try {
            RecordStore.withSuffix(getRecordKey());
            byte[] data = RecordStore.readRecord(recordId);

            if (data == null) {
                if (GameSettings.debugMode) {
                    StringBuilder pathBuilder = new StringBuilder();
                    pathBuilder.append(recordId);
                    pathBuilder.append(getRecordKey());
                    data = application.readFile("/record/", pathBuilder.toString());
                }
                if (data == null) {
                    return loaded;
                }
            }

            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataStream = new DataInputStream(byteStream);

            read(dataStream);
            dataStream.close();
            byteStream.close();
            loaded = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return loaded;
    }

    protected abstract String getRecordKey();

    @Override
    public void dispose() {
        archive = null;
        application = null;
    }
}
