/*
 * Settings kept in one of the MIDlet's record stores: record i + 1 holds section i as key=value
 * lines in UTF-8.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ResourceItem {
    private String storeName;
    private EntryList sections;

    /** Loads the stored sections; a section the store lacks starts empty. */
    public ResourceItem(String storeName, String[] sectionNames) {
        this.storeName = storeName;
        sections = new EntryList(storeName, storeName, null);
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            for (int i = 0; i < sectionNames.length; i++) {
                PropertySet section = new PropertySet(sectionNames[i], sectionNames[i]);
                // an empty record reads as null
                byte[] data = i < store.getNumRecords() ? store.getRecord(i + 1) : null;
                if (data != null) {
                    section.load(new InputStreamReader(new ByteArrayInputStream(data), "utf-8"));
                }
                sections.addItem(section);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(store);
        }
    }

    public EntryList getSections() {
        return sections;
    }

    public void save() throws IOException, RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(storeName, true);
        try {
            for (int i = 0; i < sections.size(); i++) {
                StringBuffer text = new StringBuffer();
                PropertySet section = sections.getItem(i);
                for (Enumeration keys = section.keys(); keys.hasMoreElements();) {
                    Object key = keys.nextElement();
                    text.append(key).append('=').append(section.get(key)).append('\n');
                }
                byte[] data = text.toString().getBytes("utf-8");
                if (i < store.getNumRecords()) {
                    store.setRecord(i + 1, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            }
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        try {
            if (store != null) store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
