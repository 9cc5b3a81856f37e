/*
 * Launches a set of hosted lib.MIDlet programs from a grid menu and tracks which of them are
 * running. The constructor reads saved settings from the record store. If a non-empty code was
 * stored, it shows a code form first; otherwise it calls showMain, which builds the View from
 * numbered application properties. commandAction dispatches on the command's priority and its
 * source screen. Starting a program hands the program's name to run on a lib.Thread, and destroy
 * undoes that registration. Three static maps link names, running instances and MidletInfo
 * entries, and run and destroy must keep them in step.
 */
package MrAn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import lib.Canvas;

public class MrAn_2 extends MIDlet implements Runnable, CommandListener {
	public static Display d;

	/**
	 * Screen that resume returns to; pause saves it only when something is current, so a null
	 * current never overwrites it.
	 */
	static private Displayable lastDisplayable;

	static View view;

	public static MrAn_2 instance;
	
	public static int now;
	
	private static Hashtable dletToName = new Hashtable(); // MIDlet to name

	private static Hashtable nameToDlet = new Hashtable(); // name to MIDlet

	private static Hashtable nameToInfo = new Hashtable(); // name to info

	private static final Form settingsForm = new Form("Thi\u00ea\u0301t l\u00e2\u0323p");

	private List threadList = new List("", List.IMPLICIT);

	private TextField waitField;

	private TextField keyField;

	private TextField activationCodeField;

	private String savedCode;
	
	/**
	 * Allows one launch at a time: commandAction clears it before starting a run thread, and run
	 * sets it back after the attempt, even when the attempt fails.
	 */
	private boolean canStart = true;

	/**
	 * Name of the program to start, passed from commandAction to run through this field because
	 * Runnable.run takes no arguments.
	 */
	private String pendingName;
	
	public static String nowmf;

	private Command cleanCommand = new Command("Do\u0323n de\u0323p b\u1ed9 nh\u1edb", Command.OK, 1);
	private Command activateCommand = new Command("Kích hoạt", Command.OK, 3);
	private Command interruptCommand = new Command("Gián đoạn quá trình",
			Command.OK, 2);

	private static Alert errorAlert;

	/**
	 * Called when a hosted program ends: drops the instance from lib.Display.midlets and both name
	 * maps, returns to the launcher and puts the idle icon back in the program's cell.
	 */
	public static void destroy(lib.MIDlet dlet) {
		lib.Display.midlets.remove(dlet);
		d.setCurrent(view);
		final Object name = dletToName.get(dlet);
		dletToName.remove(dlet);
		nameToDlet.remove(name);
		view.setItem(indexOf(view, name), (String) name, MidletInfo
				.waitimg(((MidletInfo) nameToInfo.get(name)).icon));
		System.gc();
	}

	/**
	 * Scans from the end and returns the first cell whose label equals name, or -1; setItem
	 * ignores -1.
	 */
	private static int indexOf(View view, Object name) {
		for (int i = view.count() - 1; i >= 0; --i)
			if (view.getString(i).equals(name))
				return i;
		return -1;
	}

	public static void pause() {
		if (d.getCurrent() != null)
			lastDisplayable = d.getCurrent();
		d.setCurrent(view);
	}

	public static void resume() {
		d.setCurrent(lastDisplayable);
	}

