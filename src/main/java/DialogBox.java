/*
 * Keeps a table of fixed strings by index and draws them, single characters and numbers in yellow
 * inside a clipped box, with optional right, bottom or centre alignment. It also records which
 * keys are held and plays MIDI sounds from five slots. The constructor measures the small plain
 * system font, fills the table through loadTexts, then works out a pixel width for each entry,
 * which drawAligned reads later. Key codes passed to onKeyPressed and onKeyReleased set and clear
 * boolean flags that hold the held-key state. A sound must be put into a slot with loadSound
 * before playSound or playPendingSound can start it, and starting one slot stops any other that is
 * playing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Width, height and the font metrics are set in the constructor; changing width or height later
 * moves aligned text and the clip, but the stored text widths stay as measured.
 */
public class DialogBox {
    /**
     * Capacity of texts and charWidths; only the first textCount entries are filled, and the rest
     * stay null in texts and zero in charWidths.
     */
    private static int MAX_TEXTS = 520;
    /**
     * Box size in pixels: drawString clips to 0, 0, width, height, and the aligned draws measure
     * against it.
     */
    public int width;
    public int height;
    /**
     * Pixel width of one wide character in the small plain system font, also used as the width of
     * one digit in drawNumberAligned.
     */
    public int charWidth;
    /**
     * Font height, used as the height of one line for bottom and vertical-centre alignment.
     */
    public int lineHeight;
    /**
     * Drawn by drawDefault; it is not part of texts and has no stored width.
     */
    public String defaultText = "刘备";
    public String[] texts;
    boolean upPressed = false;
    boolean downPressed = false;
    boolean leftPressed = false;
    boolean rightPressed = false;
    boolean starPressed = false;
    boolean hashPressed = false;
    /**
     * Indexed by digit value 0 to 9, set from the MIDP number-key codes.
     */
    boolean[] digitPressed = new boolean[10];
    // Key codes matched in pairs, one pair per tracked key
    int[] keyCodes = new int[]{-1, 1,
                               -2, 6, -3, 2,
                               -4, 5, -5,
                               -6,
                               -7, -8};
    /**
     * Width counted for each non-space character; equal to charWidth after construction.
     */
    private int fullWidth;
    /**
     * Subtracted once from a text's width when the text ends in a non-space, so with -2 that width
     * grows by 2 pixels.
     */
    private int trailingAdjust = -2;
    /**
     * Width counted for a space (char 32): half of fullWidth, rounded down by integer division, so
     * 11 gives 5.
     */
    private int halfWidth = 0;
    /**
     * Pixel width for each text index, filled by the constructor and read by drawAligned.
     */
    private int[] charWidths;
    /**
     * How many leading entries of texts the constructor measures; loadTexts sets it, and it must
     * not exceed the number of entries that loadTexts fills.
     */
    private int textCount = 0;
    /**
     * When false, playSound returns without starting anything; loading and stopping sounds still
     * work.
     */
    public boolean soundOn = true;
    /**
     * -1 means no pending sound.
     */
    public int pendingSound = -1;
    /**
     * One MIDI player per sound slot, made by loadSound.
     */
    Player[] players = new Player[5];

    /**
     * Order matters here: the font metrics must be known before the width pass, and loadTexts must
     * run before that pass so that textCount and the strings exist.
     */
    public DialogBox(int w, int h) {
        this.width = w;
        this.height = h;
        texts = new String[MAX_TEXTS];
        charWidths = new int[MAX_TEXTS];
        Font f = Font.getFont(Font.FACE_SYSTEM,
                              Font.STYLE_PLAIN,
                              Font.SIZE_SMALL);
        // Every non-space character is later counted at the width of this one wide character,
        // whatever the real width of its own glyph.
        charWidth = f.stringWidth("宽");
        lineHeight = f.getHeight();
        fullWidth = charWidth;
        halfWidth = fullWidth / 2;
        loadTexts();
        int nonSpace = 0;
        for (int i = 0; i < textCount; i++) {
            charWidths[i] = 0;
            for (int j = 0; j < texts[i].length(); j++) {
                // Reset at every character, so after the inner loop it only tells whether the last
                // character of the text was a non-space.
                nonSpace = 0;
                if (texts[i].charAt(j) == 32) {
                    charWidths[i] += halfWidth;
                } else {
                    nonSpace = 1;
                    charWidths[i] += fullWidth;
                }
            }
            // Example with charWidth 12: two wide characters, a space and one more wide character
            // give 12 + 12 + 6 + 12 = 42, and because the text ends in a non-space, subtracting -2
            // makes it 44.
            if (nonSpace != 0) {
                charWidths[i] -= trailingAdjust;
            }
        }
        // All key flags start out false.
        clearFlags();
        System.gc();
    }

