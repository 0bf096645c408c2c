/*
 * Shared executor that runs tasks strictly one after another, in submission order, on a single
 * worker thread. Extra tasks wait in an unbounded FIFO queue. The holder class creates the
 * instance when getInstance is first called, and the private constructor keeps it the only one.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.Hb3d0e95d;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialExecutor implements Executor {
  public static class InstanceHolder {
    private static SerialExecutor instance = new SerialExecutor();
    public static SerialExecutor getInstance() {
      return instance;
    }
  }

  public static SerialExecutor getInstance() {
    return InstanceHolder.getInstance();
  }

  private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 1, 0L,
      TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
      new ThreadFactoryBuilder().setNameFormat(Hb3d0e95d._se_v1("").intern()).build());

  private SerialExecutor() {

  }

  @Override
  public void execute(Runnable command) {
    threadPool.execute(command);
  }
}
