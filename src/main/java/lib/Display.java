package lib;

import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;

import MrAn.MrAn_2;

/**
 * An app's screen. All apps show on the launcher's own display, and each keeps its current
 * screen so that the launcher can bring it back.
 */
public class Display {
	public static Hashtable midlets = new Hashtable(); // running MIDlet to its Display

	private Displayable current;

	public static Display getDisplay(MIDlet midlet) {
		Display display = (Display) midlets.get(midlet);
		if (display == null)
			midlets.put(midlet, display = new Display());
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void setCurrent(Displayable next) {
		MrAn_2.d.setCurrent(current = next);
	}
}
