package lib;

import MrAn.MrAn_2;

/**
 * What a launched app extends in place of the phone's MIDlet. MrAn_2 makes it, starts it and
 * takes it back when it ends.
 */
public abstract class MIDlet {
	protected abstract void startApp();

	public void start() {
		startApp();
	}

	public void notifyDestroyed() {
		MrAn_2.destroy(this);
	}

	public void notifyPaused() {
		MrAn_2.pause();
	}

	public void resumeRequest() {
		MrAn_2.resume();
	}
}
