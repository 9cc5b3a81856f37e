package lib;

import java.util.Vector;

/**
 * An app's thread, listed in Threads so that the launcher can show, start and interrupt it.
 */
public class Thread extends java.lang.Thread {
	public static Vector Threads = new Vector(); // every lib.Thread made, until the thread list drops it once ended

	public Runnable runnable;

	public boolean end;

	public Thread(Runnable runnable) {
		this.runnable = runnable;
		Threads.addElement(this);
	}

	public void run() {
		try {
			runnable.run();
		} finally {
			end = true;
		}
	}
}
