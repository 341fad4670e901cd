/*
 * Shows one received chat message at a time on a full-screen canvas and lets the user answer it
 * with text or a sticker. Each paint draws the message at currentIndex in the messages vector,
 * either as a themed, vertically scrollable text bubble or as one 165x195 cell cut from a sticker
 * sheet, along with sender and time labels, a bottom key bar and left/right arrows. keyPressed and
 * keyRepeated only change shared fields (currentIndex, textRect.y, menuOpen, stickerPanelOpen,
 * stickerIndex, gridY and the tip fields), and paint reads them back, so every key ends with
 * repaint. Replies are queued through SmsForwarder: text through the message TextBox and
 * commandAction, stickers through FIRE in the sticker panel. paint ends with callSerially, and run
 * repaints again, so frames keep coming while the canvas is being painted.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import midlet.Main;

/**
 * paint itself uses Runnable through callSerially, and CommandListener receives the commands of
 * the contact and message TextBoxes built in the constructor.
 */
public final class ChatCanvas2 extends Canvas implements Runnable, CommandListener {
    /**
     * Shared MIDlet state: the text painter, the home and chat canvases, the locked sticker list,
     * the contact list and the resolver threads are all reached through it.
     */
    private Main main;
    private Display display;
    /**
     * Canvas size, read once in the constructor; every layout value below derives from these two,
     * and none is recomputed later in this class.
     */
    private int width, height;
    /**
     * barWidth equals width and is the width of the bottom bar gradient; bottomBarHeight is one
     * and a half small-font rows.
     */
    private int barWidth, bottomBarHeight;
    private int rowHeight, innerWidth;
    /**
     * A third of the screen height; the constructor uses it to place inputY.
     */
    private int bubbleAreaHeight;
    private int accentColor;     // header & "own"-bubble color
    private int padding, inputY;// position y for input headR
    /**
     * margin is a fixed 25 px. panelWidth and panelHeight size the colored panel behind the
     * message: full width and half the screen tall.
     */
    private int margin, panelWidth, panelHeight;
    /**
     * Panel and bubble fill colors. paint overwrites them from the current message's style, and
     * bgColor also feeds the bottom bar gradient.
     */
    private int bgColor, bubbleFillColor;
    /**
     * panelTop, centerX and arrowY place the panel and the small pointer triangle under it; they
     * are set once in the constructor.
     */
    private int mode, panelTop, centerX, arrowY;
    /**
     * Pointer triangle size: arrowSize is its base width and arrowHeight is its depth below the
     * panel.
     */
    private int arrowSize, arrowHeight;
    /**
     * bubbleRect is the fixed viewport that the text is clipped to. textRect is the moving text
     * box: its y is the scroll position, and its height is re-measured on every paint of a text
     * page.
     */
    private Bounds bubbleRect;
    public Bounds textRect;
    /**
     * Pixels moved per UP or DOWN press or repeat, applied only when the text is taller than the
     * viewport.
     */
    private int scrollStep = 15;
    /**
     * Used only in the constructor, to give textRect a first height before any message has been
     * measured.
     */
    private String sampleText;
    // ephemeral coordinates for border labels
    private int labelX = 0, labelY = 0;
    /**
     * Geometry of the time box (timeWidth, timeHeight with labelX, labelY) and of the sender box;
     * paint writes these just before drawing the rounded boxes.
     */
    private int timeWidth = 0, timeHeight = 0;
    private int nameX = 0, nameY = 0;
    private int nameWidth = 0, nameHeight = 0;
    private int headerHeight;
    /**
     * bubbleColor fills the label boxes and the arrows and starts the bar gradient, textColor is
     * the label text color, and outlineColor draws the dashed bar line. All keep their values
     * between paints, so a sticker page shown after a text page keeps that text page's
     * outlineColor.
     */
    private int gap, textColor = 0x000000, bubbleColor = 0x000000, outlineColor = 0xFFFFFF;

    public CharacterFrame currentSticker;
    /**
     * Top-left corner of the large sticker cell on a sticker page; the constructor picks it by
     * screen orientation.
     */
    private int stickerX, stickerY, buttonY;

    /**
     * Text-or-sticker option overlay. menuSelection is 1 for text (left) and 2 for sticker
     * (right), and LEFT and RIGHT keep it in that range.
     */
    private boolean menuOpen = false;
    private int menuSelection = 1;

    /**
     * Phone-number box limited to 20 characters. commandAction accepts its Ok and Cancel commands
     * but does nothing with them.
     */
    private TextBox contactBox;
    /**
     * Reply text entry of up to 140 characters. FIRE on the text option shows it, and its commands
     * return to this canvas.
     */
    public TextBox messageBox;
    private Command contactOkCommand, cancelCommand, messageOkCommand, messageCancelCommand, smileyCommand;
    /**
     * Last text taken from messageBox when Ok is chosen.
     */
    private String messageText = "message";
    /**
     * Queues outgoing replies to the sender of the message being viewed.
     */
    private SmsForwarder smsSender;
    /**
     * When true, the sticker picker covers the lower half of the screen, and its grid takes the
     * arrow keys and FIRE.
     */
    private boolean stickerPanelOpen = false;
    private int stickerIndex = 0; // stiker terpilih (0-47)
    /**
     * Sticker grid layout: columns is how many 55 px cells fit per row, cellGap spreads the
     * leftover width evenly, and gridY is the grid's top, moved by key handling to keep the
     * selected cell visible.
     */
    private int spareCounter = 0, cellGap = 0, columns = 0, gridY = 0;
    /**
     * ChatMessage objects in display order. currentIndex selects the one painted, and LEFT and
     * RIGHT keep it within 0 to size - 1.
     */
    public Vector messages;
    public int currentIndex = 0;
    /**
     * Measured height of a wrapped tip, recomputed on each paint while the tip shows.
     */
    private int tipHeight = 0;
    /**
     * stickerLocked is scratch state set for each cell in the sticker loop. tipVisible, tipText
     * and tipExpireTime control the timed notice drawn at the end of paint.
     */
    private boolean stickerLocked = false, tipVisible = false;
    private String tipText = "";
    private long tipExpireTime; // timestamp kapan popup hilang
    /**
     * Box for a tip too wide for one line. Its width is fixed in the constructor, its x is set
     * when the tip opens, and its y is set on each paint.
     */
    private Bounds tipRect;

