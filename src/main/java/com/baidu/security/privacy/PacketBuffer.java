/*
 * Byte buffer with big-endian fields. Writes store at pos and add to length; reads take from pos.
 * Strings and byte blocks carry a 2-byte length prefix. The array never grows: the default one
 * holds 4096 bytes, and writing past its end throws ArrayIndexOutOfBoundsException. The
 * two-argument constructor and wrap adopt the caller's array and set pos to 0, so reads start at
 * the front.
 */
package com.baidu.security.privacy;

public class PacketBuffer {

	byte[] buffer;
	int pos;
	int length;
	int oldLength;

	public PacketBuffer() {
		buffer = new byte[1024 * 4];
	}

	public PacketBuffer(byte[] buffer, int length) {
		this.buffer = buffer;
		this.length = length;
		this.oldLength = length;
		this.pos = 0;
	}

	public final void writeByte(byte v) {
		buffer[pos++] = v;
		length++;
	}

	/**
	 * High byte first: 0x1234 is stored as 0x12, 0x34.
	 */
	public final void writeShort(short v) {
		buffer[pos++] = (byte) ((v >> 8) & 0xFF);
		buffer[pos++] = (byte) ((v >> 0) & 0xFF);
		length += 2;
	}

	public final void writeInt(int v) {
		buffer[pos++] = (byte) ((v >> 24) & 0xFF);
		buffer[pos++] = (byte) ((v >> 16) & 0xFF);
		buffer[pos++] = (byte) ((v >> 8) & 0xFF);
		buffer[pos++] = (byte) ((v >> 0) & 0xFF);
		length += 4;
	}

	public final void writeLong(long value) {
		buffer[pos++] = (byte) ((value >> 56) & 0xFF);
		buffer[pos++] = (byte) ((value >> 48) & 0xFF);
		buffer[pos++] = (byte) ((value >> 40) & 0xFF);
		buffer[pos++] = (byte) ((value >> 32) & 0xFF);
		buffer[pos++] = (byte) ((value >> 24) & 0xFF);
		buffer[pos++] = (byte) ((value >> 16) & 0xFF);
		buffer[pos++] = (byte) ((value >> 8) & 0xFF);
		buffer[pos++] = (byte) ((value >> 0) & 0xFF);
		length += 8;
	}

	public final void writeString(String s) {
		// Encoded with the platform default charset, as readString decodes, so both ends must
		// share that charset.
		byte[] bytes = s.getBytes();
		writeLengthPrefixedBytes(bytes, bytes.length);
	}

	public final void writeLengthPrefixedBytes(byte[] b, int length) {
		writeShort((short) length);
		System.arraycopy(b, 0, buffer, pos, length);
		pos += length;
		this.length += length;
	}

	/**
	 * Only pos is reset and length keeps its value, which lets data just written be read back from
	 * the start.
	 */
	public final void rewind() {
		this.pos = 0;
	}

	public final void wrap(byte[] buffer, int length) {

		this.buffer = buffer;

		this.length = length;
		this.oldLength = length;

		pos = 0;
	}

	public final byte readByte() {
		return buffer[pos++];
	}
	
	public final short readShort() {
		short result = 0;
		// The masks combine two bytes into an unsigned 16-bit value that is then narrowed to
		// short. Example: bytes 0x80, 0x01 give 0x8001, which is -32767, and such a negative
		// length makes readString or readBytes throw NegativeArraySizeException.
		result |= ((buffer[pos++] << 8) & 0xFF00);
		result |= (buffer[pos++] & 0x00FF);

		return result;
	}

	public final int readInt() {
		int v = 0;
		// Each byte is masked after shifting so sign extension from a negative byte does not spill
		// into higher bits.
		v |= ((buffer[pos++] << 24) & 0xFF000000);
		v |= ((buffer[pos++] << 16) & 0x00FF0000);
		v |= ((buffer[pos++] << 8) & 0x0000FF00);
		v |= (buffer[pos++] & 0x000000FF);

		return v;
	}

	public final String readString() {
		// Returns null once pos reaches length, which marks the end of a sequence of strings;
		// readBytes has no such check.
		if (pos >= length) {
			return null;
		}

		short len = readShort();
		byte[] b = new byte[len];
		System.arraycopy(buffer, pos, b, 0, len);
		pos += len;
		return new String(b);
	}

	public final byte[] readBytes() {
		short len = readShort();
		byte[] b = new byte[len];
		System.arraycopy(buffer, pos, b, 0, len);
		pos += len;
		return b;
	}

	public final int getLength() {
		return length;
	}

	public final byte[] toByteArray() {
		// Copies bytes 0 to length - 1, so the result covers what was written or wrapped, not the
		// whole backing array.
		byte[] words = new byte[length];
		System.arraycopy(buffer, 0, words, 0, length);
		return words;
	}

}
