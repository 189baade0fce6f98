/*
 * Static helpers for choosing where images are saved and for asking for storage permissions on
 * Android 6.0 and up. getNewFile builds a timestamped .jpg file. It uses the folder from
 * getFolderName when external storage is mounted and the app's files directory otherwise. The
 * permission checks report whether access is already granted; when it is not, they start the
 * system request or a rationale dialog, and the answer returns to the activity under the request
 * codes below. Two static flags record denied permissions for other code to set and read.
 */
package com.dalrelio.coloringgradientkawaii.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalrelio.coloringgradientkawaii.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    /**
     * Request codes passed to requestPermissions, so that a result can be matched to its request.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 456;
    public static final String TAG = "FileUtil";
    /**
     * Folder shared across calls. getFolderName reassigns it only while the write-denied flag is
     * set and otherwise reuses the last value.
     */
    private static File mediaStorageDir;
    private static boolean permissionReadDenied;
    private static boolean permissionWriteDenied;

    public static String getFolderName(final String folderName) {
        if (isPermissionWriteDenied()) {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        }

        // The folder is created on first use. If that fails, the empty string is returned, which
        // getNewFile turns into a null file.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.i("FileUtil", "mkdirs");
                return "";
            }
        }

        return mediaStorageDir.getAbsolutePath();
    }

    /**
     * Return true if the SD card is available to read and write
     */

    private static boolean isSDAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static File getNewFile(Context context, String filePath) {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String path;
        if (isSDAvailable()) {
            Log.i("FileUtil", "SDAvailable");
            path = getFolderName(filePath);
        } else {
            Log.i("FileUtil", "SDNotAvailable");
            path = context.getFilesDir().getPath();
        }
        // Catches the failed-folder case from getFolderName.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        return new File(path, timeStamp + ".jpg");
    }

    public static boolean checkPermissionREAD_EXTERNAL_STORAGE(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        // Below API 23, permissions are granted at install, so both checks return true without
        // asking.
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The context must be an Activity, since a permission request needs one; otherwise
                // the cast throws.
                final Activity a = (Activity) context;
                // If the user declined before, a rationale dialog appears first and its Yes button
                // makes the request. Otherwise the request goes out directly.
                if (ActivityCompat.shouldShowRequestPermissionRationale(a, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    FileUtil.showDialog("External storage", context, android.Manifest.permission.READ_EXTERNAL_STORAGE);

                } else {
                    ActivityCompat.requestPermissions(a,
                            new String[]{
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                // False means not granted yet. The user's answer arrives later through the
                // activity's permission result, not through this return value.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public static boolean checkPermissionWRITE_EXTERNAL_STORAGE(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            // Unlike the read check, no rationale is shown here; a missing permission is requested
            // at once.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat
                        .requestPermissions(
                                (Activity) context,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                return false;
            }
        } else {
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    public static void showDialog(final String msg, final Context context,
                                  final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(R.string.permission_title);
        // The message is msg followed by a resource string, for example "External storage" plus
        // that text.
        alertBuilder.setMessage(msg + context.getString(R.string.permission_request_SD));
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The request carries the read request code whatever permission was passed
                        // in.
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{permission},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * The denied flags are plain static fields shared across the process and never saved, so they
     * reset when the process restarts.
     */
    public static void setPermissionReadDenied(boolean permissionReadDenied) {
        FileUtil.permissionReadDenied = permissionReadDenied;
    }

    public static boolean isPermissionReadDenied() {
        return permissionReadDenied;
    }

    public static boolean isPermissionWriteDenied() {
        return permissionWriteDenied;
    }

    public static void setPermissionWriteDenied(boolean permissionWriteDenied) {
        FileUtil.permissionWriteDenied = permissionWriteDenied;
    }
}
