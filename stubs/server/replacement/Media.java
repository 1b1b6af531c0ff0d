package replacement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the replacement server that stands in for the app's backends: the bytes it serves as
 * ring audio (a PCM WAV tone), images (a solid-colour PNG), videos (a bare MP4 header) and the
 * update APK (a zip with a placeholder manifest).
 */
public final class Media {

    private static final int RATE = 8000;

    private Media() {
    }

    /** A mono 8-bit WAV tone of the given length; the pitch follows seed. */
    public static byte[] wav(int seed, int millis) {
        int samples = Math.max(1, RATE * millis / 1000);
        double freq = 330 + Math.abs(seed % 12) * 45;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        le32(out, 36 + samples);
        out.write('W'); out.write('A'); out.write('V'); out.write('E');
        out.write('f'); out.write('m'); out.write('t'); out.write(' ');
        le32(out, 16);
        le16(out, 1);          // PCM
        le16(out, 1);          // mono
        le32(out, RATE);
        le32(out, RATE);       // byte rate
        le16(out, 1);          // block align
        le16(out, 8);          // bits per sample
        out.write('d'); out.write('a'); out.write('t'); out.write('a');
        le32(out, samples);
        int fade = Math.min(samples / 4, RATE / 20);
        for (int n = 0; n < samples; n++) {
            double env = 1.0;
            if (n < fade) env = n / (double) fade;
            if (samples - n < fade) env = (samples - n) / (double) fade;
            double v = Math.sin(2 * Math.PI * freq * n / RATE) * 0.6 * env;
            out.write((int) Math.round(128 + v * 127));
        }
        return out.toByteArray();
    }

    /** Length in ms of a PCM WAV, or -1 when the bytes are not one. */
    public static int wavMillis(byte[] data) {
        if (data.length < 44 || data[0] != 'R' || data[1] != 'I' || data[8] != 'W') return -1;
        int byteRate = (data[28] & 0xff) | (data[29] & 0xff) << 8 | (data[30] & 0xff) << 16 | (data[31] & 0xff) << 24;
        if (byteRate <= 0) return -1;
        return (int) ((data.length - 44) * 1000L / byteRate);
    }

    /** A solid-colour RGB PNG. */
    public static byte[] png(int rgb, int width, int height) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);  // filter: none
                for (int x = 0; x < width; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                int n = deflater.deflate(buf);
                z.write(buf, 0, n);
            }
            deflater.end();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            be32(ihdr, width);
            be32(ihdr, height);
            ihdr.write(8);  // bit depth
            ihdr.write(2);  // colour type: RGB
            ihdr.write(0);
            ihdr.write(0);
            ihdr.write(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A colour picked from a path, so each image looks different but stays the same. */
    public static int colorFor(String key) {
        int h = key.hashCode() * 0x9E3779B1;
        int r = 64 + (h >>> 24) % 160;
        int g = 64 + (h >>> 16 & 0xff) % 160;
        int b = 64 + (h >>> 8 & 0xff) % 160;
        return r << 16 | g << 8 | b;
    }

    /** An MP4 header (ftyp box) with a short filler box; enough for clients that only store or hand it on. */
    public static byte[] mp4(int seed) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        be32(out, 24);
        ascii(out, "ftyp");
        ascii(out, "isom");
        be32(out, 512);
        ascii(out, "isom");
        ascii(out, "mp41");
        int fill = 1024 + Math.abs(seed % 64) * 16;
        be32(out, 8 + fill);
        ascii(out, "free");
        for (int i = 0; i < fill; i++) out.write(i & 0xff);
        return out.toByteArray();
    }

    /** An APK-shaped zip (package name and version in a text manifest); not installable. */
    public static byte[] apk(String packageName, int versionCode) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\" android:versionCode=\"" + versionCode + "\"/>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex\n035\0".getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        be32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, t.length);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        be32(out, (int) crc.getValue());
    }

    private static void ascii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void be32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }

    private static void le32(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 24);
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write(v >>> 8 & 0xff);
    }
}