    /**
     * Public way to draw any string with the same colour and clip as the table texts.
     */
    public void drawText(Graphics g, int x, int y,String s) {
        drawString(g, x, y,s);
    }

    /**
     * Only asks the VM to collect garbage; whether any collection runs is up to the VM.
     */
    public void collectGarbage() {
        System.gc();
    }

    /**
     * Ends in the same state as clearFlags but puts a new array in digitPressed; the loop
     * afterwards writes values that are already false.
     */
    void resetKeys() {
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
        starPressed = false;
        hashPressed = false;
        digitPressed = new boolean[10];
        for (int i = 0; i < 10; i++) {
            digitPressed[i] = false;
        }
    }

    /**
     * Each tracked key matches two entries of keyCodes. All values there differ from one another
     * and from the star, pound and digit codes, so one code sets at most one flag, and a code that
     * matches nothing is ignored.
     */
    public void onKeyPressed(int keyCode) {
        if ((keyCode == keyCodes[0]) || (keyCode == keyCodes[1])) {
            upPressed = true;
        }
        if ((keyCode == keyCodes[2]) || (keyCode == keyCodes[3])) {
            downPressed = true;
        }
        if ((keyCode == keyCodes[4]) || (keyCode == keyCodes[5])) {
            leftPressed = true;
        }
        if ((keyCode == keyCodes[6]) || (keyCode == keyCodes[7])) {
            rightPressed = true;
        }
        // The standard MIDP codes for the star and pound keys are accepted alongside
        // the pairs in keyCodes.
        if ((keyCode == keyCodes[8]) || (keyCode == keyCodes[9])
            || (keyCode == Canvas.KEY_STAR)) {
            starPressed = true;
        }
        if ((keyCode == keyCodes[10]) || (keyCode == keyCodes[11])
            || (keyCode == Canvas.KEY_POUND)) {
            hashPressed = true;
        }
        // The MIDP codes for keys 0 to 9 are stored at index keyCode - KEY_NUM0.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            digitPressed[keyCode - Canvas.KEY_NUM0] = true;
        }
    }

    /**
     * Mirrors onKeyPressed: the same matches clear the flag, so pressing and then releasing one
     * code leaves its flag false, and a release with no earlier press just clears a flag that is
     * already false.
     */
    public void onKeyReleased(int keyCode) {
        if ((keyCode == keyCodes[0]) || (keyCode == keyCodes[1])) {
            upPressed = false;
        }
        if ((keyCode == keyCodes[2]) || (keyCode == keyCodes[3])) {
            downPressed = false;
        }
        if ((keyCode == keyCodes[4]) || (keyCode == keyCodes[5])) {
            leftPressed = false;
        }
        if ((keyCode == keyCodes[6]) || (keyCode == keyCodes[7])) {
            rightPressed = false;
        }
        if ((keyCode == keyCodes[8]) || (keyCode == keyCodes[9])
            || (keyCode == Canvas.KEY_STAR)) {
            starPressed = false;
        }
        if ((keyCode == keyCodes[10]) || (keyCode == keyCodes[11])
            || (keyCode == Canvas.KEY_POUND)) {
            hashPressed = false;
        }
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            digitPressed[keyCode - Canvas.KEY_NUM0] = false;
        }
    }

    /**
     * Builds a MIDI player from a class-path resource and stores it in the given slot, 0 to 4. A
     * loop count of -1 makes it repeat without end, and prefetch gets its resources ready in
     * advance so a later start waits less. Any exception, such as a slot out of range or a player
     * that cannot be created, is caught and printed, and if no player was created the slot keeps
     * what it held before.
     */
    public void loadSound(String path, boolean loop, boolean prefetch, int slot) {
        try {
            players[slot] = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            if (loop) {
                players[slot].setLoopCount(-1);
            }
            if (prefetch) {
                players[slot].prefetch();
            }
        } catch (Exception e) {
            System.out.println("Sound load error:" + path);
        }
    }

    /**
     * Sets every key flag to false in place and reuses the existing digit array.
     */
    public void clearFlags() {
        for (int i = 0; i < 10; i++) {
            digitPressed[i] = false;
        }
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
        starPressed = false;
        hashPressed = false;
    }

    void playPendingSound() {
        // -1 means there is no sound. pendingSound is not cleared here, so the sound plays again
        // on every call until it is set back to -1.
        if (pendingSound != -1) {
            playSound(pendingSound);
        }
    }

    /**
     * Plays a slot, stopping any other slot first; a slot that already plays is left alone.
     */
    void playSound(int slot) {
        // When soundOn is false or no player is loaded in the slot, the method returns before
        // stopSounds, so nothing that is already playing gets stopped.
        if (!soundOn || players[slot] == null || players[slot].getState() == Player.STARTED) {
            return;
        }
        // Stops every started slot first, so only one sound is heard at a time.
        stopSounds();
        try {
            // A failure to start is printed with the slot number; the other slots have already
            // been stopped by then.
            players[slot].start();
        } catch (Exception e) {
            System.out.println("Sound play error:" + slot);
        }
    }

    /**
     * Stops whatever plays.
     */
    void stopSounds() {
        // Goes through all five slots; exceptions from stop are swallowed so that one failing
        // player does not keep the rest from being stopped.
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].getState() == Player.STARTED) {
                try {
                    players[i].stop();
                } catch (Exception e) {
                }
            }
        }
    }

    void onAction(int i) {
    }

    // Alignment bits: 8 right, 32 bottom, 2 horizontal centre, 1 vertical centre
    public void drawAligned(Graphics g, int off_x, int off_y,
                            int index, int align) {
        // An index at or above MAX_TEXTS draws nothing.
        if (index < MAX_TEXTS) {
            int left = 0;
            int top = 0;
            // Right and bottom set the edge positions first; the centre bits are tested after
            // them, so when 8 and 2 are both set, centring wins.
            if ((align & 8) != 0) {
                left = width - charWidths[index];
            }
            if ((align & 32) != 0) {
                top = height - lineHeight;
            }
            if ((align & 2) != 0) {
                // Example: width 176 and a stored width of 44 give (176 - 44) >> 1 = 66.
                left = (width - charWidths[index]) >> 1;
            }
            if ((align & 1) != 0) {
                top = (height - lineHeight) >> 1;
            }
            // Offsets are added after alignment, so they shift text away from the aligned
            // position; with align 0 they are plain coordinates from the top left of the box.
            left += off_x;
            top += off_y;
            drawIndexed(g, left, top, index);
        }
    }

    /**
     * Looks the string up by index and draws it with its top-left corner at x, y.
     */
    public void drawIndexed(Graphics g, int x, int y, int index) {
        if (index < MAX_TEXTS) {
            drawString(g, x, y,texts[index]);
        }
    }

    private void drawString(Graphics g, int x, int y,String s) {
        // Each draw sets the colour to yellow and resets the clip to the whole box, so a clip set
        // by a caller does not carry over. In MIDP an anchor of 0 means TOP|LEFT, so x, y is the
        // top-left corner of the string.
        g.setColor(0xffff00);
        g.setClip(0, 0, width, height);
        g.drawString(s, x, y, 0);

    }

    public void drawChar(Graphics g, int x, int y,char c) {
        // Builds a one-character string by concatenation so it can share the same drawing path.
        String s = "";
        s +=c;
        drawString(g, x, y,s);
    }

    public void drawDefault(Graphics g, int x, int y) {
        drawString(g, x, y,defaultText);
    }

    /**
     * Works like drawAligned, but for a number: its width is estimated from how many decimal
     * digits it has instead of a stored width.
     */
    public void drawNumberAligned(Graphics g, int off_x, int off_y,
                                  int num, int align) {
        int left = 0;
        int top = 0;
        int len = charWidth;
        int n = num;
        // Adds one fullWidth for each digit after the first: 1234 divides to 123, 12 and 1, so
        // with charWidth 12, len becomes 48. Any value of 9 or less, negatives included, keeps len
        // at one charWidth, and the 2 extra pixels given to table texts are not added here.
        while (n > 9) {
            n /= 10;
            len += fullWidth;
        }

        // Same order as in drawAligned: the centre bits are checked last and override right or
        // bottom.
        if ((align & 8) != 0) {
            left = width - len;

        }
        if ((align & 32) != 0) {
            top = height - lineHeight;
        }
        if ((align & 2) != 0) {
            left = (width - len) >> 1;

        }
        if ((align & 1) != 0) {
            top = (height - lineHeight) >> 1;

        }
        left += off_x;
        top += off_y;
        // Goes through drawText, so numbers get the same colour and clip as table texts.
        drawText(g, left, top,"" + num);

    }

    /**
     * Draws the number in decimal at x, y with no alignment.
     */
    public void drawNumber(Graphics g, int x, int y, int num) {
        drawString(g, x, y,"" + num);
    }

    /**
     * Fills the string table by fixed index; that index is the id that drawIndexed and drawAligned
     * take. Longer passages are spread over consecutive entries of a few characters each, and
     * empty entries hold places between them.
     */
    boolean loadTexts() {
        // Equal to the last filled index plus one (503 + 1); the constructor measures exactly this
        // many entries, so this value and the entries below must be changed together.
        textCount = 504;

        texts[0] = "是";
        texts[1] = "否";
        texts[2] = "你好！";
        texts[3] = "刘备";
        texts[4] = "是不是又受伤了？";
        texts[5] = "快来这里治疗一下";
        texts[6] = "";
        texts[7] = "村长最近忧心";
        texts[8] = "重重的，你去";
        texts[9] = "问问看吧，咱";
        texts[10] = "们村子里就只";
        texts[11] = "有你能帮助他";
        texts[12] = "了。";
        texts[13] = "";
        texts[14] = "听说最近黄巾";
        texts[15] = "军势大，官军";
        texts[16] = "都战败了好几";
        texts[17] = "场了！";
        texts[18] = "村长能不能保";
        texts[19] = "护我们？听说";
        texts[20] = "黄巾军快打到";
        texts[21] = "这里了！";
        texts[22] = "你好！";
        texts[23] = "刘备";
        texts[24] = "我最近很担心";
        texts[25] = "现在天下大乱";
        texts[26] = "咱们村子能不";
        texts[27] = "能躲过这场浩";
        texts[28] = "劫呢！";
        texts[29] = "";
        texts[30] = "昨天，张三从";
        texts[31] = "涿县带来消息";
        texts[32] = "说。";
        texts[33] = "";
        texts[34] = "";
        texts[35] = "张角的弟弟张";
        texts[36] = "梁带领一支人";
        texts[37] = "马正向西南进";
        texts[38] = "军。";
        texts[39] = "";
        texts[40] = "我们的村子处";
        texts[41] = "在危险之中，";
        texts[42] = "我们既没有军";
        texts[43] = "队也没有将领";
        texts[44] = "";
        texts[45] = "请你去幽州找";
        texts[46] = "太守刘焉，请";
        texts[47] = "他发兵相救。";
        texts[48] = "";
        texts[49] = "顺着山路走，";
        texts[50] = "穿过幽暗山洞";
        texts[51] = "，就能到达涿";
        texts[52] = "县！";
        texts[53] = "";
        texts[54] = "";
        texts[55] = "那里的人会告";
        texts[56] = "诉你去幽州的";
        texts[57] = "方向。";
        texts[58] = "";
        texts[59] = "";
        texts[60] = "";
        texts[61] = "";
        texts[62] = "";
        texts[63] = "马上出发，刘";
        texts[64] = "备，楼桑村的";
        texts[65] = "命运就掌握在";
        texts[66] = "你手里！";
        texts[67] = "";
        texts[68] = "";
        texts[69] = "";
        texts[70] = "";
        texts[71] = "";
        texts[72] = "";
        texts[73] = "";
        texts[74] = "";
        texts[75] = "";
        texts[76] = "我还没有准备";
        texts[77] = "好呢...";
        texts[78] = "";
        texts[79] = "我是刘备！";
        texts[80] = "";
        texts[81] = "我会带你回村";
        texts[82] = "子的！";
        texts[83] = "";
        texts[84] = "";
        texts[85] = "不，";
        texts[86] = "我想保家卫国";
        texts[87] = "，可惜无人赏";
        texts[88] = "识！";
        texts[89] = "";
        texts[90] = "";
        texts[91] = "";
        texts[92] = "我们一起结拜吧！";
        texts[93] = "";
        texts[94] = "恩！";
        texts[95] = "那真是太好啦！";
        texts[96] = "";
        texts[97] = "走开！";
        texts[98] = "";
        texts[99] = "谢谢";
        texts[100] = "刘备";
        texts[101] = "击退黄巾军首领";
        texts[102] = "和他的军队！";
        texts[103] = "";
        texts[104] = "";
        texts[105] = "桥那边是去洛";
        texts[106] = "阳的商船，你";
        texts[107] = "可以向他们询";
        texts[108] = "问去幽州的路";
        texts[109] = "";
        texts[110] = "";
        texts[111] = "";
        texts[112] = "";
        texts[113] = "";
        texts[114] = "";
        texts[115] = "";
        texts[116] = "";
        texts[117] = "";
        texts[118] = "";
        texts[119] = "";
        texts[120] = "去往:";
        texts[121] = "幽暗山洞！";
        texts[122] = "";
        texts[123] = "这里是涿县！";
        texts[124] = "";
        texts[125] = "";
        // ASCII characters such as the leading hyphen are counted at full wide-character width in
        // the stored width, not at their real glyph width.
        texts[126] = "-你好，年轻的";
        texts[127] = "将军！";
        texts[128] = "-我可以请你";
        texts[129] = "帮个忙吗？";
        texts[130] = "-我家隔壁的好";
        texts[131] = "汉关羽，前几";
        texts[132] = "天杀了个恶霸";
        texts[133] = "，逃到前面的";
        texts[134] = "森林里去了。";
        texts[135] = "-你能帮帮他";
        texts[136] = "吗？";
        texts[137] = "刘备";
        texts[138] = "-我可以！";
        texts[139] = "";
        texts[140] = "临风村是长江";
        texts[141] = "边的一个小渔";
        texts[142] = "村。";
        texts[143] = "如果你要去幽";
        texts[144] = "州的话，你要";
        texts[145] = "在那里找到一";
        texts[146] = "只船！";
        texts[147] = "";
        texts[148] = "";
        texts[149] = "王老汉经常去";
        texts[150] = "临风村做点小";
        texts[151] = "买卖！";
        texts[152] = "";
        texts[153] = "";
        texts[154] = "";
        texts[155] = "";
        texts[156] = "你喜欢我";
        texts[157] = "的花吗？";
        texts[158] = "";
        texts[159] = "多谢将军！";
        texts[160] = "";
        texts[161] = "";
        texts[162] = "幽州吗？";
        texts[163] = "你沿着路向北";
        texts[164] = "走，穿过森林";
        texts[165] = "，要小心，不";
        texts[166] = "少草寇在森林";
        texts[167] = "里打劫过往的";
        texts[168] = "行人！";
        texts[169] = "";
        texts[170] = "";
        texts[171] = "";
        texts[172] = "矿里来了个怪";
        texts[173] = "人做监工，力";
        texts[174] = "大无比，脾气";
        texts[175] = "暴躁，把我们";
        texts[176] = "都吓坏了！";
        texts[177] = "";
        texts[178] = "你能把他从这";
        texts[179] = "里赶走吗？";
        texts[180] = "";
        texts[181] = "";
        texts[182] = "";
        texts[183] = "";
        texts[184] = "";
        texts[185] = "";
        texts[186] = "穿过森林，在";
        texts[187] = "另外一边，你";
        texts[188] = "能找到隐逸村";
        texts[189] = "，那是去幽州";
        texts[190] = "的必经之路！";
        texts[191] = "";
        texts[192] = "";
        texts[193] = "";
        texts[194] = "把那监工从这";
        texts[195] = "里赶走吧！";
        texts[196] = "";
        texts[197] = "";
        texts[198] = "";
        texts[199] = "王家村";
        texts[200] = "";
        texts[201] = "";
        texts[202] = "刘备";
        texts[203] = "-你是何人？";
        texts[204] = "张飞：";
        texts[205] = "-我叫张飞，祖居涿县！";
        texts[206] = "-因为最近闹黄";
        texts[207] = "巾军，我想在";
        texts[208] = "这里挖些铁矿";
        texts[209] = "，打造兵器，";
        texts[210] = "好保护百姓！";
        texts[211] = "-可惜我势单力孤！";
        texts[212] = "";
        texts[213] = "刘备";
        texts[214] = "-我明白了。";
        texts[215] = "-你想跟我们";
        texts[216] = "一起走吗";
        texts[217] = "";
        texts[218] = "张飞：";
        texts[219] = "-哦，那太好了！";
        texts[220] = "";
        texts[221] = "";
        texts[222] = "";
        texts[223] = "";
        texts[224] = "翻过北边的";
        texts[225] = "群山，就到";
        texts[226] = "幽州了！";
        texts[227] = "";
        texts[228] = "";
        texts[229] = "";
        texts[230] = "很多人都走这";
        texts[231] = "条路，但是现";
        texts[232] = "在是兵荒马乱";
        texts[233] = "年代，那里也";
        texts[234] = "很危险！";
        texts[235] = "";
        texts[236] = "";
        texts[237] = "";
        texts[238] = "去东面寻找逆";
        texts[239] = "风小径！";
        texts[240] = "";
        texts[241] = "";
        texts[242] = "";
        texts[243] = "";
        texts[244] = "从这里离开的";
        texts[245] = "货商，会从逆";
        texts[246] = "风小径去往幽";
        texts[247] = "州。以避开战";
        texts[248] = "祸！";
        texts[249] = "";
        texts[250] = "";
        texts[251] = "路很不好走啊";
        texts[252] = "！";
        texts[253] = "关羽：";
        texts[254] = "快看！那就是";
        texts[255] = "隐逸村！";
        texts[256] = "刘焉";
        texts[257] = "-进来说话!";
        texts[258] = "";
        texts[259] = "刘备";
        texts[260] = "-我想请求";
        texts[261] = "你的帮助！";
        texts[262] = "";
        texts[263] = "-黄巾军张梁的";
        texts[264] = "军马已经离这";
        texts[265] = "里很近了，我";
        texts[266] = "们的村子非常";
        texts[267] = "危险！";
        texts[268] = "-我们已经";
        texts[269] = "没有军队和";
        texts[270] = "人来保护我们了.";
        texts[271] = "";
        texts[272] = "刘焉";
        texts[273] = "-看起来一切";
        texts[274] = "都是真的！";
        texts[275] = "-我们要招募";
        texts[276] = "乡勇，组成";
        texts[277] = "一支军队！";
        texts[278] = "";
        texts[279] = "情节 1 结束";
        texts[280] = "";
        texts[281] = "";
        texts[282] = "生命";
        texts[283] = "攻击";
        texts[284] = "伤害";
        texts[285] = "盔甲";
        texts[286] = "(4)";
        texts[287] = "(7)";
        texts[288] = "选择";
        texts[289] = "级别";
        texts[290] = "下一级:";
        texts[291] = "经验:";
        texts[292] = "经验";
        texts[293] = "退出";
        texts[294] = "属性";
        texts[295] = "下一个";
        texts[296] = "返回";
        texts[297] = "(1)";
        texts[298] = "(2)";
        texts[299] = "(4)";
        texts[300] = "(7)";
        texts[301] = "(8)";
        texts[302] = "(3 6 9) 喝药瓶";
        texts[303] = "指南";
        texts[304] = "破烂";
        texts[305] = "";
        texts[306] = "";
        texts[307] = "";
        texts[308] = "";
        texts[309] = "邪恶";
        texts[310] = "丝绸";
        texts[311] = "";
        texts[312] = "";
        texts[313] = "";
        texts[314] = "皮革";
        texts[315] = "青铜";
        texts[316] = "纯钢";
        texts[317] = "黑色";
        texts[318] = "";
        texts[319] = "";
        texts[320] = "";
        texts[321] = "";
        texts[322] = "";
        texts[323] = "";
        texts[324] = "白色";
        texts[325] = "青铜";
        texts[326] = "纯钢";
        texts[327] = "黑色";
        texts[328] = "";
        texts[329] = "";
        texts[330] = "";
        texts[331] = "";
        texts[332] = "";
        texts[333] = "";
        texts[334] = "袋子";
        texts[335] = "<(4)";
        texts[336] = "(6)>";
        texts[337] = "什么也没有!";
        texts[338] = "一把剑";
        texts[339] = "一件盔甲";
        texts[340] = "一些硬币";
        texts[341] = "一个瓶子";
        texts[342] = "(5)使用";
        texts[343] = "刘备";
        texts[344] = "关羽";
        texts[345] = "张飞";
        texts[346] = "生命";
        texts[347] = "攻击";
        texts[348] = "伤害";
        texts[349] = "盔甲";
        texts[350] = "放入袋中";
        texts[351] = "(4)甲";
        texts[352] = "(6)剑";
        texts[353] = "医治";
        texts[354] = "购买";
        texts[355] = "卖";
        texts[356] = "感谢你";
        texts[357] = "祝你";
        texts[358] = "好运";
        texts[359] = "将军！";
        texts[360] = "";
        texts[361] = "";
        texts[362] = "";
        texts[363] = "你的钱不够！";
        texts[364] = "";
        texts[365] = "";
        texts[366] = "";
        texts[367] = "";
        texts[368] = "";
        texts[369] = "";
        texts[370] = "硬币";
        texts[371] = "返回";
        texts[372] = "保存";
        texts[373] = "载入";
        texts[374] = "保存中...";
        texts[375] = "成功！";
        texts[376] = "载入中...";
        texts[377] = "死亡";
        texts[378] = "";
        texts[379] = "开始游戏";
        texts[380] = "新游戏";
        texts[381] = "帮助";
        texts[382] = "声音";
        texts[383] = "关于";
        texts[384] = "退出";
        texts[385] = "开";
        texts[386] = "关";
        texts[387] = "重新开始";
        texts[388] = "名字";
        texts[389] = "结束";
        texts[390] = "删除";
        texts[391] = "攻击！";
        texts[392] = "确定";
        texts[393] = "关于";
        texts[394] = "";
        texts[395] = "游戏名称";
        texts[396] = "三国之桃园三结义";
        texts[397] = "版本";
        texts[398] = "V1.0.0";
        texts[399] = "服务提供商";
        texts[400] = "示例公司";
        texts[401] = "客服电话";
        texts[402] = "01000000000";
        texts[403] = "E-Mail";
        texts[404] = "service@studio.example";
        texts[405] = "结束";
        texts[406] = "情节 1";
        texts[407] = "菜单";
        texts[408] = "刘备";
        texts[409] = "-我需要去";
        texts[410] = "坐船前往幽州。";
        texts[411] = "-撤退你的";
        texts[412] = "军队,从我们";
        texts[413] = "的村子！";
        texts[414] = "头领：";
        texts[415] = "-哈哈哈!";
        texts[416] = "-你居然敢";
        texts[417] = "命令我！";
        texts[418] = "-我要让你看";
        texts[419] = "看在这里谁";
        texts[420] = "是主宰!";
        texts[421] = "";
        texts[422] = "";
        texts[423] = "载入";
        texts[424] = "保存...";
        texts[425] = "";
        texts[426] = "你在行军过程";
        texts[427] = "中，路上会碰";
        texts[428] = "到宝箱，宝箱";
        texts[429] = "里的物品会被";
        texts[430] = "自动拾取，但";
        texts[431] = "是装备到身上";
        texts[432] = "会有用！";
        texts[433] = "";
        texts[434] = "你要找到你的";
        texts[435] = "兄弟，这样才";
        texts[436] = "能使你的军队";
        texts[437] = "强大！";
        texts[438] = "";
        texts[439] = "";
        texts[440] = "";
        texts[441] = "";
        texts[442] = "你的背包是有";
        texts[443] = "容量限制的，";
        texts[444] = "不用的东西要";
        texts[445] = "扔掉！";
        texts[446] = "";
        texts[447] = "";
        texts[448] = "";
        texts[449] = "";
        texts[450] = "当你升级后，";
        texts[451] = "选择你的技能";
        texts[452] = "点分配，去提";
        texts[453] = "高技能的级别";
        texts[454] = "";
        texts[455] = "";
        texts[456] = "";
        texts[457] = "";
        texts[458] = "你在村子里有";
        texts[459] = "商店和郎中，";
        texts[460] = "可以买卖装备";
        texts[461] = "，并且给自己";
        texts[462] = "疗伤！";
        texts[463] = "";
        texts[464] = "";
        texts[465] = "";
        texts[466] = "丢掉？";
        texts[467] = "(3)丢掉";
        texts[468] = "价格";
        texts[469] = "获得经验";
        texts[470] = "声音开";
        texts[471] = "声音关";
        texts[472] = "(3)";
        texts[473] = "再见!";
        // Each of the spaces inside this entry adds only halfWidth to its stored width, and since
        // the entry ends in '/', the 2 extra pixels still apply.
        texts[474] = "(1)喝1瓶       /";
        texts[475] = "咕噜！咕噜！";
        texts[476] = "继续游戏";
        texts[477] = "太守组建了一";
        texts[478] = "支军队去帮助";
        texts[479] = "他的南方的";
        texts[480] = "同盟军";
        texts[481] = ",期望";
        texts[482] = "不会太迟";
        texts[483] = "到达那里!";
        texts[484] = "";
        texts[485] = "刘备";
        texts[486] = "完成了他的";
        texts[487] = "请求任务,开";
        texts[488] = "始向回到的";
        texts[489] = "方向走了,";
        texts[490] = "我们知道";
        texts[491] = "的即使不象";
        texts[492] = "我们想象";
        texts[493] = "的那样好";
        texts[494] = ",至少我";
        texts[495] = "们还";
        texts[496] = "有";
        texts[497] = "一";
        texts[498] = "丝";
        texts[499] = "希";
        texts[500] = "望!";
        texts[501] = "-------";
        texts[502] = "";
        // Last filled entry, at index 503; the slots after it, up to MAX_TEXTS - 1, stay null.
        texts[503] = "1234567890123456789";
        // Always returns true, and the constructor does not use the result.
        return true;
    }
}
