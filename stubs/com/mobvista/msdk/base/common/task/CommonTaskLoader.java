package com.mobvista.msdk.base.common.task;

/**
 * Stand-in for the Mobvista SDK's utilities (not served by any registry), written from what this
 * project calls.
 */
public class CommonTaskLoader {

	/**
	 * Runs the task on a background thread; the listener hears each state it passes through.
	 */
	public void run(CommonTask task, CommonTask.onStateChangeListener listener) {
		task.setOnStateChangeListener(listener);
		new Thread(task).start();
	}
}
