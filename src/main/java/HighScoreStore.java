/*
 * Keeps a four-entry high score table, 30 text slots and 50 integer slots in a MIDP record store,
 * one value per record stored as characters. The constructor opens or creates the store, seeds it
 * if it has too few records, then loads every slot into memory by record id. Setters and
 * insertEntry change only memory and set flags in dirty. saveDirty writes the flagged slots back,
 * and close calls it first. Record ids are names 1–4, scores 5–8, texts 9–38 and integers 39–88.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class HighScoreStore {
	public String names[];
	public int scores[];
	private RecordStore store;
	private String[] texts;
	private int[] values;
	private boolean dirty[];

	public static final int TOP_COUNT = 4;
	public static final int TEXT_COUNT = 30;
	public static final int INT_COUNT = 50;

	public HighScoreStore() {
		names = new String[TOP_COUNT];
		scores = new int[TOP_COUNT];
		texts = new String[TEXT_COUNT];
		values = new int[INT_COUNT];
		store = null;

		// Flag index i belongs to record id i+1, in the same order as the load loops below.
		dirty = new boolean[TOP_COUNT * 2 + TEXT_COUNT + INT_COUNT];
		for (int i = 0; i < dirty.length; i++) {
			dirty[i] = false;
		}

		try {
			store = RecordStore.openRecordStore("QFA", true);

			// Seeding fills every record with "0". Names are then written directly as "AAA", and
			// the integer slots are saved through the dirty flags, so scores and texts load as
			// "0".
			if (store.getNumRecords() < dirty.length) {
				byte[] zero = new byte[1];
				zero[0] = (byte) 48;
				for (int i = 0; i <= dirty.length; i++) {
					store.addRecord(zero, 0, 1);
				}

				for (int i = 0; i < TOP_COUNT; i++) {
					writeRecord(1 + i, "AAA");
				}
				for (int i = 0; i < INT_COUNT; i++) {
					setValue(i, 0);
				}
				saveDirty();
			}
		} catch (Exception exception) {
			System.out.println("RecStore Exception (cnstrctr):" + exception);
		}
		int id = 1;
		for (int i = 0; i < TOP_COUNT; i++) {
			names[i] = readRecord(id++);
		}

		for (int i = 0; i < TOP_COUNT; i++) {
			scores[i] = readInt(id++);
		}

		for (int i = 0; i < TEXT_COUNT; i++) {
			texts[i] = readRecord(id++);
		}

		for (int i = 0; i < INT_COUNT; i++) {
			values[i] = readInt(id++);
		}
		saveDirty();
	}

	public void insertEntry(String name, int score) {
		if (!qualifies(score))
			return;
		int slot = 0;
		// qualifies guarantees the last score is below the new one, so this stops by index 3. For
		// scores 90,70,50,30, inserting 60 gives slot 2: 50 moves to index 3 and 30 drops off.
		while (scores[slot] >= score) {
			slot++;
		}

		for (int i = TOP_COUNT - 2; i >= slot; i--) {
			names[i + 1] = names[i];
			dirty[i + 1] = true;
			scores[i + 1] = scores[i];
			// Score flags sit TOP_COUNT past the name flags.
			dirty[TOP_COUNT + i + 1] = true;
		}

		names[slot] = name;
		dirty[slot] = true;
		scores[slot] = score;
		dirty[TOP_COUNT + slot] = true;
	}

	public void close() {
		saveDirty();
		if (store == null) {
			return;
		} else {
			try {
				store.closeRecordStore();
				store = null;
				System.gc();
			} catch (Exception exception) {
			}
			return;
		}
	}

	public boolean qualifies(int score) {
		// The comparison is strict, so a tie with last place is not entered.
		if (score > scores[TOP_COUNT - 1]) {
			return true;
		} else {
			return false;
		}
	}

	private int readInt(int id) {
		return parseInt(readRecord(id));
	}

	// Also resets database to original values
	public static void deleteStore() {
		try {
			RecordStore.deleteRecordStore("QFA");
		} catch (Exception ex) {
		}
	}

	public int getValue(int id) {
		return values[id];
	}

	public String getText(int id) {
		return texts[id];
	}

	private String readRecord(int id) {
		byte[] data = null;
		String text = "";
		try {
			data = store.getRecord(id);
		} catch (RecordStoreNotOpenException x) {
			x.printStackTrace();
		} catch (InvalidRecordIDException x) {
			x.printStackTrace();
		} catch (RecordStoreException x) {
			x.printStackTrace();
		}
		// A missing record reads as "0", so readInt returns 0 for it.
		if (data == null) {
			System.out.println("Record ID=" + id + " doesn't exist");
			return "0";
		}
		for (int i = 0; i < data.length; i++) {
			// Each byte becomes one char, which only matches the written text for single-byte
			// characters.
			text += (char) (data[i]);
		}
		return text;
	}

	public void saveDirty() {
		// id is incremented before writeRecord, so each write goes to one past the flag index.
		int id = 0;
		for (int i = 0; i < TOP_COUNT; i++) {
			if (dirty[id++]) {
				writeRecord(id, names[i]);
			}
		}
		for (int i = 0; i < TOP_COUNT; i++) {
			if (dirty[id++]) {
				writeRecord(id, "" + scores[i]);
			}
		}
		for (int i = 0; i < TEXT_COUNT; i++) {
			if (dirty[id++]) {
				writeRecord(id, texts[i]);
			}
		}
		for (int i = 0; i < INT_COUNT; i++) {
			if (dirty[id++]) {
				writeRecord(id, "" + values[i]);
			}
		}
		// Flags are cleared even when a write failed, because writeRecord only prints its
		// exception.
		for (int i = 0; i < dirty.length; i++) {
			dirty[i] = false;
		}
	}

	private void writeRecord(int rec, String dataStr) {
		byte[] b = dataStr.getBytes();
		try {
			store.setRecord(rec, b, 0, b.length);
		} catch (RecordStoreException ex) {
			System.out.println("Exception (save): " + ex + " ID=" + rec);

		}
	}

	public void setValue(int id, int value) {
		values[id] = value;
		// Id 0 marks dirty[38], which is saved to record 39.
		dirty[TOP_COUNT * 2 + TEXT_COUNT + id] = true;

	}

	public void setText(int pos, String text) {
		texts[pos] = text;
		// Position 0 sets flag 8, which is saved to record 9.
		dirty[TOP_COUNT * 2 + pos] = true;
	}

	private int parseInt(String s) {
		int out = 0;
		for (int x = 0; x < s.length(); x++) {
			// This reads decimal digits only, with no sign or check. For "123" it gives 1, 12,
			// then 123.
			out = out * 10 + (s.charAt(x) - '0');
		}
		return out;
	}
}
