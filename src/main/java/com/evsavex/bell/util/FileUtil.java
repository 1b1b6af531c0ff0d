package com.evsavex.bell.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.evsavex.bell.bean.LocalMusicBean;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.LocalMusicDao;
import com.evsavex.bell.dao.impl.LocalMusicDaoImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * External storage root plus the given part, e.g. "/dcim" gives "/storage/emulated/0/dcim".
     */
    public static String thisPath(String path) {
        return AppConstants.SYSTEM_PATH() + path;
    }

    // 录音目录：scans skip every file whose path contains one of these

    public static String getRecordingFilePathSounds() {
        return thisPath("/Sounds");
    }

    public static String getRecordingFilePathRecordings() {
        return thisPath("/Recordings");
    }

    public static String getRecordingFilePathMiui() {
        return thisPath("/MIUI/sound_recorder");
    }

    public static String getRecordingFilePathRecord() {
        return thisPath("/Record");
    }

    public static String getRecordingFilePathRecorder() {
        return thisPath("/Recorder");
    }

    public static String getRecordingFilePathVoiceRecorder() {
        return thisPath("/VoiceRecorder");
    }

    /**
     * 去掉后缀: "song.mp3" gives "song"; a name without a dot is returned unchanged.
     */
    public static String outSuffix(String fileName) {
        return StringUtil.separationSuffix(fileName);
    }

    /**
     * The file or folder at path, or null when nothing exists there.
     */
    public static File isFileExist(String path) {
        if (path == null) return null;
        File file = new File(path);
        return file.exists() ? file : null;
    }

    /**
     * Appends text as a new last line (UTF-8), so readLastLine returns exactly text. Used to tag a
     * downloaded audio file with its song record. A write failure is only logged.
     */
    public static void addTxtToFileBuffered(File file, String text) {
        try (BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8))) {
            writer.write("\n");
            writer.write(text);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取文件最后一行: the bytes after the last line break, with trailing line breaks ignored,
     * decoded with charset (UTF-8 when null). Null when the file is missing, empty or unreadable.
     * For a binary file without an appended line this is whatever follows its last 0x0A byte.
     */
    public static String readLastLine(File file, String charset) {
        if (file == null || !file.isFile() || file.length() == 0) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long pos = raf.length() - 1;
            // skip trailing line breaks
            while (pos >= 0) {
                raf.seek(pos);
                int c = raf.read();
                if (c != '\n' && c != '\r') break;
                pos--;
            }
            long end = pos;
            while (pos >= 0) {
                raf.seek(pos);
                int c = raf.read();
                if (c == '\n' || c == '\r') break;
                pos--;
            }
            int length = (int) (end - pos);
            if (length <= 0) return "";
            byte[] bytes = new byte[length];
            raf.seek(pos + 1);
            raf.readFully(bytes);
            Charset cs = charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
            return new String(bytes, cs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks the media scanner to add the file to the system media library, so other apps (share,
     * ringtone pickers) can see it.
     */
    public static void setContactAdd(Context context, File file) {
        if (context == null || file == null) return;
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * The MediaStore audio _ID of the file at path, or -1 when the media library has no such row.
     */
    public static long getFilePathToMediaID(String path, Context context) {
        long id = -1;
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 全盘检索并保存：stores every music file of the media library in tb_localMusic (state 0), with
     * the same filters as ChooseUploadMusicActivity: no recordings, only AppConstants.musicSuffix
     * types, 100 KB to 300 MB, download-app prefixes cut from the name. Paths already stored are
     * skipped, so upload states are kept. After the first scan (isFirst false) rows whose file is
     * gone are removed as well, so the stored list shown on the next visit holds no dead entries.
     * Blocks on the database and the media library, so call it off the UI thread.
     */
    public static void getMusicData(Context context, boolean isFirst) {
        LocalMusicDao localMusicDao = new LocalMusicDaoImpl(context);
        if (!isFirst) {
            List<LocalMusicBean> stored = localMusicDao.findAllMusicUploaded();
            if (stored != null) {
                for (LocalMusicBean bean : stored) {
                    if (bean.getPath() != null && !new File(bean.getPath()).exists()) {
                        localMusicDao.deleteThisByPath(bean.getPath());
                    }
                }
            }
        }
        try (Cursor songCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            if (songCursor == null) {
                return;
            }
            String[] recordingPaths = {getRecordingFilePathSounds(), getRecordingFilePathRecordings(),
                    getRecordingFilePathMiui(), getRecordingFilePathRecord(),
                    getRecordingFilePathRecorder(), getRecordingFilePathVoiceRecorder()};
            List<String> suffixes = Arrays.asList(AppConstants.musicSuffix);
            while (songCursor.moveToNext()) {
                String musicPath = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                if (musicPath == null || isRecording(musicPath, recordingPaths)) {
                    continue;
                }
                if (!suffixes.contains(StringUtil.getSuffix(musicPath))) {
                    continue;
                }
                long size = songCursor.getLong(songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                if (size < 102400L || size > 314572800L) {
                    continue;
                }
                int duration = songCursor.getInt(songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                String name = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                if (name == null) {
                    name = new File(musicPath).getName();
                }

                LocalMusicBean bean = new LocalMusicBean();
                bean.setName(normalizeName(name));
                bean.setPath(musicPath);
                bean.setSize(size);
                bean.setDuration(duration);
                bean.setState(0);
                bean.setCreateTime(TimeUtil.timeFormat(new File(musicPath).lastModified()));
                bean.setOperationTime(TimeUtil.timeFormat(System.currentTimeMillis()));
                localMusicDao.insertThisMusic(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isRecording(String path, String[] recordingPaths) {
        for (String recordingPath : recordingPaths) {
            if (path.contains(recordingPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same prefix rules, in the same order, as the scans in ChooseUploadMusicActivity and
     * ScanMusicActivity.
     */
    private static String normalizeName(String name) {
        if (name.contains("快音_")) {
            return StringUtil.separationUnderlineTextByY2(StringUtil.separationRingByKuaiyin(name));
        } else if (name.contains("y2002_")) {
            return StringUtil.separationUnderlineTextByY2(StringUtil.separationRingByY2(name));
        } else if (name.contains("[mqms]")) {
            return name.replace("[mqms]", "");
        } else if (name.contains("[mqms2]")) {
            return name.replace("[mqms2]", "");
        } else if (name.contains("铃声多多_")) {
            return StringUtil.separationRing(name);
        } else if (name.contains("66铃声_")) {
            return name.replace("66铃声_", "");
        }
        return name;
    }
}
