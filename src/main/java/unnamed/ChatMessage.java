package unnamed;

import midlet.Main;

/**
 * A received message in the popup: sender is the number replies go to, displayName what is shown
 * (the number until MessageResolver writes "@name").
 */
public final class ChatMessage {

	public String sender;
	public String displayName;
	public String message;
	public String timestamp;
	public MessageParser parser;
	public CharacterFrame sticker;

	public ChatMessage(String sender, String message, String timestamp) {
		this.sender = sender;
		this.displayName = sender;
		this.message = message;
		this.timestamp = timestamp;
		parser = new MessageParser();
		parser.setDelimitedText(message, '|');
		parser.split();
		sticker = CharacterFrame.forMessage(message, Main.character);
	}
}
