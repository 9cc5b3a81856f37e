package lib;

import MrAn.MrAn_2;

/**
 * An app's canvas. The hot key held for at least waittime ms brings up the launcher. An app
 * that overrides keyPressed or keyReleased calls super.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {
	public static int key = KEY_POUND;

	public static int waittime = 1000;

	private long pressedAt;

	protected void keyPressed(int keyCode) {
		if (keyCode == key)
			pressedAt = System.currentTimeMillis();
	}

	/** Only a release that follows a press on this canvas counts. */
	protected void keyReleased(int keyCode) {
		if (keyCode != key)
			return;
		if (pressedAt > 0 && System.currentTimeMillis() - pressedAt >= waittime)
			MrAn_2.pause();
		pressedAt = 0;
	}
}
