/*
 * Converts a part of a video file into an animated WebP file. Open checks the input and the
 * settings; Start reads one frame per 1/fps second with MediaMetadataRetriever on a background
 * thread, scales it by the size divisor, encodes it as a WebP image and writes all frames into one
 * animated WebP (RIFF "WEBP" with VP8X, ANIM and one ANMF chunk per frame). Progress (0-100) and
 * the end (the output path, or null when the conversion failed) are reported on the main thread.
 * No licence can be verified here: InstallLicense always refuses, and conversion does not depend
 * on it.
 */
package com.meicam.nvconvertorlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Open checks the paths and settings and stores them. Start then runs convert on a new thread.
 * convert samples frames at fixed steps, from the start to the smaller of the end and the video's
 * duration, and has encodeFrame turn each frame into WebP image chunks. writeAnimatedWebp builds
 * the whole file from those chunks in memory before writing it. The volatile mRunning flag stops a
 * second Start while one is running, and mMainHandler carries every callback to the main thread.
 * Start needs a successful Open first.
 */
public class NvFileConvertProcess {
    private static final String TAG = "NvFileConvertProcess";
    public static final int CONVERT_OK = 0;
    public static final int CONVERT_ERROR_INPUT = -1;
    public static final int CONVERT_ERROR_OUTPUT = -2;
    public static final int CONVERT_ERROR_CONFIG = -3;
    /**
     * Quality passed to Bitmap.compress for each frame, on its 0-100 scale.
     */
    private static final int WEBP_QUALITY = 75;

    private final NvFileConvertProcessNotify mProcessNotify;
    private NvFileConvertProgressNotify mProgressNotify;
    /**
     * Bound to the main looper so progress and completion callbacks run on the UI thread, not on
     * the conversion thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mInputPath;
    private String mOutputPath;
    private NvFileConvertConfig mConfig;
    /**
     * Volatile because the conversion thread writes it and Start reads it on the caller's thread.
     * It is true from Start until the worker finishes.
     */
    private volatile boolean mRunning;

    public interface NvFileConvertProcessNotify {
        /**
         * @param outputPath the written WebP file, or null if the conversion failed
         */
        void convertComplete(String outputPath);
    }

    public interface NvFileConvertProgressNotify {
        void convertProgress(int progress);
    }

    /**
     * The notify may be null; the conversion then runs, but its end is not reported.
     */
    public NvFileConvertProcess(NvFileConvertProcessNotify notify) {
        mProcessNotify = notify;
    }

    public static boolean InstallLicense(Context context, byte[] license) {
        Log.w(TAG, "licence not verified: no licence check is available");
        return false;
    }

    public void SetProgressNotify(NvFileConvertProgressNotify notify) {
        mProgressNotify = notify;
    }

