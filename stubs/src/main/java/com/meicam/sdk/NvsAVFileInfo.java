/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): what a media file holds, read from the file itself.
 * MP4/MOV/3GP files are read through their boxes (mvhd for the duration, each trak's tkhd and hdlr
 * for the video size, rotation and stream kinds); WAV through its header; MP3 from its first frame
 * header (constant bit rate assumed); images through BitmapFactory bounds. The engine stand-in
 * also writes its recordings and compiled files with writeMp4, so they read back the same way.
 */
package com.meicam.sdk;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Parses container headers directly instead of decoding the media. It keeps one width, height and
 * rotation, taken from the first video trak, so every stream index gives the same answer, unlike
 * the SDK, which reports each stream's own.
 */
public class NvsAVFileInfo {
    static final int AV_FILE_TYPE_AUDIOVIDEO = 0;
    static final int AV_FILE_TYPE_AUDIO = 1;
    static final int AV_FILE_TYPE_IMAGE = 2;
    /** Length an image clip gets when nothing trims it, in microseconds. */
    static final long IMAGE_DEFAULT_DURATION = 4000000L;

    private int type = AV_FILE_TYPE_AUDIOVIDEO;
    private long duration;
    private int videoStreamCount;
    private int width;
    private int height;
    private int rotation;
    /** Handler type of the trak being read. */
    private String lastHandler;

    public int getAVFileType() {
        return type;
    }

    /** Microseconds. */
    public long getDuration() {
        return duration;
    }

    public int getVideoStreamCount() {
        return videoStreamCount;
    }

    /**
     * streamIndex is ignored in this stub and the first video trak's size comes back for any
     * index, whereas the SDK returns the dimension of the indexed stream.
     */
    public NvsSize getVideoStreamDimension(int streamIndex) {
        return new NvsSize(width, height);
    }

    /** A NvsVideoStreamInfo.VIDEO_ROTATION_* code (quarter turns). */
    public int getVideoStreamRotation(int streamIndex) {
        // streamIndex is ignored here as well, so every index gives the first video trak's
        // rotation rather than that stream's own.
        return rotation;
    }

