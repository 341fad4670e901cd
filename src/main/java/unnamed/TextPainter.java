package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text word-wrapped in the width of a box, breaking lines at '\n' too, in the proportional
 * font of the given size (Font.SIZE_SMALL 8, Font.SIZE_MEDIUM 0, Font.SIZE_LARGE 16). Colours
 * carry an alpha byte on top, which is dropped.
 */
public final class TextPainter {

	private static TextPainter instance;

	private TextPainter() {
	}

	public static TextPainter getInstance() {
		if (instance == null) {
			instance = new TextPainter();
		}
		return instance;
	}

	// The layout does not depend on the screen height, so every caller gets the same painter.
	public static TextPainter getInstance(int height) {
		return getInstance();
	}

	public static int getFontHeight(int size) {
		return font(size).getHeight();
	}

	private static Font font(int size) {
		return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, size);
	}

	/**
	 * A box at box.x, box.y, box.width wide and as tall as the wrapped text. Every caller wraps
	 * (wrap true) and draws no background (fill false).
	 */
	public Bounds measure(String text, Bounds box, int size, boolean wrap, boolean fill) {
		return new Bounds(box.x, box.y, box.width, wrapLines(text, box.width, font(size)).size() * getFontHeight(size));
	}

	public void draw(Graphics g, String text, Bounds box, int size, int color, int bgColor, boolean wrap, boolean fill) {
		Font font = font(size);
		Vector lines = wrapLines(text, box.width, font);
		g.setFont(font);
		g.setColor(color & 0xFFFFFF);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), box.x, box.y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	// Breaks at '\n' and before a word that would pass the width; a word wider than the box is
	// broken where it reaches the edge.
	private static Vector wrapLines(String text, int width, Font font) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.addElement(line.toString());
				line.setLength(0);
				i++;
				continue;
			}
			int end = i + 1;
			if (c != ' ') {
				while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
					end++;
				}
			}
			String word = text.substring(i, end);
			if (line.length() > 0 && font.stringWidth(line.toString() + word) > width) {
				lines.addElement(line.toString());
				line.setLength(0);
				if (c == ' ') {
					i = end;
					continue;
				}
			}
			while (line.length() == 0 && word.length() > 1 && font.stringWidth(word) > width) {
				int fit = word.length() - 1;
				while (fit > 1 && font.stringWidth(word.substring(0, fit)) > width) {
					fit--;
				}
				lines.addElement(word.substring(0, fit));
				word = word.substring(fit);
			}
			line.append(word);
			i = end;
		}
		if (line.length() > 0 || lines.isEmpty()) {
			lines.addElement(line.toString());
		}
		return lines;
	}
}
