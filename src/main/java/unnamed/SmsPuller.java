/*
 * Sends a pull SMS with the keyword and device id to the shortcode. On a send made while
 * main.pulled is false, it stores 99 in one random slot from 0 to 19 of main.lockedItems and in
 * record slot + 1, since record ids start at 1. Failures are ignored, and the connection is closed
 * afterwards.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import midlet.Main;

public final class SmsPuller {

	private int lockedIndex = 0;

	private Main main;

	public SmsPuller(Main main) {
		this.main = main;
	}

	public SmsPuller() {
	}

	public final void sendPullRequest(String deviceId) {

		MessageConnection msgConnection = null;
		String addr = "sms://" + Main.PULL_SHORTCODE;

		try {

			msgConnection = (MessageConnection) Connector.open(addr);
			TextMessage message = (TextMessage) msgConnection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(Main.PULL_BASE_KEYWORD + " " + deviceId);

			msgConnection.send(message);

			if (!main.pulled) {
				lockedIndex = main.mainRand.nextInt(20);
				main.lockedItems[lockedIndex] = 99;

				main.openLockedRecStore();
				byte[] b = Integer.toString(99).getBytes();
				try {
					main.recLocked.setRecord(lockedIndex + 1, b, 0, b.length);
				} finally {
					main.closeLockedRecStore();
				}

				main.pulled = true;
			}
		} catch (Exception e) {
		}

		if (msgConnection != null) {
			try {
				msgConnection.close();
			} catch (Exception e) {
				System.out.println("Closing connection caught: ");
			}
		}
	}
}
