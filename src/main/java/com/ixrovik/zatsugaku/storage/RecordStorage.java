/*
 * Saves a list of Quiz objects to an app-private file named by the caller, and loads it back,
 * using Java object serialization.
 */
package com.ixrovik.zatsugaku.storage;

import android.content.Context;

import com.ixrovik.zatsugaku.model.Quiz;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * アプリ内ストレージ一覧保存用
 */
public class RecordStorage {
	
	@SuppressWarnings("unchecked")
	public static List<Quiz> loadRecords(Context context, String fileName) {
        // Starts as an empty list, so a missing file, an I/O error or an unknown class each return
        // an empty list, never null.
        List<Quiz> lists = new ArrayList<Quiz>();
        try (FileInputStream fileIn = context.openFileInput(fileName);
             ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
            lists = (ArrayList<Quiz>) objectIn.readObject();
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        }
        return lists;
    }
	
	public static boolean saveRecords(Context context,
			List<Quiz> lists, String fileName) {
        // MODE_PRIVATE overwrites any existing file of that name; a false return means the write
        // threw IOException.
        try (FileOutputStream fileOut = context
                    .openFileOutput(fileName, Context.MODE_PRIVATE);
             ObjectOutputStream objectOut = new ObjectOutputStream(fileOut)) {
            objectOut.writeObject(lists);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
