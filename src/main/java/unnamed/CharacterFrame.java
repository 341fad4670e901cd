package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One sticker: a cell of a sheet of 8 columns and 6 rows (Main.character has 165x195 cells,
 * Main.characterSmall 55x65).
 */
public final class CharacterFrame {

	public Image image;
	public int column, row;
	public int cellWidth, cellHeight;

	/**
	 * The sticker that a "stikerunyu" + (row / 2, two digits) + row + column text names, or null
	 * for any other text. For example "stikerunyu0135" is row 3, column 5.
	 */
	public static CharacterFrame forMessage(String text, Image sheet) {
		int at = text.indexOf("stikerunyu");
		if (at < 0 || text.length() < at + 14) {
			return null;
		}
		CharacterFrame frame = new CharacterFrame();
		frame.image = sheet;
		frame.row = text.charAt(at + 12) - '0';
		frame.column = text.charAt(at + 13) - '0';
		frame.cellWidth = sheet.getWidth() / 8;
		frame.cellHeight = sheet.getHeight() / 6;
		return frame;
	}

	// Clips one cell at x, y, draws the sheet shifted to it, and restores the full clip.
	public void drawFrame(Graphics g, int x, int y, int width, int height) {
		g.clipRect(x, y, cellWidth, cellHeight);
		g.drawImage(image, x - column * cellWidth, y - row * cellHeight, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, width, height);
	}
}
