/*
 * Runs as a background task that labels chat messages with contact names by matching phone numbers
 * against main.contactList, and writes the results into the message objects. The constructor that
 * was used picks the mode. For a ChatCanvas2, each ChatMessage gets displayName "@name". For a
 * ChatCanvas, each ChatMessage2 gets its prefix and suffix or its displayText rewritten and a
 * parser attached, and then the session lays its messages out again.
 */
package unnamed;

import midlet.Main;

/**
 * Replaces phone numbers with contact names by comparing the last 8 characters, so
 * "+6281234567890" and "081234567890" match on "34567890"; a shorter number is compared whole.
 * The messages are changed in place.
 */
public final class MessageResolver implements Runnable {

	private Main main;
	private ChatCanvas2 conversation;
	private ChatCanvas session;

	private int mode = 0;

	/**
	 * Scratch values that are overwritten for each message and contact.
	 */
	private String sender = "";
	private String contactNumber = "";
	private String recipient = "";
	private String text = "";

	private static int MODE_CONVERSATION = 0x01;
	private static int MODE_SESSION = 0x02;

	public MessageResolver(ChatCanvas2 conversation, Main main) {
		this.main = main;
		this.conversation = conversation;
		mode = MODE_CONVERSATION;
	}

	public MessageResolver(ChatCanvas session, Main main) {
		this.main = main;
		this.session = session;
		mode = MODE_SESSION;
	}

	public final void run() {
		if (mode == MODE_CONVERSATION) {
			if (!conversation.messages.isEmpty()) {
				for (int i = 0; i < conversation.messages.size(); i++) {
					sender = ((ChatMessage) conversation.messages.elementAt(i)).sender;
					// Every contact is checked, so when several contacts share the same last 8
					// digits, the last one in the list wins.
					for (int k = 0; k < main.contactList.size(); k++) {
						contactNumber = ((StringPair) main.contactList.elementAt(k)).number;
						if (sender.substring(Math.max(0, sender.length() - 8), sender.length()).equals(contactNumber.substring(Math.max(0, contactNumber.length() - 8), contactNumber.length()))) {
							((ChatMessage) conversation.messages.elementAt(i)).displayName = "@" + ((StringPair) main.contactList.elementAt(k)).name;
						}
					}
				}
			}
		} else if (mode == MODE_SESSION) {
			if (!session.messages.isEmpty() && session.messages != null) {
				for (int i = 0; i < session.messages.size(); i++) {
					sender = ((ChatMessage2) session.messages.elementAt(i)).senderName;
					// "Me" marks a message received on this device.
					recipient = ((ChatMessage2) session.messages.elementAt(i)).recipient;
					text = ((ChatMessage2) session.messages.elementAt(i)).rawText;

					// The parser block at the end of this loop runs once per contact, so the
					// parser left on a message is built from its displayText after the last
					// contact. An empty contact list sets no labels and no parser.
					for (int k = 0; k < main.contactList.size(); k++) {
						contactNumber = ((StringPair) main.contactList.elementAt(k)).number;
						
						// Sticker messages keep their raw text so the parser can find the tag; the
						// name goes into prefixText and the time into suffixText.
						if (text.indexOf("stikerunyu") != -1) {
							((ChatMessage2) session.messages.elementAt(i)).displayText = text;
						
						if(recipient.equals("Me")) {			
							// Incoming messages are matched on the sender, skipping "UnYu";
							// outgoing messages are matched on the recipient and labelled as sent
							// by Me.
							if (!sender.equals("UnYu") && sender.substring(Math.max(0, sender.length() - 8), sender.length()).equals(contactNumber.substring(Math.max(0, contactNumber.length() - 8), contactNumber.length()))) {
								((ChatMessage2) session.messages.elementAt(i)).prefixText = "@" + ((StringPair) main.contactList.elementAt(k)).name;
							}
						}else if(recipient.substring(Math.max(0, recipient.length() - 8), recipient.length()).equals(contactNumber.substring(Math.max(0, contactNumber.length() - 8), contactNumber.length()))) {
							((ChatMessage2) session.messages.elementAt(i)).prefixText = "@" + "Me" + " to " + ((StringPair) main.contactList.elementAt(k)).name;
						}
						
						((ChatMessage2) session.messages.elementAt(i)).suffixText = ChatMessage2.extractTime(((ChatMessage2) session.messages.elementAt(i)).time);
						} else{
						// Plain messages get the quoted name and the time appended to their text
						// after a newline.
						if (recipient.equals("Me")) {						
							if (!sender.equals("UnYu") && sender.substring(Math.max(0, sender.length() - 8), sender.length()).equals(contactNumber.substring(Math.max(0, contactNumber.length() - 8), contactNumber.length()))) {
								((ChatMessage2) session.messages.elementAt(i)).displayText = text + "\n@''" + ((StringPair) main.contactList.elementAt(k)).name + "''" + " - " + ChatMessage2.extractTime(((ChatMessage2) session.messages.elementAt(i)).time);
							}
						} else if (recipient.substring(Math.max(0, recipient.length() - 8), recipient.length()).equals(contactNumber.substring(Math.max(0, contactNumber.length() - 8), contactNumber.length()))) {						
							((ChatMessage2) session.messages.elementAt(i)).displayText = text + "\n@''Me'' to ''" + ((StringPair) main.contactList.elementAt(k)).name + "''" + " - " + ChatMessage2.extractTime(((ChatMessage2) session.messages.elementAt(i)).time);
						}
						}

						//Process sticker
						((ChatMessage2) session.messages.elementAt(i)).parser = new MessageParser();
						((ChatMessage2) session.messages.elementAt(i)).parser.separator = '|';
						((ChatMessage2) session.messages.elementAt(i)).parser.setDelimitedText(((ChatMessage2) session.messages.elementAt(i)).displayText, '|');
						((ChatMessage2) session.messages.elementAt(i)).parser.split();
						((ChatMessage2) session.messages.elementAt(i)).parser.tagValue = ((ChatMessage2) session.messages.elementAt(i)).parser.extractTag("stikerunyu");
					}
				}
			}
			// Runs only in session mode, after every message is processed, so the layout sees the
			// final texts.
			session.layoutMessages();
		}
	}

}
