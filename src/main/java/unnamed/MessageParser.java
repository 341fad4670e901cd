package unnamed;

import java.util.Vector;

/**
 * Reads an UnYu message: a text "u0N-" + text in style N (0 to 4), or a sticker "stikerunyu" +
 * its code. The text is first split into fields at the separator.
 */
public final class MessageParser {

	public char separator = '|';
	// 1111 for a sticker, 2222 for a text, set by extractTag.
	public int matchState = 0;
	// The style N of the "u0N-" prefix, 0 where there is none.
	public int style = 0;
	public String tagValue = "";

	private String text = "";
	private Vector fields = new Vector();

	public void setDelimitedText(String text, char separator) {
		this.text = text;
		this.separator = separator;
	}

	public void split() {
		fields.removeAllElements();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) >= 0) {
			fields.addElement(text.substring(start, end));
			start = end + 1;
		}
		fields.addElement(text.substring(start));
		style = hasStyle() ? text.charAt(2) - '0' : 0;
	}

	/**
	 * What follows the tag in the first field that starts with it (a sticker), or else the text
	 * without its "u0N-" prefix.
	 */
	public String extractTag(String tag) {
		for (int i = 0; i < fields.size(); i++) {
			String field = (String) fields.elementAt(i);
			if (field.startsWith(tag)) {
				matchState = 1111;
				return field.substring(tag.length());
			}
		}
		matchState = 2222;
		return hasStyle() ? text.substring(4) : text;
	}

	private boolean hasStyle() {
		return text.length() >= 4 && text.startsWith("u0") && text.charAt(3) == '-' && Character.isDigit(text.charAt(2));
	}
}
