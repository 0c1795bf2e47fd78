/*
 * Writes bitmaps as JPEG files into folders under FileUtils.folderSystem and returns the written
 * file's path. It also resolves a content URI to the path in its MediaStore DATA column. Every
 * save method first calls FileUtils.isSDCardOK on the target folder. If that returns false, the
 * method shows a toast and returns null; if the write throws, it prints the stack trace and
 * returns null. The save methods differ in file naming (caller name, timestamped name, or Photo_
 * plus epoch millis), folder nesting and JPEG quality (100, 90 or 80).
 */
package com.tormerel.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.tormerel.R;
import com.tormerel.controller.ToastController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Holds only static helpers; the one shared value they read is FileUtils.folderSystem, the root of
 * every save path.
 */
public class PhotoUtils {
    /**
     * Saves under the caller's file name. If that name already exists, it prefixes the current
     * local time as yyyyMMddHHmmss plus an underscore, so pic.jpg becomes <14 digits>_pic.jpg.
     * Writes at JPEG quality 100.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getPathPhotoSave(Activity activity, String folderName, String fileName, Bitmap bitmap){
        String newPhotoPath = null;
        boolean checkSDCard = FileUtils.isSDCardOK(folderName);
        if(checkSDCard){
            File fileNew = new File(FileUtils.folderSystem + "/" + folderName + "/" + fileName);
            if(fileNew.exists()){
                Calendar currentDate = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                String dateNow = formatter.format(currentDate.getTime());
                fileNew = new File(FileUtils.folderSystem + "/" + folderName + "/" + dateNow + "_" + fileName);
            }
            try {
                FileOutputStream fos = new FileOutputStream(fileNew);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                // The path is assigned only after compress and close return, so a null result
                // means the card check or the write failed.
                newPhotoPath = "" + fileNew;
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            // This branch uses the dedicated card toast, while the other save methods show the
            // errorSDCard string.
            ToastController.toastSDCardNotOK(activity);
        }
        return newPhotoPath;
    }

    /**
     * Names the file Photo_<epoch millis>.jpg without an existence check, so two saves in the same
     * millisecond would reuse one name.
     */
    public static String getPathBitmapProcessed(Activity activity, String folderName, Bitmap bitmap){
        String newPhotoPath = null;
        boolean checkSDCard = FileUtils.isSDCardOK(folderName);
        if(checkSDCard){
            File fileNew = new File(FileUtils.folderSystem + "/" + folderName + "/Photo_" + System.currentTimeMillis()+".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(fileNew);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                newPhotoPath = "" + fileNew;
            }catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            ToastController.toastLong(activity, activity.getString(R.string.errorSDCard));
        }
        return newPhotoPath;
    }

    /**
     * Appends .jpg to fileName without checking for an existing file, so FileOutputStream
     * truncates and replaces it; writes at quality 90.
     */
    public static String getPathBitmapProcessed(Activity activity, String folderName, String fileName, Bitmap bitmap){
        String newPhotoPath = null;
        boolean checkSDCard = FileUtils.isSDCardOK(folderName);
        if(checkSDCard){
            File fileNew = new File(FileUtils.folderSystem + "/" + folderName + "/" + fileName+".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(fileNew);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();
                newPhotoPath = "" + fileNew;
            }catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            ToastController.toastLong(activity, activity.getString(R.string.errorSDCard));
        }
        return newPhotoPath;
    }

    /**
     * Saves into the nested folder folderParent/saveToFolderName and passes that combined relative
     * path to isSDCardOK, so the nested folder is the one checked.
     */
    public static String getPathBitmapProcessed2(Activity activity, String folderParent, String saveToFolderName, Bitmap bitmap){
        String newPhotoPath = null;
        boolean checkSDCard = FileUtils.isSDCardOK(folderParent + "/" + saveToFolderName);
        if(checkSDCard){
            File fileNew = new File(FileUtils.folderSystem + "/" + folderParent + "/" + saveToFolderName+"/Photo_" + System.currentTimeMillis()+".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(fileNew);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                newPhotoPath = "" + fileNew;
            }catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            ToastController.toastLong(activity, activity.getString(R.string.errorSDCard));
        }
        return newPhotoPath;
    }

    /**
     * Uses the same path scheme as getPathBitmapProcessed2 but compresses at quality 80, giving
     * smaller files.
     */
    public static String getPathBitmapProcessedForSmartCamera(Activity activity, String folderParent, String saveToFolderName, Bitmap bitmap){
        String newPhotoPath = null;
        boolean checkSDCard = FileUtils.isSDCardOK(folderParent + "/" + saveToFolderName);
        if(checkSDCard){
            File fileNew = new File(FileUtils.folderSystem + "/" + folderParent + "/" + saveToFolderName+"/Photo_" + System.currentTimeMillis()+".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(fileNew);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.close();
                newPhotoPath = "" + fileNew;
            }catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            ToastController.toastLong(activity, activity.getString(R.string.errorSDCard));
        }
        return newPhotoPath;
    }

    /**
     * Returns the file path stored in the MediaStore DATA column of the first row the URI yields.
     */
    public static String getRealPhotoPathFromURI(Context context, Uri contentURI) {
        Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
        // A failed query also returns the text "null" rather than a null reference.
        if(cursor == null)
            return "null";
        try {
            // A false moveToFirst means there are no rows, and getColumnIndex gives -1 when DATA
            // is absent, so both cases reach the same -1 check.
            int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
            System.out.println("idx = " + idx);
            // No row or a missing DATA column yields the text "null", not a null reference, so
            // callers must compare the string.
            if(idx == -1)
                return "null";
            return cursor.getString(idx);
        } finally {
            // Runs on every return after a successful query, including the ones that return
            // "null".
            cursor.close();
        }
    }
}
