/*
 * Draws a full-screen launcher grid three cells wide, each cell an icon over a label, with a
 * highlighted cell, its own soft-key labels and a pop-up command menu. keyPressed moves either the
 * selection or the menu position, passes commands to the listener with this View as the source,
 * and then redraws. The selection is stored as a row counted from 0 and a column from 1 to 3, so
 * the selected index is row*3+column-1. Drawing goes straight into the off-screen buffer, which is
 * flushed only while the canvas is shown.
 */
package MrAn;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.GameCanvas;

class View extends GameCanvas {
	/**
	 * Width, height and cell size are static, so the most recently constructed View sets them for
	 * all instances.
	 */
	private static int w;

	private static int h;

	private static int cellSize;

	private int count;

	private int column; // 1..3

	private int row; // 0..n

	/**
	 * Menu position from 0 to commands.size()-2: 0 is command 0, and k is command k+1, since
	 * command 1 stays on the right soft key. With the six commands showMain adds, position 2 picks
	 * command 3.
	 */
	private int menuScroll;

	private String[] labels = new String[30];

	private Image[] icons = new Image[30];

	private boolean menuOpen;

	public final static Command SELECT_COMMAND = List.SELECT_COMMAND;

	private CommandListener listener;

	private Command selectCommand = SELECT_COMMAND;

	private Vector commands = new Vector();

	private String title;

	protected View(String title, int type) {
		super(false);
		this.title = title;
		super.setFullScreenMode(true);
		w = super.getWidth();
		h = super.getHeight();
		// On a screen 240 pixels wide this gives 240/3 - 34 = 46.
		cellSize = w / 3 - 34;
		column = 1;
		row = 0;
		count = 0;
	}

	public void addCommand(Command cmd) {
		if (cmd != null && !commands.contains(cmd)) {
			commands.addElement(cmd);
			if (menuOpen)
				redraw();
		}
	}

	public void setCommandListener(CommandListener l) {
		this.listener = l;
	}

	protected void keyPressed(int keyCode) {
		switch (keyCode) {
		case -7: // right soft key
			// The right soft key closes an open menu; otherwise it fires command 1.
			if (menuOpen)
				menuOpen = false;
			else if (listener != null && commands.size() > 1)
				listener.commandAction((Command) commands.elementAt(1), this);
			break;
		case -6: // left soft key
			// With the menu open, the left soft key closes it and fires the chosen command.
			// Otherwise it opens the menu when there are more than two commands, or fires command
			// 0 directly.
			if (menuOpen) {
				menuOpen = false;
				repaint();
				if (listener != null)
					listener.commandAction((Command) commands
							.elementAt((menuScroll == 0) ? 0
									: (menuScroll + 1)), this);
			} else if (commands.size() > 2)
				menuOpen = true;
			else if (listener != null)
				listener.commandAction((Command) commands.elementAt(0), this);
			break;
		case -5: // fire
			if (!menuOpen) {
				if (listener != null && selectCommand != null)
					listener.commandAction(selectCommand, this);
			} else {
				// With the menu open, fire behaves as the left soft key; returning here avoids a
				// second redraw.
				keyPressed(-6);
				return;
			}
			break;
		case -4: // right
			if (!menuOpen) {
				// Right moves across a row, wraps to the next row, and returns to the first cell
				// after the last item. With 5 items, right from index 4 (row 1, column 2) gives
				// 1*3+3 = 6 > 5, so the selection returns to index 0.
				if (column > 2) {
					column = 1;
					if (++row * 3 + column > count)
						row = 0;
				} else {
					column++;
					if (row * 3 + column > count) {
						column = 1;
						row = 0;
					}
				}
			}
			break;
		case -3: // left
			if (!menuOpen) {
				if (column > 1)
					column--;
				else {
					// From the first cell, left wraps to the last item: with 5 items, row (5-1)/3
					// = 1 and column 4%3+1 = 2.
					column = 3;
					if (row > 0)
						row--;
					else {
						row = (count - 1) / 3;
						column = (count - 1) % 3 + 1;
					}
				}
			}
			break;
		case -2: // down
			if (!menuOpen) {
				// Down wraps from the last row to the first. Entering the last row pulls the
				// column back to that row's last filled cell when the row is shorter.
				if (row == (count - 1) / 3)
					row = 0;
				else {
					row++;
					if (row == (count - 1) / 3
							&& column > ((count - 1) % 3) + 1)
						column = (count - 1) % 3 + 1;
				}
			} else {
				menuScroll--;
				if (menuScroll < 0)
					menuScroll = commands.size() - 2;
			}
			break;
		case -1: // up
			if (!menuOpen) {
				if (row > 0)
					row--;
				else {
					row = (count - 1) / 3;
					if (column > ((count - 1) % 3) + 1)
						column = (count - 1) % 3 + 1;
				}
			} else {
				// Menu items are drawn upward from the bottom, so up raises menuScroll and wraps
				// at the top.
				menuScroll++;
				if (menuScroll > commands.size() - 2)
					menuScroll = 0;
			}
			break;
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			// Digits 1 to 9 pick a cell directly and select it when it exists: '5' gives row 1,
			// column 5%3 = 2, index 4; a remainder of 0 means column 3.
			keyCode -= '0';
			if (!menuOpen && keyCode <= count) {
				row = (keyCode - 1) / 3;
				column = keyCode % 3;
				if (column == 0)
					column = 3;
				redraw();
				if (listener != null && selectCommand != null)
					listener.commandAction(selectCommand, this);
			}
			break;
		}
		redraw();
	}

