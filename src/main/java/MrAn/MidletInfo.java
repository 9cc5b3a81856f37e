package MrAn;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One listed app, read from an application property in the form of a MIDlet-<n> attribute:
 * "name, icon, class". The icon part may be empty.
 */
class MidletInfo {
	String name;

	Image icon;

	private String className;

	static MidletInfo getInstance(String line) {
		final MidletInfo info = new MidletInfo();
		final int first = line.indexOf(',');
		final int second = line.indexOf(',', first + 1);
		info.name = line.substring(0, first).trim();
		info.className = line.substring(second + 1).trim();
		final String path = line.substring(first + 1, second).trim();
		// An icon that can't be read leaves the cell without an image, as an empty path does.
		try {
			if (path.length() > 0)
				info.icon = Image.createImage(path);
		} catch (IOException e) {
		}
		return info;
	}

	lib.MIDlet newInstance() throws Exception {
		return (lib.MIDlet) Class.forName(className).newInstance();
	}

	/** A stopped app shows its plain icon. */
	static Image waitimg(Image icon) {
		return icon;
	}

	/** A running app shows its icon at the centre of a framed cell. */
	static Image runimg(Image icon) {
		final int size = View.getCellSize();
		final Image img = Image.createImage(size, size);
		final Graphics g = img.getGraphics();
		if (icon != null)
			g.drawImage(icon, size / 2, size / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xFF0000);
		g.drawRect(0, 0, size - 1, size - 1);
		g.drawRect(1, 1, size - 3, size - 3);
		return img;
	}
}
