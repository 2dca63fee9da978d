/*
 * Static helpers for the app's local file storage and media. They create and return the fixed
 * photo, video, preview and APK folders, read and write files, and delete directory trees. They
 * also read video metadata through MediaMetadataRetriever and register media with the system media
 * store. Images that arrive as a byte array, an OSS download result or a Bitmap are written either
 * on a new background thread or on the caller's thread, and the outcome is reported through
 * HWFileCallBack. saveBitmapToDisk makes writes to the same file name take turns, using a per-name
 * lock object kept in two static maps. The album methods turn files from the photo or video folder
 * into HWAlbumItem rows, using getVideoTime to fill the duration and a bad flag. They write those
 * rows through HWAlbumDao inside an HWDBManager transaction.
 */
package com.weldarix.xinsiji.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.common.callback.HWFileCallBack;
import com.weldarix.xinsiji.db.dao.HWAlbumDao;
import com.weldarix.xinsiji.db.dao.bean.HWAlbumItem;
import com.weldarix.xinsiji.manager.db.HWDBManager;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.my.album.bean.AlbumDate;
import com.weldarix.xinsiji.modules.my.album.bean.AlbumFileInfo;
import com.weldarix.xinsiji.modules.my.album.utils.ComparatorAlbum;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HWFileUtil {
    private static final String TAG = "HWFileUtil";

    /**
     * Returns true only when the external storage state equals MEDIA_MOUNTED, which means mounted
     * with read and write access. A read-only mount, a removed card or a card shared elsewhere all
     * give false.
     */
    public static boolean haveSdCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getSdCardAbsolutePath() {
        File sdDir = Environment.getExternalStorageDirectory();
        return sdDir.getAbsolutePath();
    }

    /**
     * Looks up this app's own package and returns its integer versionCode. If the lookup throws
     * NameNotFoundException, the initial 0 is returned, so a caller should treat 0 as an unknown
     * version rather than a real one.
     */
    public static int getAPPVersionCodeFromAPP(Context context) {
        // 获取packagemanager的实例
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String version = packInfo.versionName;
            versionCode = packInfo.versionCode;
            System.out.println(versionCode + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /*********************************************************************************
     * 存放图片和视频的文件夹
     *********************************************************************************/
    // 图片保存路径
    public static String getImageSavePath(Context context) {
        // Each folder getter in this group calls mkdirs on first use and ignores its boolean
        // result. It returns the constant path either way, so a non-null result does not prove
        // that the folder now exists.
        String filePathSave = HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH;
        File imagePath = new File(filePathSave);
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        return filePathSave;

    }

    // 视频预览图保存路径
    public static String getAlbumVideoPreviewPath(Context context) {
        String filePathSave = HWConstant.DEVICE_PLAY_VIDEO_SAVE_PREVIEW_LOCAL_PATH;
        File imagePath = new File(filePathSave);
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        return filePathSave;

    }

    public static String getApkSavePath(Context context) {
        String filePathSave = HWConstant.DOWNLOAD_APK_SAVE_LOCAL_PATH;
        File apkPath = new File(filePathSave);
        if (!apkPath.exists()) {
            apkPath.mkdirs();
        }
        return filePathSave;
    }

    // 视频路径
    public static String getVideoPath(Context context) {
        // albumFileDetailStorageBD scans this folder when asked for any file_type other than 0.
        String filePathSave = HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH;
        File imagePath = new File(filePathSave);
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        return filePathSave;
    }

    /**
     * Returns true when the path is missing, is a plain file, or is an empty directory. It returns
     * false only for an existing directory that lists at least one entry.
     */
    public static boolean FolderIsNull(String fileFolder) {
        File fs = new File(fileFolder);
        boolean isTrue = true;
        if (fs.exists() && fs.isDirectory()) {
            if (fs.list().length > 0) {
                isTrue = false;
            }
        }
        return isTrue;
    }

    /**
     * Returns null when the source cannot be opened or no frame can be extracted. Both failure
     * kinds are caught and printed rather than thrown.
     */
    public static Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // release runs in finally so the retriever's native resources are freed on both
                // the success and the failure path.
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    // 获取视频时长（mm:ss）；解析失败时返回读取到的原始时长字符串
    public static String getVideoTime(String filePath) {
        // The returned string has three possible shapes. It is "" if setDataSource fails, null if
        // the duration key is absent (parseInt(null) then throws and is caught), or the raw
        // metadata text if it is not an integer.
        String data = "";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            data = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata duration is in milliseconds. For "754321" the code gets 754 seconds, 12
            // minutes and 34 remaining seconds, so the result is "12:34". For "65000" it gets 65
            // seconds, 1 minute and 5 seconds, and both parts are zero-padded to give "01:05".
            int in = Integer.parseInt(data);
            in = in / 1000;
            int minutes = in / 60;
            // Minutes are not wrapped into hours. A 3700-second clip gives 61 minutes and yields
            // "61:40", and a clip shorter than one second yields "00:00".
            if (minutes >= 10) {
                if (in % 60 < 10) {
                    data = minutes + "" + ":" + 0 + (in % 60);
                } else {
                    data = minutes + "" + ":" + (in % 60);
                }
            } else {
                if (in % 60 < 10) {
                    data = 0 + "" + minutes + ":" + 0 + (in % 60);
                } else {
                    data = 0 + "" + minutes + ":" + (in % 60);
                }
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return data;
    }

    // 由秒数得到视频时长（mm:ss）
    public static String getVideoTime(int duration) {
        String intRes;
        // Same mm:ss layout as the path variant, but the input is already in seconds. For example
        // 9 gives "00:09" and 125 gives "02:05". A negative input produces a negative remainder
        // and is not padded as expected.
        int in = duration;
        in = in / 60;
        if (in >= 10) {
            if (duration % 60 < 10) {
                intRes = in + "" + ":" + 0 + (duration % 60);
            } else {
                intRes = in + "" + ":" + (duration % 60);
            }
        } else {
            if (duration % 60 < 10) {
                intRes = 0 + "" + in + ":" + 0 + (duration % 60);
            } else {
                intRes = 0 + "" + in + ":" + (duration % 60);
            }
        }
        return intRes;
    }

    // 获取视频时长Millis
    public static Long getVideoTimeMillis(String filePath) {
        // Stays 0L when the file cannot be read or the duration key is missing, because
        // Long.parseLong(null) throws a NumberFormatException that is caught below.
        Long data = 0L;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            data = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return data;
    }

    /**
     * An empty or null path returns 0 without touching the retriever. An unreadable file or a
     * missing width key also ends in 0, because parseInt(null) throws a RuntimeException that is
     * caught.
     */
    public static int getVideoWidth(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        int data = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            data = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Works like getVideoWidth but reads the height key. It returns 0 on an empty path, an
     * unreadable file or missing metadata.
     */
    public static int getVideoHeight(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        int data = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            data = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return data;
    }

    /**
     * getExternalCacheDir returns null when shared storage is not available. In that case the
     * app-private internal cache directory is used, so the result is always a usable absolute
     * path.
     */
    public static String getCachePath(Context context) {
        File f = context.getExternalCacheDir();
        if (f == null) {
            f = context.getCacheDir();
        }
        return f.getAbsolutePath();
    }

    /*********************************************************************************
     * <p/>
     * 读写文件
     *******************************************************************************/
    public static void savedata(String content, String root, String fileName, Context context) {
        // Null, empty or whitespace-only content returns immediately, so no file is created or
        // truncated.
        if (content == null || content.trim().equals("")) {
            return;
        }
        try {
            File file = new File(root);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The root directory is created first so that this open does not fail. An existing
            // file of the same name is overwritten, and the text is encoded with the platform
            // default charset.
            FileOutputStream outStream = new FileOutputStream(root + File.separator + fileName);
            outStream.write(content.getBytes());
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 加载本地数据
     *
     * @param fileName 文件全路径名
     * @return 文件内容，文件不存在时返回null
     */
    public static String loaddata(String fileName, Context context) {

        // A null, empty or missing path returns null. Any other failure returns whatever bytes
        // were read so far, which may be "".
        if (!isFileExist(fileName)) {
            return null;
        }

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        FileInputStream inputStream = null;
        try {
            File f = new File(fileName);
            inputStream = new FileInputStream(f);
            // The file is copied in 10 KB chunks into an in-memory buffer, so the whole file is
            // held in memory before it is decoded.
            byte[] buffer = new byte[1024 * 10];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            inputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            HWIOUtils.close(inputStream);
        }
        // The bytes are decoded with the platform default charset, which matches how savedata
        // encoded them.
        return outStream.toString();
    }

    public static boolean isFileExist(String fullFileName) {

        // An empty path counts as not existing, so the File constructor never sees a null or empty
        // name.
        if (HWStringUtils.isEmpty(fullFileName)) {
            return false;
        }

        File f = new File(fullFileName);
        return f.exists();
    }

    /*****************************************************************************
     * 功能：将输入流写入文件 如果文件不存在，则自动创建 如果文件已存在且允许覆盖，则覆盖 完成后, 自动关闭输入流
     *****************************************************************************/
    public static boolean writeFile(InputStream is, String writeFile, boolean bOverwrite) {
        // Returns true only when a new file was created and the whole stream was copied. An
        // exception while creating or copying is logged and gives false.
        boolean result = false;

        File out = new File(writeFile);
        FileOutputStream fileOutputStream = null;
        try {
            // With overwrite on, the old file is deleted so the existence check below lets the
            // copy proceed. With overwrite off, an existing file is left untouched and the method
            // returns false.
            if (bOverwrite && out.exists()) {
                // 先删除，然后再创建并写入
                out.delete();
            }

            if (!out.exists() && is != null) {

                // Missing parent directories are created so that opening the output stream does
                // not fail.
                File tFile = new File(out.getParent());
                tFile.mkdirs();

                byte[] buffer = new byte[1024];
                int len;
                fileOutputStream = new FileOutputStream(out);
                while ((len = is.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                result = true;
            }
        } catch (Exception e) {
            HWLogUtils.e(e);
        } finally {
            HWIOUtils.close(fileOutputStream);
            // The input stream is closed in every case, including the early-skip and error paths,
            // so the caller must not read from it afterwards.
            HWIOUtils.close(is);
        }

        return result;
    }

    /**
     * 往文件中写入文件内容
     *
     * @param buffer        -- 需要写入的内容
     * @param fileName  -- 写入盘上的路径（包括文件名的路径）
     * @param isAppending -- 是否为追加模式
     * @return -- 成功与否
     */
    public static boolean writeFile(byte[] buffer, String fileName, boolean isAppending) {
        RandomAccessFile ra = null;

        boolean result = false;
        File writefile = new File(fileName);
        try {
            // In non-append mode an existing file is deleted and recreated empty, so the later
            // seek to the end lands at offset 0 and the buffer replaces the old content. Parent
            // directories are not created, so a missing folder makes createNewFile throw, and the
            // call returns false.
            if (writefile.exists()) {
                if (!isAppending) {
                    writefile.delete();
                    writefile.createNewFile();
                }
            } else {
                writefile.createNewFile();
            }

            // A file that exists but is read-only returns false before any RandomAccessFile is
            // opened.
            if (!writefile.canWrite()) {
                HWIOUtils.close(ra);
                return false;
            }
            ra = new RandomAccessFile(writefile, "rw");
            // Seeking to the current length appends. For a freshly emptied file the length is 0,
            // so the write starts at the beginning.
            ra.seek(ra.length());
            ra.write(buffer);
            result = true;

        } catch (Exception e) {
            HWLogUtils.e(e);

        } finally {
            HWIOUtils.close(ra);
        }
        return result;
    }

    /**
     * 向文件中写入字符串内容
     *
     * @param sContent    写入的内容
     * @param fileName    文件名
     * @param isAppending 是否为追加模式
     * @return 是否写入内容成功
     */
    public static boolean writeFile(String sContent, String fileName, boolean isAppending) {
        // The string is encoded with the platform default charset. A null sContent throws
        // NullPointerException here, outside any try block.
        return writeFile(sContent.getBytes(), fileName, isAppending);
    }

    /**
     * The folder and the name are joined without a separator, so Filepath must end with one. For
     * example, "/a/b/" with "c.txt" gives /a/b/c.txt.
     */
    public static File getFilePath(String Filepath, String FileName) {
        makeRootDirectory(Filepath);
        File file = null;

        try {
            file = new File(Filepath + FileName);
        } catch (Exception e) {
            file = null;
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Uses mkdir, not mkdirs, so only the last path segment is created. If the parent folder is
     * missing, nothing is created and no error is reported.
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归删除文件或者文件夹
     *
     * @param filePath 文件或文件夹路径
     * @return 是否删除成功
     */
    public static boolean deleteFile(String filePath) {

        // An empty path or a path that does not exist counts as success. The method returns false
        // only when the final delete call fails.
        if (HWStringUtils.isEmpty(filePath)) {
            return true;
        }

        File delObj = new File(filePath);
        if (!delObj.exists()) {
            return true;
        }

        if (delObj.isFile()) {
            return delObj.delete();
        }
        if (delObj.isDirectory()) {
            File[] files = delObj.listFiles();
            // Results of deleting the children are ignored. If any child survives, the directory
            // delete at the end fails and reports false.
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteFile(file.getAbsolutePath());
                }
            }
            return delObj.delete();
        }
        return false;
    }

    /**
     * Same recursive walk as deleteFile, but any exception is swallowed and no result is returned,
     * so the caller cannot tell whether anything was removed.
     */
    public static void deleteFileAutarchy(String filePath) {
        if (HWStringUtils.isEmpty(filePath)) {
            return;
        }
        try {
            File delObj = new File(filePath);
            if (!delObj.exists()) {
                return;
            }

            if (delObj.isFile()) {
                delObj.delete();
            }
            if (delObj.isDirectory()) {
                File[] files = delObj.listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        deleteFileAutarchy(file.getAbsolutePath());
                    }
                }
                delObj.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The log folder and the current log file name from HWStringUtils are joined with the platform
     * separator.
     */
    public static String getLogFilePath() {
        StringBuilder builder = new StringBuilder();

        builder.append(HWConstant.HW_LOG_PATH).append(File.separator).append(HWStringUtils.getLogFileName());

        return builder.toString();
    }

    /**
     * 复制一个文件到另一个文件
     *
     * @param fileIn 源文件全路径名
     * @param fileOut 要复制到的文件全路径名
     * @return 复制是否成功
     */
    public static boolean copyFile(String fileIn, String fileOut) {

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File file = new File(fileIn);
            // A missing source file returns false without creating or touching the destination.
            if (file.exists()) {
                inputStream = new FileInputStream(fileIn);
                // An existing destination file is truncated and overwritten. The destination's
                // folder must already exist, or this open throws and the method returns false.
                outputStream = new FileOutputStream(fileOut);
                byte buf[] = new byte[1444];
                int c;
                while ((c = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, c);
                }
                inputStream.close();
                outputStream.close();
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            HWIOUtils.close(inputStream);
            HWIOUtils.close(outputStream);
        }
        return false;

    }

    /**
     * Returns the joined path of the written file, or null if any step failed. The output folder
     * is created first, and an existing file of the same name is deleted before writing.
     */
    public static String getFileFromBytes(byte[] b, String outputFile, String filename) {
        BufferedOutputStream stream = null;
        File file = null;
        String fileUrl = null;
        try {
            File folder = new File(outputFile);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            file = new File(outputFile + File.separator + filename);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
            // The path is assigned only after the write succeeds, so a failed write leaves fileUrl
            // as null.
            fileUrl = outputFile + File.separator + filename;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return fileUrl;
    }

    /**
     * Returns at once and does the write on a new thread. finish or error is called on that worker
     * thread, not on the caller's thread, so UI updates must be posted by the callback.
     */
    public static void writeImageToDisk(final byte[] img, final String path, final String fileName, final HWFileCallBack fileCallBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File fi = new File(path + File.separator + fileName);
                    fos = new FileOutputStream(fi);
                    fos.write(img);
                    fos.flush();
                    fos.close();
                    // The callback receives the full path, built in the same way as the file name
                    // that was opened above.
                    fileCallBack.finish(path + File.separator + fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    fileCallBack.error("save file error.");
                } finally {
                    HWIOUtils.close(fos);
                }
            }
        }).start();

    }

    /**
     * Streams the OSS object's content into path/fileName on a new thread and reports the outcome
     * through fileCallBack on that thread.
     */
    public static void writeImageToDiskForOSS(final String path, final String fileName,
            final GetObjectResult result, final HWFileCallBack fileCallBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File fi = new File(path + File.separator + fileName);
                    byte[] data = new byte[2048];
                    // If the file already exists, the download stream is never opened and nothing
                    // is written. finish is still called with the existing path, so earlier
                    // content is treated as the result.
                    if (!fi.exists()) {
                        fi.createNewFile();
                        HWLogUtils.d("OSSPic", "save file to " + fi.getAbsolutePath());
                        fos = new FileOutputStream(fi);
                        int l = -1;
                        is = result.getObjectContent();
                        while ((l = is.read(data)) != -1) {
                            fos.write(data, 0, l);

                        }
                        fos.flush();
                    }

                    if (fos != null) {
                        fos.close();
                    }
                    fileCallBack.finish(path + File.separator + fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    fileCallBack.error("save file error.");
                } finally {
                    // The object content stream and the file stream are each closed in finally
                    // when they were opened, so an interrupted copy still frees both.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }

    // 从二进制生成图片并保存至SD
    public static void saveImageToDisk(byte[] b, String filePath, String fileNmae, final HWFileCallBack fileCallBack) {

        // Unlike writeImageToDisk, this runs on the caller's thread and re-encodes the bytes as
        // JPEG through saveBitmapToDisk with compression on.
        try {
            // decodeByteArray returns null for data it cannot decode. saveBitmapToDisk then fails
            // inside its own try block and reports the problem through fileCallBack.error.
            Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
            saveBitmapToDisk(bmp, filePath, fileNmae, true, fileCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes bmp as JPEG into a temp_ file beside the target and then renames it onto fileName,
     * so a reader never sees a half-written target. Results go to fileCallBack on the calling
     * thread. bmp is recycled after encoding, so callers must not draw it afterwards.
     */
    public static void saveBitmapToDisk(final Bitmap bmp, final String filePath, final String fileName, final boolean isCompressed, final HWFileCallBack fileCallBack) {
        // Calls that overlap with the same fileName share one lock object and run one at a time.
        // The finally block removes the map entry once no other call holds it, so a call that
        // starts after that gets a new object rather than the old one.
        final Object lock = getSyncLockObject(fileName);
        synchronized (lock) {
            ByteArrayOutputStream baos = null;
            FileOutputStream fos = null;
            try {
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // A leftover temp file from an earlier run is deleted so that createNewFile below
                // can succeed.
                File tempFile = new File(filePath + File.separator + "temp_" + fileName);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                // If createNewFile returns false, no encoding happens. The caller receives
                // error("create file error.") and bmp is not recycled on this path.
                if (tempFile.createNewFile()) {
                    baos = new ByteArrayOutputStream();
                    int mQuality = isCompressed ? 80 : 100;
                    bmp.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);
                    // With compression on, encoding starts at quality 80 and is repeated 5 points
                    // lower while the result is at least 100 KB, stopping at quality 10. A large
                    // image can therefore be encoded up to 15 times, and it may still exceed 100
                    // KB at quality 10. The size test uses integer KB, so 102399 bytes counts as
                    // 99 KB and is accepted.
                    if (isCompressed) {
                        // 逐步降低质量，直到小于100KB
                        while (baos.toByteArray().length / 1024 >= 100 && mQuality > 10) {
                            baos.reset();
                            mQuality -= 5;

                            bmp.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);
                        }
                    }
                    fos = new FileOutputStream(tempFile);
                    baos.writeTo(fos);
                    baos.flush();
                    baos.close();
                    // The bitmap is freed as soon as its bytes are in memory. The later finally
                    // check skips it because isRecycled is then true.
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    File nFile = new File(filePath + File.separator + fileName);
                    // The old target is removed so the rename can take its place. The callback
                    // reports success whether or not the rename succeeded.
                    if (tempFile.exists()) {
                        nFile.delete();
                    }
                    tempFile.renameTo(nFile);
                    fileCallBack.finish(filePath + File.separator + fileName);
                } else {
                    fileCallBack.error("create file error.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                fileCallBack.error("save file error." + e.toString());
            } finally {
                // This runs while the lock is still held. It decrements this name's holder count,
                // or drops the map entries when it was the last holder.
                removeSyncLockObject(fileName);
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Makes sure bmp is recycled on error paths where the byte buffer had
                        // already been created.
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Maps each file name to the lock object shared by saveBitmapToDisk calls for that name. It is
     * read and changed only inside the two synchronized helpers below.
     */
    private static HashMap<String, Object> syncMap = new HashMap<String, Object>();
    /**
     * Number of saveBitmapToDisk calls currently holding or waiting on each name's lock. For
     * example, call A makes it 1 and call B waiting raises it to 2. When A finishes it drops to 1,
     * and when B finishes the name is removed.
     */
    private static HashMap<String, Integer> syncCountMap = new HashMap<String, Integer>();

    /**
     * Static synchronized, so creating the object and incrementing the count happen as one step
     * under the class lock, and concurrent callers for the same name get the same object.
     */
    private synchronized static Object getSyncLockObject(String name) {
        if (null == syncMap.get(name)) {
            syncMap.put(name, new Object());
        }
        Integer count = syncCountMap.get(name);
        syncCountMap.put(name, count == null ? 1 : count + 1);

        return syncMap.get(name);
    }

    /**
     * A missing or single count removes both entries. Any higher count is only decremented, so
     * waiting callers keep locking the same object.
     */
    private synchronized static void removeSyncLockObject(String name) {
        Integer count = syncCountMap.get(name);
        if (count == null || count <= 1) {
            syncCountMap.remove(name);
            syncMap.remove(name);
        } else {
            syncCountMap.put(name, count - 1);
        }
    }

    /**
     * Scans every video row in the external media store and returns the _ID of the row whose DATA
     * column equals path exactly, or -1 when there is no match or context or path is null.
     */
    public static int getVideoUriByPath(Uri uri, Activity context, String path) {
        int media_id = -1;
        if (context == null || path == null) {
            return -1;
        }
        Uri u = Uri.parse("content://media/external/video/media/");
        // managedQuery ties the cursor's lifetime to the Activity, so it is not closed here. The
        // rows are ordered by title, so the scan order has no effect on which row matches.
        Cursor cursor = context.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
                null, MediaStore.Video.Media.TITLE);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String s = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

            if (path.equals(s)) {
                media_id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                uri = Uri.withAppendedPath(u, "" + media_id);
                break;
            }
            cursor.moveToNext();
        }
        return media_id;
    }

    // 遍历图片或视频文件夹的文件并存入数据库
    public static void albumFileDetailStorageBD(int file_type) {
        // Rebuilds the album table rows for one media type from whatever files are currently in
        // its folder.
        AlbumDate albumDate = new AlbumDate();

        ArrayList<HWAlbumItem> albumItems = new ArrayList<>();
        ArrayList<AlbumFileInfo> fileDetails = new ArrayList<>();
        List<HWAlbumItem> mAlbum = new ArrayList<>();
        String filePath;
        // A file_type of 0 selects the photo folder, and any other value selects the video folder.
        if (file_type == 0) {
            filePath = HWFileUtil.getImageSavePath(HWAppUtils.getContext());
        } else {
            filePath = HWFileUtil.getVideoPath(HWAppUtils.getContext());
        }
        File file = new File(filePath);
        File[] temp = file.listFiles();
        // A missing or empty folder returns before any database work, so existing rows for that
        // type stay in the table.
        if (temp == null || temp.length == 0) {
            return;
        }
        for (File aTemp : temp) {
            AlbumFileInfo albumFileInfo = new AlbumFileInfo();
            albumFileInfo.setPaths(aTemp.getAbsolutePath());
            albumFileInfo.setTime_stamp(aTemp.lastModified());
            fileDetails.add(albumFileInfo);
        }
        //排序
        Collections.sort(fileDetails, new ComparatorAlbum());
        HWAlbumDao albumDao = new HWAlbumDao(HWAppUtils.getContext());
        for (int j = 0; j < fileDetails.size(); j++) {
            AlbumFileInfo albumFileInfo = fileDetails.get(j);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(albumFileInfo.getTime_stamp());
            AlbumDate detail_bean = new AlbumDate();
            HWAlbumItem item_bean = new HWAlbumItem();
            // The time of day comes from the file's last-modified timestamp and is formatted as
            // HH:mm:ss in the device's default time zone.
            item_bean.setTime(HWStringUtils.twoNumber(mCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + HWStringUtils.twoNumber(mCalendar.get(mCalendar.MINUTE)) + ":" + HWStringUtils.twoNumber(mCalendar.get(mCalendar.SECOND)));
            item_bean.setPath(albumFileInfo.getPaths());
            item_bean.setIs_show(false);
            item_bean.setIs_select(false);
            // Calendar months are zero-based, hence the +1. A file modified on 5 March gives a
            // date such as 2024-03-05 once twoNumber pads the month and day.
            String mDate = mCalendar.get(Calendar.YEAR) + "-" + HWStringUtils.twoNumber(mCalendar.get(mCalendar.MONTH) + 1) + "-" + HWStringUtils.twoNumber(mCalendar.get(mCalendar.DAY_OF_MONTH));
            detail_bean.setDate(mDate);
            detail_bean.setIs_select(false);
            detail_bean.setIs_show(false);
            HWAlbumItem album_data = new HWAlbumItem();
            if (file_type == 0) {
                album_data.setType(0);
            } else {
                album_data.setType(1);
            }
            album_data.setIs_show(false);
            album_data.setUserId(HWUserManager.getInstance().getAccount());
            album_data.setIs_select(false);
            album_data.setTime(item_bean.getTime());
            album_data.setPath(albumFileInfo.getPaths());
            if (file_type == 0) {
                album_data.setTimeLeng("00:00");
                album_data.setBad(0);
            } else {
                String videoTime = HWFileUtil.getVideoTime(albumFileInfo.getPaths());
                // A video whose duration cannot be read, or that lasts under one second, is stored
                // with bad = 1 and length "00:00". Any other duration is stored with bad = 0.
                if (videoTime == null || videoTime.equals("") || videoTime.equals("00:00")) {
                    album_data.setBad(1);
                    album_data.setTimeLeng("00:00");
                } else {
                    album_data.setBad(0);
                    album_data.setTimeLeng(videoTime);
                }
            }
            album_data.setDate(detail_bean.getDate());
            // The stored name is the file name up to its first dot, so "clip.part.mp4" is stored
            // as "clip".
            album_data.setFile_name(new File(albumFileInfo.getPaths()).getName().split("\\.")[0]);
            mAlbum.add(album_data);

            // The items are also collected into per-day AlbumDate groups. The first file starts
            // albumItems, and each later file joins the current list while its date matches
            // albumDate's date. Otherwise a fresh albumDate and list are started. For dates 03-01,
            // 03-01, 03-02, the first two share a list and the third starts a new one.
            if (j == 0) {
                if (j + 1 == fileDetails.size()) {
                    albumItems.add(item_bean);
                    detail_bean.setAlbumItems(albumItems);
                } else {
                    albumItems.add(item_bean);
                    detail_bean.setAlbumItems(albumItems);
                    albumDate.setDate(detail_bean.getDate());
                    albumDate.setIs_select(false);
                    albumDate.setIs_show(false);
                    albumDate.setAlbumItems(detail_bean.getAlbumItems());
                }
            }
            if (j > 0) {

                if (albumDate.getDate().equals(detail_bean.getDate())) {
                    albumItems.add(item_bean);
                } else {
                    albumDate = new AlbumDate();
                    albumItems = new ArrayList<>();
                    albumItems.add(item_bean);
                    if (j + 1 == fileDetails.size()) {
                        detail_bean.setAlbumItems(albumItems);
                    }
                }

                detail_bean.setAlbumItems(albumItems);
                albumDate.setDate(detail_bean.getDate());
                albumDate.setIs_select(false);
                albumDate.setIs_show(false);
                albumDate.setAlbumItems(detail_bean.getAlbumItems());
            }
        }
        // Clearing and inserting happen inside one transaction. success stays false if either step
        // throws, and that value is passed to endTransaction.
        if (mAlbum.size() > 0) {
            HWDBManager dbManager = HWDBManager.getInstance(HWAppUtils.getContext());
            dbManager.beginTransaction();
            boolean success = false;
            try {
                // All existing rows of this type are removed before the fresh list is inserted, so
                // rows for files no longer in the folder disappear.
                albumDao.clearAlbumDao(file_type);
                albumDao.insert(mAlbum);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbManager.endTransaction(success);
            }
        }
    }

    // 保存照片信息到数据库
    public static void saveAlbumFileInfoToDB(int file_type, String path, long duration, String strDate) {
        // Nothing is stored when the file does not exist. Otherwise the file is first announced to
        // the media scanner and then one HWAlbumItem row is inserted.
        File f = new File(path);
        if (f.exists()) {
            HWFileUtil.scanFile(f);
            HWAlbumDao albumDao = new HWAlbumDao(HWAppUtils.getContext());
            HWAlbumItem album_data = new HWAlbumItem();
            album_data.setUserId(HWUserManager.getInstance().getAccount());
            int bad = 0;
            String timeLeng = "00:00";
            album_data.setType(file_type);
            if (file_type == 1) {
                // A positive duration is taken as seconds and formatted directly. Otherwise the
                // length is read from the file's metadata, and an unreadable or sub-second result
                // marks the row bad with "00:00".
                if (duration > 0) {
                    timeLeng = getVideoTime(new Long(duration).intValue());
                } else {
                    timeLeng = getVideoTime(path);
                }
                if (TextUtils.isEmpty(timeLeng) || "00:00".equals(timeLeng)) {
                    timeLeng = "00:00";
                    bad = 1;
                }
            }
            album_data.setTimeLeng(timeLeng);
            album_data.setBad(bad);
            // With no strDate, the date and time come from the file's last-modified time in the
            // same formats the folder scan uses.
            if (HWStringUtils.isEmpty(strDate)) {
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(f.lastModified());
                String mDate = mCalendar.get(Calendar.YEAR) + "-" + HWStringUtils.twoNumber(mCalendar.get(mCalendar.MONTH) + 1) + "-" + HWStringUtils.twoNumber(mCalendar.get(mCalendar.DAY_OF_MONTH));
                album_data.setDate(mDate);
                album_data.setTime(HWStringUtils.twoNumber(mCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + HWStringUtils.twoNumber(mCalendar.get(mCalendar.MINUTE)) + ":" + HWStringUtils.twoNumber(mCalendar.get(mCalendar.SECOND)));
            } else {
                // strDate must hold a date and a time separated by a space, such as "2024-03-05
                // 14:07:09". Without a space, infoDate[1] throws ArrayIndexOutOfBoundsException,
                // which is not caught here.
                String[] infoDate = strDate.split(" ");
                album_data.setDate(infoDate[0]);
                album_data.setTime(infoDate[1]);
            }
            album_data.setUserId(HWUserManager.getInstance().getAccount());
            album_data.setPath(f.getPath());
            album_data.setIs_show(false);
            album_data.setIs_select(false);
            // Unlike the folder scan, the full file name including its extension is stored here.
            album_data.setFile_name(f.getName());
            HWDBManager dbManager = HWDBManager.getInstance(HWAppUtils.getContext());
            if (dbManager != null) {
                dbManager.beginTransaction();
                boolean success = false;
                try {
                    albumDao.insert(album_data);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dbManager.endTransaction(success);
                }
            }
        }
    }

    /**
     * 通过文件获取图片的content Uri
     *
     * @param context   上下文
     * @param imageFile 图片文件
     * @return 图片的Uri，文件不存在时返回null
     */
    public static Uri getImageContentUri(Context context, java.io.File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up an existing media-store image row whose DATA column equals the file's absolute
        // path, asking only for its _ID.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

        // When a row exists, its _ID is appended to the external images base URI, and the cursor
        // is closed before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // When no row matches but the file exists, a new media-store row is inserted with only
            // its path, and the URI from insert is returned. A missing file gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Sends a media-scanner broadcast for this one file through the context from HWAppUtils, so
     * the system media index can pick it up.
     */
    public static void scanFile(File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        HWAppUtils.getContext().sendBroadcast(scanIntent);
    }
}
