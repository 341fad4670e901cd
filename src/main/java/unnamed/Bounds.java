package unnamed;

/**
 * A box on the screen. TextPainter draws and measures text inside it: x and y are the top left,
 * width the wrapping width, height what measure returns.
 */
public final class Bounds {

	public int x, y, width, height;

	public Bounds() {
	}

	public Bounds(int x, int y, int width) {
		this.x = x;
		this.y = y;
		this.width = width;
	}

	public Bounds(int x, int y, int width, int height) {
		this(x, y, width);
		this.height = height;
	}
}
