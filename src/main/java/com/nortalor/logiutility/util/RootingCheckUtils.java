package com.nortalor.logiutility.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class RootingCheckUtils {

	public static final String ROOT_PATH = "";

	public static final String ROOTING_PATH_1 = "/system/bin/su";
	public static final String ROOTING_PATH_2 = "/system/xbin/su";
	public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
	public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";

	public static String[] RootFilesPath = {
			ROOT_PATH + RootingCheckUtils.ROOTING_PATH_1,
			ROOT_PATH + RootingCheckUtils.ROOTING_PATH_2,
			ROOT_PATH + RootingCheckUtils.ROOTING_PATH_3,
			ROOT_PATH + RootingCheckUtils.ROOTING_PATH_4 };

	/**
	 * check execute "rooting"
	 * 
	 * @return
	 */
	public static boolean checkIsRooting() {

		boolean isRooting = false;

		// Both checks always run; either one reporting true makes the result true.
		isRooting = checkOldRootingDevice();

		// check for "su" commands
		if (checkRootingDevice())
			isRooting = true;

		return isRooting;
	}

	/**
	 * check whether the "su" command can be executed
	 * 
	 * @return
	 */
	private static boolean checkOldRootingDevice() {
		boolean result = false;
		try {
			// exec throws if su cannot be started; any successful start counts as rooted, and the
			// process is not waited on but ended at once.
			Runtime.getRuntime().exec("su").destroy();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * check Common devices
	 * 
	 * @return
	 */
	private static boolean checkRootingDevice() {

		boolean isRooted = false;

		try {
			Process process = Runtime.getRuntime().exec("find / -name su");
			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));

			// Only output already buffered counts; when none is ready the file check decides.
			if (bufferReader.ready()) {
				// Only the first line of output is examined.
				isRooted = bufferReader.readLine().contains("/su");
			} else
				return checkRootingFiles(RootFilesPath);

		} catch (Exception e) {
		}

		if (isRooted) {
			return true;
		}

		return checkRootingFiles(RootFilesPath);
	}

	/**
	 * check rooting File exists
	 * 
	 * @param filesPath
	 * @return
	 */
	private static boolean checkRootingFiles(String[] filesPath) {
		boolean result = false;
		for (String path : filesPath) {
			File f = new File(path);
			// Directories do not count, and the first match ends the loop.
			if (f.exists() && f.isFile()) {
				result = true;
				break;
			}
		}
		return result;
	}
}
