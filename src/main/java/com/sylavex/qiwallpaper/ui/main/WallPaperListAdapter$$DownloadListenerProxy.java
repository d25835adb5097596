/*
 * Forwards Aria download task callbacks (start, cancel, complete, fail) to the matching handler
 * methods of the WallPaperListAdapter passed in through setListener.
 */
package com.sylavex.qiwallpaper.ui.main;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class WallPaperListAdapter$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private WallPaperListAdapter obj;

  @Override
  public void onTaskCancel(DownloadTask task) {
    obj.taskCancel(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    // The exception is dropped, because taskFail receives only the task.
    obj.taskFail(task);
  }

  @Override
  public void onTaskStart(DownloadTask task) {
    obj.start(task);
  }

  @Override
  public void setListener(Object listener) {
    // Must run before any callback, since each callback dereferences obj. A listener of another
    // type fails this cast with ClassCastException.
    obj = (WallPaperListAdapter) listener;
  }
}
