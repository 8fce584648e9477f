import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The score table lives in RMS record 1 of store "game"; the first run writes the
 * defaults, and a later start loads what was saved.
 */
public class SavedScoresTest {
	@Test
	public void firstRunWritesDefaultsAndALaterStartLoadsTheSavedTable() throws Exception {
		FrameWork first = Phone.start();
		RecordStore store = RecordStore.openRecordStore("game", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		assertEquals(3, in.readInt());
		String[] names = { "player_a", "player_b", "player_c" };
		int[] scores = { 2000, 1000, 500 };
		for (int i = 0; i < 3; i++) {
			byte[] name = new byte[in.readInt()];
			in.readFully(name);
			assertEquals(names[i], new String(name));
			assertEquals(scores[i], in.readInt());
		}

		first.name = new String[] { "ann", "bob", "cy" };
		first.score = new int[] { 3000, 2500, 700 };
		first.saveGame();
		FrameWork later = new FrameWork(Phone.main, Phone.main.display);
		assertArrayEquals(first.name, later.name);
		assertArrayEquals(first.score, later.score);
	}
}
