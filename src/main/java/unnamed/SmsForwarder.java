package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import midlet.Main;

/**
 * Sends UnYu messages to port 3131 of a number. A message joins the chat session at once and is
 * sent on a thread of its own, so key and command handlers never wait for the network. The result
 * goes to main.smsSendStatus and to the home canvas's toast.
 */
public final class SmsForwarder {

	private Main main;

	public SmsForwarder(Main main) {
		this.main = main;
	}

	public void queueSms(final String number, final String text) {
		final boolean sticker = text.indexOf("stikerunyu") >= 0;
		ChatMessage2 sent = new ChatMessage2(number, text, ChatMessage2.formatTime(System.currentTimeMillis()), "Me", CharacterFrame.forMessage(text, Main.characterSmall));
		main.chatCanvas.messages.insertElementAt(sent, 0);
		main.chatCanvas.layoutMessages();
		new Thread(new Runnable() {
			public void run() {
				try {
					sendText(number + ":3131", text);
					main.smsSendStatus = true;
				} catch (Exception e) {
					main.smsSendStatus = false;
				}
				if (main.smsSendStatus) {
					main.homeCanvas.toastText = sticker ? MenuCanvas.stickerSentText : MenuCanvas.messageSentText;
				} else {
					main.homeCanvas.toastText = sticker ? MenuCanvas.stickerFailedText : MenuCanvas.messageFailedText;
				}
				main.homeCanvas.toastDeadline = System.currentTimeMillis() + MenuCanvas.toastDuration;
				main.homeCanvas.toastVisible = true;
			}
		}).start();
	}

	/**
	 * Opens "sms://" + address, sends the text and closes the connection.
	 */
	public static void sendText(String address, String text) throws IOException {
		MessageConnection connection = (MessageConnection) Connector.open("sms://" + address);
		try {
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
		} finally {
			connection.close();
		}
	}
}
