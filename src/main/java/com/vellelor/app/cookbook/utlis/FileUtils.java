/*
 * Builds and maintains the app's on-disk folder layout. A root folder, named by the app_sddatapath
 * string resource, sits under external storage when it is mounted and otherwise under the app's
 * internal files directory. Named subfolders for images, avatars, logs, cache, share, files and
 * data sit under that root. Every subfolder getter goes through getFileDirPath and then
 * getAppRootPath, so asking for a path may create the root and the subfolder as a side effect. The
 * rest of the class sizes and empties the cache folder, sizes or deletes image files in a given
 * directory through a filename filter, formats byte counts for display and deletes directory trees
 * recursively.
 */
package com.vellelor.app.cookbook.utlis;

import android.content.Context;
import android.os.Environment;

import com.vellelor.app.cookbook.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;

/**
 * 文件操作类<br>
 * 
 */
public class FileUtils {
    /**
     * KB
     */
    private static final int SIZE_KB = 1024;
    /**
     * MB
     */
    private static final int SIZE_MB = 1024 * 1024;
    /**
     * GB
     */
    private static final int SIZE_GB = 1024 * 1024 * 1024;

    /**
     * 获取SD卡的路径，没有SD卡时返回null
     * 
     * @return
     */
    public static String getSDPath() {
        // Returns null rather than a path when storage is not mounted; getAppRootPath relies on
        // this to choose its fallback location.
        return isSDExists() ? Environment.getExternalStorageDirectory().toString() : null;
    }

    /**
     * 检验SD卡是否存在
     * 
     * @return
     */
    public static boolean isSDExists() {
        // Only the fully mounted state counts, so storage mounted read-only is treated as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取存储路径根路径
     * 
     * @param context
     * @return
     */
    public static String getAppRootPath(Context context) {
        String path = getSDPath();

        // When getSDPath yields no path, the root is placed under the app's internal files
        // directory instead.
        if (StringUtils.isEmpty(path)) {
            path = context.getFilesDir().getPath();
        }

        path = path + File.separator + context.getString(R.string.app_sddatapath);
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only this last level, which works because its parent is the storage
            // root or the files directory. The result is not checked, and the path is returned
            // either way.
            file.mkdir();
        }

        return path;
    }

    /**
     * 返回应用图片保存路径
     * 
     * @param context
     * @return
     */
    public static String getAppImagePath(Context context) {
        return getFileDirPath(context, context.getString(R.string.app_image));
    }

    /**
     * 返回应用头像路径
     * 
     * @param context
     * @return
     */
    public static String getAppAvatarPath(Context context) {
        return getFileDirPath(context, context.getString(R.string.app_avatar));
    }

    /**
     * 返回应用日志保存路径
     * 
     * @param context
     * @return
     */
    public static String getAppLogPath(Context context) {
        return getFileDirPath(context, context.getString(R.string.app_log));
    }

    /**
     * 返回应用缓存路径
     * 
     * @param context
     * @return
     */
    public static String getAppCachePath(Context context) {
        return getFileDirPath(context, context.getString(R.string.app_cache));
    }

    /**
     * 返回应用分享路径
     * 
     * @param context
     * @return
     */
    public static String getAppSharePath(Context context) {
        return getFileDirPath(context, context.getString(R.string.app_share));
    }

    /**
     * Shared by every subfolder getter: it resolves (and may create) the root first, then creates
     * one child folder named dirName beneath it.
     */
    private static String getFileDirPath(Context context, String dirName) {
        String path = getAppRootPath(context);
        String filepath = path + File.separator + dirName;
        File file = new File(filepath);
        if (!file.exists()) {
            // A single-level mkdir is enough because getAppRootPath has just ensured the root
            // folder exists.
            file.mkdir();
        }

        return filepath;
    }

    /**
     * 返回分享Logo路径
     * 
     * @param context
     * @return
     */
    public static String getShareLogoPath(Context context) {
        // Only the path is built; the logo file itself is not created or checked here.
        return getAppSharePath(context) + "/my_logo.png";
    }

    /**
     * 返回应用升级包保存路径
     * 
     * @param context
     * @return
     */
    public static String getUpgradePath(Context context, String url) {
        StringBuilder upgradePath = new StringBuilder();
        // The file name comes from MD5Util.MD5(url), so calling again with the same URL gives the
        // same .apk path inside the files folder.
        upgradePath.append(getFileDirPath(context, context.getString(R.string.app_file)))
                .append(File.separator).append(MD5Util.MD5(url)).append(".apk");

        return upgradePath.toString();
    }

    /**
     * 获取图片等缓存的大小
     * 
     * @param context
     * @return
     */
    public static String getCacheSize(Context context) {
        // Only direct children of the cache folder are counted; the contents of nested folders are
        // not added in.
        long cachesize = 0;

        String path = getAppCachePath(context);
        File file = new File(path);
        File[] list = file.listFiles();

        // listFiles returns null when the path is not a directory or cannot be read, and the null
        // check then leaves the total at 0.
        for (int i = 0; list != null && i < list.length; i++) {
            File tmpf = list[i];
            cachesize += tmpf.length();
        }

        return formetFileSize(cachesize);
    }

