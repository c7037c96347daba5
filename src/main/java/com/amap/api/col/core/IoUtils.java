/*
 * Byte and file helpers. unzipEntries unpacks an in-memory archive into a name-to-bytes map, using
 * readAll per entry and closeQuietly at the end. writeBytes creates a file and its parent folders
 * before writing through a FileChannel, and fileExists checks a path. stripHeader and isExpired
 * share hasHeader to read an optional 14-byte prefix that carries an expiry in seconds.
 */
package com.amap.api.col.core;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IoUtils {


	/**
	 * Returns an empty map for null or empty input and null when an entry name is rejected.
	 * Otherwise it maps each non-directory entry's bytes to its name, and a later entry with the
	 * same name overwrites the earlier one.
	 */
	public static Map<String, byte[]> unzipEntries(byte[] data, String[] entryNames) {
		Map<String, byte[]> result = new HashMap<String, byte[]>();
		if (data == null || data.length == 0) {
			return result;
		}
		InputStream is = null;
		try {
			if (data.length == 0) {
				is = null;
			} else {
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				// 0x1F8B: gzip magic bytes in big-endian order
				boolean isGZipStream = (data[0] << 8 | data[1] & 0xff) == 8075;
				if (isGZipStream) {
					is = new GZIPInputStream(bis);
				} else {
					is = new ZipInputStream(bis);
				}
			}
			// Entries are collected only when the stream is a ZipInputStream.
			if (is instanceof ZipInputStream) {
				ZipInputStream zipIs = (ZipInputStream) is;
				ZipEntry zipEntry = null;
				while ((zipEntry = zipIs.getNextEntry()) != null) {
					if (!zipEntry.isDirectory()) {
						try {
							String entryName = zipEntry.getName();
							// A name holding "..", a backslash or "%" aborts the whole call with
							// null, even after earlier entries were read; the finally block still
							// closes the stream.
							boolean isValid = !(entryName.contains("..")
											|| entryName.contains("\\")
											|| entryName.contains("%"));
							if (!isValid) {
								Log.e("gzip compress error.", "gzip name contains ../ "+entryName);
								return null;
							}
							// readAll stops at the end of the current entry because ZipInputStream
							// reports -1 there. Its IOException only skips this entry.
							byte[] contents = readAll(zipIs);
							if (contents != null) {
								result.put(zipEntry.getName(), contents);
							}
						} catch (IOException ioEx) {
							ioEx.printStackTrace();
						}
					}
					zipIs.closeEntry();
				}
			}
		} catch (Throwable ex) {
			// A throwable escaping the loop drops the entries gathered so far, so the caller gets
			// an empty map.
			result.clear();
			Log.e("gzip compress error.", ex.getMessage());
		} finally {
			closeQuietly(is);
		}
		return result;
	}


    /**
     * 判断{@link File}是否存在
     *
     * @param file
     * @return 存在返回true,否则返回false
     */
    public static boolean fileExists(File file) {
        if (null == file) {
            return false;
        }

        if (file.exists()) {
            return true;
        } else {
            // When exists() is false, the check is repeated on a new File built from the absolute
            // path, unless that path is blank.
            String filePath = file.getAbsolutePath();
            File tempPath = null;
            if (filePath != null && !isBlank(filePath)) {
                tempPath = new File(filePath);
            }
            return tempPath != null && tempPath.exists();
        }
    }

    private static boolean isBlank(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only after the bytes are written. It returns false for null bytes, an existing
     * path that is not a file, a parent that cannot be made, or a write error. append keeps
     * existing content, and sync forces the data to storage.
     */
    public static boolean writeBytes(File file, byte[] bytes, boolean append, boolean sync) {
        if (bytes == null) {
            Log.e("FileIOUtils", "bytes is null.");
            return false;
        }

        boolean fileAvailable = false;
        try {
            if (null == file) {
                fileAvailable = false;
            } else if (file.exists()) {
                fileAvailable = file.isFile();
            } else {
                File parentFile = file.getParentFile();
                // The parent must already be a directory or be created with mkdirs. A file with no
                // parent, such as a bare relative name, is refused.
                if (parentFile != null && (parentFile.exists() ? parentFile.isDirectory() : parentFile.mkdirs())) {
                    try {
                        fileAvailable = file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        fileAvailable = false;
                    }
                } else {
                    fileAvailable = false;
                }
            }

            if (!fileAvailable) {
                Log.e("FileIOUtils", "create file <" + file + "> failed.");
                return false;
            }

            FileOutputStream fileOutputStream = new FileOutputStream(file, append);
            FileChannel fc = fileOutputStream.getChannel();
            try {
                if (fc != null) {
                    // Seeking to the current size places the write at the end. With append false
                    // the stream has already truncated the file, so size is 0.
                    fc.position(fc.size());
                    fc.write(ByteBuffer.wrap(bytes));
                    if (sync) {
                        fc.force(true);
                    }
                } else {
                    Log.e("FileIOUtils", "fc is null.");
                    return false;
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
                return false;
            } finally {
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

	/**
	 * Read all bytes from the InputStream.
	 * May read in multiple pieces.
	 * 
	 * @param in 输入流
	 * @return bytes
	 * @throws IOException exception
	 */
	private static byte[] readAll(InputStream in)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1, buffering the rest of the stream in
		// memory.
		byte[] buf = new byte[1024];
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			while (true) {
				int read = in.read(buf);
				if (read == -1) {
					break;
				}
				result.write(buf, 0, read);
			}

			return result.toByteArray();
		} catch (IOException ioEx) {
			throw ioEx;
		} finally {
			try {
				result.close();
			} catch (Throwable thEx) {
				// Swallow
			}
		}
	}

	static byte[] stripHeader(byte[] in) {
		if (hasHeader(in)) {
			// Example: a 20-byte array with the header yields the 6 bytes from index 14 on. Data
			// without the header is returned as the same array.
			return copyRange(in, 14, in.length);
		}

		return in;
	}

	private static byte[] copyRange(byte[] array, int start, int end) {
		// If end is before start, this throws. If end is past the array, the tail is zero-filled,
		// since only the available bytes are copied.
		int len = end - start;
		if (len < 0) {
			throw new IllegalArgumentException(start + " > " + end);
		}
		byte[] result = new byte[len];
		System.arraycopy(array, start, result, 0, Math.min(array.length - start, len));
		return result;
	}

	private static void closeQuietly(InputStream closeable) {
		if(closeable!=null) {
			try {
				if (closeable instanceof ZipInputStream) {
					ZipInputStream zipInputStream = (ZipInputStream)closeable;
					zipInputStream.closeEntry();
				}

				closeable.close();
			} catch (Throwable thx) {

			}
		}
	}

	// 14-byte header: "_$" + 10-digit expiry time in seconds + "$_"
	private static boolean hasHeader(byte[] buf) {
		// Only the four marker bytes are checked, not the ten digits between them. Null or
		// anything under 14 bytes counts as headerless.
		return !(buf == null || buf.length < 14) && (buf[0] == 95 && buf[1] == 36
				&& buf[12] == 36
				&& buf[13] == 95);
	}

    static boolean isExpired(byte[] data) {
        long expiredAt = -1L;
        if (hasHeader(data)) {
            // Bytes 2 to 11 are parsed as decimal seconds. For the digits 0000000100, the expiry
            // becomes 100000 ms since the epoch.
            String time = new String(copyRange(data, 2, 12));
            try {
                expiredAt = Long.parseLong(time) * 1000L;
            } catch (NumberFormatException numEx) {
                // Swallow;
            }
        }
        // With no header, or with digits that fail to parse, expiredAt stays -1 and the data is
        // never treated as expired.
        boolean isExpired = expiredAt != -1L && System.currentTimeMillis() > expiredAt;
        return isExpired;
    }



}
