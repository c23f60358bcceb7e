/*
 * Downloads a URL into a file under external storage by opening an HttpURLConnection stream and
 * copying it through FileUtils.
 */
package com.minotec.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFile {

	public static InputStream getInputStreamFromUrl(String urlstr)
			throws IOException {
		URL url = new URL(urlstr);
		HttpURLConnection urlConnection = (HttpURLConnection) url
				.openConnection();
		return urlConnection.getInputStream();
	}

	public static boolean downFile(String down_path, String path,
			String need_down_file_name) throws IOException {
		FileUtils fileUtils = new FileUtils();
		if (fileUtils.isFileExist(path + need_down_file_name)) {
			fileUtils.deleteFile(path + need_down_file_name);
		}
		// The connection opens only after any old file is deleted, so a failed download leaves no
		// old copy behind.
		InputStream input = getInputStreamFromUrl(down_path);
		File resultFile;
		try {
			resultFile = fileUtils.write2SDFromInput(path,
					need_down_file_name, input);
		} finally {
			input.close();
		}

		// write2SDFromInput swallows copy errors, so true means the file was created, not that
		// every byte arrived; false means creation itself failed.
		if (resultFile != null) {
			return true;
		}
		return false;
	}

}
