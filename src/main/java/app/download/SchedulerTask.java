/*
 * Sends the stored request through the Downloader's client, using download or downloadAsync
 * depending on kind, and returns the client's result.
 */
package app.download;

import request.DownloadRequest;

import sync.TaskQueue;

public final class SchedulerTask implements TaskQueue.Task {
  public final Downloader scheduler;
  public final DownloadRequest argument;

  public SchedulerTask(Downloader scheduler, DownloadRequest argument, int kind) {
    this.kind = kind;
    this.scheduler = scheduler;
    this.argument = argument;
  }

  // Selects which client call run() makes.
  public final int kind;

  @Override
  public final Object run() {
    // Only 0 selects download; any other value, not just 1, goes to downloadAsync.
    switch (this.kind) {
      case 0:
        return this.scheduler.client.download(this.argument);
      default:
        return this.scheduler.client.downloadAsync(this.argument);
    }
  }

}
