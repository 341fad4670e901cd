/*
 * Stand-in for the phone network's SMS service. It is not part of UnYu and is never packed into
 * the MIDlet: it stands ahead of microemu-jsr-120 on the emulator's classpath, and MicroEmulator
 * opens every sms:// address through it. Messages go through the folder that the system property
 * sms.dir names (default target/sms):
 * - each message sent is appended to outbox.txt, one line "address text";
 * - a server connection (sms://:PORT) watches inbox-PORT/: each new file there (first line the
 *   sender's number, the rest the text) becomes one received TextMessage and is then removed; as
 *   on a phone, a connection holds its port until it is closed or its MIDlet ends: opening a held
 *   port again fails with an IOException;
 * - a short code (an address of at most 5 digits) is a premium, billed number: it is refused as
 *   unpaid with an IOException, and written to the outbox as "REFUSED address text". Only a test
 *   may set premiumPaid.
 */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.MIDletBridge;
import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

	/** The carrier bills premium short codes as paid; set by test code only. */
	public static boolean premiumPaid = false;

	private static final Hashtable servers = new Hashtable();

	private String number = "";
	private String port = "";
	private MessageListener listener;
	private Object midlet;
	private final Vector received = new Vector();
	private volatile boolean closed = false;

	public static File folder() {
		return new File(System.getProperty("sms.dir", "target/sms"));
	}

	public javax.microedition.io.Connection open(String name) throws IOException {
		String rest = name.startsWith("sms://") ? name.substring(6) : name;
		int colon = rest.indexOf(':');
		number = colon < 0 ? rest : rest.substring(0, colon);
		port = colon < 0 ? "" : rest.substring(colon + 1);
		if (number.length() == 0) {
			Connection last = (Connection) servers.get(port);
			if (last != null && last.holds()) {
				throw new IOException("port " + port + " in use");
			}
			midlet = MIDletBridge.getCurrentMIDlet();
			servers.put(port, this);
			Thread watcher = new Thread(new Runnable() {
				public void run() {
					watchInbox();
				}
			});
			watcher.setDaemon(true);
			watcher.start();
		}
		return this;
	}

	/** True while the connection is open and the MIDlet that opened it is the running one. */
	private boolean holds() {
		return !closed && midlet == MIDletBridge.getCurrentMIDlet();
	}

	private void watchInbox() {
		while (holds()) {
			readInbox();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private synchronized void readInbox() {
		File[] files = new File(folder(), "inbox-" + port).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				if (!files[i].getName().endsWith(".tmp")) {
					receiveFile(files[i]);
				}
			}
		}
	}

	private void receiveFile(File file) {
		try {
			String content = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			int newline = content.indexOf('\n');
			Text message = new Text("sms://" + content.substring(0, newline).trim() + ":" + port);
			message.setPayloadText(content.substring(newline + 1));
			message.timestamp = new Date(file.lastModified());
			file.delete();
			synchronized (received) {
				received.addElement(message);
				received.notifyAll();
			}
			if (listener != null) {
				listener.notifyIncomingMessage(this);
			}
		} catch (Exception e) {
			System.err.println("SMS stand-in: cannot read " + file + ": " + e);
			file.delete();
		}
	}

	public Message newMessage(String type) {
		return new Text(number.length() == 0 ? null : "sms://" + number + (port.length() == 0 ? "" : ":" + port));
	}

	public Message newMessage(String type, String address) {
		return new Text(address);
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() throws IOException, InterruptedIOException {
		synchronized (received) {
			while (received.isEmpty()) {
				if (!holds()) {
					throw new InterruptedIOException("connection closed");
				}
				try {
					received.wait(200);
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
			}
			Message message = (Message) received.elementAt(0);
			received.removeElementAt(0);
			return message;
		}
	}

	public void send(Message message) throws IOException, InterruptedIOException {
		String address = message.getAddress();
		String to = address.substring(6);
		if (to.indexOf(':') >= 0) {
			to = to.substring(0, to.indexOf(':'));
		}
		String line = address + " " + ((TextMessage) message).getPayloadText().replace("\n", "\\n");
		boolean refused = to.length() <= 5 && !premiumPaid;
		synchronized (Connection.class) {
			folder().mkdirs();
			OutputStream out = new FileOutputStream(new File(folder(), "outbox.txt"), true);
			out.write(((refused ? "REFUSED " : "") + line + "\n").getBytes("UTF-8"));
			out.close();
		}
		if (refused) {
			throw new IOException("premium SMS to " + to + " refused: unpaid");
		}
	}

	/** Messages already waiting are handed to the new listener at once, one call each. */
	public synchronized void setMessageListener(MessageListener listener) throws IOException {
		this.listener = listener;
		for (int i = received.size(); listener != null && i > 0; i--) {
			listener.notifyIncomingMessage(this);
		}
		readInbox();
	}

	public void close() throws IOException {
		closed = true;
	}

	/** A text SMS. */
	static final class Text implements TextMessage {
		private String address;
		private String payload;
		Date timestamp;

		Text(String address) {
			this.address = address;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return timestamp;
		}

		public String getPayloadText() {
			return payload;
		}

		public void setPayloadText(String text) {
			payload = text;
		}
	}
}
