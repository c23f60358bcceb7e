/*
 * Resolves every path against the external storage root plus a slash, and builds create, check,
 * delete and stream-to-file helpers on that base.
 */
package com.minotec.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	private String SDPATH;

	public FileUtils() {
		this.SDPATH = Environment.getExternalStorageDirectory() + "/";
		Log.e("SDPATH", SDPATH);
	}

	public String getSDPATH() {
		return SDPATH;
	}

	/* 这个是创建一个文件 */
	public File createSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// createNewFile does nothing if the file already exists; the File is returned either way.
		file.createNewFile();
		return file;
	}

	/* 这个是创建一个目录 */
	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// mkdir creates one level only; if the parent is missing, the directory is not created and
		// no error is raised.
		dir.mkdir();
		return dir;
	}

	/* 这个方法是判断文件是否已经存在 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	private int FILESIZE = 4 * 1024;

	/**
	 * path is joined to fileName by plain concatenation, so it must end in a separator: path docs/
	 * with name a.pdf gives root/docs/a.pdf. Copies in 4 KB chunks and leaves input open for the
	 * caller; after an exception the file may stay partly written but is still returned.
	 */
	public File write2SDFromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[FILESIZE];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public void deleteFile(String fileName) {
		File file = new File(SDPATH + fileName);
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static String getFileName(String filePath) {
		// Keeps the text after the last separator: a/b/c.txt gives c.txt, and a name with no
		// separator comes back whole because lastIndexOf gives -1; input that StringUtils.isEmpty
		// accepts gives an empty string.
		return !StringUtils.isEmpty(filePath) ? filePath.substring(filePath
				.lastIndexOf(File.separator) + 1) : "";
	}

}