	/**
	 * There is no bound check, so a 31st entry throws ArrayIndexOutOfBoundsException.
	 */
	public void append(String label, Image icon) {
		this.labels[count] = label;
		this.icons[count++] = icon;
	}

	final int count() {
		return count;
	}

	public String getString(final int index) {
		if (index >= 0 && index < count)
			return labels[index];
		else
			return null;
	}

	/**
	 * Out-of-range indexes, such as -1 from a failed lookup, are ignored.
	 */
	final void setItem(final int index, final String label, final Image icon) {
		if (index >= 0 && index < count) {
			this.labels[index] = label;
			this.icons[index] = icon;
			redraw();
		}
	}

	static int getCellSize() {
		return cellSize;
	}

	/**
	 * Repaints when the canvas becomes visible, since redraw flushes only while the canvas is
	 * shown.
	 */
	protected void showNotify() {
		redraw();
	}

	final int getSelectedIndex() {
		return row * 3 + column - 1;
	}

	private void redraw() {
		Graphics g = super.getGraphics();
		g.setColor(0x30182F);
		int i;
		g.fillRect(0, 20, w, h - 40);
		// The top and bottom 20-pixel bars fade by 6 per row in red and blue, from 146 on the
		// first row down to 146-19*6 = 32 on the last.
		int r = 0x92, b = 0x91;
		for (i = 0; i < 20; ++i) {
			g.setColor(r, 0x16, b);
			g.drawLine(0, i, w, i);
			g.drawLine(0, i + h - 20, w, i + h - 20);
			r -= 0x6;
			b -= 0x6;
		}
		int
				gw = cellSize + 10,
				gh = gw + 10,
				gr = 0xDC,
				gb = 0xDE;
		// Moves the origin to the selected cell: the column centre w/6 + (column-1)*(w/3), less
		// half a cell and a 5-pixel margin, and 2 pixels above the icons at y 30. The translate
		// after the loop restores the origin.
		g.translate(-5 - cellSize / 2 + (column - 1) * (w / 3) + w / 6, row
				* (cellSize + 20) + 28);
		for (i = 0; i < gh; ++i) {
			g.setColor(gr, 0x16, gb);
			g.drawLine(0, i, gw, i);
			gr -= 0x2;
			gb -= 0x2;
		}
		g.translate(5 + cellSize / 2 - (column - 1) * (w / 3) - w / 6, -row
				* (cellSize + 20) - 28);
		g.setColor(0xFFFFFF);
		g.drawString(title, w / 2, 2, Graphics.HCENTER | Graphics.TOP);
		int x, y;
		for (i = 0; i < count; i++) {
			// Item i's icon and label share the column centre; i%3*w/3 evaluates as (i%3*w)/3.
			x = w / 6 + i % 3 * w / 3;
			y = 30 + i / 3 * (cellSize + 20);
			if (icons[i] != null)
				g.drawImage(icons[i], x, y, Graphics.HCENTER | Graphics.TOP);
			if (labels[i] != null)
				g.drawString(labels[i], x, y + cellSize + 18,
						Graphics.BOTTOM | Graphics.HCENTER);
		}
		final int cmds = commands.size();
		final Font f = g.getFont();
		final int h1 = f.getHeight() + 3;
		if (cmds > 0) {
			if (!menuOpen) {
				if (cmds > 2)
					g.drawString("Tu\u0300y cho\u0323n", 3, h, Graphics.BOTTOM
							| Graphics.LEFT);
				else
					g.drawString(((Command) commands.elementAt(0)).getLabel(),
							0, h, Graphics.BOTTOM | Graphics.LEFT);
				if (cmds > 1)
					g.drawString(((Command) commands.elementAt(1)).getLabel(),
							w, h, Graphics.BOTTOM | Graphics.RIGHT);
			} else {
				if (cmds > 1) {
					g.drawString("Tr\u01a1\u0309 v\u00ea\u0300", w - 3, h,
							Graphics.BOTTOM | Graphics.RIGHT);
					g.drawString("Cho\u0323n", 3, h, Graphics.BOTTOM | Graphics.LEFT);
				}
				int w1, h2, w2;
				// The menu lists command 0 plus commands 2 onward, which is cmds-1 rows each a
				// font height plus 3. Its width is that of the widest of those labels.
				h2 = (cmds - 1) * h1;
				w1 = f.stringWidth(((Command) commands.elementAt(0))
						.getLabel());
				for (i = 2; i < commands.size(); ++i)
					if ((w2 = f.stringWidth(((Command) commands.elementAt(i))
							.getLabel())) > w1)
						w1 = w2;
				g.setColor(0x0);
				g.drawRect(0, h - h2 - 22, w1 + 5, h2 + 1);
				g.setColor(0xE0D185);
				g.fillRect(1, h - h2 - 21, w1 + 4, h2);
				g.setColor(0x990000);
				// The highlight counts up from the bottom, in the order the items are drawn:
				// menuScroll 0 marks command 0 on the lowest row.
				g.fillRect(1, h - menuScroll * h1 - h1 - 21, w1 + 4, h1);
				g.setColor(0x0);
				g.drawString(((Command) commands.elementAt(0)).getLabel(), 4,
						h - 21, Graphics.BOTTOM | Graphics.LEFT);
				y = h - 21;
				for (i = 2; i < commands.size(); ++i)
					g.drawString(((Command) commands.elementAt(i)).getLabel(),
							4, y -= h1, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
		if (isShown())
			super.flushGraphics();
	}
}