    /**
     * Derives all layout once from the screen size; full-screen mode is set first so the sizes
     * read below are the full-screen ones. The text boxes, commands, sender and sticker grid are
     * also built here, so the canvas can paint as soon as messages holds an element.
     */
    public ChatCanvas2(Main midlet, Display disp) {
        this.setFullScreenMode(true);
        main = midlet;
        display = disp;
        messages = new Vector();
        /*header rowHeight*/
        // Hitung dimensi dasar
        this.rowHeight = TextPainter.getFontHeight(Font.SIZE_SMALL);
        // The cast truncates: a 15 px small-font row gives a 22 px bar.
        this.bottomBarHeight = (int) (rowHeight * 1.5f);
        sampleText = "u04-nganu... ini cuman test njdksa nasd v sajdc jasdc jasdc j asdc jsdc asdchasdc asdc sadc asdc asdc sadckjabsf nabscjh ajsdc hbasdc hasdc hsdac hgvasdc";
        this.margin = 25;
        this.accentColor = 0x0D9DB5;
        width = getWidth();
        height = getHeight();
        barWidth = this.width;
        padding = this.margin;
        // Screen width minus a margin on each side: 240 - 50 = 190.
        innerWidth = this.width - (this.margin << 1);
        bgColor = 0x06818E;
        bubbleFillColor = 0xFFFFFF;
        mode = 0;
        arrowSize = 10;
        // Bold font height plus 6 px.
        headerHeight = Main.FONT_BOLD.getHeight() + 6;
        gap = TextPainter.getFontHeight(Font.SIZE_SMALL);

        // Hitung posisi dan ukuran elemen UI
        bubbleAreaHeight = this.height / 3;
        // Screen bottom minus the bar, the margin and the bubble area: height 320, bar 22, margin
        // 25 and area 106 give 167.
        inputY = this.height - this.bottomBarHeight - this.margin - bubbleAreaHeight;

        panelWidth = this.width;
        // For a height of 320, the panel is 160 px tall and starts at 20 px.
        panelHeight = (this.height / 2);
        panelTop = (this.height / 16);

        // Viewport inset 10 px from each side and 20 px from the panel's top and bottom: panelTop
        // 20, panelHeight 160 and width 240 give x 10, y 40, width 220, height 120.
        bubbleRect = new Bounds(10, panelTop + 20, this.width - 20, panelHeight - 40);
        // textRect starts at the viewport's position. Its height comes from measuring sampleText
        // and is replaced on the first text paint.
        this.textRect = new Bounds(10, this.panelTop + 20, this.width - 20);
        this.textRect.height = main.textPainter.measure(sampleText, this.textRect, Font.SIZE_SMALL, true, false).height;

        // The pointer sits at 5/9 of the width (133 on a 240 px screen), just above the panel's
        // bottom edge.
        centerX = this.width * 5 / 9;
        arrowY = panelTop + panelHeight - 1;

        // Two thirds of arrowSize, so 20 / 3 = 6 px deep.
        this.arrowHeight = (this.arrowSize << 1) / 3;

        buttonY = inputY + bubbleAreaHeight - (headerHeight / 2);

        // Centers the 165 px sticker cell horizontally (82 px left of center after integer
        // division). Landscape puts it 20 px from the top and portrait a quarter of the way down.
        // A square screen matches neither branch and leaves both at 0.
        if (this.width > this.height) {
            stickerX = this.width / 2 - (165 / 2);
            stickerY = 20;
        } else if (this.width < this.height) {
            stickerX = this.width / 2 - (165 / 2);
            stickerY = this.height / 4;
        }


        // inisialisasi contact box dan message box
        contactBox = new TextBox("Contact", "", 20, TextField.PHONENUMBER);
        messageBox = new TextBox("Message", "", 140, TextField.ANY);
        contactOkCommand = new Command("Ok", Command.OK, 1);
        cancelCommand = new Command("Cancel", Command.OK, 2);
        messageOkCommand = new Command("Ok", Command.OK, 1);
        smileyCommand = new Command("Smiley", Command.OK, 2);
        messageCancelCommand = new Command("Cancel", Command.OK, 3);
        contactBox.addCommand(contactOkCommand);
        contactBox.addCommand(cancelCommand);
        contactBox.setCommandListener(this);
        messageBox.addCommand(messageOkCommand);
        messageBox.addCommand(smileyCommand);
        messageBox.addCommand(messageCancelCommand);
        messageBox.setCommandListener(this);
        smsSender = new SmsForwarder(main);
        // stiker page
        columns = width / 55;                     // cols per row
        // The leftover width is shared by one more gap than there are columns: width 240 gives 4
        // columns and (240 % 55) / 5 = 4 px.
        cellGap = (width % 55) / (columns + 1);
        // The grid starts at mid-screen, the top of the picker's visible area.
        gridY = height / 2;

        tipRect = new Bounds();
        // Wrapped tip width; x is set each time a tip is opened.
        tipRect.width = width - 60;
    }

    /**
     * Draws a 2 px track and a 4 px thumb for content of height totalHeight seen through a
     * viewport of height h starting at y, with the content's current top at scrollY. The thumb's
     * length is h * h / totalHeight, and its offset is how far the content has moved up, scaled by
     * h / totalHeight.
     */
    private static void drawScrollThumb(Graphics g, int thumbColor, int trackColor, int w, int h, int x, int y, int totalHeight, int scrollY) {
        if (totalHeight < h) return; // konten muat semua, tidak perlu scroll thumb

        // Background scrollbar
        g.setColor(trackColor);
        // The track sits 1 px inside the thumb's x, so the thumb overlaps it by 1 px on each side.
        g.fillRect(x + 1, y, 2, h);

        // Tinggi thumb (proporsional terhadap tinggi konten)
        int thumbHeight = (h * h) / totalHeight;

        // Posisi thumb (proporsional terhadap posisi scroll)
        int thumbY = y + ((y - scrollY) * h) / totalHeight;

        g.setColor(thumbColor);
        g.fillRect(x, thumbY, 4, thumbHeight);
    }


