/*
 * Saves and loads byte arrays as records of one named RMS record store, opening and closing the
 * store on every call and matching IDs against 1 to the current record count.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Record {
	private RecordStore store;

	String strRecordName;

	public Record(String s) {
		this.strRecordName = s;
	}

	public boolean saveRecord(int recordID, byte[] data) {
		try {
			this.store = RecordStore.openRecordStore(this.strRecordName, true);
		} catch (RecordStoreException openException) {
		}
		if (this.store == null)
			return false;
		try {
			// An ID past the count appends, and RMS gives the new record its next ID, which need
			// not equal recordID. The method returns false only when the store cannot be opened.
			if (recordID > this.store.getNumRecords()) {
				this.store.addRecord(data, 0, data.length);
			} else {
				for (int i = 1; i <= this.store.getNumRecords(); i++) {
					if (i == recordID) {
						this.store.setRecord(i, data, 0, data.length);
					}
				}
			}
		} catch (RecordStoreException writeException) {
		}
		try {
			if (this.store != null)
				this.store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		return true;
	}

	public byte[] loadRecord(int recordID) {
		int i = 0;
		try {
			// The store is not created here, so a missing store gives null.
			this.store = RecordStore.openRecordStore(this.strRecordName, false);
		} catch (RecordStoreException openException) {
		}
		if (this.store == null)
			return null;
		byte[] dataInfo = null;
		try {
			for (int j = 1; j <= this.store.getNumRecords(); j++) {
				if (j == recordID) {
					dataInfo = this.store.getRecord(j);
					i = 1;
				}
			}
		} catch (RecordStoreException readException) {
		}
		try {
			if (this.store != null)
				this.store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		// i is still 0 when recordID is outside 1 to the record count, which gives null.
		if (i == 0)
			return null;
		return dataInfo;
	}
}