	public MrAn_2() {
		instance = this;
		d = Display.getDisplay(this);
		errorAlert = new Alert("L\u00f4\u0303i");
		activationCodeField = new TextField("Ma\u0303 ki\u0301ch hoa\u0323t:", "", 20,
				TextField.PASSWORD);
		// The settings are record 1: the key code as an int, the wait time as an int, then the
		// code as UTF. Opening with createIfNecessary false throws when the store does not exist,
		// and the catch turns that into going straight to the launcher.
		try {
			RecordStore store = RecordStore.openRecordStore(
					"MrAn_rms_setting", false);
			if (store.getNumRecords() <= 0) {
				store.closeRecordStore();
				showMain();
				return;
			}
			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(store.getRecord(1)));
			Canvas.key = dis.readInt();
			Canvas.waittime = dis.readInt();
			savedCode = dis.readUTF();
			dis.close();
			store.closeRecordStore();
			if (savedCode.length() <= 0) {
				showMain();
				return;
			}
			// a stored code must be entered before the launcher is shown
			Form form = new Form("M\u00e2\u0323t kh\u00e2\u0309u");
			form.append(activationCodeField);
			form.setCommandListener(this);
			form.addCommand(new Command("Ok", Command.OK, 3));
			form.addCommand(new Command("Thoa\u0301t", Command.EXIT, 4));
			d.setCurrent(form);
		} catch (Exception e) {
			showMain();
		}
	}

	/** Invoked when the Midlet starts. */
	public void startApp() {
	}

	/** Invoked before the Midlet exits. */
	public void destroyApp(boolean unconditional) {
	}

	/** Invoked when the Midlet is paused. */
	public void pauseApp() {
	}

	/**
	 * Dispatches on priority, so the commands on each screen must keep distinct priorities. On the
	 * view, 0 is Run, 1 Stop, 2 Exit, 3 Settings, 4 Info and 5 background; 10 is Back on any other
	 * screen.
	 */
	public void commandAction(final Command c, final Displayable disp) {
		final int priority = c.getPriority();
		if (disp == view) {
			final int selected = view.getSelectedIndex();
			switch (priority) {
			case 0:
				final String name = view.getString(selected);
				// A program that is already running is brought forward by showing its own current
				// screen instead of starting a second copy.
				if (nameToDlet.containsKey(name))
					d.setCurrent(lib.Display.getDisplay(
							(lib.MIDlet) nameToDlet.get(name)).getCurrent());
				else if (nameToInfo.containsKey(name) && canStart) {
					pendingName = name;
					canStart = false;
					lib.Thread thread = new lib.Thread(this);
					thread.start();
				}
				break;
			case 1:
				lib.MIDlet dlet = (lib.MIDlet) nameToDlet.get(view.getString(selected));
				if (dlet != null) {
					try {
						dlet.notifyDestroyed();
					} catch (Exception e) {
						showError(e);
					}
				}
				break;
			case 2:
				final Enumeration enu = dletToName.keys();
				while (enu.hasMoreElements())
					((lib.MIDlet) enu.nextElement()).notifyDestroyed();
				notifyDestroyed();
				break;
			case 3:
				d.setCurrent(settingsForm);
				break;
			case 4:
				showStats();
				break;
			// Setting a null current screen asks the device to move the application to the
			// background before it reports itself paused.
			case 5:
				d.setCurrent(null);
				notifyPaused();
				break;
			}
		} else if (priority == 10) {
			// Checked before the settings form, so Back leaves the settings without saving them.
			d.setCurrent(view);
		} else if (disp == settingsForm) {
			// Both numbers must parse before anything is changed, so a bad entry shows the
			// NumberFormatException in the alert and keeps the old values. The record is then
			// overwritten in place, or added if the store is empty, in the same layout the
			// constructor reads.
			try {
				final int keys = Integer.parseInt(keyField.getString());
				final int wait = Integer.parseInt(waitField.getString());
				Canvas.waittime = wait;
				Canvas.key = keys;
				final RecordStore store = RecordStore.openRecordStore(
						"MrAn_rms_setting", true);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeInt(keys);
				dos.writeInt(wait);
				dos.writeUTF(activationCodeField.getString());
				dos.close();
				byte[] buf = baos.toByteArray();
				if (store.getNumRecords() > 0)
					store.setRecord(1, buf, 0, buf.length);
				else
					store.addRecord(buf, 0, buf.length);
				store.closeRecordStore();
				d.setCurrent(view);
			} catch (Exception e) {
				showError(e);
			}
		} else if (disp == threadList) {
			// Priority 1 here is the memory clean command: collect garbage, then refresh the
			// figures.
			if (priority == 1) {
				System.gc();
				showStats();
				return;
			}
			if (priority == 0 && "Th\u00f4ng tin \u0111ang cha\u0323y" == threadList.getTitle()) {
				showThreads(0);
				return;
			}
			// The list may be stale, so the selection is checked against the current thread vector
			// before it is used.
			int i;
			if ((i = threadList.getSelectedIndex()) < 0
					|| i >= lib.Thread.Threads.size())
				return;
			lib.Thread t = (lib.Thread) lib.Thread.Threads.elementAt(threadList
					.getSelectedIndex());
			if (priority == 2 && t.isAlive()) {
				t.interrupt();
				showThreads(i);
			} else if (priority == 3) {
				try {
					if (!t.isAlive())
						t.start();
					else
						synchronized (t) {
							t.notify();
						}
				} catch (Exception e) {
				}
				showThreads(i);
			}
		} else {
			// Any other screen is the code form from the constructor: Ok (priority 3) admits a
			// matching code, and its exit command quits; a wrong code adds another message line on
			// each attempt.
			final Form form = (Form) disp;
			if (priority == 3) {
				if (activationCodeField.getString().equals(savedCode)) {
					form.deleteAll();
					showMain();
				} else {
					form.append("M\u00e2\u0323t kh\u00e2\u0309u l\u00f4\u0303i");
				}
			} else
				notifyDestroyed();
		}
	}

	/**
	 * Refills the list with memory and thread figures and swaps its commands for the clean
	 * command. Sizes are whole kilobytes: 2,097,152 bytes shows as 2048 k.
	 */
	private void showStats() {
		threadList.setTitle("Th\u00f4ng tin \u0111ang cha\u0323y");
		threadList.addCommand(cleanCommand);
		threadList.removeCommand(activateCommand);
		threadList.removeCommand(interruptCommand);
		threadList.deleteAll();
		final Runtime rt = Runtime.getRuntime();
		threadList.append("T\u00f4\u0309ng b\u00f4\u0323 nh\u01a1\u0301:" + (rt.totalMemory() / 1024) + " k", null);
		threadList.append("B\u00f4\u0323 nh\u01a1\u0301 tr\u00f4\u0301ng:" + (rt.freeMemory() / 1024) + " k", null);
		threadList.append("Tổng chủ đề:" + Thread.activeCount(), null);
		threadList
				.append("Chu\u0309 \u0111\u00ea\u0309 \u0111ang truy c\u00e2\u0323p:" + lib.Thread.Threads.size(),
						null);
		
		if (lastDisplayable != null)
			threadList.append("Hiển thị: " + lastDisplayable + " "
					+ lastDisplayable.getClass(), null);
		d.setCurrent(threadList);
	}

	/**
	 * Removes threads that have ended and are no longer alive, lists the rest, and reselects index
	 * clamped to the last row.
	 */
	private void showThreads(int index) {
		threadList.setTitle("Chủ đề danh sách");
		threadList.removeCommand(cleanCommand);
		threadList.addCommand(activateCommand);
		threadList.addCommand(interruptCommand);
		threadList.deleteAll();
		final Vector threadsVector = lib.Thread.Threads;
		lib.Thread thread;
		// Removing at i-- keeps the loop on the element that slid into the removed slot.
		for (int i = 0; i < threadsVector.size(); i++)
			if ((thread = (lib.Thread) threadsVector.elementAt(i)).end
					&& !thread.isAlive())
				threadsVector.removeElementAt(i--);
		for (int i = 0; i < threadsVector.size(); i++) {
			thread = (lib.Thread) threadsVector.elementAt(i);
			threadList.append(i + ". " + thread.getName() + ": " + thread.runnable,
					null);
		}
		// With an empty list the clamped index is -1 and the call throws; that is ignored.
		try {
			threadList.setSelectedIndex(Math.min(index, threadList.size() - 1), true);
		} catch (Exception e) {
		}
		d.setCurrent(threadList);
	}

	/**
	 * Reads the application properties "0", "1", "2" and onward until one is missing, parsing each
	 * into a MidletInfo and adding it as a cell. It also wires up the settings form and the thread
	 * list; their fields show the current Canvas values.
	 */
	private void showMain() {
		String line;
		int i = 0;
		View v = view = new View("Www.apphub.example", List.IMPLICIT);
		while ((line = getAppProperty(String.valueOf(i++))) != null) {
			MidletInfo info = MidletInfo.getInstance(line);
			int j = 1;
			// Repeated names get a numbered suffix: a second "Game" becomes "Game_2", and a third
			// finds that name taken and becomes "Game_3".
			if (nameToInfo.containsKey(info.name)) {
				final String origName = info.name + '_';
				do {
					info.name = origName + (++j);
				} while (nameToInfo.containsKey(info.name));
			}
			nameToInfo.put(info.name, info);
			v.append(info.name, info.icon);
		}
		// View uses the order commands are added, not their priority: the first is its left soft
		// key, the second its right soft key, and the rest appear only in its menu.
		v.addCommand(new Command("Cha\u0323y", Command.OK, 0));
		v.addCommand(new Command("D\u01b0\u0300ng", Command.STOP, 1));
		v.addCommand(new Command("Thi\u00ea\u0301t l\u00e2\u0323p", Command.OK, 3));
		v.addCommand(new Command("Thông tin", Command.HELP, 4));
		v.addCommand(new Command("A\u0309nh n\u00ea\u0300n", Command.CANCEL, 5));
		v.addCommand(new Command("Thoa\u0301t", Command.EXIT, 2));
		v.setCommandListener(this);
		final Command back = new Command("Tr\u01a1\u0309 v\u00ea\u0300", Command.BACK, 10);
		settingsForm.addCommand(back);
		threadList.addCommand(back);
		threadList.setFitPolicy(List.TEXT_WRAP_ON);
		settingsForm.addCommand(new Command("Lưu", Command.OK, 1));
		settingsForm.append(keyField = new TextField("Phi\u0301m t\u0103\u0301t:", String
				.valueOf(Canvas.key), 10, TextField.NUMERIC));
		settingsForm.append(waitField = new TextField("Thời gian đáp ứng:",
				String.valueOf(Canvas.waittime), 10, TextField.NUMERIC));
		settingsForm.append(activationCodeField);
		settingsForm.setCommandListener(this);
		threadList.setCommandListener(this);
		d.setCurrent(view);
	}

	/**
	 * Runs on the lib.Thread started from commandAction. A null result from newInstance leaves
	 * nothing registered. Otherwise the maps and the running icon are set before start is called.
	 */
	public void run() {
		try {
			final String name = pendingName;
			final MidletInfo info;
			final lib.MIDlet dlet;
			if ((dlet = (info = (MidletInfo) nameToInfo.get(name))
					.newInstance()) != null) {
				dletToName.put(dlet, name);
				nameToDlet.put(name, dlet);
				view.setItem(indexOf(view, name), name, MidletInfo
						.runimg(info.icon));
				dlet.start();
			}
		} catch (Throwable e) {
			showError(e);
		}
		canStart = true;
	}

	/**
	 * Shows the throwable's text in an alert that stays until dismissed, then returns to whatever
	 * screen was current.
	 */
	public final static void showError(Throwable e) {
		errorAlert.setTimeout(Alert.FOREVER);
		errorAlert.setString(e.toString());
		d.setCurrent(errorAlert, d.getCurrent());
	}
}
