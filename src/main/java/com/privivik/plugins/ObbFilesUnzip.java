/*
 * Extracts entries whose names contain "Video" from the app's main OBB archive into the Video
 * folder under the app's external data path. unZipObb resolves the archive path, defaulting to the
 * main OBB named after the package and versionCode, and checks that the file exists. It calls
 * unZip only when the destination folder is missing or empty, so a finished extraction is not
 * repeated. unZip writes each entry under its bare file name, and on a write failure it deletes
 * everything it wrote in that run, so a later call sees an empty folder and tries again.
 */
package com.privivik.plugins;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ObbFilesUnzip
{
    /**
     * Builds <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb, e.g.
     * versionCode 7 for com.x gives main.7.com.x.obb, and returns null if the package lookup
     * throws.
     */
    public static String GetObbFilesPath(Context context) {
        String szObbPath = null;
        try {
            szObbPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/obb/" + context.getPackageName() + File.separator
                    + "main." + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode
                    + "." + context.getPackageName() + ".obb";
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return szObbPath;
    }

    /**
     * The returned path always ends with a separator; the result is null only if building it
     * throws.
     */
    public static String GetDataFilesPath(Context context) {
        String szDataPath = null;
        try {
            szDataPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + context.getPackageName()
                    + "/files/Video/";
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return szDataPath;
    }

    /**
     * Creates any missing parent folders too, and does nothing when the path is already a
     * directory.
     */
    public static void createDirectoryIfNeeded(String directoryName) {
        File theDir = new File(directoryName);
        if (!theDir.exists() || !theDir.isDirectory()) {
            theDir.mkdirs();
        }
    }

    /**
     * e.g. "a/Video/x.mp4" gives "x.mp4"; a name without "/" is returned unchanged.
     */
    public static String getFileName(String szFileName) {
        String szResult = szFileName;
        int last = szFileName.lastIndexOf("/");
        if (last != -1) {
            szResult = szFileName.substring(last + 1);
        }
        return szResult;
    }

    public static void unZip(File zipFile, String dstFolder) {
        ZipFile zf = null;
        try {
            createDirectoryIfNeeded(dstFolder);
            zf = new ZipFile(zipFile);
            List<File> written = new ArrayList<>();
            for(Enumeration<? extends ZipEntry> enumeration = zf.entries(); enumeration.hasMoreElements();) {
                ZipEntry entry = enumeration.nextElement();
                String entryName = entry.getName();
                // only entries under "Video" are extracted
                if (entryName.indexOf("Video") < 0) {
                    continue;
                }
                Log.d("bbt", "szName=" + entryName);
                // Directory entries only lose their trailing slash and create nothing, since files
                // are written flat.
                if (entry.isDirectory()) {
                    entryName = entryName.substring(0, entryName.length() - 1);
                    Log.d("bbt", "szName ==2==>" + entryName);
                } else {
                    // entries are written flat into dstFolder, by file name only
                    entryName = getFileName(entryName);
                    Log.d("bbt", "szName ==3==>" + entryName);
                    // Files with the same name in different archive folders end up at the same
                    // path, and the later entry overwrites the earlier one.
                    File f = new File(dstFolder + File.separator + entryName);
                    createDirectoryIfNeeded(f.getParent());
					try (OutputStream os = new FileOutputStream(f);
						 InputStream is = zf.getInputStream(entry)) {
						// Copies in 1 KB chunks; try-with-resources closes both streams even when
						// a read or write fails.
						final int BUFFER = 1024;
						byte[] buffer = new byte[BUFFER];
						int readCount = 0;
						while ((readCount = is.read(buffer)) != -1) {
							os.write(buffer, 0, readCount);
						}
						written.add(f);
					} catch (Exception ex) {
						ex.printStackTrace();

						if (f.exists()) {
							f.delete();
						}
						// remove what this run wrote, so that the next run finds the folder empty and retries
						for (File done : written) {
							done.delete();
						}
						// After a failure the loop stops, so the remaining entries are not
						// extracted in this run.
						break;
					}
				}
            }
            zf.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void unZipObb(Context context, String obbFilePath, String destinationPath) {
        Log.d("bbt", "unZipObb : srcFilePath=" + obbFilePath + ", dstFolderPath=" + destinationPath);
        if (context == null) {
            Log.d("bbt", "unZipObb error : context == null");
            return;
        }

        try {
            // An empty path selects the default main OBB; a null path throws here and is only
            // logged by the catch below.
            if (obbFilePath.equals("")) {
                obbFilePath = ObbFilesUnzip.GetObbFilesPath(context);
            }

            if(obbFilePath == null){
                Log.d("bbt", "unZipObb error : obbFilePath == null");
                return;
            }

            File obbFile = new File(obbFilePath);
            if(!obbFile.exists()){
                Log.d("bbt", "unZipObb error : !obbFile.exists()");
                return;
            }

            String toPath = ObbFilesUnzip.GetDataFilesPath(context);
            File outFile = new File(toPath);
            Log.d("bbt", "unZipObb toPath :" + toPath);
            // A missing folder is created and then filled; an existing folder is filled only when
            // it is empty.
            if (!outFile.exists()) {
                outFile.mkdirs();
				Log.d("bbt", "unZipObb create toPath :" + toPath);
				unZip(obbFile, outFile.getAbsolutePath());
            }else {
                // skip extraction when the target folder already has content
                if (outFile.listFiles() != null && outFile.listFiles().length > 0) {
                    Log.d("bbt", "unZipObb error : outputFolder.listFiles() != null" + Arrays.toString(outFile.listFiles()));
                    return;
                }
				Log.d("bbt", "unZipObb zip toPath :" + toPath);
				unZip(obbFile, outFile.getAbsolutePath());
            }
        }
        catch (Exception e) {
            Log.d("bbt", "unZipObb error : Exception");
            e.printStackTrace();
        }
    }
}
