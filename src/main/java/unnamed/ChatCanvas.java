/*
 * Draws a full-screen chat screen and handles its keys and commands. Messages are stacked as
 * bubbles above a bottom bar, and the user can choose between a text and a sticker reply, pick a
 * sticker from a 48-cell grid, and send the result through SmsForwarder. layoutMessages turns
 * scrollOffset and each message's content into the bubbleHeight, bubbleTop and textBox that paint
 * reads, so any change to messages or scrollOffset needs a fresh layout before painting.
 * keyPressed and commandAction switch between chat, options and sticker modes through the flags
 * showingOptions, choosingSticker and pickingContact, then repaint. paint ends by queueing run
 * through callSerially, and run always repaints, so the screen keeps redrawing.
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

public final class ChatCanvas extends Canvas implements Runnable, CommandListener{
	
	/**
	 * Shared midlet object that supplies the fonts, images, random source, text painter, home
	 * canvas and contact data used throughout.
	 */
	public Main main;
	private Display display;
	private int width;
	public int height;
	/**
	 * logoHeight is read from main.eyeLogo. barWidth equals the screen width and is the width of
	 * the bottom bar gradient.
	 */
	private int logoHeight, barWidth;
	/**
	 * One and a half line heights, e.g. a line height of 16 gives a 24 px bar.
	 */
	public int bottomBarHeight;
	private int unitHeight;
	/**
	 * Holds ChatMessage2 objects. Index 0 is drawn lowest on screen and higher indexes stack above
	 * it.
	 */
	public Vector messages;
	/**
	 * Index of the highlighted message. UP raises it and DOWN lowers it. paint and FIRE call
	 * elementAt(currentIndex), so it must stay inside the Vector.
	 */
	public int currentIndex = 0;
	/**
	 * Running sum of bubble heights plus spacing, rebuilt from zero on each layout pass.
	 */
	private int totalHeight = 0;
	/**
	 * Vertical gap added after each bubble in layoutMessages. DOWN also keeps it as a margin above
	 * the bottom bar.
	 */
	private int spacing = 10;
	/**
	 * Baseline from which bubbles are stacked upward. UP and DOWN shift it to scroll the list, and
	 * each shift is followed by layoutMessages.
	 */
	public int scrollOffset = 0;
	private int maxBubbleWidth = 0;
	/**
	 * True while the text/sticker chooser overlay is shown. Keys then move optionIndex instead of
	 * the message selection.
	 */
	private boolean showingOptions = false;
	/**
	 * 1 selects text and 2 selects sticker. commandAction reads it as well, to decide what the
	 * contact OK command sends.
	 */
	private int optionIndex = 1;
	public TextBox contactBox;
	public TextBox messageBox; 
	private Command contactOkCommand, contactCancelCommand;
	private Command messageOkCommand, messageCancelCommand;
	private Command emoticonCommand;
	private Command addCommand;
	/**
	 * Overwritten with the contact box contents each time a message is sent to a typed contact.
	 */
	private String recipient = "to";
	private String messageBody = "message";
	private SmsForwarder smsSender;
	/**
	 * Set by the -6 soft key. While true, sending goes through contactBox to a typed number
	 * instead of replying to the selected message's sender.
	 */
	private boolean pickingContact = false;
	/*Sticker variables*/
	private boolean choosingSticker = false;
	/**
	 * Selected sticker cell, from 0 to 47. Its sheet position is row choosingIndex/8 and column
	 * choosingIndex%8.
	 */
	private int choosingIndex = 0;
	private int totalStickers = 0;
	/**
	 * Gap between grid cells horizontally, also reused as the gap above each row.
	 */
	private int stickerMarginX = 0;
	/**
	 * Number of 55 px cells that fit across the screen.
	 */
	private int stickerTotalsPerRow = 0;
	/**
	 * Y position of the first grid row. It starts at half the screen height and the arrow keys
	 * shift it to scroll the grid.
	 */
	private int stickerMarginY = 0;
	/* scratch value: random welcome index, measured heights and widths */
	private int scratchValue = 0;
	/**
	 * Scratch x and width of the bubble being laid out. Both are overwritten for each message.
	 */
	private int bubbleX = 0;
	private int bubbleWidth = 0;
	/**
	 * Box used only for measuring text height. Its width caps the wrap width at maxBubbleWidth.
	 */
	private Bounds messageBounds;
	/**
	 * The four bubble colours are reassigned before every bubble is drawn, so they carry no state
	 * between messages.
	 */
	private int unyuSenderColor = 0;
	private int unyuOutlineColor = 0;
	private int unyuBorderColor = 0;
	private int unyuGradientColor = 0;
	private String replyLabel = "Reply";
	private ChatMessage2 welcomeMessage;
	private String[] welcomeTexts;
	/**
	 * Per-cell flag, recomputed for each of the 48 cells in the picker loop.
	 */
	private boolean choosingLocked = false;
	
	/**
	 * Set together with toastMessage and toastEndTime to show a toast. paint clears it once the
	 * time has passed.
	 */
	public boolean toastVisible = false;
	public String toastMessage = "";
	/* time until which the toast stays visible */
	public long toastEndTime;
	/**
	 * Wrap box for long toasts. Its width is fixed in the constructor and x is set when a toast is
	 * raised.
	 */
	private Bounds toastBounds;
	
	public ChatCanvas(Main midlet, Display display){
		
		// Called before the size is read, so width and height below are the full-screen
		// dimensions.
		setFullScreenMode(true);
	
		main = midlet;
		this.display = display;
		
		/* Constants */
		width = getWidth(); //DEFAULT SCREEN WIDTH
		height = getHeight(); //DEFAULT SCREEN HEIGHT
		logoHeight = main.eyeLogo.getHeight(); //DEFAULT LOGO HEIGHT
		unitHeight = TextPainter.getFontHeight(Font.SIZE_SMALL); //default font height plus spacing between lines
		barWidth = width;
		bottomBarHeight = unitHeight*3/2;
		
		messages = new Vector();
				
		scrollOffset = height - bottomBarHeight; //place the latest message right above the bottom bar
		
		/* Prepare the text styles */
		maxBubbleWidth = width*3/4; //add a tiny bit of margin at the sides
			
		/*Creation of a box for TextPainter with no starting position yet*/
		messageBounds = new Bounds(0,0,maxBubbleWidth); 
		
		/* Welcome Message */
		welcomeTexts = new String[3];
		// Each welcome text starts with the same "u00-" prefix that outgoing text messages get in
		// commandAction.
		welcomeTexts[0]="u00-Kirim stiker UnYu atau pesan teks keren hanya dengan tarif SMS biasa. ";
		welcomeTexts[1]="u00-Stiker yang kamu kirim hanya muncul di hape teman kamu yang pake aplikasi UnYu, ajak teman kamu sebanyak-banyaknya di menu ''Invite''. ";
		welcomeTexts[2]="u00-Apabila kamu membuka stiker yang terkunci kamu akan dikenai biaya Rp. 2.000/ stiker. Semakin sering kamu pakai UnYu, kamu bisa dapat stiker gratis! ";
		// nextInt(3) returns 0 to 2, which must match the size of welcomeTexts.
		scratchValue = main.mainRand.nextInt(3);
		
		// Inserting the welcome message at index 0 means the list holds one entry at start, so
		// currentIndex 0 is valid on the first paint. Its sender is "Me", so FIRE ignores it and
		// the reply label stays empty.
		welcomeMessage = new ChatMessage2("Me",welcomeTexts[scratchValue],"Mon 7 5 2013 00:00:00","UnYu", null);
		messages.insertElementAt(welcomeMessage,0);
		// Run now so the welcome bubble has its top and text box before the first paint.
		layoutMessages();
		
		// The contact box accepts up to 20 phone-number characters and the message box up to 140
		// characters. This canvas listens to the commands of both.
		contactBox = new TextBox("Contact", "", 20, TextField.PHONENUMBER);
    	messageBox = new TextBox("Message", "", 140, TextField.ANY);
		contactOkCommand = new Command("Ok", Command.ITEM,1);
		contactCancelCommand = new Command("Cancel", Command.ITEM,2);
		addCommand = new Command("Add from UnYu",Command.ITEM,3);
    	messageOkCommand = new Command("Ok", Command.ITEM,1);
    	
		emoticonCommand = new Command("Smiley", Command.ITEM,2);
		messageCancelCommand = new Command("Cancel", Command.ITEM,3);
	    contactBox.addCommand(contactOkCommand);
	    contactBox.addCommand(contactCancelCommand);
	    
		contactBox.addCommand(addCommand);
	    
	    contactBox.setCommandListener(this);
	    
	    messageBox.addCommand(messageOkCommand);
   	 	messageBox.addCommand(emoticonCommand);
    	messageBox.addCommand(messageCancelCommand);
    	messageBox.setCommandListener(this);
    	
		// Every outgoing text and sticker goes through this sender's queueSms.
		smsSender = new SmsForwarder(main);
		
		/*Sticker options*/
    	stickerTotalsPerRow = width/55;
    	// Spreads the leftover width over the gaps. For example, width 240 gives 240/55 = 4 cells
    	// per row, 240%55 = 20 px left over, and 20/5 = 4 px per gap.
    	stickerMarginX = width % 55 / (stickerTotalsPerRow+1);
    	// The grid starts in the lower half of the screen, under the preview of the selected
    	// sticker.
    	stickerMarginY = height/2;
    	
    	// Leaves 30 px on each side of a wrapped toast.
    	toastBounds = new Bounds();
    	toastBounds.width = width - 60;
	}
	
	/**
	 * Lays out every message from index 0 upward, so index 0 sits lowest on screen, just above the
	 * bottom bar, and each later message is stacked above it. bubbleHeight gets the bubble height:
	 * measured text height plus 14 for text, or a fixed 65 for stickers. bubbleTop gets the bubble's
	 * top baseline, which is scrollOffset minus the height stacked so far. For example, with
	 * scrollOffset 296 and a first bubble 40 high, totalHeight becomes 50 and bubbleTop becomes 246.
	 */
	public void layoutMessages(){
		totalHeight = 0;
		for(int i=0;i<messages.size();i++){
			
			// A matchState of 2222 is the case paint draws as a text bubble. Its height is the
			// measured wrapped height plus 14. Every other state gets a fixed 65.
			if(((ChatMessage2)messages.elementAt(i)).parser.matchState==2222)
				scratchValue = main.textPainter.measure(((ChatMessage2)messages.elementAt(i)).displayText, messageBounds, Font.SIZE_SMALL, true, false).height + 14 ;
			else scratchValue = 65;
			((ChatMessage2)messages.elementAt(i)).bubbleHeight = scratchValue;
			
			
				// Spacing is added before the top is taken, so even the first bubble sits spacing
				// pixels above scrollOffset.
				totalHeight = totalHeight + scratchValue + spacing;

			((ChatMessage2)messages.elementAt(i)).bubbleTop = scrollOffset - totalHeight;
			
			// A sender starting with "Me" is right-aligned and every other sender is left-aligned
			// at x 15. For example, with width 240 and a 100 px text, x is 240-115 = 125. A 200 px
			// text is capped at 180, which gives x 45.
			if(((ChatMessage2)messages.elementAt(i)).senderName.indexOf("Me")==0)
				if(main.FONT_PLAIN.stringWidth(((ChatMessage2)messages.elementAt(i)).parser.tagValue)<maxBubbleWidth)
					bubbleX = (width - (main.FONT_PLAIN.stringWidth(((ChatMessage2)messages.elementAt(i)).parser.tagValue) + 15));
				else
					bubbleX = width - maxBubbleWidth - 15;
			else
				bubbleX = 15;
			
			// The width is the single-line text width, capped at maxBubbleWidth. The painter wraps
			// anything wider inside this box.
			if(main.FONT_PLAIN.stringWidth(((ChatMessage2)messages.elementAt(i)).parser.tagValue)<maxBubbleWidth)
				bubbleWidth = (main.FONT_PLAIN.stringWidth(((ChatMessage2)messages.elementAt(i)).parser.tagValue));
			else
				bubbleWidth = maxBubbleWidth;

			((ChatMessage2)messages.elementAt(i)).textBox = new Bounds(bubbleX,((ChatMessage2)messages.elementAt(i)).bubbleTop,bubbleWidth);

		}
	}
	/**
	 * Layers are drawn in order: backdrop, bubbles, bottom bar, then the options overlay, the
	 * sticker picker and the toast. Each later layer covers the earlier ones.
	 */
	protected void paint(Graphics g){
		
		/* Backdrop of the canvas */
	    g.setColor(0x48B9CC);
	    g.fillRect(0,0,width,height);
		for(int i=0;i<messages.size();i++){

			
					// Only states 2222 and 1111 are drawn. A message in any other state keeps its
					// laid-out space but stays blank.
					if(((ChatMessage2)messages.elementAt(i)).parser.matchState==2222){ // text bubble
						// Paint picks the colour scheme from the recipient, while layoutMessages
						// picks the side from the sender. A recipient starting with "Me" gets grey
						// and white unless the message is selected.
						if(((ChatMessage2)messages.elementAt(i)).recipient.indexOf("Me")==0){


						
							// The selected message gets the same yellow scheme in every branch.
							if(i==currentIndex){
								unyuOutlineColor = 0x44AABB;
								unyuSenderColor = 0x9B8826;
								unyuBorderColor = 0xF2CA00;
								unyuGradientColor = 0xFDE464;
							}
							else{
								unyuOutlineColor = 0x44AABB;
								unyuSenderColor = 0x999999;
								unyuBorderColor = 0xDDDDDD;
								unyuGradientColor = 0xFFFFFF;
							}
							g.setColor(unyuOutlineColor);
							// The fill order matters. The outline at +1 and the shade at -1 are
							// each covered by the face drawn after them, leaving 1 px edges. The
							// bubble reaches 10 px beyond the text bounds on each side and starts
							// 7 px above bubbleTop.
							g.fillRoundRect(((ChatMessage2)messages.elementAt(i)).textBox.x-10+1,((ChatMessage2)messages.elementAt(i)).bubbleTop-7+1,((ChatMessage2)messages.elementAt(i)).textBox.width+20+2,((ChatMessage2)messages.elementAt(i)).bubbleHeight+2,15,15);
							g.setColor(unyuSenderColor);
							g.fillRoundRect(((ChatMessage2)messages.elementAt(i)).textBox.x-10-1,((ChatMessage2)messages.elementAt(i)).bubbleTop-7-1,((ChatMessage2)messages.elementAt(i)).textBox.width+20+2,((ChatMessage2)messages.elementAt(i)).bubbleHeight+2,15,15);
							g.setColor(unyuBorderColor);
							g.fillRoundRect(((ChatMessage2)messages.elementAt(i)).textBox.x-10,((ChatMessage2)messages.elementAt(i)).bubbleTop-7,((ChatMessage2)messages.elementAt(i)).textBox.width+20,((ChatMessage2)messages.elementAt(i)).bubbleHeight,15,15);
							// The gradient band is 7 px high and inset 3 px on each side, across
							// the top of the bubble face.
							main.gradientBox(g, unyuGradientColor, unyuBorderColor, ((ChatMessage2)messages.elementAt(i)).textBox.x-10+3, ((ChatMessage2)messages.elementAt(i)).bubbleTop-7+1, ((ChatMessage2)messages.elementAt(i)).textBox.width+20-6, 7, 1);
							// The textBox y equals bubbleTop, so the text starts 7 px below the
							// top of the bubble.
							main.textPainter.draw(g, ((ChatMessage2)messages.elementAt(i)).parser.tagValue, ((ChatMessage2)messages.elementAt(i)).textBox, Font.SIZE_SMALL, 0xFF444444, 0xFFFFFF, true, false);
					
						}
						else if(((ChatMessage2)messages.elementAt(i)).recipient.indexOf("Me")==-1 || ((ChatMessage2)messages.elementAt(i)).senderName.indexOf("UnYu")==0){

						
							// Reached when the recipient has no "Me", or when the sender starts
							// with the welcome sender name. A recipient holding "Me" past index 0
							// from any other sender matches neither branch and is not drawn.
							if(i==currentIndex){
								unyuOutlineColor = 0x44AABB;
								unyuSenderColor = 0x9B8826;
								unyuBorderColor = 0xF2CA00;
								unyuGradientColor = 0xFDE464;}
							else{
								unyuOutlineColor = 0x44AABB;
								// Unselected messages in this branch use a green scheme.
								unyuSenderColor = 0x6D9F5C;
								unyuBorderColor = 0x80E05E;
								unyuGradientColor = 0xCBF7BC;
							}
							g.setColor(unyuOutlineColor);
							g.fillRoundRect(((ChatMessage2)messages.elementAt(i)).textBox.x-10+1,((ChatMessage2)messages.elementAt(i)).bubbleTop-7+1,((ChatMessage2)messages.elementAt(i)).textBox.width+20+2,((ChatMessage2)messages.elementAt(i)).bubbleHeight+2,15,15);
							g.setColor(unyuSenderColor);
							g.fillRoundRect(((ChatMessage2)messages.elementAt(i)).textBox.x-10-1,((ChatMessage2)messages.elementAt(i)).bubbleTop-7-1,((ChatMessage2)messages.elementAt(i)).textBox.width+20+2,((ChatMessage2)messages.elementAt(i)).bubbleHeight+2,15,15);
							g.setColor(unyuBorderColor);
							g.fillRoundRect(((ChatMessage2)messages.elementAt(i)).textBox.x-10,((ChatMessage2)messages.elementAt(i)).bubbleTop-7,((ChatMessage2)messages.elementAt(i)).textBox.width+20,((ChatMessage2)messages.elementAt(i)).bubbleHeight,15,15);
							main.gradientBox(g, unyuGradientColor, unyuBorderColor, ((ChatMessage2)messages.elementAt(i)).textBox.x-10+3, ((ChatMessage2)messages.elementAt(i)).bubbleTop-7+1, ((ChatMessage2)messages.elementAt(i)).textBox.width+20-6, 7, 1);
							main.textPainter.draw(g, ((ChatMessage2)messages.elementAt(i)).parser.tagValue, ((ChatMessage2)messages.elementAt(i)).textBox, Font.SIZE_SMALL, 0xFF444444, 0xFFFFFF, true, false);
						}
					}else if(((ChatMessage2)messages.elementAt(i)).parser.matchState==1111){ // sticker message
						
						// Sticker messages addressed to "Me" go on the left. The 65 px wide bubble
						// behind a sticker is drawn only when that message is selected.
						if(((ChatMessage2)messages.elementAt(i)).recipient.indexOf("Me")==0){
							
							
							/* Prepare the graphics for drawing messages with attachments */
	
							if(i==currentIndex){
							unyuOutlineColor = 0x44AABB;
							unyuSenderColor = 0x9B8826;
							unyuBorderColor = 0xF2CA00;
							unyuGradientColor = 0xFDE464;
							
	
							g.setColor(unyuOutlineColor);
							// The same three-layer outline, shade and face as a text bubble, at
							// fixed x 6, 4 and 5.
							g.fillRoundRect(6,((ChatMessage2)messages.elementAt(i)).bubbleTop-7+1,67,((ChatMessage2)messages.elementAt(i)).bubbleHeight+2,15,15);
							g.setColor(unyuSenderColor);
							g.fillRoundRect(4,((ChatMessage2)messages.elementAt(i)).bubbleTop-7-1,67,((ChatMessage2)messages.elementAt(i)).bubbleHeight+2,15,15);
							g.setColor(unyuBorderColor);
							g.fillRoundRect(5,((ChatMessage2)messages.elementAt(i)).bubbleTop-7,65,((ChatMessage2)messages.elementAt(i)).bubbleHeight,15,15);
							
							main.gradientBox(g, unyuGradientColor, unyuBorderColor, 8, ((ChatMessage2)messages.elementAt(i)).bubbleTop-7+1, 59, 7, 1);
							
							}
							
							
							((ChatMessage2)messages.elementAt(i)).sticker.drawFrame(g, 10, ((ChatMessage2)messages.elementAt(i)).bubbleTop-7, width,  height);
							
							// After the sticker frame, prefixText is drawn in bold one plain-font
							// line above suffixText. Both start at x 75, to the right of the
							// sticker.
							g.setColor(0xFFFFFF);
							g.setFont(main.FONT_PLAIN);
							g.drawString(((ChatMessage2)messages.elementAt(i)).suffixText, 75, ((ChatMessage2)messages.elementAt(i)).bubbleTop-7+((ChatMessage2)messages.elementAt(i)).bubbleHeight-5, Graphics.LEFT | Graphics.BOTTOM);
	
							g.setFont(main.FONT_BOLD);
							g.drawString(((ChatMessage2)messages.elementAt(i)).prefixText, 75, ((ChatMessage2)messages.elementAt(i)).bubbleTop-7+((ChatMessage2)messages.elementAt(i)).bubbleHeight-main.FONT_PLAIN.getHeight()-5, Graphics.LEFT | Graphics.BOTTOM);
							
						}
						else if(((ChatMessage2)messages.elementAt(i)).recipient.indexOf("Me")==-1 || ((ChatMessage2)messages.elementAt(i)).senderName.indexOf("UnYu")==0){
							
							// The other side mirrors the left layout: the bubble starts at
							// width-70 and the sticker at width-65.
							if(i==currentIndex){
							/* Prepare the graphics for drawing messages with attachments */
							unyuOutlineColor = 0x44AABB;
							unyuSenderColor = 0x9B8826;
							unyuBorderColor = 0xF2CA00;
							unyuGradientColor = 0xFDE464;
							
	
							g.setColor(unyuOutlineColor);
							g.fillRoundRect(width-70+1,((ChatMessage2)messages.elementAt(i)).bubbleTop-7+1,67,((ChatMessage2)messages.elementAt(i)).bubbleHeight+2,15,15);
							
							g.setColor(unyuSenderColor);
							g.fillRoundRect(width-70-1,((ChatMessage2)messages.elementAt(i)).bubbleTop-7-1,67,((ChatMessage2)messages.elementAt(i)).bubbleHeight+2,15,15);
							
							g.setColor(unyuBorderColor);
							g.fillRoundRect(width-70,((ChatMessage2)messages.elementAt(i)).bubbleTop-7,65,((ChatMessage2)messages.elementAt(i)).bubbleHeight,15,15);
							
							main.gradientBox(g, unyuGradientColor, unyuBorderColor, width-70+3, ((ChatMessage2)messages.elementAt(i)).bubbleTop-7+1, 59, 7, 1);
							
							}
							((ChatMessage2)messages.elementAt(i)).sticker.drawFrame(g, width-10-55, ((ChatMessage2)messages.elementAt(i)).bubbleTop-7, width, height);
							g.setColor(0xFFFFFF);
							g.setFont(main.FONT_PLAIN);
							// Right-aligned at width-75, so the captions end just left of the
							// sticker.
							g.drawString(((ChatMessage2)messages.elementAt(i)).suffixText, width - 75, ((ChatMessage2)messages.elementAt(i)).bubbleTop-7 + ((ChatMessage2)messages.elementAt(i)).bubbleHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);
							
							g.setFont(main.FONT_BOLD);
							g.drawString(((ChatMessage2)messages.elementAt(i)).prefixText,  width - 75, ((ChatMessage2)messages.elementAt(i)).bubbleTop-7 + ((ChatMessage2)messages.elementAt(i)).bubbleHeight - main.FONT_PLAIN.getHeight() - 5, Graphics.RIGHT | Graphics.BOTTOM);
							
						}
						
					}
			
			
		}
		
		// No reply label is shown for messages from "Me" or the welcome sender, which matches FIRE
		// ignoring them.
		if(((ChatMessage2)messages.elementAt(currentIndex)).senderName.equals("Me")||((ChatMessage2)messages.elementAt(currentIndex)).senderName.equals("UnYu"))
			replyLabel = "";
		else
			replyLabel = "Reply";
		
		String homeLabel = "Home";
		String newLabel = "New";
		
		/* Draws the chat scroller bar */
		main.gradientBox(g, 0x129EAD, 0x097B8E, 0, height - bottomBarHeight, barWidth, bottomBarHeight , 1);
		g.setColor(0x91D9E5);
		for(int i=0;i<width/10;i++)
			g.drawLine(i*10,height-bottomBarHeight+2,i*10 + 7,height-bottomBarHeight+2);
		g.setColor(0xFFFFFF);
		g.setFont(main.FONT_BOLD);
		// "New" is drawn at the left, under the -6 soft key. The reply label is centred for FIRE.
		// "Home" is drawn at the right, under the -7 soft key.
		g.drawString(newLabel, 5, height-bottomBarHeight+unitHeight/4+2, Graphics.LEFT | Graphics.TOP);
		g.drawString(replyLabel, width/2, height-bottomBarHeight+unitHeight/4+2, Graphics.HCENTER | Graphics.TOP);
		g.drawString(homeLabel, width-5, height-bottomBarHeight+unitHeight/4+2, Graphics.RIGHT | Graphics.TOP);
		
		/* touch-path options for reply*/
		if(showingOptions == true){			
			
			/* backdrop within the canvas where the options are still within view */
			drawTiledBackground(g);
			// The highlight covers the chosen image plus the label line under it, with 5 px
			// padding. Both option boxes are sized from the text image.
			g.setColor(0x13BACC);
			/* left highlighter */
			if(optionIndex==1)
				g.fillRect((width/2-main.componentOptionText.getWidth()-10),height/2 - main.componentOptionText.getHeight()/2-5,main.componentOptionText.getWidth()+10,main.componentOptionText.getHeight()+TextPainter.getFontHeight(Font.SIZE_SMALL)+10);
			/* right highlighter */
			else if(optionIndex==2)
				g.fillRect((width/2),height/2 - main.componentOptionText.getHeight()/2-5,main.componentOptionText.getWidth()+10,main.componentOptionText.getHeight()+TextPainter.getFontHeight(Font.SIZE_SMALL)+10);
			/* two choices "text" and "sticker" */
			g.drawImage(main.componentOptionText,width/2-main.componentOptionText.getWidth()-5,height/2 - main.componentOptionText.getHeight()/2,Graphics.TOP | Graphics.LEFT);
			// The sticker image is placed and labelled using the text image's size, so both
			// options line up.
			g.drawImage(main.componentOptionCharacter,width/2+5,height/2 - main.componentOptionText.getHeight()/2,Graphics.TOP | Graphics.LEFT);
			
			g.setColor(0xFFFFFF);
			g.drawString("text", (width/2-main.componentOptionText.getWidth()/2)-5, (height/2 + main.componentOptionText.getHeight()/2), Graphics.HCENTER | Graphics.TOP);
			g.drawString("sticker", (width/2+main.componentOptionText.getWidth()/2)+5, (height/2 + main.componentOptionText.getHeight()/2), Graphics.HCENTER | Graphics.TOP);

		}
		
		/* sticker picker */
		if(choosingSticker != false){

			/* backdrop within the area where the options are still within view */
			drawTiledBackground(g);
			
			/* preview of the selected sticker */
			g.clipRect(0+(width-165)/2,0,165,195);
			// main.character is a sheet of 165x195 frames, 8 per row, drawn shifted so that only
			// the chosen frame falls inside the clip. For example, index 10 is column 2 and row 1,
			// so the sheet is shifted 330 px left and 195 px up.
			if(choosingIndex == 0)
				g.drawImage(main.character, 0+(width-165)/2, 0, Graphics.TOP | Graphics.LEFT);
			else{
				g.drawImage(main.character, 0+(width-165)/2 - (choosingIndex%8)*165, -((choosingIndex/8)*195), Graphics.TOP | Graphics.LEFT);
			}
			
			/* sticker choices  - boxes and graphics*/
			g.setClip(0,0,width,height);
			
			/* Prepare the tiles only on the view of the stickers */
			for(int col=0;col<=width/main.componentTransparent.getWidth();col++)
				for(int row=0;row<=(height/2)/main.componentTransparent.getHeight();row++)
					g.drawImage(main.componentTransparent, col*main.componentTransparent.getWidth(), row*main.componentTransparent.getHeight()+height/2 , Graphics.TOP | Graphics.LEFT);
			
			// Fill colour for the selected cell.
			g.setColor(0x3FB1C4);
			// 48 cells are always drawn, whatever the row width. Cells that scroll outside the
			// lower half are clipped away.
			for(int i=0;i<48;i++){
				
				// A cell counts as locked when homeCanvas.containsValue finds its index in
				// main.lockedItems.
				if(main.homeCanvas.containsValue(i,main.lockedItems)){						
					choosingLocked = true;
				}else {
					choosingLocked = false;
				}
				
				// clipRect intersects with the current clip. The two calls therefore limit drawing
				// to this cell inside the lower half, and setClip below resets the clip before the
				// next cell. Without that reset the intersections would shrink to nothing.
				g.clipRect(0,height/2,width,height/2);
				// Cell x is marginX + column*(55+marginX) and y is marginY + marginX +
				// row*(marginX+65). With 4 per row and a 4 px margin, cell 5 sits at x 63 and y
				// marginY+73.
				g.clipRect(stickerMarginX+i%stickerTotalsPerRow*(55+stickerMarginX),stickerMarginY+stickerMarginX+i/stickerTotalsPerRow*(stickerMarginX+65),55,65);
				
				if(i==choosingIndex)
					g.fillRect(stickerMarginX+i%stickerTotalsPerRow*(55+stickerMarginX),stickerMarginY+stickerMarginX+i/stickerTotalsPerRow*(stickerMarginX+65),55,65);
				
				// characterSmall is a sheet of 55x65 frames, 8 per row. It is offset by 55*(i%8)
				// and 65*(i/8) so that frame i lands in the clipped cell.
				g.drawImage(main.characterSmall, stickerMarginX+i%stickerTotalsPerRow*(55+stickerMarginX)-55*(i%8) , stickerMarginY+stickerMarginX+i/stickerTotalsPerRow*(stickerMarginX+65)-65*(i/8), Graphics.TOP | Graphics.LEFT);
				
				if(choosingLocked)
				{
					// The lock is anchored to the cell's bottom-right corner.
					g.drawImage(main.otherLock, stickerMarginX+i%stickerTotalsPerRow*(55+stickerMarginX)+55 , stickerMarginY+stickerMarginX+i/stickerTotalsPerRow*(stickerMarginX+65)+65, Graphics.BOTTOM | Graphics.RIGHT);
				}
				
				g.setClip(0,0,width,height);
			}

			/* softkey labels of the bottom bar */

			/* Prepare the tiles of the bottom to hold the softkeys */
			for(int col=0;col<=width/main.componentTransparent.getWidth();col++){
				// Tiles cover the bar area so the picker's own soft-key labels can be read over
				// the chat bar.
				g.drawImage(main.componentTransparent, col*main.componentTransparent.getWidth(), height-bottomBarHeight , Graphics.TOP | Graphics.LEFT);
			}

			g.setColor(0xFFFFFF);
			g.setFont(main.FONT_BOLD);
			g.drawString("", 5, height-bottomBarHeight+unitHeight/4+2, Graphics.LEFT | Graphics.TOP);
			// In the picker FIRE means Ok and the -7 key means Back. The left label is left empty.
			g.drawString("Ok", width/2, height-bottomBarHeight+unitHeight/4+2, Graphics.HCENTER | Graphics.TOP);
			g.drawString("Back", width -5, height-bottomBarHeight+unitHeight/4+2, Graphics.RIGHT | Graphics.TOP);
			
			
		}
				/* toast displayer */
				if(toastVisible){
					// The first paint after toastEndTime hides the toast.
					if(System.currentTimeMillis()<toastEndTime){
						
						// A message that fits in width-60 is drawn on one line in a box padded by
						// 10 px. For example, a 100 px message on a 240 px screen gets a box at x
						// 60 that is 120 wide. Longer messages wrap inside toastBounds.
						if(main.FONT_PLAIN.stringWidth(toastMessage)<(width - 60)){
							g.setFont(main.FONT_PLAIN);
							g.setColor(0xFFFFFF);
							g.fillRect(width/2 - main.FONT_PLAIN.stringWidth(toastMessage)/2 -10, height/2 - main.FONT_PLAIN.getHeight()/2 - 10, main.FONT_PLAIN.stringWidth(toastMessage)+20, main.FONT_PLAIN.getHeight()+20);
							g.setColor(0x444444);
							g.fillRect(width/2 - main.FONT_PLAIN.stringWidth(toastMessage)/2 -10+1, height/2 - main.FONT_PLAIN.getHeight()/2 - 10+1, main.FONT_PLAIN.stringWidth(toastMessage)+20-2, main.FONT_PLAIN.getHeight()+20-2);
							g.setColor(0xFFFFFF);
							g.drawString(toastMessage, width/2, height/2 - main.FONT_PLAIN.getHeight()/2, Graphics.HCENTER | Graphics.TOP );
						}
						else{
							
							// The wrapped height is measured on every paint, and the box is
							// centred vertically from it.
							scratchValue = main.textPainter.measure(toastMessage, toastBounds, Font.SIZE_SMALL, true, false).height;
							toastBounds.y = (height/2) - scratchValue/2 - 10;
							g.setColor(0xFFFFFF);
							g.fillRect(toastBounds.x-10, toastBounds.y - 10, toastBounds.width+20, scratchValue+20);
							g.setColor(0x444444);
							g.fillRect(toastBounds.x-10+1, toastBounds.y - 10 + 1, toastBounds.width+20-2, scratchValue+20-2);
							main.textPainter.draw(g, toastMessage, toastBounds, Font.SIZE_SMALL, 0xFFFFFFFF, 0xFFFFFF, true, false);
							
						}
					}
					else{
						toastVisible = false;
					}
				}
		// Queues run after this paint. run always calls repaint, so paint runs continuously, which
		// is what lets the toast expire without a key press.
		display.callSerially(this);
	}
	/**
	 * Game actions drive navigation in each mode. The raw soft-key codes -6 and -7 are checked
	 * after the switch, and every key ends with a repaint.
	 */
	protected void keyPressed(int keyCode){
		switch(getGameAction(keyCode)){
		
			// In chat mode UP selects the next index, which is the bubble above on screen. In the
			// picker it moves one row up.
			case Canvas.UP:
			/* is not on option and sticker mode */	
				if(!showingOptions && !choosingSticker && currentIndex < messages.size() - 1){
					/* keep the next message below the top edge */
					if(((ChatMessage2)messages.elementAt(currentIndex+1)).bubbleTop-7<5)
					{
						// Shifts the whole list down just enough that the next bubble's top, at
						// bubbleTop-7, lands at y=5. For example, a top at -20 adds 25. The layout is
						// redone before the selection moves.
						scrollOffset += 5 - (((ChatMessage2)messages.elementAt(currentIndex+1)).bubbleTop-7);
						layoutMessages();
					}
						// The selection still moves when no scroll was needed.
						currentIndex++;
					}
				// Moves up a row only when the cell is not in the first row. If the new row's top
				// is above the grid area top (height/2 + marginX), stickerMarginY grows by the
				// difference so the row comes back into view.
				if(choosingSticker != false){
					if(choosingIndex > stickerTotalsPerRow-1)
						choosingIndex -= stickerTotalsPerRow; 
					if(stickerMarginY+stickerMarginX+choosingIndex/stickerTotalsPerRow*(stickerMarginX+65) < (height/2 + stickerMarginX))
						stickerMarginY += (((height/2) + stickerMarginX)-(stickerMarginY+stickerMarginX+choosingIndex/stickerTotalsPerRow*(stickerMarginX+65)));
				}
				break;
				
			case Canvas.LEFT:
			/* option mode */
				if(showingOptions && optionIndex > 1)
					optionIndex -= 1;
				/* sticker option mode */
				if(choosingSticker != false && choosingIndex > 0){
					// Moving left past the start of a row lands on the previous row's last cell,
					// and the same upward scroll check is applied.
					choosingIndex -= 1;
					if(stickerMarginY+stickerMarginX+choosingIndex/stickerTotalsPerRow*(stickerMarginX+65) < (height/2 + stickerMarginX))
						stickerMarginY += (((height/2) + stickerMarginX)-(stickerMarginY+stickerMarginX+choosingIndex/stickerTotalsPerRow*(stickerMarginX+65)));
				}
				break;
				
			case Canvas.RIGHT:
			/* option mode */
				if(showingOptions && optionIndex < 2)	
					optionIndex += 1;
				/* sticker option mode */
				 if(choosingSticker != false && choosingIndex < 47){
					 // Cells run 0 to 47. If the new cell's bottom plus margin passes the bottom
					 // bar's top, the grid is lifted by that overflow.
					 choosingIndex += 1;

				 		if(stickerMarginY+stickerMarginX+choosingIndex/stickerTotalsPerRow*(stickerMarginX+65)+65+stickerMarginX > (height-bottomBarHeight))
				 			stickerMarginY -= ((stickerMarginY+stickerMarginX+choosingIndex/stickerTotalsPerRow*(stickerMarginX+65)+65) - (height-bottomBarHeight) + stickerMarginX);
				 }
				break;

			// In chat mode DOWN selects the previous index, which is the bubble below on screen.
			case Canvas.DOWN:
			/* chat screen mode */
			/* is not on option and sticker mode */
				if(!showingOptions && !choosingSticker && currentIndex > 0){
					/* keep the previous message above the bottom bar */
					if(((ChatMessage2)messages.elementAt(currentIndex-1)).bubbleTop-7+((ChatMessage2)messages.elementAt(currentIndex-1)).bubbleHeight>height - bottomBarHeight - spacing){
						// Lifts the list by however far the bubble's bottom goes past the bar top
						// minus spacing. For example, a bottom at 300 with a limit of 286 lowers
						// scrollOffset by 14.
						scrollOffset -= (((ChatMessage2)messages.elementAt(currentIndex-1)).bubbleTop-7+((ChatMessage2)messages.elementAt(currentIndex-1)).bubbleHeight) - (height - bottomBarHeight - spacing);
						layoutMessages();
						
					}
					currentIndex--;
				}	
				
				/* sticker option mode */
				 if(choosingSticker != false){
					 
					 // When rows don't divide 48 evenly, a move that would pass the end clamps to
					 // 47. For example, with 5 per row, index 40 moves to 45 and index 43 moves to
					 // 47.
					 if(48 % stickerTotalsPerRow>0)
					 {

						 	if(choosingIndex < 47 - stickerTotalsPerRow)
							 	choosingIndex += stickerTotalsPerRow;
						 	else 
						 		choosingIndex = 47;
					 }
					 else
					 {
						 // When rows divide 48 evenly, the move happens only if a full row remains
						 // below. With 4 per row, index 44 stays where it is.
						 if(choosingIndex <= 47 - stickerTotalsPerRow)
							 choosingIndex += stickerTotalsPerRow;
					 }
					 	if(stickerMarginY+stickerMarginX+choosingIndex/stickerTotalsPerRow*(stickerMarginX+65)+65+stickerMarginX > (height-bottomBarHeight))
					 		stickerMarginY -= ((stickerMarginY+stickerMarginX+choosingIndex/stickerTotalsPerRow*(stickerMarginX+65)+65) - (height-bottomBarHeight) + stickerMarginX);
				}
				break;
				
				
			// FIRE acts only when the selected message is from someone other than "Me" or the
			// welcome sender, or when a contact flow started from the -6 key is under way.
			case Canvas.FIRE:
			/* chat screen mode */
				if(!((ChatMessage2)messages.elementAt(currentIndex)).senderName.equals("Me") && !(((ChatMessage2)messages.elementAt(currentIndex)).senderName.equals("UnYu")) || pickingContact==true){
						if(!showingOptions){
							if(!choosingSticker){
								// A first FIRE in chat mode opens the text/sticker chooser.
								showingOptions = true;
							}
							/* sticker mode */
							else{
									// A locked sticker only raises a toast, and toastBounds.x
									// centres the wrapped form of it.
									if(main.homeCanvas.containsValue(choosingIndex, main.lockedItems))
									{
										toastVisible = true;
										toastMessage = "teruslah pakai UnYu untuk membuka stiker ini";
										toastEndTime = System.currentTimeMillis() + MenuCanvas.toastDuration;
										toastBounds.x = (width - toastBounds.width)/2;
									}
									else
									{

										// Builds the sticker code from choosingIndex. row is
										// index/8 and column is index%8. row/2 is padded to two
										// digits and followed by row, then column. For example,
										// index 21 gives row 2, column 5 and half 1, so the code
										// is "0125". commandAction builds the same code and must stay
										// in the same format.
										int row = 0, column = 0;
										// The guards don't change the result, since 0/8 and 0%8
										// are both 0.
										if(choosingIndex > 0)
										{
											row = (choosingIndex/8);
										}
										if(choosingIndex > 0)
										{
											column = (choosingIndex%8);
										}
										String stickerCode = "";
										 int halfRow = row / 2;
										 stickerCode = Integer.toString(halfRow);
										 if(halfRow < 10)
										 {
											 	stickerCode = "0";
											 	stickerCode = stickerCode+Integer.toString(halfRow);
										 }
										 stickerCode = stickerCode+Integer.toString(row);
										 stickerCode = stickerCode+Integer.toString(column);
										// In reply mode the sticker goes to the selected message's
										// sender and the picker closes.
										if(!pickingContact){
											smsSender.queueSms(((ChatMessage2)messages.elementAt(currentIndex)).senderName, "stikerunyu"+stickerCode);
											choosingSticker = false;
											display.setCurrent(this);
										}
										else if(pickingContact==true){
											// In contact mode choosingSticker stays set.
											// commandAction rebuilds the code from choosingIndex
											// when the contact is confirmed with optionIndex 2.
											display.setCurrent(contactBox);
										}
									}
							}
						}
					/* options screen mode */
					else if(showingOptions){
						
						// Option 1 opens the message box. Option 2 hides the chooser and enters
						// the sticker picker.
						if(optionIndex==1)
							display.setCurrent(messageBox);
						else if(optionIndex==2){
							choosingSticker = true;
							showingOptions = false;
						}
					}
					
				}
				
				break;
				
			default:
			break;
		}
		
		/* set option mode on-off*/
		if(keyCode == -6){
			
			/* chat mode: enable picking contact info for sending out messages and stickers */
			if(!showingOptions && !choosingSticker){
				// The -6 soft key starts a new conversation: the chooser opens and sending will
				// ask for a contact.
				showingOptions = true;
				pickingContact = true;
			}
		
		/* right softkey */
		}else if(keyCode == -7){ 
			
			/* chat mode: return to the home screen */
				if(!showingOptions && !choosingSticker ){
					// Clears the pending sender and sets the home screen's idle deadline before
					// switching to it.
					main.currentFrom = "";
					main.homeCanvas.idleDeadline = System.currentTimeMillis() + Main.MENU_SLIDING_TIMER;
					display.setCurrent(main.homeCanvas);
				}
				/* sticker mode: back to chat mode */
				else if(!showingOptions){
					// With only the picker open, Back returns to chat mode.
					choosingSticker = false;
				}
				/* option mode: back to chat mode */
				else if(showingOptions){
					/* option mode selection vanishes */
					if(!choosingSticker)
						showingOptions = false;
					else
						choosingSticker = false;
				}
				// Every -7 press clears the contact flow, so a later FIRE replies to the selected
				// sender again.
				pickingContact = false;
			
		}
		
		repaint();
		
	}
		
	/**
	 * Runs after each paint through callSerially. When main.currentFrom is set and contacts exist,
	 * it waits 300 ms and starts main.chatResolver on a new thread. It then clears currentFrom, so
	 * this happens once per value.
	 */
	public void run() {
		
		 if(!main.currentFrom.equals(""))
		{
			 if(main.contactList.size()>0){
				 
				 try{
				 	// An interrupted sleep is ignored and the resolver still starts.
				 	Thread.sleep( 300L );
				 }
				 catch(Exception ex){
					 
				 } 
					if(main.chatResolver != null)
					{
						new Thread(main.chatResolver).start();
					}
				 
			 }
			 main.currentFrom = "";
		}
		else
		{
			repaint();		
		}
	 	// This repaint runs on every call and keeps the paint and run cycle going.
	 	repaint();
		
	}

	public void commandAction(Command command, Displayable displayable) {
		
		if(command == contactOkCommand){

			// optionIndex still holds the choice made in the chooser. 2 sends the selected sticker
			// and 1 sends the message box text.
			if(optionIndex == 2){
				// Builds the same four-digit code as FIRE in keyPressed. Both must stay in step.
				int row = 0, column = 0;
				if(choosingIndex > 0)
				{
					row = (choosingIndex/8);
				}
				if(choosingIndex > 0)
				{
					column = (choosingIndex%8);
				}
				String stickerCode = "";
				 int halfRow = row / 2;
				 stickerCode = Integer.toString(halfRow);
				 if(halfRow < 10)
				 {
					 	stickerCode = "0";
					 	stickerCode = stickerCode+Integer.toString(halfRow);
				 }
				 stickerCode = stickerCode+Integer.toString(row);
				 stickerCode = stickerCode+Integer.toString(column);
				// The typed number becomes the recipient and the code is sent with the
				// "stikerunyu" prefix.
				recipient = contactBox.getString();
				smsSender.queueSms(recipient, "stikerunyu"+stickerCode);
				showingOptions = false;
				choosingSticker = false;
			}
			else if(optionIndex == 1){
				
				recipient = contactBox.getString();
				// Text goes out with the "u00-" prefix, which is the same one the welcome texts
				// carry.
				smsSender.queueSms(recipient, "u00-"+messageBox.getString());
				showingOptions = false;
				messageBox.setString("");
			}
			// The contact flow ends here and the chat screen returns.
			pickingContact = false;
			display.setCurrent(this);
		}
		else if(command == contactCancelCommand){

			// Cancel clears the message text but keeps the mode flags, so the chooser or picker is
			// still open on return.
			messageBox.setString("");
			display.setCurrent(this);
			
		}else if(command == addCommand){
			
			// The contact picker is created on first use and kept on homeCanvas for reuse.
			if(main.homeCanvas.contactPickerCanvas == null){ 
				main.homeCanvas.contactPickerCanvas = new ContactCanvas(main, display);								
			}
			
			// These flags mark the picker as opened from chat rather than from home.
			main.homeCanvas.contactPickerCanvas.isHome = false;
			main.homeCanvas.contactPickerCanvas.openedFromChat = true;
			display.setCurrent(main.homeCanvas.contactPickerCanvas);
		}
		else if(command == messageOkCommand){

		    messageBody = messageBox.getString();    
			// In reply mode the text goes straight to the selected sender. In contact mode it
			// waits for the contact box, and contactOkCommand sends it with optionIndex 1.
			if(!pickingContact){
				
				smsSender.queueSms(((ChatMessage2)messages.elementAt(currentIndex)).senderName, "u00-"+messageBody);
				showingOptions = false;
				messageBox.setString("");
				display.setCurrent(this);
			}
			else if(pickingContact==true){
				display.setCurrent(contactBox);
			}
		}
		else if(command == emoticonCommand){
			// A new emoticon picker is made on each press, flagged for chat input.
			EmoticonPickerCanvas emotics = new EmoticonPickerCanvas(main,display);
			emotics.chatInput = true;
			display.setCurrent(emotics);
		}
		else if(command == messageCancelCommand){
			// Cancel closes the chooser and discards the typed text.
			showingOptions = false;
			messageBox.setString("");
			display.setCurrent(this);
		}
		
		
		repaint();
	}
	
	private void drawTiledBackground(Graphics g){
		
		// The loops use <=, so one extra tile covers any remainder. For example, a 240 px width
		// with 50 px tiles draws columns 0 to 4, covering 250 px.
		for(int col=0;col<=width/main.componentTransparent.getWidth();col++)
			for(int row=0;row<=height/main.componentTransparent.getHeight();row++){
				g.drawImage(main.componentTransparent, col*main.componentTransparent.getWidth(), row*main.componentTransparent.getHeight(), Graphics.TOP | Graphics.LEFT);}
				

	}
}
