/*
 * Copies messages received from the shared WebSocketClient into a timestamped text file under a
 * fixed log directory, deleting the oldest file when the directory is full. run opens the file,
 * then polls the client until the static enabled flag is cleared, and after that it flushes and
 * closes the stream. The flag is static, so setEnabled on any instance affects every instance.
 * getLatestLogPath returns the most recently modified entry in that directory.
 */
package com.lorrera.device.config;

import android.text.TextUtils;

import com.Player.web.websocket.WebSocketClient;
import com.lorrera.data.Ke224cConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriteThread extends Thread {
	
	final static String TAG = "Ke224cWriteLogThread";
	static  boolean enabled = true;
	static final String logDir = Ke224cConfig.fke224cDEV_LOG_PATH;
    FileOutputStream logStream;
    int maxLogFiles = 10;
    
	/**
	 * Turns logging off for every instance when no SD card is present; nothing here sets the flag
	 * back to true.
	 */
	public LogWriteThread(){
		if(BitmapLoader.isSdCardAvailable()!=true)
			enabled = false;
	}
   
	public static String getLatestLogPath() throws FileNotFoundException{
		 	File f  = new File(logDir);
		 	File[] fs = f.listFiles();
		 	if(fs!=null && fs.length>0){
		 		f = null;
		 		long max_mtime = 0;
		 		for(File file: fs){
		 			if(max_mtime<=file.lastModified()){
		 				 max_mtime = file.lastModified();
		 				 f = file;
		 			}
		 		}
		 		if(f!=null)
		 			return f.getAbsolutePath();
		 	}
		 	// Reached when the directory is missing, empty or cannot be listed.
		 	throw new FileNotFoundException("error file");
	}
	
    FileOutputStream openLogFile(String dir,String fileName){
		FileOutputStream s = null;
		try {
			File file = new File(dir+"/"+fileName); 
			File file2 = new File(dir);
			if(!file2.exists()){
				file2.mkdirs();
			}
			File[] files = file2.listFiles();
			// With the limit of 10, a directory that already holds 10 entries loses its single
			// oldest one before the new file is added, so it still holds 10 afterwards.
			if(files!=null&&files.length>=maxLogFiles){
				File old = null;
				for(int i = 0;i<files.length;i++){
					if(i==0){
						old = files[i];
					}else{
						if(old.lastModified()>files[i].lastModified())
							old = files[i];
					}
				}
				if(old!=null){
					old.delete();
				}
			}
			if(!file.exists()){
				file.createNewFile();
			}
			 // Returns null if any IOException occurs; run treats a null stream as a reason to
			 // turn logging off.
			 s = new FileOutputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
    }	
	
    public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		LogWriteThread.enabled = enabled;
	}

	/**
	 * Returns false when no file is open or msg is empty; write errors are printed and the method
	 * still returns true.
	 */
	public boolean writeLog(String msg){
		if(logStream==null){
			return false;
		}
		if(TextUtils.isEmpty(msg))
			return false;
		try {
			logStream.write(msg.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
   
	@Override
	public void run(){
		try {
			  String sep = System.getProperty("line.separator");
	  		 DateFormat format = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
	  		 String fileName = format.format(new Date())+".txt";
	  		 
	  		 
	  		 String logPath = logDir;
	  		 logStream = this.openLogFile(logPath, fileName);
	  		 if(logStream==null)
	  			enabled = false;
	  		WebSocketClient client;
			while(enabled){
				client = WebSocketClient.getInstance();
				if(client!=null){
					  // Passes 1000 as the receive timeout; each non-empty message is written
					  // followed by the platform line separator.
					  String msg = client.receiveMessage(1000);
					  if(!TextUtils.isEmpty(msg)){
						  msg += sep;
						  logStream.write(msg.getBytes());
					  }
				}
			}
			if(logStream!=null){
				logStream.flush();
				logStream.close();
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
