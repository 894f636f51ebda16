/*
 * Backs up and restores one database file by copying between the StoragePaths.defaultDb and
 * StoragePaths.backupFile paths on background tasks queued on TaskScheduler. syncDb copies the
 * live file to the backup at most once per calendar day, using the backup day kept in
 * ReportConfig; recoverDb copies the backup over the live file and resets MarkDbHandler. A counter
 * in ReportConfig, cleared by each syncDb call and raised by each recovery request, makes
 * recoverDb reinitialize the database instead once it reaches three.
 */
package com.qq.reader.common.exception;

import android.content.Context;

import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.monitor.ReportConfig;
import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.Calendar;

/**
 * 数据库的备份与恢复
 */
public class DbErrorHandler {

	private static DbErrorHandler instance = null;
	
	private Context appContext = BaseApplication.getInstance().getApplicationContext();

	private DbErrorHandler() {
	}

	public static synchronized DbErrorHandler getInstance() {
		if (instance == null) {
			instance = new DbErrorHandler();
		}
		return instance;
	}

	/**
	 * 将数据库备份到单独文件
	 * @param type 数据源类型
	 */
	public void syncDb(final int type) {
		try {
			// Cleared on the caller's thread when a backup is requested, before the copy runs, so
			// the run of consecutive recoveries restarts here.
			ReportConfig.resetUninterruptedTime();
			ReaderShortTask syncTask = new ReaderShortTask(){
				@Override
				public void run(){
					super.run();
					// At most one backup a day: markShelfBackupDay stores the day of the year.
					if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
							!= ReportConfig.getShelfBackupDay()) {
						String dbPath = getDbPath(type), backupPath = getBackupPath(type);
						if (dbPath != null && backupPath != null) {
							File db = new File(dbPath);
							if (db.exists()) {
								File backup = new File(backupPath);
								if(backup.exists())
									backup.delete();
								// The day is recorded only when copyFile returns true, so a failed
								// copy is retried on the next call that day.
								if (FileUtils.copyFile(db, backup))
									ReportConfig.markShelfBackupDay();// 记录上次备份时间
							}
						}
					}
				}
			};
			TaskScheduler.getInstance().addTask(syncTask);
		} catch (Exception e) {
			Log.printErrStackTrace("DBErrorHandler", e, null, null);
		}
	}	

	/**
	 * 从备份文件恢复数据库，连续恢复达到三次时重新初始化数据源
	 * @param type 数据源类型
	 */
	public void recoverDb(final int type) {
		try {
			// Trace: calls seeing 0, 1 and 2 each restore and raise the counter; the fourth
			// consecutive call sees 3, reinitializes and resets it to 0.
			if (ReportConfig.getUninterruptedTime() >= 3) {
				TaskScheduler.getInstance().addTask(new ReaderDBTask(){
					@Override
					public void run(){
						//清空(重新初始化)数据源
						MarkDbHandler.getInstance().reinitDatabase();
						MarkDbHandler.resetInstance();
						ReportConfig.resetUninterruptedTime();
					}
				});
			} else {
				// Raised before the task is queued, so it counts recovery requests, not completed
				// restores.
				ReportConfig.incrementUninterruptedTime();
				ReaderShortTask recoverTask = new ReaderShortTask(){
					@Override
					public void run(){
						super.run();
						String dbPath = getDbPath(type), backupPath = getBackupPath(type);
						if (dbPath != null && backupPath != null) {
							File backup = new File(backupPath);
							// Without a backup file the live database is left untouched, yet the
							// counter has already been raised.
							if (backup.exists()) {
								File db = new File(dbPath);
								if (db.exists())
									db.delete();
								FileUtils.copyFileDetailed(backup, db);
								MarkDbHandler.resetInstance();
							}
						}
					}
				};
				TaskScheduler.getInstance().addTask(recoverTask);
			}
		} catch (Exception e) {
			Log.printErrStackTrace("DBErrorHandler", e, null, null);
		}
	}
	
	private String getBackupPath(int type) {
		return StoragePaths.backupFile;
	}

	private String getDbPath(int type) {
		return StoragePaths.defaultDb;
	}
}