    /**
     * @return CONVERT_OK, or a negative CONVERT_ERROR_ code
     */
    public int Open(String inputPath, String outputPath, NvFileConvertConfig config) {
        // isFile rejects both a missing path and a directory.
        if (TextUtils.isEmpty(inputPath) || !new File(inputPath).isFile()) {
            return CONVERT_ERROR_INPUT;
        }
        if (TextUtils.isEmpty(outputPath)) {
            return CONVERT_ERROR_OUTPUT;
        }
        // getAbsoluteFile gives a bare file name a parent (the working directory), so the
        // directory check below still applies. Missing parent directories are created here.
        File parent = new File(outputPath).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return CONVERT_ERROR_OUTPUT;
        }
        // An end equal to the start is rejected too. A negative start passes here and is clamped
        // to zero in convert.
        if (config == null || config.fpsForWebp <= 0 || config.videoResolution <= 0 || config.convertEnd <= config.convertStart) {
            return CONVERT_ERROR_CONFIG;
        }
        // The fields are stored only after every check has passed.
        mInputPath = inputPath;
        mOutputPath = outputPath;
        mConfig = config;
        return CONVERT_OK;
    }

    public void Start() {
        // Without a successful Open, or while a conversion is running, the call does nothing and
        // nothing is reported.
        if (mConfig == null || mRunning) {
            return;
        }
        mRunning = true;
        new Thread(() -> {
            String result = null;
            try {
                // Any RuntimeException (such as an unparsable duration or a bad data source) or
                // IOException ends with a null result, the same as convert returning false.
                result = convert() ? mOutputPath : null;
            } catch (RuntimeException | IOException e) {
                Log.e(TAG, "convert failed", e);
            }
            // Cleared before the completion is posted, so convertComplete may call Start again.
            mRunning = false;
            final String output = result;
            mMainHandler.post(() -> {
                if (mProcessNotify != null) {
                    mProcessNotify.convertComplete(output);
                }
            });
        }, TAG).start();
    }

    private boolean convert() throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        List<byte[][]> frames = new ArrayList<>();
        int width = 0;
        int height = 0;
        try {
            retriever.setDataSource(mInputPath);
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever gives the duration in milliseconds, and frame times are in
            // microseconds. A missing duration makes endUs zero, so no frame is read and the
            // conversion fails.
            long durationUs = durationText == null ? 0 : Long.parseLong(durationText) * 1000L;
            long startUs = (long) (Math.max(0, mConfig.convertStart) * 1_000_000L);
            // The default Float.MAX_VALUE end multiplies to a double far above Long.MAX_VALUE. The
            // inner min keeps the cast in range, and the outer min then leaves the video's
            // duration.
            long endUs = Math.min(durationUs, (long) Math.min(mConfig.convertEnd * 1_000_000.0, Long.MAX_VALUE));
            // At 10 fps a step is 100,000 us, so a 2-second part reads 20 frames.
            long stepUs = 1_000_000L / mConfig.fpsForWebp;
            for (long t = startUs; t < endUs; t += stepUs) {
                // OPTION_CLOSEST asks for the frame nearest t rather than the nearest sync frame.
                Bitmap frame = retriever.getFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST);
                // A time that gives no frame is skipped without progress; it does not end the
                // conversion.
                if (frame == null) {
                    continue;
                }
                // The output size comes from the first decoded frame, and every later frame is
                // scaled to it. For 1920x1080 with divisor 2 that is 960x540; the max keeps each
                // side at least 1.
                if (width == 0) {
                    width = Math.max(1, frame.getWidth() / mConfig.videoResolution);
                    height = Math.max(1, frame.getHeight() / mConfig.videoResolution);
                }
                Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                byte[][] chunks = encodeFrame(scaled);
                // createScaledBitmap may return the source itself when the size already matches,
                // so the bitmap is recycled only once.
                if (scaled != frame) {
                    scaled.recycle();
                }
                frame.recycle();
                // One frame failing to encode fails the whole conversion; the finally block still
                // releases the retriever.
                if (chunks == null) {
                    return false;
                }
                frames.add(chunks);
                // Percentage of the range covered, including this step: start 0, end 2 s at 10 fps
                // gives 5 after the first frame and 100 after the last. It can pass 100 when the
                // range isn't a whole number of steps, for example 120 with an end of 0.25 s;
                // postProgress clamps it.
                postProgress((int) ((t - startUs + stepUs) * 100 / Math.max(1, endUs - startUs)));
            }
        } finally {
            // A failure in release is ignored so that it can't replace the loop's own result or
            // exception.
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing left to free
            }
        }
        // With no decoded frame, no output file is written.
        if (frames.isEmpty()) {
            return false;
        }
        // Frame duration in whole milliseconds: 10 fps gives 100 ms.
        writeAnimatedWebp(frames, width, height, (int) (1000 / mConfig.fpsForWebp));
        postProgress(100);
        return true;
    }

    private void postProgress(final int progress) {
        // Read once into a local, so the posted lambda uses the listener seen now even if
        // SetProgressNotify changes it before the post runs.
        final NvFileConvertProgressNotify notify = mProgressNotify;
        if (notify != null) {
            mMainHandler.post(() -> notify.convertProgress(Math.min(100, progress)));
        }
    }

    /**
     * Encodes one frame as a WebP image and returns its image chunks (ALPH, VP8 or VP8L, each
     * with its header), or null if the encoder gave no WebP data.
     */
    @SuppressWarnings("deprecation")
    private static byte[][] encodeFrame(Bitmap bitmap) {
        // Each frame is compressed as a complete still WebP file in memory, then taken apart
        // below.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.WEBP, WEBP_QUALITY, out)) {
            return null;
        }
        byte[] data = out.toByteArray();
        // A usable result starts with the 12-byte RIFF header: RIFF, a size, then WEBP.
        if (data.length < 12 || !"RIFF".equals(new String(data, 0, 4)) || !"WEBP".equals(new String(data, 8, 4))) {
            return null;
        }
        List<byte[]> chunks = new ArrayList<>();
        int pos = 12;
        // Walks the chunks while a full 8-byte header (a four-letter code and a little-endian
        // size) remains.
        while (pos + 8 <= data.length) {
            String fourcc = new String(data, pos, 4);
            int size = readLe32(data, pos + 4);
            // Chunk data is padded to an even length: a 5-byte chunk takes 8 + 5 + 1 = 14 bytes.
            int total = 8 + size + (size & 1);
            // A negative size (top bit set in the size field), or data running past the end, makes
            // the whole frame unusable.
            if (size < 0 || pos + 8 + size > data.length) {
                return null;
            }
            // Only image-data chunks are kept. VP8X and any metadata of the still file are
            // dropped, because writeAnimatedWebp writes its own VP8X and each ANMF holds only
            // image data.
            if ("ALPH".equals(fourcc) || "VP8 ".equals(fourcc) || "VP8L".equals(fourcc)) {
                byte[] chunk = new byte[total];
                // The copy includes the padding byte. If the file ends without it, the last byte
                // of chunk stays zero.
                System.arraycopy(data, pos, chunk, 0, Math.min(total, data.length - pos));
                chunks.add(chunk);
            }
            pos += total;
        }
        return chunks.isEmpty() ? null : chunks.toArray(new byte[0][]);
    }

    private void writeAnimatedWebp(List<byte[][]> frames, int width, int height, int frameDurationMs) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A VP8L chunk sets the flag too, since lossless data can hold transparency without an
        // ALPH chunk.
        boolean alpha = false;
        for (byte[][] frame : frames) {
            for (byte[] chunk : frame) {
                String fourcc = new String(chunk, 0, 4);
                alpha |= "ALPH".equals(fourcc) || "VP8L".equals(fourcc);
            }
        }
        // VP8X: animation flag (0x02) and, if any frame has transparency, the alpha flag (0x10).
        byte[] vp8x = new byte[10];
        vp8x[0] = (byte) (0x02 | (alpha ? 0x10 : 0));
        // Canvas sides are stored minus one in 24 bits: 960 is stored as 959.
        writeLe24(vp8x, 4, width - 1);
        writeLe24(vp8x, 7, height - 1);
        writeChunk(body, "VP8X", vp8x);
        // ANIM: transparent background, loop forever.
        writeChunk(body, "ANIM", new byte[6]);
        // Bytes 0-5 of each ANMF header stay zero, so every frame sits at offset 0,0 and covers
        // the whole canvas.
        for (byte[][] frame : frames) {
            ByteArrayOutputStream anmf = new ByteArrayOutputStream();
            byte[] header = new byte[16];
            writeLe24(header, 6, width - 1);
            writeLe24(header, 9, height - 1);
            // Every frame gets the same duration.
            writeLe24(header, 12, frameDurationMs);
            // Each frame replaces the whole canvas: no blending.
            header[15] = 0x02;
            anmf.write(header);
            for (byte[] chunk : frame) {
                anmf.write(chunk);
            }
            writeChunk(body, "ANMF", anmf.toByteArray());
        }
        // The file is opened only after every frame is encoded, so an earlier failure leaves no
        // output file from this run.
        byte[] payload = body.toByteArray();
        try (OutputStream os = new FileOutputStream(mOutputPath)) {
            os.write("RIFF".getBytes());
            byte[] size = new byte[4];
            // The RIFF size counts the WEBP code plus all chunks, but not the 8 bytes of RIFF and
            // the size field itself.
            writeLe32(size, 0, payload.length + 4);
            os.write(size);
            os.write("WEBP".getBytes());
            os.write(payload);
        }
    }

    private static void writeChunk(ByteArrayOutputStream out, String fourcc, byte[] data) throws IOException {
        out.write(fourcc.getBytes());
        byte[] size = new byte[4];
        writeLe32(size, 0, data.length);
        out.write(size);
        out.write(data);
        // Odd-length data gets one zero pad byte, which the size field does not count.
        if ((data.length & 1) == 1) {
            out.write(0);
        }
    }

    private static int readLe32(byte[] data, int pos) {
        // Little-endian: the byte at pos is the lowest.
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
    }

    private static void writeLe24(byte[] data, int pos, int value) {
        // Only the low 24 bits of value are written.
        data[pos] = (byte) value;
        data[pos + 1] = (byte) (value >> 8);
        data[pos + 2] = (byte) (value >> 16);
    }

    private static void writeLe32(byte[] data, int pos, int value) {
        writeLe24(data, pos, value);
        data[pos + 3] = (byte) (value >> 24);
    }
}
