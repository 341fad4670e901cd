package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.cldc.sms.Connection;
import org.microemu.util.MemoryRecordStoreManager;

import midlet.Main;

/**
 * The phone of the tests: MicroEmulator headless on the 240x320 device, the MIDlet started as the
 * emulator starts it, keys pressed on the screen shown, and the SMS stand-in's inbox and outbox.
 */
final class Phone {

	static final Vector platformRequests = new Vector();
	static boolean destroyed;
	private static Common common;
	private static Main running;

	/** A first start as a new user: empty record stores, outbox and inbox. */
	static Main start() throws Exception {
		Connection.premiumPaid = false;
		deleteTree(Connection.folder());
		if (common != null) {
			MemoryRecordStoreManager stores = new MemoryRecordStoreManager();
			stores.init(common);
			common.setRecordStoreManager(stores);
		}
		return restart();
	}

	/** A user who agreed on the first start and left through the exit prompt: the app starts home. */
	static Main home() throws Exception {
		start();
		press(-7, -6);
		await("home", () -> current() == running.homeCanvas);
		press(-7, Canvas.UP, Canvas.FIRE);
		Main main = restart();
		new File(Connection.folder(), "outbox.txt").delete();
		return main;
	}

	/** Slides the home menu one page right or left. */
	static void slide(int key, int pages) throws Exception {
		MenuCanvas home = main().homeCanvas;
		for (int i = 0; i < pages; i++) {
			press(key);
			await("the slide", () -> !(Boolean) field(home, "slidingNext") && !(Boolean) field(home, "slidingPrev"));
		}
	}

	/** Ends the running MIDlet and starts it again on the same record stores. */
	static Main restart() throws Exception {
		if (common == null) {
			Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml", "--appclassloader", "system", "midlet.Main" });
			common = (Common) MIDletBridge.getMicroEmulator();
			MIDletBridge.setMicroEmulator(new Host());
		} else {
			stop();
			destroyed = false;
			platformRequests.removeAllElements();
			common.initMIDlet(true);
		}
		running = (Main) MIDletBridge.getCurrentMIDlet();
		await("the first screen", () -> running.display.getCurrent() != null);
		return running;
	}

	/** Ends the MIDlet as the phone does: its threads end too. */
	static void stop() throws Exception {
		if (!destroyed) {
			main().exitMIDlet();
		}
		// Main.run() never returns; the old MIDlet's thread would spin on.
		Thread[] threads = new Thread[Thread.activeCount() + 10];
		for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
			StackTraceElement[] stack = threads[i].getStackTrace();
			for (int k = 0; k < stack.length; k++) {
				if (stack[k].getClassName().equals("midlet.Main") && stack[k].getMethodName().equals("run")) {
					threads[i].stop();
				}
			}
		}
	}

	static Main main() {
		return running;
	}

	static Displayable current() {
		return main().display.getCurrent();
	}

	/** Presses keys on the screen shown: a game action (Canvas.UP ...) or a soft key (-6, -7). */
	static void press(int... keys) throws Exception {
		for (int i = 0; i < keys.length; i++) {
			Canvas canvas = (Canvas) current();
			Method keyPressed = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
			keyPressed.setAccessible(true);
			keyPressed.invoke(canvas, keys[i] < 0 ? keys[i] : canvas.getKeyCode(keys[i]));
			sync();
		}
	}

	/** Waits until the display has handled what the app asked of it, such as a new screen. */
	static void sync() throws Exception {
		final boolean[] done = { destroyed };
		main().display.callSerially(() -> done[0] = true);
		await("the display", () -> done[0]);
	}

	/** Types into the text box shown and chooses a command of the screen that owns it. */
	static void type(String text, Object owner, String command) throws Exception {
		((TextBox) current()).setString(text);
		command(owner, command);
	}

	static void command(Object owner, String command) throws Exception {
		((CommandListener) owner).commandAction((Command) field(owner, command), current());
		sync();
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Delivers an SMS to port 3131, as the network does. */
	static void deliver(String number, String text) throws Exception {
		File inbox = new File(Connection.folder(), "inbox-3131");
		inbox.mkdirs();
		File file = new File(inbox, Long.toString(System.nanoTime()));
		FileOutputStream out = new FileOutputStream(file.getPath() + ".tmp");
		out.write((number + "\n" + text).getBytes("UTF-8"));
		out.close();
		new File(file.getPath() + ".tmp").renameTo(file);
	}

	static String outbox() throws Exception {
		File file = new File(Connection.folder(), "outbox.txt");
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}

	static String awaitOutbox(String text) throws Exception {
		await("outbox: " + text, () -> outbox().contains(text));
		return outbox();
	}

	static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		file.delete();
	}

	/** The emulator, recording what the app hands to the host: platform requests and its exit. */
	private static final class Host implements MicroEmulator {
		public RecordStoreManager getRecordStoreManager() {
			return common.getRecordStoreManager();
		}

		public Launcher getLauncher() {
			return common.getLauncher();
		}

		public String getAppProperty(String key) {
			return common.getAppProperty(key);
		}

		public java.io.InputStream getResourceAsStream(String name) {
			return common.getResourceAsStream(name);
		}

		public void notifyDestroyed(MIDletContext context) {
			destroyed = true;
			common.notifyDestroyed(context);
		}

		public void destroyMIDletContext(MIDletContext context) {
			common.destroyMIDletContext(context);
		}

		public int checkPermission(String permission) {
			return common.checkPermission(permission);
		}

		public boolean platformRequest(String url) {
			platformRequests.addElement(url);
			return false;
		}
	}
}
