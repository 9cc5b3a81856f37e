package example;

import javax.microedition.lcdui.Graphics;

/**
 * The README's example app: it counts on a lib.Thread while it runs and shows the count on a
 * lib.Canvas. The thread ends once the launcher has stopped the app.
 */
public class Counter extends lib.MIDlet implements Runnable {
	private int count;

	private final lib.Canvas canvas = new lib.Canvas() {
		protected void paint(Graphics g) {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0x000000);
			g.drawString("Counter: " + count, 2, 2, Graphics.TOP | Graphics.LEFT);
		}
	};

	protected void startApp() {
		lib.Display.getDisplay(this).setCurrent(canvas);
		new lib.Thread(this).start();
	}

	public void run() {
		while (lib.Display.midlets.containsKey(this)) {
			count++;
			canvas.repaint();
			try {
				java.lang.Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
