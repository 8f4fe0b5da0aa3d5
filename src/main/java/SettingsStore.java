/*
 * Caches string pairs in a Hashtable and mirrors them in record 1 of the named record store. open
 * reads a count followed by UTF key and value pairs into the table. The typed get and put methods
 * convert through strings, and put changes memory only until flush writes the whole table back in
 * the same layout. close releases the store, and a later flush reopens it, creating it if needed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.microedition.rms.RecordStore;

/**
 * The key/value pairs of one record store, kept in its first record.
 */
public final class SettingsStore {

    private final String name;
    private final Hashtable values = new Hashtable();
    private RecordStore store;

    public SettingsStore(String name) {
        this.name = name;
    }

    /** A store that does not exist yet leaves every key at its default. */
    public void open() {
        try {
            // With false, a missing store throws, and the catch below then leaves the table empty.
            this.store = RecordStore.openRecordStore(this.name, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(this.store.getRecord(1)));

            // Pairs are added to what the table already holds, and a record cut short keeps the
            // pairs read before the failure.
            for (int n = in.readInt(); n > 0; n--) {
                this.values.put(in.readUTF(), in.readUTF());
            }
        } catch (Exception e) {
            // no store yet: the defaults apply
        }
    }

    public String get(String key, String def) {
        String value = (String) this.values.get(key);
        return value != null ? value : def;
    }

    public int get(String key, int def) {
        // A missing key yields "", which parseInt rejects, so def comes back; a stored "abc" also
        // gives def.
        return StringUtil.parseInt(this.get(key, ""), def);
    }

    public boolean get(String key, boolean def) {
        // Only the exact text "true" reads as true, so a stored "TRUE" gives false, while a
        // missing key returns def.
        return StringUtil.parseBoolean(this.get(key, String.valueOf(def)));
    }

    public void put(String key, String value) {
        this.values.put(key, value);
    }

    public void put(String key, int value) {
        this.put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        this.put(key, String.valueOf(value));
    }

    /** Writes every pair, creating the store when it is missing. */
    public void flush() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(this.values.size());

            for (Enumeration e = this.values.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                out.writeUTF(key);
                out.writeUTF((String) this.values.get(key));
            }

            byte[] data = bytes.toByteArray();

            if (this.store == null) {
                this.store = RecordStore.openRecordStore(this.name, true);
            }

            // Record IDs in a store start at 1, so the first addRecord creates the record that
            // open and setRecord use.
            if (this.store.getNumRecords() == 0) {
                this.store.addRecord(data, 0, data.length);
            } else {
                this.store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            // the settings stay in memory only
        }
    }

    public void close() {
        try {
            if (this.store != null) {
                this.store.closeRecordStore();
            }
        } catch (Exception e) {
            // already closed
        }

        this.store = null;
    }
}
