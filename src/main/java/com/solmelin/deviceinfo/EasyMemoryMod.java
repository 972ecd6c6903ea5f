/*
 * Reports RAM through a MemoryInfo filled fresh on each call, and free storage through StatFs on
 * the data directory or mounted external storage.
 */
package com.solmelin.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * RAM and storage sizes, in bytes.
 */
public class EasyMemoryMod {
	private final Context context;

	public EasyMemoryMod(Context context) {
		this.context = context;
	}

	public long getTotalRAM() {
		return getMemoryInfo().totalMem;
	}

	public long getAvailableRAM() {
		return getMemoryInfo().availMem;
	}

	public long getAvailableInternalMemorySize() {
		return getAvailableSize(Environment.getDataDirectory());
	}

	/** 0 when no external storage is mounted. */
	public long getAvailableExternalMemorySize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return 0;
		return getAvailableSize(Environment.getExternalStorageDirectory());
	}

	public long convertToMb(long bytes) {
		// Integer division drops the remainder: 1,572,864 bytes gives 1, not 1.5.
		return bytes / (1024 * 1024);
	}

	private ActivityManager.MemoryInfo getMemoryInfo() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	@SuppressWarnings("deprecation")
	private static long getAvailableSize(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		// The cast to long comes before the multiply so the product can't overflow int. For
		// example, 1,000,000 blocks of 4096 bytes is 4,096,000,000.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
}
