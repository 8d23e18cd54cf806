/*
 * Re-queues a download request on the Downloader's retry queue with the attempt count raised by
 * one; for example, a task built with attempt 2 adds the request as attempt 3.
 */
package app.download;

import request.DownloadRequest;

import sync.TaskQueue;

public final class RetryTask implements TaskQueue.Task {
  public final Downloader scheduler;
  public final DownloadRequest event;
  public final int attempt;

  public RetryTask(Downloader scheduler, DownloadRequest event, int attempt) {
    this.scheduler = scheduler;
    this.event = event;
    this.attempt = attempt;
  }

  @Override
  public final Object run() {
    this.scheduler.retryQueue.add(this.event, this.attempt + 1);

    return null;
  }

}
