/*
 * Loads images packed as .rsp resources: it reads an 8-byte header, checks the format value, reads
 * the payload, restores the bytes and builds an Image from them. Each call reuses the data and
 * index fields, so one Resource handles one load at a time.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class Resource {
	private final int version;
	private InputStream res;
	private int dataSize;
	private byte[] data;
	private int index;

	private byte[] HEAD = { -0x77, 'P', 'N', 'G', '\r', '\n', 26, '\n', 0, 0,
			0, 13, 'I', 'H', 'D', 'R' };

	public Resource() {
		this.version = 0x30322E31;

		this.index = 0;

	}

	/**
	 * Reads four bytes at index in little-endian order; adding 256 and masking turns each signed
	 * byte into 0 to 255, so bytes 16, 0, 0, 0 give 16.
	 */
	private int readInt() {
		int i = ((data[this.index++] + 256) & 0xFF)
				+ (((data[this.index++] + 256) & 0xFF) << 8)
				+ (((data[this.index++] + 256) & 0xFF) << 16)
				+ (((data[this.index++] + 256) & 0xFF) << 24);
		return i;
	}

	public void Close() {
		this.index = 0;
		this.data = null;
		this.dataSize = 0;
	}

	public Image getImage(String s) {
		int i = s.indexOf(".");
		if (i > -1) {
			s = s.substring(0, i);
		}
		try {
			res = getClass().getResourceAsStream(s + ".rsp");
			if (res == null) {
				return null;
			}
			data = new byte[8];
			new DataInputStream(res).readFully(data, 0, 8);
			index = 0;
			if (readInt() != version) {
				res.close();
				return null;
			}

			// The second int is the payload length, with 16 bytes reserved in front for HEAD; a
			// length of 1000 gives dataSize 1016.
			dataSize = 16 + readInt();

			data = null;
			data = new byte[dataSize];

			new DataInputStream(res).readFully(data, 16, dataSize - 16);
			index = 0;
			res.close();
		} catch (IOException ex) {
			System.out.println("Resource() error:" + ex);
			try {
				res.close();
			} catch (IOException e) {
			}
		}

		// 數據還原
		for (i = 16; i < dataSize; i += 8) {
			data[i] = (byte) (~(data[i] - 0xAA));
		}

		// HEAD還原
		for (i = 0; i < 16; i++) {
			// The first 16 bytes always come from HEAD, not from the file.
			data[i] = HEAD[i];
		}
		s = null;
		return Image.createImage(data, 0, dataSize);

	}

}
