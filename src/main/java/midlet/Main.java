package midlet;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import unnamed.ChatCanvas;
import unnamed.ChatCanvas2;
import unnamed.ChatMessage;
import unnamed.ChatMessage2;
import unnamed.MessageResolver;
import unnamed.HelpCanvas;
import unnamed.InviteCanvas;
import unnamed.MenuCanvas;
import unnamed.MessageParser;
import unnamed.StringPair;
import unnamed.TextPainter;
import unnamed.WelcomeCanvas;

/**
 * MIDlet entry point. The constructor loads the shared images into statics and restores saved
 * state from record stores. startApp builds the screens and registers for SMS on port 3131, and
 * run() picks the first screen once the display is ready.
 */
public class Main extends MIDlet implements Runnable, MessageListener {
    public boolean isLoadSuccess = false;
    public TextPainter textPainter;
    public Display display;
    public WelcomeCanvas disclaimerCanvas;
    public ChatCanvas2 popupCanvas;
    public MenuCanvas homeCanvas;
    public ChatCanvas chatCanvas;
    public HelpCanvas helpCanvas;
    public InviteCanvas invitationFirstCanvas;
    public static Image logo;
    public static Image eyeLogo;
    public static Image mainBg;
    public static Image header;
    public static Image footer;
    public static Image character;
    public static Image avatar;
    public static Image characterSmall;
    public static Image cloudBg;
    public static Image componentContact;
    public static Image componentEdit;
    public static Image componentOptionText;
    public static Image componentOptionCharacter;
    public static Image componentTransparent;
    public static Image componentOptionNew;
    public static Image componentOptionStatus;
    public static Image componentOptionAvatar;
    public static Image componentOptionHelp;
    public static Image componentOptionExit;
    public static Image componentOptionContact;
    public static Image componentOptionInvitation;
    public static Image componentOptionContactAdd;
    public static Image componentOptionContactDelete;
    public static Image componentOptionContactEdit;
    public static Image componentOptionPhone;
    public static Image editName;
    public static Image editNameHover;
    public static Image editPhone;
    public static Image editPhoneHover;
    public static Image iconPopup;
    public static Image iconTemplate;
    public static Image iconCharacter;
    public static Image iconOfficialAccount;    
    public static Image arrowLeft;
    public static Image arrowRight;
    public static Image otherLock;
    public static Font FONT_PLAIN = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font FONT_BOLD = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font FONT_MEDIUM_PLAIN = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font FONT_MEDIUM_BOLD = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static Font FONT_LARGE_PLAIN = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static Font FONT_LARGE_BOLD = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    
    private boolean initialized;
    private boolean displayReady;
    private Thread backgroundThread;
    public String time;
    public String date;
    private int hour;
    private int minute;
    private int second;
    private TimeZone tz = TimeZone.getTimeZone("UTC");
    private Calendar calendar = Calendar.getInstance(tz);
    public RecordStore recUpdate = null;
    public static int DATE_INTERVAL = 60;
    public static String REC_UPDATE = "Unyu_Update";
    public static String UPDATE_URL ="http://www.app-update.example";
            
    public String currentFrom = "";
    public String currentMessage = "";
    public String currentTimeStamp = "";
    
    public RecordStore recDisclaimer = null;
    public static String REC_DISCLAIMER_NAME = "Unyu_Disclaimer";
    public static String REC_CONTACT_NAME = "Unyu_Contact";
    public boolean skipDisclaimer = false;
    
    public boolean poppedUp = false;
    public MessageParser smsParser;
    public RecordStore recContact = null;
    
    public String settingStatus = "available";
    public String settingAvatar = "2";
    
    public boolean introPanelRising = false;
    public boolean introLogoClimbing = false;
    
    public ChatMessage incomingSms;
    public ChatMessage2 smsPackage;
    public boolean smsSendStatus = false;
    public static long MENU_SLIDING_TIMER = 10000;
    
