/*
 * Saves and loads Java-serialized objects as files in the app's cache directory, and can empty
 * that directory. Names are appended to the cache path and the streams are buffered. Every
 * exception is swallowed, so a failed read yields null and a failed write leaves no sign. The name
 * constants begin with "/" because getPath appends them directly to the directory path.
 */
package com.melbetec.hybrid.manager;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class DataManager {

    private Context contex;
    private static final String NAME_ORDER_OPTION = "/order_search_option.ser";
    private static final String NAME_COLLECT_OPTION = "/collect_search_option.ser";

    public DataManager(Context context) {
        contex = context;
    }

    private void saveObject(Object obj, String fileName) {
        try {
            // If the file cannot be opened, this is null, and the resulting exception ends in the
            // outer catch, so nothing is written.
            ObjectOutput output = getObjectOutput(getPath(fileName));
            try {
                output.writeObject(obj);
            }
            finally {
                output.close();
            }
        }
        catch (Exception e) {  }
    }

    private Object readObject(String fileName) {
        Object result = null;
        try {
            ObjectInput input = getObjectInput(getPath(fileName));
            try {
                // The caller must cast the result. A missing file, an unreadable stream or an
                // unknown class all give null.
                result = input.readObject();
            }
            finally {
                input.close();
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    private String getPath(String path) {
        // Example: a cache path C plus "/order_search_option.ser" gives C/order_search_option.ser.
        return  contex.getCacheDir().getAbsolutePath() + path;
    }

    private ObjectInput getObjectInput(String path) {
        ObjectInputStream objectInputStream = null;
        try {
            InputStream file = new FileInputStream(path);
            InputStream buffer = new BufferedInputStream( file );
            // ObjectInputStream reads the stream header in its constructor, so an empty or cut-off
            // file fails here and null is returned.
            objectInputStream = new ObjectInputStream ( buffer );
        } catch(Exception ex) {
        }
        return objectInputStream;
    }

    private ObjectOutput getObjectOutput(String path) {
        ObjectOutputStream objectOutputStream = null;
        try {
            OutputStream file;
            file = new FileOutputStream( path );
            OutputStream buffer = new BufferedOutputStream( file );
            // FileOutputStream creates or truncates the file, and ObjectOutputStream then writes
            // its header straight away.
            objectOutputStream = new ObjectOutputStream( buffer );
        } catch(IOException ex) {
        }
        return objectOutputStream;
    }

    public void removeAll() {
        File dir = new File(contex.getCacheDir().getAbsolutePath());
        // Only direct children are removed. File.delete returns false rather than throwing for a
        // non-empty subdirectory, so such an entry stays.
        for(File obj : dir.listFiles()) {
            try {
                obj.delete();
            } catch (Exception e) {
            }
        }
    }
}