    /** Reads the file, or returns null when it is missing or of a kind this stand-in cannot read. */
    static NvsAVFileInfo read(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        NvsAVFileInfo info = new NvsAVFileInfo();
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            byte[] head = new byte[12];
            int n = f.read(head);
            String magic = n >= 12 ? new String(head, 4, 4, "ISO-8859-1") : "";
            if (magic.equals("ftyp")) {
                if (info.readBoxes(f, 0, f.length(), 0)) {
                    info.type = info.videoStreamCount > 0 ? AV_FILE_TYPE_AUDIOVIDEO : AV_FILE_TYPE_AUDIO;
                    return info;
                }
                return null;
            }
            if (n >= 12 && new String(head, 0, 4, "ISO-8859-1").equals("RIFF")
                    && new String(head, 8, 4, "ISO-8859-1").equals("WAVE")) {
                return info.readWav(f) ? info : null;
            }
            if (n >= 3 && (new String(head, 0, 3, "ISO-8859-1").equals("ID3")
                    || ((head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0))) {
                return info.readMp3(f) ? info : null;
            }
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        info.type = AV_FILE_TYPE_IMAGE;
        info.videoStreamCount = 1;
        info.width = options.outWidth;
        info.height = options.outHeight;
        info.duration = IMAGE_DEFAULT_DURATION;
        return info;
    }

    /** Walks the boxes in [start, end); kind 1 inside a trak, 2 inside its mdia. Returns whether an mvhd was seen. */
    private boolean readBoxes(RandomAccessFile f, long start, long end, int kind) throws IOException {
        boolean seen = false;
        long pos = start;
        int trakWidth = 0, trakHeight = 0, trakRotation = 0;
        while (pos + 8 <= end) {
            f.seek(pos);
            long size = f.readInt() & 0xFFFFFFFFL;
            byte[] t = new byte[4];
            f.readFully(t);
            String type = new String(t, "ISO-8859-1");
            long header = 8;
            if (size == 1) {
                size = f.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                break;
            }
            long body = pos + header;
            if (type.equals("moov")) {
                seen |= readBoxes(f, body, pos + size, 0);
            } else if (type.equals("trak")) {
                lastHandler = null;
                readBoxes(f, body, pos + size, 1);
            } else if (type.equals("mdia")) {
                readBoxes(f, body, pos + size, 2);
            } else if (type.equals("mvhd")) {
                int version = f.readUnsignedByte();
                f.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = f.readInt() & 0xFFFFFFFFL;
                long d = version == 1 ? f.readLong() : f.readInt() & 0xFFFFFFFFL;
                duration = timescale > 0 ? d * 1000000L / timescale : 0;
                seen = true;
            } else if (type.equals("tkhd")) {
                int version = f.readUnsignedByte();
                f.skipBytes(3 + (version == 1 ? 32 : 20) + 16);
                int a = f.readInt(), b = f.readInt();
                f.skipBytes(28);
                trakWidth = f.readInt() >>> 16;
                trakHeight = f.readInt() >>> 16;
                trakRotation = a == 0 && b > 0 ? 1 : a < 0 && b == 0 ? 2 : a == 0 && b < 0 ? 3 : 0;
            } else if (type.equals("hdlr")) {
                f.skipBytes(8);
                byte[] h = new byte[4];
                f.readFully(h);
                lastHandler = new String(h, "ISO-8859-1");
            }
            pos += size;
        }
        if (kind == 1 && "vide".equals(lastHandler)) {
            if (videoStreamCount++ == 0) {
                width = trakWidth;
                height = trakHeight;
                rotation = trakRotation;
            }
        }
        return seen;
    }

    private boolean readWav(RandomAccessFile f) throws IOException {
        long pos = 12;
        long byteRate = 0;
        while (pos + 8 <= f.length()) {
            f.seek(pos);
            byte[] t = new byte[4];
            f.readFully(t);
            long size = Integer.reverseBytes(f.readInt()) & 0xFFFFFFFFL;
            String id = new String(t, "ISO-8859-1");
            if (id.equals("fmt ")) {
                f.skipBytes(8);
                byteRate = Integer.reverseBytes(f.readInt()) & 0xFFFFFFFFL;
            } else if (id.equals("data") && byteRate > 0) {
                type = AV_FILE_TYPE_AUDIO;
                duration = Math.min(size, f.length() - pos - 8) * 1000000L / byteRate;
                return true;
            }
            pos += 8 + size + (size & 1);
        }
        return false;
    }

    private static final int[] MP3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    private boolean readMp3(RandomAccessFile f) throws IOException {
        long pos = 0;
        byte[] h = new byte[10];
        f.seek(0);
        if (f.read(h) == 10 && h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
            pos = 10 + ((h[6] & 0x7F) << 21 | (h[7] & 0x7F) << 14 | (h[8] & 0x7F) << 7 | (h[9] & 0x7F));
        }
        f.seek(pos);
        for (int i = 0; i < 65536 && f.getFilePointer() + 4 <= f.length(); i++) {
            if (f.readUnsignedByte() != 0xFF) {
                continue;
            }
            int b1 = f.readUnsignedByte();
            if ((b1 & 0xE0) != 0xE0) {
                f.seek(f.getFilePointer() - 1);
                continue;
            }
            int index = f.readUnsignedByte() >> 4;
            if (index <= 0 || index >= MP3_KBPS.length) {
                continue;
            }
            // MPEG-1 layer III bit rates; MPEG-2 streams run at about half of them.
            long bitsPerSecond = MP3_KBPS[index] * 1000L / ((b1 & 0x18) == 0x18 ? 1 : 2);
            type = AV_FILE_TYPE_AUDIO;
            duration = (f.length() - f.getFilePointer() + 3) * 8 * 1000000L / bitsPerSecond;
            return true;
        }
        return false;
    }

    /** Writes a small MP4 (ftyp and moov with one video and one audio trak) of this length and size. */
    static boolean writeMp4(String path, long durationUs, int width, int height) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long ms = durationUs / 1000;
            byte[] mvhd = box("mvhd", ByteBuffer.allocate(100).putInt(0).putInt(0).putInt(0)
                    .putInt(1000).putInt((int) ms).putInt(0x00010000).putShort((short) 0x0100)
                    .put(new byte[10]).put(matrix()).put(new byte[24]).putInt(3).array());
            byte[] moov = box("moov", mvhd, trak(1, ms, width, height, "vide"), trak(2, ms, 0, 0, "soun"));
            byte[] ftyp = box("ftyp", "isom".getBytes("ISO-8859-1"), new byte[]{0, 0, 2, 0},
                    "isomiso2mp41".getBytes("ISO-8859-1"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(ftyp);
                out.write(moov);
                out.write(box("mdat"));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] trak(int id, long ms, int width, int height, String handler) throws IOException {
        byte[] tkhd = box("tkhd", ByteBuffer.allocate(84).putInt(3).putInt(0).putInt(0).putInt(id)
                .putInt(0).putInt((int) ms).put(new byte[8]).putShort((short) 0).putShort((short) 0)
                .putShort((short) (width == 0 ? 0x0100 : 0)).putShort((short) 0).put(matrix())
                .putInt(width << 16).putInt(height << 16).array());
        byte[] hdlr = box("hdlr", ByteBuffer.allocate(25).putInt(0).putInt(0)
                .put(handler.getBytes("ISO-8859-1")).put(new byte[13]).array());
        return box("trak", tkhd, box("mdia", hdlr));
    }

    private static byte[] matrix() {
        return ByteBuffer.allocate(36).putInt(0x00010000).putInt(0).putInt(0).putInt(0)
                .putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x40000000).array();
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int size = 8;
        for (byte[] p : parts) {
            size += p.length;
        }
        out.writeInt(size);
        out.writeBytes(type);
        for (byte[] p : parts) {
            out.write(p);
        }
        return bytes.toByteArray();
    }
}