    public Vector contactList;
    public MessageResolver popupResolver;
    public MessageResolver chatResolver;
    public boolean contactChanged = false;
    
    public RecordStore recTempContact = null;
    public static String REC_TEMP_CONTACT = "Unyu_TempContact";
    public int tempContactIdValue;
    
    public int[] lockedItems;
    public RecordStore recLocked = null;
    public static String REC_LOCK_UNLOCK = "Unyu_Locked";
    public Random mainRand;
    public int lockedRandValue = 0;
    public static int LOCKED_RANGE = 7;
    public static int LOCKED_ID = 5;
    
    public boolean pulled = false;
    public static String PULL_SHORTCODE = "9987";
    public static String PULL_BASE_KEYWORD = "UNYUJAVA";
    
    /**
     * Steps run in order: images, default locked list, update stamp, contact id base, disclaimer
     * flag, locked list, contacts. An IOException from any image stops image loading at that file
     * and leaves every later static image null, with no sign of it.
     */
    public Main() {
    
	
	try {
            logo=Image.createImage("/brand/unyu_logo.png");
			eyeLogo=Image.createImage("/brand/unyu_mata.png");
            cloudBg = Image.createImage("/background/unyu_cloud.jpg");
            character=Image.createImage("/character/unyu_characters_lite.png");
            characterSmall=Image.createImage("/character/unyu_characters_small.png");
            componentContact=Image.createImage("/component/contact.png");	
            componentEdit=Image.createImage("/component/edit.png");	
            componentOptionText=Image.createImage("/component/option_text.png");
            componentOptionCharacter=Image.createImage("/component/option_character.png");
            componentOptionHelp=Image.createImage("/component/option_help.png");
            componentOptionExit=Image.createImage("/component/option_exit.png");
            componentOptionContact=Image.createImage("/component/option_contact.png");
            componentOptionInvitation=Image.createImage("/component/option_invitation.png");
            componentOptionContactAdd=Image.createImage("/component/option_contact_add.png");
            componentOptionContactDelete=Image.createImage("/component/option_contact_delete.png");
            componentOptionContactEdit=Image.createImage("/component/option_contact_edit.png");
            componentOptionPhone=Image.createImage("/component/option_phone.png");
            componentTransparent=Image.createImage("/component/transparent.png");
            editName=Image.createImage("/component/edit_name.png");
            editNameHover=Image.createImage("/component/edit_name_hover.png");
            editPhone=Image.createImage("/component/edit_phone.png");
            editPhoneHover=Image.createImage("/component/edit_phone_hover.png");
            avatar=Image.createImage("/component/avatar.png");
            otherLock=Image.createImage("/component/other_lock.png");
            iconPopup=Image.createImage("/component/icon_popup.png");
            iconTemplate=Image.createImage("/component/icon_template.png");
            iconCharacter=Image.createImage("/component/icon_character.png");
            iconOfficialAccount=Image.createImage("/component/icon_official_account.png");
            arrowLeft=Image.createImage("/component/arrow_left.png");
            arrowRight=Image.createImage("/component/arrow_right.png");
            
	} catch (IOException e) {
	}
        display=Display.getDisplay(this);
        
        mainRand = new Random();
        // Yields 0 to LOCKED_RANGE-1, so 0..6 with the current value.
        lockedRandValue = mainRand.nextInt(LOCKED_RANGE);
        // Defaults written to the locked store on first run. readLockedRecStore also allocates 20
        // slots, so no more than 20 entries survive a round trip.
        lockedItems = new int[20];
        lockedItems[0] = 3;
        lockedItems[1] = 7;
        lockedItems[2] = 8;
        lockedItems[3] = 10;
        lockedItems[4] = 13;
        lockedItems[5] = 16;
        lockedItems[6] = 19;
        lockedItems[7] = 20;
        lockedItems[8] = 22;
        lockedItems[9] = 28;
        lockedItems[10] = 29;
        lockedItems[11] = 30;
        lockedItems[12] = 33;
        lockedItems[13] = 37;
        lockedItems[14] = 39;
        lockedItems[15] = 40;
        lockedItems[16] = 41;
        lockedItems[17] = 43;
        lockedItems[18] = 45;
        lockedItems[19] = 46;
        
        //update checking
        Date now = new Date();
        // The stamp counts days since 1970, so the difference below is in days.
        String todayStamp = Integer.toString((int)(now.getTime()/86400000L));
        openUpdateRecStore();
        try{
            // On first run the store is empty and only today's stamp is written. Later runs read
            // the last record and compare against it; nothing on this path writes a newer stamp.
            if(recUpdate.getNumRecords()>0){
                System.out.println("NUM="+recUpdate.getNumRecords());
                int updateInterval = (int)(now.getTime()/86400000L);
                int tempInterval = Integer.parseInt(readUpdateRecStore());
                int difference = updateInterval - tempInterval;
                if(difference >=DATE_INTERVAL){
                    try {
                        platformRequest(UPDATE_URL); 
                    }catch(ConnectionNotFoundException e) { }
                }
            }else{
                writeUpdateRecStore(todayStamp);
            }
        }catch(RecordStoreException e){}
        closeUpdateRecStore();
        
        //temp contact process
        int contactStartId = 1;
        openTempContactRecStore();
        try{           
            // readTempContactRecStore yields the value of the last record, or 0 if reading fails.
            if(recTempContact.getNumRecords()>0){
                contactStartId = readTempContactRecStore();
            }else{
                writeTempContactRecStore("1");               
            }
        }catch(RecordStoreNotOpenException e){}
        closeTempContactRecStore();
        System.out.println("tempppppppInt ==== "+contactStartId);
        
        
        //disclaimer process
        openDisclaimerRecStore();
        try{
            if(recDisclaimer.getNumRecords()>0){
                skipDisclaimer = true;
            }else{
                skipDisclaimer = false;
            }
        }catch(RecordStoreException e){}
        closeDisclaimerRecStore();
        
        //locked icons process
        openLockedRecStore();
        try{
            if(recLocked.getNumRecords() > 0){
                lockedItems = readLockedRecStore();
            }else{
                for(int i = 0; i < lockedItems.length; i++){
                    writeLockedRecStore(Integer.toString(lockedItems[i]));
                }
            }
        }catch(RecordStoreException e){}
        closeLockedRecStore();
        for(int i = 0; i < lockedItems.length; i++){
                System.out.println("locked "+i+" = "+lockedItems[i]);
        }
        
        smsParser = new MessageParser();
        smsParser.separator = '|';
        textPainter = TextPainter.getInstance();     
        popupResolver = null; 
        chatResolver = null;
        
        // A new contact store is seeded with one entry so contactList is never empty after a clean
        // start.
        openContactRecStore();
        try{
            if(recContact.getNumRecords()==0){
    		writeContactRecord(new StringPair("+UnYu","+0000000000000"));
            }
        }catch(RecordStoreNotOpenException e){}        
        contactList = readContactRecords(contactStartId);
        
        // tempContactIdValue takes the last stored value before the new one is appended. The
        // start id stays until the exit prompt rewrites the contact store. Every launch adds one
        // record to this store.
        openTempContactRecStore();
        tempContactIdValue = readTempContactRecStore();
        writeTempContactRecStore(Integer.toString(contactStartId));
        closeTempContactRecStore();
        
        closeContactRecStore();
    }
    
    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
    }

    /**
     * Canvases are created here rather than in the constructor. TextPainter is fetched again with
     * the canvas height, which needs disclaimerCanvas to exist first.
     */
    protected void startApp() {
        display=Display.getDisplay(this);
        disclaimerCanvas = new WelcomeCanvas(this,display);
        popupCanvas = new ChatCanvas2(this,display);
        homeCanvas = new MenuCanvas(this,display);
        chatCanvas = new ChatCanvas(this,display);
        helpCanvas = new HelpCanvas(this,display);
        invitationFirstCanvas = new InviteCanvas(this,display);
        textPainter = TextPainter.getInstance(disclaimerCanvas.getHeight());
        
        Date d = new Date();
        tz = TimeZone.getTimeZone("UTC");
        // The clock of getTD is UTC+7.
        calendar.setTime(new Date(d.getTime()+(8-1)*3600000L));
        getTD(calendar);
            
        try {
            // The listener serves messages while the app runs. The push entry lets an SMS to port
            // 3131 from any sender ("*") launch the MIDlet. An IOException, such as one for an
            // already registered connection, is ignored.
            registerSmsListener();
            PushRegistry.registerConnection("sms://:3131", "midlet.Main", "*");
        } catch (ClassNotFoundException ex) {
        } catch (IOException ex) {
        }

        // run() spins until markDisplayReady has been called, so this launcher thread must reach
        // that call or no screen is ever shown.
        backgroundThread = new Thread(new LogoLauncher(this));
        backgroundThread.start();
        
        new Thread(this).start();
        // Re-read here because startApp may be called again after pauseApp, and the record may
        // have been written since the constructor ran.
        openDisclaimerRecStore();
        try{
            if(recDisclaimer.getNumRecords()>0){
                skipDisclaimer = true;
            }else{
                skipDisclaimer = false;
            }
        }catch(RecordStoreException e){}
        closeDisclaimerRecStore();
    }
    
    //Update record store
    public void openUpdateRecStore(){
        try{
            recUpdate = RecordStore.openRecordStore( REC_UPDATE, true );
        }catch(Exception ex){}
    }
    public void closeUpdateRecStore(){
        try{
            recUpdate.closeRecordStore();
        }catch(Exception ex){}
    }
    public void writeUpdateRecStore(String result){
           byte[] b = result.getBytes();
            try{
                recUpdate.addRecord(b,0,b.length);	
            }catch(Exception ex){}
    }
    /**
     * Reads ids 1..n as if they had no gaps and returns the text of the last one, or "" when
     * empty. A missing id ends the loop through the catch and keeps what was read so far. The
     * buffer starts at 5 bytes and grows to the largest record; len bounds the decode.
     */
    public String readUpdateRecStore(){
        String result = "";
        try{
            byte[] b = new byte[5];
            for(int i = 1; i <= recUpdate.getNumRecords() ; i++ ){
                if(recUpdate.getRecordSize(i) > b.length){
                    b = new byte[recUpdate.getRecordSize(i)];
                }
                int len = recUpdate.getRecord( i, b, 0 );
                result = new String( b, 0, len );
                
                System.out.println("------------------------------");
                System.out.println("Record " + i + " : " + new String( b, 0, len ));
                System.out.println("------------------------------");
            }
        }catch (Exception ex){}
        return result;

    }
    //--------------------------------------------END OF Update Record Store
    
    //TempContact record store
    public void openTempContactRecStore(){
        try{
            recTempContact = RecordStore.openRecordStore( REC_TEMP_CONTACT, true );
        }catch(Exception ex){}
    }
    public void closeTempContactRecStore(){
        try{
            recTempContact.closeRecordStore();
        }catch(Exception ex){}
    }
    public void writeTempContactRecStore(String result){
           byte[] b = result.getBytes();
            try{
                recTempContact.addRecord(b,0,b.length);	
            }catch(Exception ex){}
    }
    public int readTempContactRecStore(){
        int tempContactInt = 0;
        String result = "";
        try{
            byte[] b = new byte[5];
            for(int i = 1; i <= recTempContact.getNumRecords() ; i++ ){
                if(recTempContact.getRecordSize(i) > b.length){
                    b = new byte[recTempContact.getRecordSize(i)];
                }
                int len = recTempContact.getRecord( i, b, 0 );
                result = new String( b, 0, len );
                tempContactInt = Integer.parseInt(result);
            }
        }catch (Exception ex){}
        return tempContactInt;

    }
    //-------------------------------------END OF TempContact Record Store
    
    //LockedItems record store
    public void openLockedRecStore(){
        try{
            recLocked = RecordStore.openRecordStore( REC_LOCK_UNLOCK, true );
        }catch(Exception ex){}
    }
    public void closeLockedRecStore(){
        try{
            recLocked.closeRecordStore();
        }catch(Exception ex){}
    }
    public void writeLockedRecStore(String result){
           byte[] b = result.getBytes();
            try{
                recLocked.addRecord(b,0,b.length);	
            }catch(Exception ex){}
    }
    /**
     * Record id i goes to slot i-1, and unfilled slots stay 0. A 21st record overflows the array
     * and ends reading through the catch, keeping the first 20. The enumeration only feeds the id
     * log line.
     */
    public int[] readLockedRecStore(){
        System.out.println("mbajirut");
        int[] lockedItems = new int[20];
        System.out.println("mbajirut2");
        try{
            System.out.println("mbajirut3");
            byte[] b = new byte[5];
            int len;
            RecordEnumeration lockedRs = null;
            System.out.println("mbajirut4");
            try{lockedRs = recLocked.enumerateRecords(null,null,true);
                System.out.println("mbajirut5");
            }catch(RecordStoreNotOpenException ex){
                System.out.println("mpreet");
            }
            System.out.println("mbajirut6");
            for(int i = 1; i <= recLocked.getNumRecords() ; i++ ){
                System.out.println("mbajirut7 "+i);
                if(recLocked.getRecordSize(i) > b.length){
                    b = new byte[recLocked.getRecordSize(i)];
                    System.out.println("mbajirut8");
                }
                System.out.println("mbajirut9");
                len = recLocked.getRecord( i, b, 0 );
                System.out.println("mbajirut10");
                String value = new String( b, 0, len );
                System.out.println("mbajirut11");
                lockedItems[i-1] = Integer.parseInt(value);                              
                System.out.println("mbajirut12");
                int id = lockedRs.nextRecordId();
                System.out.println("mrecord id read = "+id);
                
            }
        }catch (Exception ex){}
        return lockedItems;

    }//------------------------------------------END OF LockedItems Record Store

    /**
     * d==1 draws h horizontal lines top to bottom, d==0 draws w vertical lines left to right, and
     * any other d draws nothing. A stop of 1 divides by zero in the weight, and a stop of 0 draws
     * nothing.
     */
    public void gradientBox(Graphics g, int c1, int c2, int x0, int y0, int w, int h, int d){

        int tempC;
        int stop=0;

        if(d==1)stop=h;
        else if(d==0)stop=w;

            for(int i=0;i<stop;i++){
                //set the colors;

                tempC=midColor(c1,c2,(stop*(stop-1-i))/(stop-1),stop);
                // The weight falls from stop to 0 across the box, so the first line is c1 and the
                // last is c2. With stop=3 the weights are 3, 1, 0.
                g.setColor(tempC);
                if(d==1)
                    g.drawLine(x0,y0+i,x0+w-1,y0+i);
                else if(d==0)
                    g.drawLine(x0+i,y0,x0+i,y0+h-1);
            }
    }

    /**
     * Blends each 8-bit channel as (c1*nume + c2*(denom-nume))/denom; any alpha byte is dropped.
     * Blending 0xFF0000 with 0x0000FF at 1/2 gives 0x7F007F. denom 0 throws ArithmeticException.
     */
    public int midColor(int c1, int c2, int nume, int denom){
        int mask=0xff;
        int r1=(((c1)>>16)&mask);
        int g1=(((c1)>>8)&mask);
        int b1=(c1)&mask;
        int r2=(((c2)>>16)&mask);
        int g2=(((c2)>>8)&mask);
        int b2=(c2)&mask;
        int tempC;

        tempC=(((r1*nume)+((denom-nume)*r2))/denom)<<16;
        tempC=tempC|((((g1*nume)+((denom-nume)*g2))/denom)<<8);
        tempC=tempC|(((b1*nume)+((denom-nume)*b2))/denom);
        return tempC;
    }
    
    public void exitMIDlet() {
        destroyApp(false);
        notifyDestroyed();
    }

    public final void openDisclaimerRecStore(){
        try{
            recDisclaimer = RecordStore.openRecordStore( REC_DISCLAIMER_NAME, true );
        }catch(Exception ex){}
    }
    public final void closeDisclaimerRecStore(){
        try{recDisclaimer.closeRecordStore();}
        catch(Exception ex){}
    }

    public void writeDisclaimerRecord(String keyword) {
        byte[] b = (keyword).getBytes();
        try{recDisclaimer.addRecord(b,0,b.length);}
        catch(Exception ex){}
    }
    
    public String readDisclaimerRecords(){
        int i;
        String strDisclaimer="";
        try{
            byte[] recDisclaimerData = new byte[5];
            for(i = 1; i <= recDisclaimer.getNumRecords() ; i++ ){
                if(recDisclaimer.getRecordSize(i) > recDisclaimerData.length){
                    recDisclaimerData = new byte[recDisclaimer.getRecordSize(i)];
                }
                int len = recDisclaimer.getRecord( i, recDisclaimerData, 0 );
                strDisclaimer = new String( recDisclaimerData, 0, len );
            }
        }catch (Exception ex){}
        return strDisclaimer;
    }
    //--------------------------------------------END OF Disclaimer Record Store
    
    
    //Contact Record Store
    public final void openContactRecStore(){
        try{
            recContact = RecordStore.openRecordStore( REC_CONTACT_NAME, true );
        }catch(Exception ex){}
    }
    public final void closeContactRecStore(){
        try{recContact.closeRecordStore();}
        catch(Exception ex){}
    }
    
    /**
     * Deletes every contact record using ids from the enumeration, so gaps in ids are handled. The
     * store must already be open.
     */
    public void removeContactRecord() {
        RecordEnumeration contactRs = null;
        try{contactRs = recContact.enumerateRecords(null,null,true);}
        catch(RecordStoreNotOpenException ex){}
        try{
            while(contactRs.hasNextElement()){int id = contactRs.nextRecordId();
            try{recContact.deleteRecord(id);}
            catch(InvalidRecordIDException ex){}catch(RecordStoreException ex){}
        }
        }catch(InvalidRecordIDException ex){}
    }
    
    
    /**
     * Stored as "number#name". Reading splits at the first '#', so a number must not contain '#',
     * while a name may.
     */
    public void writeContactRecord(StringPair contactNo) {
        byte[] b = (contactNo.number+"#"+contactNo.name).getBytes();
        try{
            recContact.addRecord(b,0,b.length);
            System.out.println("write");
        }
        catch(Exception ex){}
    }
    
    /**
     * Reads getNumRecords() ids in a row starting at idx, for example idx 4 with 3 records reads
     * ids 4, 5 and 6. Each pair gets the id it was read from as its record id. A record without
     * '#' or a missing id ends reading through the catch, returning what was read so far.
     */
    public Vector readContactRecords(int idx){
        System.out.println("bajirut");
        Vector result = new Vector();
        System.out.println("bajirut2");
        try{
            System.out.println("bajirut3");
            byte[] b = new byte[5];
            int p=idx;
            int len;
            RecordEnumeration contactRs = null;
            System.out.println("bajirut4");
            try{contactRs = recContact.enumerateRecords(null,null,true);
                System.out.println("bajirut5");
            }catch(RecordStoreNotOpenException ex){
                System.out.println("preet");
            }
            System.out.println("bajirut6");
            for(int i = idx; i <= recContact.getNumRecords()+idx-1 ; i++ ){
                System.out.println("bajirut7");
                if(recContact.getRecordSize(i) > b.length){
                    b = new byte[recContact.getRecordSize(i)];
                    System.out.println("bajirut8");
                }
                System.out.println("bajirut9");
                len = recContact.getRecord( i, b, 0 );
                System.out.println("bajirut10");
                String temp = new String( b, 0, len );
                System.out.println("bajirut11");
                StringPair contact = new StringPair(temp.substring(temp.indexOf("#")+1,temp.length()),temp.substring(0,temp.indexOf("#")),i);
                result.addElement(contact);
                
                System.out.println("bajirut12");
                p = contactRs.nextRecordId();
                System.out.println("record id read = "+p);
            }
        }catch (Exception ex){}
        return result;
    }
    //--------------------------------------------END OF Contact Record Store

    public String getDeviceType(){
        return System.getProperty("microedition.platform");
    }

    /**
     * Tries vendor-specific property keys in order and keeps the first value that is not null,
     * "null" or "". If none match, the last lookup's result is returned, with Java null turned
     * into the string "null".
     */
    public String getIMEI(){
        String imei="";
        try {
            imei=System.getProperty("com.imei");
            if((imei==null)||imei.equals("null")||imei.equals("")) imei=System.getProperty("phone.imei");
            if((imei==null)||imei.equals("null")||imei.equals("")) imei=System.getProperty("com.nokia.IMEI");
            if((imei==null)||imei.equals("null")||imei.equals("")) imei=System.getProperty("com.nokia.mid.imei");
            if((imei==null)||imei.equals("null")||imei.equals("")) imei=System.getProperty("com.sonyericsson.imei");
            if((imei==null)||imei.equals("null")||imei.equals("")) imei=System.getProperty("IMEI");
            if((imei==null)||imei.equals("null")||imei.equals("")) imei=System.getProperty("com.motorola.IMEI");
            if((imei==null)||imei.equals("null")||imei.equals("")) imei=System.getProperty("com.samsung.imei");
            if((imei==null)||imei.equals("null")||imei.equals("")) imei=System.getProperty("com.siemens.imei");
            if((imei==null)||imei.equals("null")||imei.equals("")) imei=System.getProperty("imei");
            if(imei==null) return "null";
            else return imei;
        }
        catch(Exception ex){
            if(imei==null) return "null";
            else return imei;
        }
    }

    /**
     * Same lookup scheme as getIMEI. Never returns Java null.
     */
    public String getIMSI(){
        String imsi="";
        try {
            imsi=System.getProperty("IMSI");
            if((imsi==null)||imsi.equals("null")||imsi.equals("")) imsi=System.getProperty("phone.imsi");
            if((imsi==null)||imsi.equals("null")||imsi.equals("")) imsi=System.getProperty("com.nokia.mid.mobinfo.IMSI");
            if((imsi==null)||imsi.equals("null")||imsi.equals("")) imsi=System.getProperty("com.nokia.mid.imsi");
            if((imsi==null)||imsi.equals("null")||imsi.equals("")) imsi=System.getProperty("IMSI");
            if((imsi==null)||imsi.equals("null")||imsi.equals("")) imsi=System.getProperty("imsi");
            if(imsi==null) return "null";
            else return imsi;
        }
        catch(Exception ex){
            if(imsi==null) return "null";
            else return imsi;
        }
    }
    
    /* This is thread run method */
    public void run() {
        while (!displayReady) {
            Thread.yield();
        }
        if(!poppedUp){
            long elapsedTime = System.currentTimeMillis() + 500;
            while (System.currentTimeMillis() < elapsedTime) {}
            initialized = true;
            if(skipDisclaimer) {
                display.setCurrent(homeCanvas);
                introPanelRising = true; 
                introLogoClimbing = true;
            }
            else if (!skipDisclaimer) {
                display.setCurrent(invitationFirstCanvas);
                introPanelRising = true; 
                introLogoClimbing = true;
            }
            backgroundThread = null;
        }else{
            // On a popped-up start a chat worker is started only when contacts exist, and an
            // existing popupResolver is reused.
            display.setCurrent(popupCanvas);
            if(!contactList.isEmpty()){
                if(popupResolver==null)
                popupResolver = new MessageResolver(popupCanvas,this);
                new Thread(popupResolver).start();
            }
            introPanelRising = true; 
            introLogoClimbing = true;
        }
        // The thread never returns from run().
        while (true) {Thread.yield();}
    }
    
    /**
     * The connection is held only by this local variable and the registered listener.
     */
    private void registerSmsListener() {
        try {
            MessageConnection smsconn = (MessageConnection) Connector.open("sms://:3131");
            smsconn.setMessageListener(this);
            }
        catch (IOException ie) {}
    }
    /**
     * The listener callback hands reading to a new thread so the callback returns at once, as the
     * messaging API expects.
     */
    public void notifyIncomingMessage(MessageConnection conn) {
        Thread thread = new Thread(new IncomingSmsHandler( this, conn));
        thread.start();
    }

    /**
     * Fills date as, for example, "Mon Mar 5". Calendar.MONTH is 0-based and DAY_OF_WEEK runs
     * 1=Sunday to 7=Saturday, matching the switches.
     */
    public void getTD(Calendar calendar) {
        StringBuffer sTime=new StringBuffer();
        StringBuffer sDate=new StringBuffer();
        String stringMonth="";
        int mth=calendar.get(Calendar.MONTH);
        int dt=calendar.get(Calendar.DAY_OF_MONTH);
        int dy=calendar.get(Calendar.DAY_OF_WEEK);
        String stringDay="";

        switch(mth) {
            case 0:
                stringMonth="Jan";
                break;
            case 1:
                stringMonth="Feb";
                break;
            case 2:
                stringMonth="Mar";
                break;
            case 3:
                stringMonth="Apr";
                break;
            case 4:
                stringMonth="May";
                break;
            case 5:
                stringMonth="Jun";
                break;
            case 6:
                stringMonth="Jul";
                break;
            case 7:
                stringMonth="Aug";
                break;
            case 8:
                stringMonth="Sep";
                break;
            case 9:
                stringMonth="Oct";
                break;
            case 10:
                stringMonth="Nov";
                break;
            case 11:
                stringMonth="Dec";
                break;
        }
        switch(dy){
            case 1:
                stringDay="Sun";
                break;
            case 2:
                stringDay="Mon";
                break;
            case 3:
                stringDay="Tue";
                break;
            case 4:
                stringDay="Wed";
                break;
            case 5:
                stringDay="Thu";
                break;
            case 6:
                stringDay="Fri";
                break;
            case 7:
                stringDay="Sat";
                break;
        }
                        
        sDate.append(stringDay).append(" ").append(stringMonth).append(" ").append(dt);
        
        hour=calendar.get(Calendar.HOUR_OF_DAY);
        minute=calendar.get(Calendar.MINUTE);
        second=calendar.get(Calendar.SECOND);
        
        sTime.append(hour);
        // Minutes and seconds are zero-padded, for example 7 becomes ":07"; the hour is not
        // padded.
        sTime.append(((minute<10)?":0":":")).append(minute);
        sTime.append(((second<10)?":0":":")).append(second);
        
        time=sTime.toString();
        date=sDate.toString();
    }

    // Accessors used by LogoLauncher
    static boolean isInitialized(Main main) {
        return main.initialized;
    }

    /**
     * Releases the wait at the top of run().
     */
    static boolean markDisplayReady(Main main, boolean ready) {
        main.displayReady = true;
        return true;
    }

}