    /**
     * paint reads the message at currentIndex on every call, so messages must hold an element at
     * that index whenever this canvas is shown. Messages containing "stikerunyu" are drawn as
     * stickers; any other non-empty message is drawn as text, themed by parser.style 0 to 4.
     * A count outside that range draws no panel and no labels.
     */
    protected final void paint(final Graphics g) {
        // Background first; everything below paints over it.
        g.drawImage(Main.cloudBg, 0, 0, Graphics.TOP | Graphics.LEFT);
        // ===================== TEXT BUBBLE PANEL =====================
        if (!(((ChatMessage) (messages.elementAt(this.currentIndex))).message.equals("")) && !(((ChatMessage) (messages.elementAt(this.currentIndex))).message.indexOf("stikerunyu") >= 0)) {
            if (messages.size() > 0) {
                // Each style branch sets the five theme colors, draws the same panel, pointer and
                // bubble, then the clipped text and scroll thumb; the branches differ only in the
                // colors they use.
                if (((ChatMessage) (messages.elementAt(this.currentIndex))).parser.style == 0) {
                    // These fields keep their values after this block and color the labels, bottom
                    // bar and arrows drawn later in this call.
                    bgColor = 0x06818E;
                    bubbleFillColor = 0xFFFFFF;
                    bubbleColor = accentColor;
                    textColor = 0xFFFFFF;
                    outlineColor = 0x98DCE7;
                    // background panel
                    g.setColor(bgColor);
                    // Outer panel in bgColor. The inset fill below leaves a 5 px bgColor border at
                    // the top and bottom.
                    g.fillRect(
                            0,
                            panelTop,
                            panelWidth,
                            panelHeight
                    );

                    // pointer box
                    g.fillTriangle(
                            centerX - arrowSize / 2,
                            arrowY,
                            centerX + arrowSize / 2,
                            arrowY,
                            centerX,
                            arrowY + arrowHeight
                    );

                    // chat bubble body
                    g.setColor(bubbleFillColor);
                    g.fillRect(
                            0,
                            panelTop + 5, // padding bubbles
                            panelWidth,
                            panelHeight - 10
                    );
                    // The same pointer, raised 5 px and in the fill color, leaving an edge of the
                    // darker one around its lower part.
                    g.fillTriangle(
                            centerX - arrowSize / 2,
                            arrowY - 5,
                            centerX + arrowSize / 2,
                            arrowY - 5,
                            centerX,
                            arrowY + arrowHeight - 5
                    );
                    // draw text
                    g.clipRect(bubbleRect.x, bubbleRect.y, bubbleRect.width, panelHeight - 40);
                    // Skips the first four characters of the message, the length of the "u00-"
                    // prefix that commandAction sends, so stored text must have at least four
                    // characters. The text is drawn at textRect, whose y is the scroll offset.
                    main.textPainter.draw(g, ((ChatMessage) (messages.elementAt(this.currentIndex))).message.substring(4, (((ChatMessage) (messages.elementAt(this.currentIndex))).message).length()), this.textRect, Font.SIZE_LARGE, 0xFF444444, 0xFFFFFF, true, false);
                    // Measuring after drawing stores the wrapped height that the scroll keys and
                    // the thumb use, so the keys bound scrolling by the height of the last painted
                    // message.
                    this.textRect.height = main.textPainter.measure(((ChatMessage) (messages.elementAt(this.currentIndex))).message.substring(4, (((ChatMessage) (messages.elementAt(this.currentIndex))).message).length()), this.textRect, Font.SIZE_LARGE, true, false).height;
                    // clipRect can only narrow the clip, so the full screen is restored before
                    // anything else is drawn.
                    g.setClip(0, 0, width, height);
                    // ===== VERTICAL SCROLL THUMB =====
                    drawScrollThumb(
                            g,
                            0x999999,   // Thumb
                            0xCCCCCC,   // Track
                            4,
                            bubbleRect.height,
                            width - 6,
                            bubbleRect.y,
                            textRect.height,
                            textRect.y
                    );
                } else if (((ChatMessage) (messages.elementAt(this.currentIndex))).parser.style == 1) {
                    // Style 1 keeps style 0's panel color and changes the bubble fill.
                    bgColor = 0x06818E;
                    bubbleFillColor = 0xBAEDF2;
                    bubbleColor = accentColor;
                    textColor = 0xFFFFFF;
                    outlineColor = 0x98DCE7;
                    // background panel
                    g.setColor(bgColor);
                    g.fillRect(
                            0,
                            panelTop,
                            panelWidth,
                            panelHeight
                    );

                    // pointer box
                    g.fillTriangle(
                            centerX - arrowSize / 2,
                            arrowY,
                            centerX + arrowSize / 2,
                            arrowY,
                            centerX,
                            arrowY + arrowHeight
                    );

                    // chat bubble body
                    g.setColor(bubbleFillColor);
                    g.fillRect(
                            0,
                            panelTop + 5, // padding bubbles
                            panelWidth,
                            panelHeight - 10
                    );
                    g.fillTriangle(
                            centerX - arrowSize / 2,
                            arrowY - 5,
                            centerX + arrowSize / 2,
                            arrowY - 5,
                            centerX,
                            arrowY + arrowHeight - 5
                    );
                    // draw text
                    g.clipRect(bubbleRect.x, bubbleRect.y, bubbleRect.width, panelHeight - 40);
                    main.textPainter.draw(g, ((ChatMessage) (messages.elementAt(this.currentIndex))).message.substring(4, (((ChatMessage) (messages.elementAt(this.currentIndex))).message).length()), this.textRect, Font.SIZE_LARGE, 0xFF444444, 0xFFFFFF, true, false);
                    this.textRect.height = main.textPainter.measure(((ChatMessage) (messages.elementAt(this.currentIndex))).message.substring(4, (((ChatMessage) (messages.elementAt(this.currentIndex))).message).length()), this.textRect, Font.SIZE_LARGE, true, false).height;
                    g.setClip(0, 0, width, height);
                    // ===== VERTICAL SCROLL THUMB =====
                    drawScrollThumb(
                            g,
                            0x999999,   // Thumb
                            0xCCCCCC,   // Track
                            4,
                            bubbleRect.height,
                            width - 6,
                            bubbleRect.y,
                            textRect.height,
                            textRect.y
                    );
                } else if (((ChatMessage) (messages.elementAt(this.currentIndex))).parser.style == 2) {
                    // Style 2 has its own panel, bubble, label and outline colors with the same
                    // layout.
                    bgColor = 0xAF2B66;
                    bubbleFillColor = 0xF5C0D8;
                    bubbleColor = 0xF32682;
                    textColor = 0xFFFFFF;
                    outlineColor = 0xF6AACC;
                    // background panel
                    g.setColor(bgColor);
                    g.fillRect(
                            0,
                            panelTop,
                            panelWidth,
                            panelHeight
                    );

                    // pointer box
                    g.fillTriangle(
                            centerX - arrowSize / 2,
                            arrowY,
                            centerX + arrowSize / 2,
                            arrowY,
                            centerX,
                            arrowY + arrowHeight
                    );

                    // chat bubble body
                    g.setColor(bubbleFillColor);
                    g.fillRect(
                            0,
                            panelTop + 5, // padding bubbles
                            panelWidth,
                            panelHeight - 10
                    );
                    g.fillTriangle(
                            centerX - arrowSize / 2,
                            arrowY - 5,
                            centerX + arrowSize / 2,
                            arrowY - 5,
                            centerX,
                            arrowY + arrowHeight - 5
                    );
                    // draw text
                    g.clipRect(bubbleRect.x, bubbleRect.y, bubbleRect.width, panelHeight - 40);
                    main.textPainter.draw(g, ((ChatMessage) (messages.elementAt(this.currentIndex))).message.substring(4, (((ChatMessage) (messages.elementAt(this.currentIndex))).message).length()), this.textRect, Font.SIZE_LARGE, 0xFF444444, 0xFFFFFF, true, false);
                    this.textRect.height = main.textPainter.measure(((ChatMessage) (messages.elementAt(this.currentIndex))).message.substring(4, (((ChatMessage) (messages.elementAt(this.currentIndex))).message).length()), this.textRect, Font.SIZE_LARGE, true, false).height;
                    g.setClip(0, 0, width, height);
                    // ===== VERTICAL SCROLL THUMB =====
                    drawScrollThumb(
                            g,
                            0x999999,   // Thumb
                            0xCCCCCC,   // Track
                            4,
                            bubbleRect.height,
                            width - 6,
                            bubbleRect.y,
                            textRect.height,
                            textRect.y
                    );
                } else if (((ChatMessage) (messages.elementAt(this.currentIndex))).parser.style == 3) {
                    // Style 3 uses the same layout, with a white outline color.
                    bgColor = 0x6FAF2B;
                    bubbleFillColor = 0xD0F4AA;
                    bubbleColor = 0x71D10A;
                    textColor = 0xFFFFFF;
                    outlineColor = 0xFFFFFF;
                    // background panel
                    g.setColor(bgColor);
                    g.fillRect(
                            0,
                            panelTop,
                            panelWidth,
                            panelHeight
                    );

                    // pointer box
                    g.fillTriangle(
                            centerX - arrowSize / 2,
                            arrowY,
                            centerX + arrowSize / 2,
                            arrowY,
                            centerX,
                            arrowY + arrowHeight
                    );

                    // chat bubble body
                    g.setColor(bubbleFillColor);
                    g.fillRect(
                            0,
                            panelTop + 5, // padding bubbles
                            panelWidth,
                            panelHeight - 10
                    );
                    g.fillTriangle(
                            centerX - arrowSize / 2,
                            arrowY - 5,
                            centerX + arrowSize / 2,
                            arrowY - 5,
                            centerX,
                            arrowY + arrowHeight - 5
                    );
                    // draw text
                    g.clipRect(bubbleRect.x, bubbleRect.y, bubbleRect.width, panelHeight - 40);
                    main.textPainter.draw(g, ((ChatMessage) (messages.elementAt(this.currentIndex))).message.substring(4, (((ChatMessage) (messages.elementAt(this.currentIndex))).message).length()), this.textRect, Font.SIZE_LARGE, 0xFF444444, 0xFFFFFF, true, false);
                    this.textRect.height = main.textPainter.measure(((ChatMessage) (messages.elementAt(this.currentIndex))).message.substring(4, (((ChatMessage) (messages.elementAt(this.currentIndex))).message).length()), this.textRect, Font.SIZE_LARGE, true, false).height;
                    g.setClip(0, 0, width, height);
                    // ===== VERTICAL SCROLL THUMB =====
                    drawScrollThumb(
                            g,
                            0x999999,   // Thumb
                            0xCCCCCC,   // Track
                            4,
                            bubbleRect.height,
                            width - 6,
                            bubbleRect.y,
                            textRect.height,
                            textRect.y
                    );
                } else if (((ChatMessage) (messages.elementAt(this.currentIndex))).parser.style == 4) {
                    // Style 4 is the dark theme. It also passes -1 instead of 0xFF444444 as a draw
                    // color and swaps the thumb and track shades.
                    bgColor = 0x222222;
                    bubbleFillColor = 0x777777;
                    bubbleColor = 0x333333;
                    textColor = 0xDDDDDD;
                    outlineColor = 0x777777;
                    // background panel
                    g.setColor(bgColor);
                    g.fillRect(
                            0,
                            panelTop,
                            panelWidth,
                            panelHeight
                    );

                    // pointer box
                    g.fillTriangle(
                            centerX - arrowSize / 2,
                            arrowY,
                            centerX + arrowSize / 2,
                            arrowY,
                            centerX,
                            arrowY + arrowHeight
                    );

                    // chat bubble body
                    g.setColor(bubbleFillColor);
                    g.fillRect(
                            0,
                            panelTop + 5, // padding bubbles
                            panelWidth,
                            panelHeight - 10
                    );
                    g.fillTriangle(
                            centerX - arrowSize / 2,
                            arrowY - 5,
                            centerX + arrowSize / 2,
                            arrowY - 5,
                            centerX,
                            arrowY + arrowHeight - 5
                    );
                    // draw text
                    g.clipRect(bubbleRect.x, bubbleRect.y, bubbleRect.width, panelHeight - 40);
                    main.textPainter.draw(g, ((ChatMessage) (messages.elementAt(this.currentIndex))).message.substring(4, (((ChatMessage) (messages.elementAt(this.currentIndex))).message).length()), this.textRect, Font.SIZE_LARGE, -1, 0xFFFFFF, true, false);
                    this.textRect.height = main.textPainter.measure(((ChatMessage) (messages.elementAt(this.currentIndex))).message.substring(4, (((ChatMessage) (messages.elementAt(this.currentIndex))).message).length()), this.textRect, Font.SIZE_LARGE, true, false).height;
                    g.setClip(0, 0, width, height);
                    // ===== VERTICAL SCROLL THUMB =====
                    drawScrollThumb(
                            g,
                            0xDDDDDD,   // Thumb
                            0x888888,   // Track
                            4,
                            bubbleRect.height,
                            width - 6,
                            bubbleRect.y,
                            textRect.height,
                            textRect.y
                    );
                }
            }
        } else {
            // An empty message also reaches this else. The inner test lets only sticker messages
            // through, so an empty message draws no panel at all.
            if (!(((ChatMessage) (messages.elementAt(this.currentIndex))).message.equals("")) && (((ChatMessage) (messages.elementAt(this.currentIndex))).message.indexOf("stikerunyu") >= 0)) {
                // ===================== STICKER DISPLAY =====================
                CharacterFrame sticker = ((ChatMessage) (messages.elementAt(this.currentIndex))).sticker;
                // The sheet is laid out in 165x195 cells. Shifting the image left by column * 165
                // and up by row * 195 puts that cell under the clip: column 2, row 1 draws the
                // sheet at stickerX - 330, stickerY - 195.
                g.clipRect(stickerX, stickerY, 165, 195);
                g.drawImage(sticker.image, stickerX - sticker.column * 165, stickerY - sticker.row * 195, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, width, height);
                // Sticker pages start the bottom bar gradient from the accent color.
                bgColor = 0x0D9DB5;
            }
        } // end else

        // ===================== NAME & TIMESTAMP LABELS =====================
        if (!(((ChatMessage) (messages.elementAt(this.currentIndex))).message.equals("")) && !(((ChatMessage) (messages.elementAt(this.currentIndex))).message.indexOf("stikerunyu") >= 0)) {
            if (messages.size() > 0) {
                // Each style shows a different figure in the lower right. Every case puts the
                // sender box at the top right and the time box just under the viewport.
                switch (((ChatMessage) (messages.elementAt(this.currentIndex))).parser.style) {
                    case 0: {
                        // Style 0 shows the logo instead of a cropped character cell.
                        g.drawImage(Main.logo, width - 135, height - bottomBarHeight - 100, Graphics.TOP | Graphics.LEFT);
                        // calculate nama box
                        nameWidth = Main.FONT_BOLD.stringWidth(((ChatMessage) (messages.elementAt(this.currentIndex))).displayName);
                        nameHeight = Main.FONT_BOLD.getHeight();
                        // Right-aligned 10 px from the edge: a 60 px name on a 240 px screen
                        // starts at x 170.
                        nameX = width - nameWidth - 10;
                        nameY = 10;
                        // calculate timestamp box
                        timeWidth = Main.FONT_BOLD.stringWidth(ChatMessage2.extractTime(((ChatMessage) (messages.elementAt(this.currentIndex))).timestamp));
                        timeHeight = Main.FONT_BOLD.getHeight();
                        // padding is the 25 px margin, so the time label starts at x 35.
                        labelX = padding + 10;
                        // Just below the viewport: y 40, height 120 and a 14 px bold font give 160
                        // + 7 = 167.
                        labelY = bubbleRect.y + bubbleRect.height + timeHeight / 2;
                        break;
                    }
                    case 1: {
                        // Clips a 165x195 area at the figure spot, which reaches 30 px past the
                        // right edge, and draws the character sheet so that column 0, row 4 lands
                        // inside it.
                        g.clipRect(width - 135, height - bottomBarHeight - 120, 165, 195);
                        g.drawImage(Main.character, width - 135, height - bottomBarHeight - 120 - (195 * 4), Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, width, height);

                        // calculate nama box
                        nameWidth = Main.FONT_BOLD.stringWidth(((ChatMessage) (messages.elementAt(this.currentIndex))).displayName);
                        nameHeight = Main.FONT_BOLD.getHeight();
                        nameX = width - nameWidth - 10;
                        nameY = 10;
                        // calculate timestamp box
                        timeWidth = Main.FONT_BOLD.stringWidth(ChatMessage2.extractTime(((ChatMessage) (messages.elementAt(this.currentIndex))).timestamp));
                        timeHeight = Main.FONT_BOLD.getHeight();
                        labelX = padding + 10;
                        labelY = bubbleRect.y + bubbleRect.height + timeHeight / 2;

                        break;
                    }
                    case 2: {
                        g.clipRect(width - 135, height - bottomBarHeight - 120, 165, 195);
                        // Column 6, row 0 of the character sheet.
                        g.drawImage(Main.character, width - 135 - (165 * 6), height - bottomBarHeight - 120, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, width, height);

                        // calculate nama box
                        nameWidth = Main.FONT_BOLD.stringWidth(((ChatMessage) (messages.elementAt(this.currentIndex))).displayName);
                        nameHeight = Main.FONT_BOLD.getHeight();
                        nameX = width - nameWidth - 10;
                        nameY = 10;
                        // calculate timestamp box
                        timeWidth = Main.FONT_BOLD.stringWidth(ChatMessage2.extractTime(((ChatMessage) (messages.elementAt(this.currentIndex))).timestamp));
                        timeHeight = Main.FONT_BOLD.getHeight();
                        labelX = padding + 10;
                        labelY = bubbleRect.y + bubbleRect.height + timeHeight / 2;

                        break;
                    }
                    case 3: {
                        g.clipRect(width - 135, height - bottomBarHeight - 120, 165, 195);
                        // Column 2, row 3 of the character sheet.
                        g.drawImage(Main.character, width - 135 - (165 * 2), height - bottomBarHeight - 120 - (195 * 3), Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, width, height);


                        // calculate nama box
                        nameWidth = Main.FONT_BOLD.stringWidth(((ChatMessage) (messages.elementAt(this.currentIndex))).displayName);
                        nameHeight = Main.FONT_BOLD.getHeight();
                        nameX = width - nameWidth - 10;
                        nameY = 10;
                        // calculate timestamp box
                        timeWidth = Main.FONT_BOLD.stringWidth(ChatMessage2.extractTime(((ChatMessage) (messages.elementAt(this.currentIndex))).timestamp));
                        timeHeight = Main.FONT_BOLD.getHeight();
                        labelX = padding + 10;
                        labelY = bubbleRect.y + bubbleRect.height + timeHeight / 2;

                        break;
                    }
                    case 4: {
                        // Column 1, row 3, placed 10 px further left than in the other styles.
                        g.clipRect(width - 145, height - bottomBarHeight - 120, 165, 195);
                        g.drawImage(Main.character, width - 145 - (165), height - bottomBarHeight - 120 - (195 * 3), Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, width, height);

                        // calculate nama box
                        nameWidth = Main.FONT_BOLD.stringWidth(((ChatMessage) (messages.elementAt(this.currentIndex))).displayName);
                        nameHeight = Main.FONT_BOLD.getHeight();
                        nameX = width - nameWidth - 10;
                        nameY = 10;
                        // calculate timestamp box
                        timeWidth = Main.FONT_BOLD.stringWidth(ChatMessage2.extractTime(((ChatMessage) (messages.elementAt(this.currentIndex))).timestamp));
                        timeHeight = Main.FONT_BOLD.getHeight();
                        labelX = padding + 10;
                        labelY = bubbleRect.y + bubbleRect.height + timeHeight / 2;

                        break;
                    }
                }

                // background box of nama dan timestamp
                g.setColor(bubbleColor);
                // Each box pads its label by 5 px on every side with 7 px corner arcs, and is
                // drawn before the text so the text sits on top.
                g.fillRoundRect(nameX - 5, nameY - 5, nameWidth + 10, nameHeight + 10, 7, 7);
                g.fillRoundRect(labelX - 5, labelY - 5, timeWidth + 10, timeHeight + 10, 7, 7);
                // nama dan timestamp itu sendiri
                g.setColor(textColor);
                g.setFont(Main.FONT_BOLD);
                // draw teks dasar UI
                g.drawString(((ChatMessage) (messages.elementAt(this.currentIndex))).displayName, nameX, nameY, Graphics.TOP | Graphics.LEFT);
                // The same extractTime result sized the box above, so box and text match.
                g.drawString(ChatMessage2.extractTime(((ChatMessage) (messages.elementAt(this.currentIndex))).timestamp), labelX, labelY, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            // Sticker pages stack both labels at the top left, with the time 15 px below the name.
            if (!(((ChatMessage) (messages.elementAt(this.currentIndex))).message.equals("")) && ((((ChatMessage) (messages.elementAt(this.currentIndex))).message.indexOf("stikerunyu")) >= 0)) {
                // sticker label
                bubbleColor = accentColor;
                textColor = 0xFFFFFF;
                if (messages.size() > 0) {
                    // calculate nama box
                    nameWidth = Main.FONT_BOLD.stringWidth(((ChatMessage) (messages.elementAt(this.currentIndex))).displayName);
                    nameHeight = Main.FONT_BOLD.getHeight();
                    nameX = 10;
                    nameY = 10;
                    // calculate timestamp box
                    timeWidth = Main.FONT_BOLD.stringWidth(ChatMessage2.extractTime(((ChatMessage) (messages.elementAt(this.currentIndex))).timestamp));
                    timeHeight = Main.FONT_BOLD.getHeight();
                    labelX = 10;
                    // 10 + name height + 15: with a 14 px font, the time label starts at 39.
                    labelY = nameY + nameHeight + 15;

                    // background box of nama dan timestamp
                    g.setColor(bubbleColor);
                    g.fillRoundRect(nameX - 5, nameY - 5, nameWidth + 10, nameHeight + 10, 7, 7);
                    g.fillRoundRect(labelX - 5, labelY - 5, timeWidth + 10, timeHeight + 10, 7, 7);
                    // nama dan timestamp itu sendiri
                    g.setColor(textColor);
                    g.setFont(Main.FONT_BOLD);
                    // draw teks dasar UI
                    g.drawString(((ChatMessage) (messages.elementAt(this.currentIndex))).displayName, nameX, nameY, Graphics.TOP | Graphics.LEFT);
                    g.drawString(ChatMessage2.extractTime(((ChatMessage) (messages.elementAt(this.currentIndex))).timestamp), labelX, labelY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }// end else

        // ===================== BOTTOM MENU =====================
        String msgText = "Reply", replyText = "Chat", backText = "Home", nextText;

        // Gradient between bubbleColor and bgColor, so its colors follow whichever page was
        // painted last.
        main.gradientBox(g, bubbleColor, bgColor, 0, height - bottomBarHeight, barWidth, bottomBarHeight, 1);
        g.setColor(outlineColor);
        for (int j = 0; j < width / 10; j++) {
            g.drawLine((j * 10), (height - bottomBarHeight + 2), (j * 10) + (10 - 3), (height - bottomBarHeight + 2));
        }
        // Raised reply tab behind the center label: a 60 px wide triangle peaking 15 px above the
        // bar, on top of a 70 px rounded box.
        g.setColor(0xF1A21F);
        // ikon reply
        g.fillTriangle((width / 2), (height - bottomBarHeight - 15), ((width / 2) - 30), (height - bottomBarHeight - 5), ((width / 2) + 30), (height - bottomBarHeight - 5));
        // The box starts 5 px above the bar and runs 30 px past the screen bottom, so only its
        // upper rounded corners show.
        g.fillRoundRect(((width / 2) - 35), (height - bottomBarHeight - 5), 70, bottomBarHeight + 30, 14, 14);
        g.setColor(0xF8D69E);
        // Dotted trim 3 px inside the tab's edges. The stroke is set back to SOLID afterwards
        // because the style stays on the Graphics for the rest of paint.
        g.setStrokeStyle(Graphics.DOTTED);
        g.drawLine((width / 2), (height - bottomBarHeight - 12), ((width / 2) - 27), (height - bottomBarHeight - 2));
        g.drawLine((width / 2), (height - bottomBarHeight - 12), ((width / 2) + 27), (height - bottomBarHeight - 2));
        g.drawLine(((width / 2) - 32), (height - bottomBarHeight + 2), ((width / 2) - 32), height);
        g.drawLine(((width / 2) + 32), (height - bottomBarHeight + 2), ((width / 2) + 32), height);
        g.setStrokeStyle(Graphics.SOLID);

        // txt home and chat button
        g.setColor(0xFFFFFF);
        g.setFont(Main.FONT_BOLD);
        // home side
        g.drawString(backText, 5, (height - bottomBarHeight) + (rowHeight / 4) + 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(msgText, (width / 2), (height - bottomBarHeight) + (rowHeight / 4) - 4, Graphics.TOP | Graphics.HCENTER);
        // chat side
        g.drawString(replyText, width - 5, (height - bottomBarHeight) + (rowHeight / 4) + 2, Graphics.TOP | Graphics.RIGHT);

        // =============== left right in-page scroll indicator ===============
        g.setColor(bubbleColor);
        if (messages.size() > 1) {
            if (this.currentIndex > 0) {
                // left arrow
                g.fillTriangle(5, (height / 2), 10, (height / 2) - 10, 10, (height / 2));
                g.fillTriangle(10, (height / 2) - 10, 15, (height / 2) - 10, 10, (height / 2));
                g.fillTriangle(5, (height / 2), 10, (height / 2), 10, (height / 2) + 10);
                g.fillTriangle(10, (height / 2), 15, (height / 2) + 10, 10, (height / 2) + 10);
            }
            if (this.currentIndex < (messages.size() - 1)) {
                // right arrow
                g.fillTriangle(width - 5, (height / 2), width - 10, (height / 2) - 10, width - 10, (height / 2));
                g.fillTriangle(width - 10, (height / 2) - 10, width - 15, (height / 2) - 10, width - 10, (height / 2));
                g.fillTriangle(width - 5, (height / 2), width - 10, (height / 2), width - 10, (height / 2) + 10);
                g.fillTriangle(width - 10, (height / 2), width - 10, (height / 2) + 10, width - 15, (height / 2) + 10);
            }
        }
        // ===================== OPTION MENU (text atau stiker) =====================
        if (menuOpen) {
            // Drawn after the page, so the overlay covers it.
            drawTiledBackground(g);
            g.setColor(0x13BACC);
            // The highlight sits left of center for text and right of center for sticker; its
            // height adds one small-font line for the caption.
            if (menuSelection == 1) {
                g.fillRect(width / 2 - Main.componentOptionText.getWidth() - 10, height / 2 - Main.componentOptionText.getHeight() / 2 - 5, Main.componentOptionText.getWidth() + 10, Main.componentOptionText.getHeight() + TextPainter.getFontHeight(Font.SIZE_SMALL) + 10);
            } else {
                if (menuSelection == 2) {
                    g.fillRect(width / 2, height / 2 - Main.componentOptionText.getHeight() / 2 - 5, Main.componentOptionText.getWidth() + 10, Main.componentOptionText.getHeight() + TextPainter.getFontHeight(Font.SIZE_SMALL) + 10);
                }
            }
            g.drawImage(Main.componentOptionText, width / 2 - Main.componentOptionText.getWidth() - 5, height / 2 - Main.componentOptionText.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            // The sticker option image is placed using componentOptionText's height, so the two
            // images line up only when they share that size.
            g.drawImage(Main.componentOptionCharacter, width / 2 + 5, height / 2 - Main.componentOptionText.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xFFFFFF);
            g.drawString("text", width / 2 - Main.componentOptionText.getWidth() / 2 - 5, height / 2 + Main.componentOptionText.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("sticker", width / 2 + Main.componentOptionText.getWidth() / 2 + 5, height / 2 + Main.componentOptionText.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        }
        // ===================== STICKER PANEL =====================
        if (stickerPanelOpen) {
            // Sticker picker: a large preview of the selected sticker at the top, the grid in the
            // lower half and a relabelled bar.
            drawTiledBackground(g);
            g.clipRect(0 + (width - 165) / 2, 0, 165, 195);
            // Index 0 and the else branch give the same offsets. The preview shows cell index % 8,
            // index / 8 of an 8-column sheet, so index 13 shows column 5, row 1.
            if (stickerIndex == 0) {
                g.drawImage(Main.character, 0 + (width - 165) / 2, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(Main.character, (0 + (width - 165) / 2) - (stickerIndex % 8 * 165), -(stickerIndex / 8 * 195), Graphics.TOP | Graphics.LEFT);
            }
            g.setClip(0, 0, width, height);
            // grid layout: latar transparan hanya di bagian bawah layar
            for (int x = 0; x <= width / Main.componentTransparent.getWidth(); x++) {
                for (int y = 0; y <= height / 2 / Main.componentTransparent.getHeight(); y++) {
                    // Tiles cover only the lower half, from height / 2 down, where the grid lives.
                    g.drawImage(Main.componentTransparent, x * Main.componentTransparent.getWidth(), y * Main.componentTransparent.getHeight() + height / 2, Graphics.TOP | Graphics.LEFT);
                }
            }

            // Highlight color for the selected cell.
            g.setColor(0x3FB1C4);
            // loop sticker
            for (int i = 0; i < 48; i++) {
                //check item locking
                if (main.homeCanvas.containsValue(i, main.lockedItems)) {
                    this.stickerLocked = true;
                } else {
                    this.stickerLocked = false;
                }
                // masking
                g.clipRect(0, height / 2, width, height / 2);
                g.clipRect(cellGap + ((i % columns) * (55 + cellGap)), gridY + cellGap + ((i / columns) * (cellGap + 65)), 55, 65);

                if (i == stickerIndex) {
                    // The selected cell gets a filled background under its thumbnail.
                    g.fillRect((cellGap + ((i % columns) * (55 + cellGap))), (gridY + cellGap + ((i / columns) * (cellGap + 65))), 55, 65);
                }
                // Example: 4 columns, cellGap 4, gridY 160 and i = 5 give a cell at 63, 233, with
                // the sheet drawn at 63 - 275, 233.
                g.drawImage(Main.characterSmall, (cellGap + ((i % columns) * (55 + cellGap))) - (55 * (i % 8)), (gridY + cellGap + ((i / columns) * (cellGap + 65))) - (65 * (i / 8)), Graphics.TOP | Graphics.LEFT);
                if (this.stickerLocked) {
                    // The lock icon is anchored to the cell's bottom-right corner.
                    g.drawImage(Main.otherLock, (cellGap + ((i % columns) * (cellGap + 55))) + 55, (gridY + cellGap + ((i / columns) * (cellGap + 65))) + 65, Graphics.BOTTOM | Graphics.RIGHT);
                }
                // The clip is reset on each pass because clipRect can only narrow it.
                g.setClip(0, 0, width, height);
            }
            // Picker bar labels: Ok centered for FIRE, Back on the right for -7, nothing on the
            // left.
            msgText = "Back";
            replyText = "Ok";
            nextText = "";
            for (int i = 0; i <= width / Main.componentTransparent.getWidth(); i++) {
                // Tiles are laid over the bar before the new labels are written.
                g.drawImage(Main.componentTransparent, i * Main.componentTransparent.getWidth(), height - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
            }
            // txt home and chat button
            g.setColor(0xFFFFFF);
            g.setFont(Main.FONT_BOLD);
            // home side
            g.drawString(nextText, 5, height - bottomBarHeight + rowHeight / 4, Graphics.TOP | Graphics.LEFT);
            g.drawString(replyText, width / 2, height - bottomBarHeight + rowHeight / 4, Graphics.TOP | Graphics.HCENTER);
            // chat side
            g.drawString(msgText, width - 5, height - bottomBarHeight + rowHeight / 4, Graphics.TOP | Graphics.RIGHT);
        }
        // Checked every frame. The repaint loop started by callSerially means the tip disappears
        // on the first paint after tipExpireTime, without a key press.
        if (tipVisible) {
            final String tipMessage = tipText;
            final long timestamp = tipExpireTime;
            if (System.currentTimeMillis() < timestamp) {
                // One-line form when the text fits in width - 60: a box 10 px wider than the text
                // on each side, a 1 px white frame around a dark fill, and the text centered.
                if (Main.FONT_PLAIN.stringWidth(tipMessage) < width - 60) {
                    g.setFont(Main.FONT_PLAIN);
                    g.setColor(0xFFFFFF);
                    g.fillRect(width / 2 - Main.FONT_PLAIN.stringWidth(tipMessage) / 2 - 10, height / 2 - Main.FONT_PLAIN.getHeight() / 2 - 10, Main.FONT_PLAIN.stringWidth(tipMessage) + 20, Main.FONT_PLAIN.getHeight() + 20);
                    g.setColor(0x444444);
                    g.fillRect(width / 2 - Main.FONT_PLAIN.stringWidth(tipMessage) / 2 - 10 + 1, height / 2 - Main.FONT_PLAIN.getHeight() / 2 - 10 + 1, Main.FONT_PLAIN.stringWidth(tipMessage) + 20 - 2, Main.FONT_PLAIN.getHeight() + 20 - 2);
                    g.setColor(0xFFFFFF);
                    g.drawString(tipMessage, width / 2, height / 2 - Main.FONT_PLAIN.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                } else {
                    // hitung tinggi
                    tipHeight = main.textPainter.measure(tipMessage, tipRect, Font.SIZE_SMALL, true, false).height;
                    // Centers the wrapped text vertically; tipRect.x was set when the tip was
                    // opened.
                    tipRect.y = height / 2 - tipHeight / 2 - 10;
                    g.setColor(0xFFFFFF);
                    g.fillRect(tipRect.x - 10, tipRect.y - 10, tipRect.width + 20, tipHeight + 20);
                    g.setColor(0x444444);
                    g.fillRect((tipRect.x - 10) + 1, tipRect.y - 10 + 1, tipRect.width + 20 - 2, tipHeight + 20 - 2);
                    // draw teks
                    main.textPainter.draw(g, tipMessage, tipRect, Font.SIZE_SMALL, -1, 0xFFFFFF, true, false);
                }
            } else {
                // Expired: this paint draws no tip, and later paints skip the block.
                tipVisible = false;
            }
        }
        // Queues run to execute after this paint. run calls repaint, so paint, run and repaint
        // keep following one another.
        display.callSerially(this);
    }


    /**
     * Covers the screen with the tile image. The <= bounds add one extra column and row, so with a
     * 50 px tile on a 240 px screen five tiles cover 250 px.
     */
    private void drawTiledBackground(Graphics g) {
        for (int x = 0; x <= width / Main.componentTransparent.getWidth(); x++) {
            for (int y = 0; y <= height / Main.componentTransparent.getHeight(); y++) {
                g.drawImage(Main.componentTransparent, x * Main.componentTransparent.getWidth(), y * Main.componentTransparent.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Game actions are handled first, then the raw codes -6 and -7 are checked. Every key ends
     * with repaint so that paint shows the new state.
     */
    protected final void keyPressed(int keyCode) {
        // convert keycode (keyCode) jadi praktis
        switch (getGameAction(keyCode)) {

            // keyUp tombol atas
            case Canvas.UP: {
                // textRect.y stays between bubbleRect.y (start of the text) and bubbleRect.y
                // - (textRect.height - bubbleRect.height) (end of the text). For example, a bubble
                // top of 40, bubble height 100 and text height 250 allow tops from 40 down to
                // -110, moving 15 px per step.
                if (!menuOpen && (bubbleRect.height < textRect.height)) {
                    if (textRect.y + scrollStep < bubbleRect.y) {
                        textRect.y += scrollStep;
                    } else {
                        textRect.y = bubbleRect.y;
                    }
                }
                // A sticker row holds columns cells, so UP subtracts columns unless the selection
                // is already in the first row.
                if (stickerPanelOpen) {
                    // move up one row
                    if (stickerIndex > columns - 1) {
                        stickerIndex -= columns;
                    }
                    // When the selected row's top is above the visible start (height / 2 +
                    // cellGap), gridY moves down by the shortfall. With gridY 60, cellGap 4 and
                    // row 1, the top is 60 + 4 + 69 = 133; the start is 164, so gridY becomes 91.
                    if ((gridY + cellGap + ((stickerIndex / columns) * (cellGap + 65))) < (height / 2 + cellGap)) {
                        gridY += (height / 2 + cellGap) - (gridY + cellGap + ((stickerIndex / columns) * (cellGap + 65)));
                    }
                }
                break;
            }
            case Canvas.LEFT: {
                // navigasi kiri untuk menu, stiker atau pesan
                if (menuOpen && (menuSelection > 1)) {
                    // Stops at 1, the text option.
                    menuSelection--;
                }
                if (stickerPanelOpen) {
                    if (stickerIndex > 0) {
                        stickerIndex--;
                        // The same scroll-into-view rule as UP, for stepping back onto the
                        // previous row.
                        if ((gridY + cellGap + ((stickerIndex / columns) * (cellGap + 65))) < (height / 2 + cellGap)) {
                            gridY += (height / 2 + cellGap) - (gridY + cellGap + ((stickerIndex / columns) * (cellGap + 65)));
                        }
                    }
                }
                // Left and right change the message only when neither the menu nor the sticker
                // panel is open. The new message is shown from its top.
                if (!menuOpen && !stickerPanelOpen) {
                    if ((currentIndex > 0)) {
                        currentIndex--;
                        textRect.y = bubbleRect.y;
                    }
                }
                break;
            }
            case Canvas.RIGHT: {
                // navigasi kanan untuk menu, stiker atau pesan
                if (menuOpen && (menuSelection < 2)) {
                    menuSelection++;
                }
                if (stickerPanelOpen) {
                    // 47 is the last of the 48 stickers.
                    if (stickerIndex < 47) {
                        stickerIndex++;
                        // When the cell's bottom plus a gap passes the bar top, gridY moves up by
                        // the overshoot. Height 320, bar 22, gridY 160, cellGap 4 and row 2 give a
                        // top of 302; 302 + 65 + 4 = 371 > 298, so gridY drops by 302 + 65 - 298 +
                        // 4 = 73, to 87.
                        if ((gridY + cellGap + ((stickerIndex / columns) * (cellGap + 65))) + 65 + cellGap > (height - bottomBarHeight)) {
                            gridY -= ((gridY + cellGap + ((stickerIndex / columns) * (cellGap + 65))) + 65) - (height - bottomBarHeight) + cellGap;
                        }
                    }
                }
                if (!menuOpen && !stickerPanelOpen) {
                    if ((currentIndex < (messages.size() - 1))) {
                        currentIndex++;
                        textRect.y = bubbleRect.y;
                    }
                }
                break;
            }

            // keyDown tombol bawah
            case Canvas.DOWN: {
                if (!menuOpen && (bubbleRect.height < textRect.height)) {
                    // The lower limit is bubbleRect.y minus the hidden height: the point where the
                    // end of the text meets the bottom of the viewport.
                    if (textRect.y - scrollStep > bubbleRect.y - (textRect.height - bubbleRect.height)) {
                        textRect.y -= scrollStep;
                    } else {
                        textRect.y = bubbleRect.y - (textRect.height - bubbleRect.height);
                    }
                }
                if (stickerPanelOpen) {
                    // move down one row
                    if (48 % columns > 0) {
                        if (stickerIndex < 47 - columns) {
                            stickerIndex += columns;
                        } else {
                            stickerIndex = 47;
                        }
                    } else {
                        if (stickerIndex <= 47 - columns) {
                            stickerIndex += columns;
                        }
                    }
                    // The same overshoot rule as RIGHT, applied to the row just reached.
                    if ((gridY + cellGap + ((stickerIndex / columns) * (cellGap + 65))) + 65 + cellGap > (height - bottomBarHeight)) {
                        gridY -= ((gridY + cellGap + ((stickerIndex / columns) * (cellGap + 65))) + 65) - (height - bottomBarHeight) + cellGap;
                    }
                }
                break;
            }

            // keyTembak enter
            case Canvas.FIRE: {
                // FIRE opens the option menu from a message page, sends or refuses a sticker in
                // the picker, and carries out the menu choice when the menu is open.
                if (!menuOpen) {
                    if (!stickerPanelOpen) {
                        menuOpen = true;
                        menuSelection = 1;
                    } else {
                        // A locked sticker shows a timed tip instead of being sent.
                        if (main.homeCanvas.containsValue(stickerIndex, main.lockedItems)) {
                            tipVisible = true;
                            tipText = "teruslah pakai UnYu untuk membuka stiker ini";
                            // The tip's lifetime comes from MenuCanvas.toastDuration, and paint
                            // hides it once that has passed; tipRect.x centers the wrapped box.
                            tipExpireTime = System.currentTimeMillis() + MenuCanvas.toastDuration;
                            tipRect.x = (width - tipRect.width) / 2;
                        } else {
                            // Row and column in the 8-column sheet. The index > 0 tests give 0 for
                            // index 0, as the division would.
                            int row = 0;
                            if (stickerIndex > 0) {
                                row = stickerIndex / 8;
                            }
                            int column = 0;
                            if (stickerIndex > 0) {
                                column = stickerIndex % 8;
                            }
                            // The code is row / 2 padded to two digits, then row, then column:
                            // index 13 gives row 1, column 5 and "0015"; index 47 gives row 5,
                            // column 7 and "0257".
                            String halfRowText = Integer.toString(row / 2);
                            if ((row / 2) < 10) {
                                halfRowText = "0" + Integer.toString(row / 2);
                            }
                            String rowText = Integer.toString(row);
                            String columnText = Integer.toString(column);

                            String code = halfRowText + "" + rowText + "" + columnText;
                            String sticker = "stikerunyu" + code;
                            // Sent to the sender of the message being viewed, with the same marker
                            // that paint looks for.
                            smsSender.queueSms(((ChatMessage) (messages.elementAt(this.currentIndex))).sender, sticker);
                            stickerPanelOpen = false;
                            display.setCurrent(this);
                        }
                    }
                } else {
                    if (menuOpen) {
                        // Text goes to the message box. Sticker swaps the menu for the picker and
                        // keeps the current stickerIndex.
                        if (menuSelection == 1) {
                            display.setCurrent(messageBox);
                        } else if (menuSelection == 2) {
                            menuOpen = false;
                            menuSelection = 1;
                            stickerPanelOpen = true;
                        }
                    }
                }
                break;
            }
        }

        if (keyCode == -6) {
            // soft key kiri: back ke menu awal
            if (!menuOpen && !stickerPanelOpen) {
                // Clearing currentFrom also sends run down its plain repaint path.
                main.currentFrom = "";
                main.homeCanvas.idleDeadline = System.currentTimeMillis() + Main.MENU_SLIDING_TIMER;
                display.setCurrent(main.homeCanvas);
            }
        } else if (keyCode == -7) {
            // soft key kanan: tutup menu atau panel stiker, atau buka chat
            if (menuOpen) {
                if (!stickerPanelOpen) {
                    menuOpen = false;
                    menuSelection = 1;
                } else {
                    stickerPanelOpen = false;
                }
            } else {
                if (!menuOpen) {
                    if (!stickerPanelOpen) {
                        // With at least one contact, the resolver is created once and started on a
                        // new thread on every press, before the chat canvas is shown.
                        if (!main.contactList.isEmpty()) {
                            if (main.chatResolver == null) {
                                main.chatResolver = new MessageResolver(main.chatCanvas, main);
                            }
                            new Thread(main.chatResolver).start();
                        }
                        display.setCurrent(main.chatCanvas);
                    } else {
                        stickerPanelOpen = false;
                    }
                }
            }
        }
        repaint();
    }

    // key repeated untuk navigasi cepat naik/turun
    protected final void keyRepeated(int keyCode) {
        // Held UP and DOWN only scroll the text, with the same limits as keyPressed; the menu, the
        // picker and the message index are not changed.
        switch (getGameAction(keyCode)) {
            case Canvas.UP: {
                if (bubbleRect.height < textRect.height) {
                    if (textRect.y + scrollStep < bubbleRect.y) {
                        textRect.y += scrollStep;
                    } else {
                        textRect.y = bubbleRect.y;
                    }
                }
                break;
            }
            case Canvas.DOWN: {
                if (bubbleRect.height < textRect.height) {
                    if (textRect.y - scrollStep > bubbleRect.y - (textRect.height - bubbleRect.height)) {
                        textRect.y -= scrollStep;
                    } else {
                        textRect.y = bubbleRect.y - (textRect.height - bubbleRect.height);
                    }
                }
                break;
            }
        }
        repaint();
    }

    // thread repaint agar update
    public final void run() {
        // Runs after each paint through callSerially. When currentFrom holds a value, it waits 300
        // ms, starts the popup resolver on a new thread if there are contacts and a resolver
        // exists, then clears currentFrom so this happens once per value. Otherwise it only
        // repaints.
        if (!(main.currentFrom.equals(""))) {
            if (main.contactList.size() > 0) {
                try {
                    Thread.sleep(300);
                } catch (Exception e) {
                }
                if (main.popupResolver != null) {
                    new Thread(main.popupResolver).start();
                }
            }
            main.currentFrom = "";
        } else {
            repaint();
        }
        // update semula
        repaint();
    }

    // call back commandaction
    public final void commandAction(Command c, Displayable d) {
        // Commands are matched by identity; the contact box's commands are accepted and ignored.
        if (c == contactOkCommand || c == cancelCommand) {
        } else if (c == messageOkCommand) {
            // update message dari enggok dialog
            messageText = messageBox.getString();
            // The reply goes to the current message's sender. Its four-character prefix is the
            // part that paint skips with substring(4).
            smsSender.queueSms(((ChatMessage) (messages.elementAt(this.currentIndex))).sender, "u00-" + messageText);
            // reset balik ke option menu
            menuOpen = false;
            menuSelection = 1;
            // Clearing the box makes the next reply start empty.
            messageBox.setString("");
            display.setCurrent(this);
        } else if (c == smileyCommand) {
            // A new picker is built on each Smiley press.
            EmoticonPickerCanvas emoPicker = new EmoticonPickerCanvas(main, display);
            display.setCurrent(emoPicker);
        } else if (c == messageCancelCommand) {
            // back ke menu option
            menuOpen = false;
            menuSelection = 1;
            messageBox.setString("");
            display.setCurrent(this);
        }
        repaint();
    }
}
