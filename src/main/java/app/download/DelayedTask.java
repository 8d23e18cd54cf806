/*
 * Serves three roles, and the meaning of target, payload, extra and delayMillis depends on which
 * interface method is called. schedule() reads them as a ScheduledExecutor, a Runnable or
 * Callable, a delay and a TimeUnit, and submits a wrapped task to the executor's service. accept()
 * reads them as a tag, message, time and Extras, and logs through the Sink the Provider returns.
 * run() reads them as a Downloader, download ids, a request and a timeout, then reschedules. The
 * object must be built with field types matching the method that will be called, or the casts
 * throw ClassCastException.
 */
package app.download;

import connector.Sink;

import events.Extras;

import executors.RunnableTask;
import executors.ScheduledExecutor;
import executors.Scheduler;

import futures.CallableTask;

import inject.Dispatcher;
import inject.Provider;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import request.DownloadRequest;

import sync.TaskQueue;

public final class DelayedTask implements TaskQueue.Task, Scheduler.Schedulable, Dispatcher.Listener {
  // Selects the runnable or callable branch of schedule().
  public final int kind;
  public final Object target;
  public final Object payload;
  public final Object extra;
  public final long delayMillis;

  public DelayedTask(Object target, Object payload, long delayMillis, Object extra, int kind) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
    this.delayMillis = delayMillis;
    this.extra = extra;
  }

  @Override
  public final ScheduledFuture schedule(Scheduler.Context context) {
    // Only kind 1 takes the Runnable branch; every other value, including 0, treats payload as a
    // Callable.
    switch (this.kind) {
      case 1: {
        ScheduledExecutor executor = (ScheduledExecutor) this.target;
        Runnable runnable = (Runnable) this.payload;
        long delay = this.delayMillis;
        TimeUnit unit = (TimeUnit) this.extra;
        return executor.service.schedule(new RunnableTask(executor, runnable, context, 1), delay, unit);
      }
      default: {
        ScheduledExecutor executor = (ScheduledExecutor) this.target;
        Callable callable = (Callable) this.payload;
        long delay = this.delayMillis;
        TimeUnit unit = (TimeUnit) this.extra;
        return executor.service.schedule(new CallableTask(executor, callable, context, 1), delay, unit);
      }
    }
  }

  @Override
  public final void accept(Provider provider) {
    String tag = (String) this.target;
    String message = (String) this.payload;
    long timeMillis = this.delayMillis;
    Extras extras = (Extras) this.extra;

    ((Sink) provider.get()).log(tag, message, timeMillis, extras);
  }

  @Override
  public final Object run() {
    Downloader scheduler = (Downloader) this.target;
    Iterable downloadIds = (Iterable) this.payload;
    DownloadRequest request = (DownloadRequest) this.extra;
    long timeoutMillis = this.delayMillis;

    // Pending work for the given ids is cancelled before the request is scheduled again.
    scheduler.client.cancelAll(downloadIds);
    // The due time is the clock's current time plus the timeout; for example, now 10,000 and
    // timeout 5,000 give 15,000.
    scheduler.client.scheduleAt(request, scheduler.clock.now() + timeoutMillis);

    return null;
  }

  /**
   * Sets kind to 0, which run() ignores; it would only matter if schedule() were called.
   */
  public DelayedTask(Downloader scheduler, Iterable downloadIds, DownloadRequest request, long timeoutMillis) {
    this.kind = 0;
    this.target = scheduler;
    this.payload = downloadIds;
    this.extra = request;
    this.delayMillis = timeoutMillis;
  }

}
