/*
 * Shared executor that runs each task at once on a pooled thread. The SynchronousQueue holds no
 * tasks, so each submission reuses an idle thread or starts a new one with no upper limit. Threads
 * idle for 60 seconds exit, and with a core size of zero no threads stay alive when the pool is
 * idle.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.Hb3d0e95d;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedExecutor implements Executor {

  public static class InstanceHolder {
    private static CachedExecutor instance = new CachedExecutor();
    public static CachedExecutor getInstance() {
      return instance;
    }
  }

  public static CachedExecutor getInstance() {
    return InstanceHolder.getInstance();
  }

  private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
      TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
      new ThreadFactoryBuilder().setNameFormat(Hb3d0e95d._se_v1("").intern()).build());

  private CachedExecutor() {

  }

  @Override
  public void execute(Runnable command) {
    threadPool.execute(command);
  }
}
