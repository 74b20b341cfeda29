package com.mobvista.msdk.base.common.task;

/**
 * Stand-in for the Mobvista SDK's utilities (not served by any registry), written from what this
 * project calls.
 */
public abstract class CommonTask implements Runnable {

	public enum State {
		READY, RUNNING, FINISH
	}

	public interface onStateChangeListener {
		void onstateChanged(State state);
	}

	private onStateChangeListener listener;

	public abstract void runTask();

	public abstract void cancelTask();

	public abstract void pauseTask(boolean isPause);

	void setOnStateChangeListener(onStateChangeListener listener) {
		this.listener = listener;
		setState(State.READY);
	}

	public final void run() {
		setState(State.RUNNING);
		runTask();
		setState(State.FINISH);
	}

	private void setState(State state) {
		if (listener != null) {
			listener.onstateChanged(state);
		}
	}
}
