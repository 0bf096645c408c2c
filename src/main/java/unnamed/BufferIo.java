/*
 * Moves whole files and streams into ByteBuffers and back out. mapFile memory-maps a file
 * read-only and preloads it. readStream copies a stream into a new direct buffer through a 16 KB
 * scratch array shared via bufferCache. writeFile, toByteArray and asInputStream hand buffer
 * contents on to a file, an array or an InputStream. The helpers move the position to 0
 * themselves, and asSlice exposes a writable heap buffer's backing array without copying.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.atomic.AtomicReference;

public final class BufferIo extends Object {
	/**
	 * Holds at most one spare scratch array; readStream takes it with getAndSet(null), so a second
	 * concurrent reader sees null and allocates its own instead of sharing.
	 */
	public static final AtomicReference<byte[]> bufferCache =
			new AtomicReference<byte[]>();

	public static ByteBuffer mapFile(final File file) throws IOException {
		ByteBuffer buf;
		FileChannel chan = null;
		RandomAccessFile in = null;
		long length = file.length();
		try {
			// Both checks run before anything is opened: a mapped region and ByteBuffer indexes
			// are int-sized, so larger files are refused, and an empty file is refused next.
			if (length > Integer.MAX_VALUE) {
				throw new IOException(Hb3d0e95d._se_v1("").intern());
			}
			if (length == 0) {
				throw new IOException(Hb3d0e95d._se_v1("").intern());
			}
			in = new RandomAccessFile(file, Hb3d0e95d._se_v1("").intern());
			chan = in.getChannel();
			MappedByteBuffer map = chan.map(
					FileChannel.MapMode.READ_ONLY, 0, length);
			// load() asks the OS to bring the pages into memory and returns the same buffer; the
			// mapping stays valid after the finally block closes the channel and file.
			buf = map.load();
		} finally {
			// Close failures are swallowed so they cannot replace an exception already thrown from
			// the try block.
			if (chan != null) {
				try {
					chan.close();
				} catch (final IOException e) {
					// Ignore.
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
					// Ignore.
				}
			}
		}
		return buf;
	}

	/**
	 * Read an InputStream into RAM
	 *
	 * @param in the InputStream
	 * @return A ByteBuffer containing the read bytes
	 * @throws java.io.IOException
	 */
	public static ByteBuffer readStream(final InputStream in) throws IOException {
		// Read the source into a ByteBuffer
		ByteArrayOutputStream outStream = new ByteArrayOutputStream(16 * 1024); // allocate 16k at start
		byte[] buf = bufferCache.getAndSet(null);
		if (buf == null) {
			buf = new byte[16 * 1024]; // allocate 16k
		}
		while (true) {
			// read blocks until data or end of stream arrives; -1 ends the loop, while a count of
			// 0 writes nothing and loops again.
			int count = in.read(buf);
			if (count < 0) {
				break;
			}
			outStream.write(buf, 0, count);
		}
		// The array goes back only on normal completion; if read throws, it is dropped and a later
		// call allocates a fresh one.
		bufferCache.set(buf);
		byte[] outBytes = outStream.toByteArray();
		// The direct buffer is sized exactly, so after put its position equals its limit; rewind
		// makes all of it readable. For example, 40,000 bytes read gives limit 40,000 and position
		// 0.
		ByteBuffer outBuffer = ByteBuffer.allocateDirect(outBytes.length);
		outBuffer.put(outBytes);
		return rewind(outBuffer);
	}

	public static ByteSlice asSlice(final ByteBuffer buf) {
		// Read-only buffers, such as the ones mapFile returns, and buffers without an array, such
		// as direct ones, give null, so callers must fall back to copying.
		if (!buf.isReadOnly() && buf.hasArray()) {
			return new ByteSlice(buf.array(), buf.arrayOffset(), buf.limit());
		}
		return null;
	}

	public static ByteBuffer rewind(final ByteBuffer buf) {
		// Only the position changes and the limit is kept, so a filled buffer becomes readable
		// from 0 to its limit. The cast binds the call to Buffer.position(int), and the result is
		// cast back.
		return (ByteBuffer) ((Buffer) buf).position(0);
	}

	public static byte[] toByteArray(final ByteBuffer buf) {
		byte[] result;
		ByteSlice slice = asSlice(buf);
		// The backing array is returned itself, with no copy, only when the slice covers it
		// exactly from index 0; writes to the result then show in the buffer.
		if (slice != null && slice.offset == 0 &&
				slice.length == slice.bytes.length) {
			result = buf.array();
		} else {
			// Other buffers are copied through a read-only duplicate, so the caller's position is
			// left untouched; bytes 0 to limit are copied whatever the current position is.
			ByteBuffer copy = buf.asReadOnlyBuffer();
			result = new byte[copy.limit()];
			rewind(copy);
			copy.get(result);
		}
		return result;
	}

	public static void writeFile(final ByteBuffer buf, final File outFile)
			throws IOException {
		// Rewinding means the content is written from 0 even if the caller had already read part
		// of it.
		rewind(buf);
		FileChannel out = null;
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(outFile, Hb3d0e95d._se_v1("").intern());
			out = raf.getChannel();
			out.write(buf);
			// force(false) pushes the file content, but not metadata such as the modification
			// time, to the storage device before returning.
			out.force(false);
			// Closing here lets a close error reach the caller; the second close in the finally
			// block then does nothing.
			out.close();
			raf.close();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (final IOException e) {
					// Ignore.
				}
			}
			if (raf != null) {
				try {
					raf.close();
				} catch (final IOException e) {
					// Ignore.
				}
			}
		}
	}

	public static InputStream asInputStream(final ByteBuffer buf) {
		return new ByteBufferInputStream(buf);
	}

	/**
	 * Reads straight from the given buffer and advances its position, so the stream and any other
	 * holder of the buffer see the same position.
	 */
	public static class ByteBufferInputStream extends InputStream {
		public final ByteBuffer buffer;
		/**
		 * -1 means no mark, and reset throws until mark is called; readlimit is ignored, so a mark
		 * never expires.
		 */
		public int markPosition = -1;

		public ByteBufferInputStream(final ByteBuffer buffer) {
			this.buffer = buffer;
		}

		@Override
		public int available() {
			return buffer.remaining();
		}

		@Override
		public synchronized void mark(int readlimit) {
			markPosition = buffer.position();
		}

		@Override
		public boolean markSupported() {
			return true;
		}

		@Override
		public int read() {
			if (!buffer.hasRemaining()) {
				return -1;
			}
			// Masking maps a signed byte to 0..255, e.g. (byte) 0xF0 reads as 240 instead of -16,
			// keeping -1 free for end of stream.
			return buffer.get() & 0x0FF;
		}

		@Override
		public int read(final byte[] dst, final int offset, final int length) {
			if (!buffer.hasRemaining()) {
				return -1;
			}
			// The copy is cut to what remains, e.g. asking for 100 bytes with 30 left copies and
			// returns 30.
			int actualLength = Math.min(length, available());
			buffer.get(dst, offset, actualLength);
			return actualLength;
		}

		@Override
		public synchronized void reset() throws IOException {
			if (markPosition == -1) {
				throw new IOException(Hb3d0e95d._se_v1("").intern());
			}
			((Buffer) buffer).position(markPosition);
		}

		@Override
		public long skip(final long amount) {
			if (!buffer.hasRemaining()) {
				return 0;
			}
			// Clamped to the remaining bytes, e.g. skip(1000) with 200 left moves to the limit and
			// returns 200.
			long actualAmount = Math.min(amount, available());
			((Buffer) buffer).position(buffer.position() + (int) actualAmount);
			return actualAmount;
		}
	}

	/**
	 * A view of length bytes starting at offset in bytes; it refers to the array rather than
	 * copying it.
	 */
	public static final class ByteSlice {
		public final byte[] bytes;
		public final int offset;
		public final int length;

		public ByteSlice(final byte[] bytes, final int offset, final int length) {
			this.bytes = bytes;
			this.offset = offset;
			this.length = length;
		}
	}
}
