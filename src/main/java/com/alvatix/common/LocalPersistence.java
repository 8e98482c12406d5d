/*
 * Stores one object per file in the FileCache directory using Java serialization and reads it
 * back; DataObjectRequest's cache checks rely on this store. Failures are reported only as printed
 * stack traces. Callers get no signal of a failed write, and a failed read shows up only as a null
 * result.
 */
package com.alvatix.common;

import android.content.Context;

import com.alvatix.util.FileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocalPersistence {
	
	/**
	 * Creates or overwrites filename. The object and everything it references must be
	 * Serializable; otherwise writeObject throws NotSerializableException, which is printed, and
	 * the file may be left incomplete.
	 */
	public static void writeObjectToFile(Context context,Object object,String filename){
	        
	    ObjectOutputStream objectOut = null;
	     
	    FileCache filecache = new FileCache(context);
		File cacheDir = filecache.getCacheDir();
	    try {
	        FileOutputStream fileOut = new FileOutputStream(new File(cacheDir,filename));
	        objectOut = new ObjectOutputStream(fileOut);
	        objectOut.writeObject(object);
	        // sync forces the bytes already handed to fileOut onto the storage device before the
	        // stream is closed.
	        fileOut.getFD().sync();
	         
	    } catch (IOException e) {
	        e.printStackTrace();
	         
	    } finally {
	         
	        if (objectOut != null) {
	            try {
	                // Closing the object stream also closes the file stream beneath it.
	                objectOut.close();
	            } catch (IOException e) {
	                // do nothing
	            }
	        }
	    }
	}
	 
	/**
	 * Returns the deserialized object, or null when the file is missing, cannot be read or names a
	 * class that cannot be loaded; the caller must cast the result.
	 */
	public static Object readObjectFromFile(Context context,String filename){
	     
	    ObjectInputStream objectIn = null;
	    FileInputStream fileIn = null;
	    Object object = null;
	     
	    try {
	    	FileCache filecache = new FileCache(context);
			File cacheDir = filecache.getCacheDir();
			 
	        fileIn = new FileInputStream(new File(cacheDir,filename));
	        objectIn = new ObjectInputStream(fileIn);
	        object = objectIn.readObject();
	         
	    } catch (FileNotFoundException e) {
	        // missing cache file: return null
	         
	    } catch (IOException e) {
	        e.printStackTrace();
	         
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	         
	    } finally {
	         
	        if (objectIn != null) {
	            try {
	                objectIn.close();
	            } catch (IOException e) {
	                // do nothing
	            }
	        } else if (fileIn != null) {
	            // the object stream was never made (empty or corrupt file): close the file itself
	            try {
	                fileIn.close();
	            } catch (IOException e) {
	                // do nothing
	            }
	        }
	         
	    }
	    return object;
	}

}
