/*
 * Starts update query tasks on the shared fixed pool and keeps a list of AsyncTasks. createTask
 * builds the task, logs the pool load, executes it at once and returns it so the caller can track
 * or cancel it.
 */
package com.huawei.updatesdk.tasks;

import android.os.AsyncTask;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.factory.QueryTask;
import com.huawei.updatesdk.framework.service.factory.model.ResponseCallback;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.request.DownloadRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncTaskRegistry
{
	/**
	 * Copy-on-write list: iterators see a snapshot, so addTask can remove entries while looping
	 * without a ConcurrentModificationException.
	 */
	private static List<AsyncTask> tasks = new CopyOnWriteArrayList<AsyncTask>();
	
	public static QueryTask createTask(DownloadRequest params, ResponseCallback callback)
	{
		QueryTask task = new QueryTask(params, callback);
		
		executeTask(task, params);
		
		return task;
	}

	public static List<AsyncTask> getTasks()
	{
		return tasks;
	}

	/**
	 * A null task is ignored; otherwise finished or cancelled entries are pruned before the new
	 * task is appended, so the list does not keep growing with completed tasks.
	 */
	public static void addTask(AsyncTask task)
	{
		if(task == null) 
			return;
		
		// drop tasks that already finished or were cancelled
		for(AsyncTask obj : tasks) 
		{
			if(obj == null) 
				continue;
			
			if((obj.getStatus() == AsyncTask.Status.FINISHED) || obj.isCancelled())
			{
				tasks.remove(obj);
			}
		}
		
		tasks.add(task);
	}
	
	private static void executeTask(QueryTask asyncTask, DownloadRequest params)
	{
		StringBuilder logMsg = new StringBuilder();
		logMsg.append(Hb3d0e95d._se_v1("").intern());
		ThreadPoolExecutor fixedExecutor = ExecutorHolder.fixedExecutor;
		
		logMsg.append(fixedExecutor.getActiveCount());
		logMsg.append(Hb3d0e95d._se_v1("").intern());
		logMsg.append(fixedExecutor.getTaskCount());
		UpdateLog.info(Hb3d0e95d._se_v1("").intern(), logMsg.toString());
		
		asyncTask.executeOn(fixedExecutor);		
	}
}