    /**
     * 返回本地数据保存路径
     * 
     * @param context
     * @return
     */
    public static String getDataPath(Context context) {
        return getFileDirPath(context, context.getString(R.string.app_data));
    }

    /**
     * 格式化文件大小
     * 
     * @param filesize
     * @return
     */
    public static String formetFileSize(long filesize) {
        String size = "";
        // Zero is special-cased as "0.00K", so an empty cache displays in kilobytes rather than as
        // "B".
        if (filesize == 0) {
            size = "0.00K";
        } else {
            // The "#.00" pattern always prints two decimals and drops a leading zero. For example,
            // 1536 bytes is at least SIZE_KB and below SIZE_MB, so it gives 1536/1024 = 1.5, which
            // is shown as "1.50K". A value of 500 gives "500.00B".
            DecimalFormat df = new DecimalFormat("#.00");
            if (filesize < SIZE_KB) {
                size = df.format((double) filesize) + "B";
            } else if (filesize < SIZE_MB) {
                size = df.format((double) filesize / SIZE_KB) + "K";
            } else if (filesize < SIZE_GB) {
                size = df.format((double) filesize / SIZE_MB) + "M";
            } else {
                size = df.format((double) filesize / SIZE_GB) + "G";
            }
        }

        return size;
    }

    /**
     * 清空缓存空间
     * 
     * @param context
     */
    public static void clearCacheSize(Context context) {
        String path = getAppCachePath(context);
        File file = new File(path);
        File[] list = file.listFiles();

        // Removes only the direct children of the cache folder. File.delete removes only empty
        // directories, so a non-empty subfolder stays in place.
        for (int i = 0; list != null && i < list.length; i++) {
            File tmpf = list[i];
            tmpf.delete();
        }
    }

    /**
     * 删除目录下的图片文件
     * 
     * @param context
     *            上下文
     * @param dirName
     *            删除的目录
     */
    public static void clearPictureFiles(Context context, String dirName) {
        clearFiles(context, dirName, new ImageFilter());
    }

    /**
     * 删除目录下符合过滤条件的文件
     * 
     * @param context
     *            上下文
     * @param dirName
     *            删除的目录
     * @param filter
     *            文件过滤器
     */
    public static void clearFiles(Context context, String dirName, FilenameFilter filter) {
        // dirName is used as a complete path, not as a name under the app root. A missing
        // directory makes this a no-op.
        File dirFile = new File(dirName);
        if (!dirFile.exists()) {
            return;
        }

        try {
            // With a filter, only the names the filter accepts are returned. A null result is
            // possible when the path is not a readable directory.
            String[] filenames = dirFile.list(filter);
            if (filenames != null && filenames.length > 0) {
                for (String filename : filenames) {
                    // The file path is rebuilt by joining the directory and the entry name with
                    // "/".
                    File file = new File(dirName + "/" + filename);
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算目录下图片文件的总大小
     * 
     * @param context
     *            上下文
     * @param dirName
     *            计算的目录
     */

    public static long calculatePictureFiles(Context context, String dirName) {
        return calculateFiles(context, dirName, new ImageFilter());
    }

    /**
     * 计算目录下符合过滤条件的文件的总大小
     * 
     * @param context
     *            上下文
     * @param dirName
     *            计算的目录
     * @param filter
     *            文件过滤器
     */
    public static long calculateFiles(Context context, String dirName, FilenameFilter filter) {

        long filesize = 0L;

        File dirFile = new File(dirName);
        if (!dirFile.exists()) {
            return filesize;
        }

        try {
            // The same listing and null handling as clearFiles, but it adds up each matching
            // file's length instead of deleting it.
            String[] filenames = dirFile.list(filter);
            if (filenames != null && filenames.length > 0) {
                for (String filename : filenames) {
                    File file = new File(dirName + "/" + filename);
                    filesize += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filesize;
    }

    /**
     * Accepts names by extension, ignoring case, so "Dish.JPG" and "a.png" match but "a.webp" does
     * not.
     */
    private static class ImageFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String filename) {
            String lowfile = filename.toLowerCase();
            return lowfile.endsWith(".jpg") || lowfile.endsWith(".jpeg") || lowfile.endsWith(".bmp")
                    || lowfile.endsWith(".png") || lowfile.endsWith(".gif");
        }

    }

    /**
     * 删除文件夹所有内容
     * 
     * @param sPath
     */
    public static void deleteDirectory(String sPath) {
        // Appends a trailing separator if missing, so "a/b" and "a/b/" name the same directory.
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);

        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return;
        }

        // Recurses depth-first, removing files and emptying each subfolder before deleting it. The
        // order matters because File.delete cannot remove a directory that still holds entries.
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                deleteFile(files[i].getAbsolutePath());
            } else {
                deleteDirectory(files[i].getAbsolutePath());
            }
        }

        // Removes the directory itself last, once its contents have been deleted.
        dirFile.delete();
    }

    /**
     * 删除单个文件
     * 
     * @param sPath
     */
    public static void deleteFile(String sPath) {
        File file = new File(sPath);

        // Only regular files are removed; a directory path passed here is left untouched.
        if (file.isFile() && file.exists()) {
            file.delete();

        }
    }
}
