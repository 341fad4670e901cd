package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * A message in the chat session, from senderName to recipient ("Me" is this phone). The layout of
 * ChatCanvas fills bubbleHeight, bubbleTop and textBox; MessageResolver replaces displayText,
 * prefixText and suffixText with the contact's name.
 */
public final class ChatMessage2 {

	public String recipient;
	public String rawText;
	public String displayText;
	public String prefixText;
	public String suffixText;
	public String time;
	public String senderName;
	public MessageParser parser;
	public int bubbleHeight;
	public int bubbleTop;
	public Bounds textBox;
	public CharacterFrame sticker;

	public ChatMessage2(String recipient, String rawText, String time, String senderName, CharacterFrame sticker) {
		this.recipient = recipient;
		this.rawText = rawText;
		this.time = time;
		this.senderName = senderName;
		this.sticker = sticker;
		displayText = rawText;
		if (recipient.equals("Me")) {
			prefixText = "@" + senderName;
		} else {
			prefixText = "@Me to " + recipient;
		}
		suffixText = extractTime(time);
		parser = new MessageParser();
		parser.setDelimitedText(rawText, '|');
		parser.split();
		parser.tagValue = parser.extractTag("stikerunyu");
	}

	/**
	 * The HH:MM of a time such as "Mon 7 5 2013 10:20:33", or "" for "".
	 */
	public static String extractTime(String time) {
		if (time.length() < 8) {
			return "";
		}
		return time.substring(time.length() - 8, time.length() - 3);
	}

	/**
	 * A time in the form "Mon 7 5 2013 10:20:33": weekday, day, month, year and a zero-padded
	 * 24-hour clock.
	 */
	public static String formatTime(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(millis));
		String[] days = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
		StringBuffer sb = new StringBuffer(days[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		sb.append(" ").append(calendar.get(Calendar.DAY_OF_MONTH)).append(" ").append(calendar.get(Calendar.MONTH) + 1);
		sb.append(" ").append(calendar.get(Calendar.YEAR)).append(" ");
		int[] clock = { calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND) };
		for (int i = 0; i < 3; i++) {
			sb.append(clock[i] < 10 ? "0" : "").append(clock[i]).append(i < 2 ? ":" : "");
		}
		return sb.toString();
	}
}
