import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Plays the game: the hero walks the tile map, the things on it act by their row of tables, and
 * talks, battles, the bag, the shop and the in-game menu are screens over the map. The scene runs
 * its own thread of 50 ms ticks, since GameCanvas only repaints while a scene is active.
 */
class GameplayScene implements Runnable {
  // What a thing does, column 0 of its tables row
  static final int TALK = 0;
  static final int HEAL = 1;
  static final int SHOP = 2;
  static final int CHEST = 3;
  static final int MONSTER = 4;
  static final int EXIT = 5;
  static final int JOIN = 6;
  static final int GOAL = 7;

  // Screens shown over the map
  static final int MODE_WALK = 0;
  static final int MODE_TALK = 1;
  static final int MODE_MESSAGE = 2;
  static final int MODE_ASK = 3;
  static final int MODE_BATTLE = 4;
  static final int MODE_BAG = 5;
  static final int MODE_SHOP = 6;
  static final int MODE_ATTRIBUTES = 7;

  // Rows of baseStats
  static final int LIFE = 0;
  static final int DAMAGE = 1;
  static final int ARMOUR = 2;
  static final int SPEED = 3;

  static final int SPRITE_SIZE = 16;
  static final int STEP = 4;
  static final int PAGE_LINES = 6;
  // items holds the sword and armour of each member first, the bag from BAG on.
  static final int BAG = 6;
  static final int BAG_SIZE = 8;
  static final int SHOP_SIZE = 4;
  static final int SAVE_MARK = 1971;

  /**
   * One row per thing type. TALK, HEAL, JOIN and GOAL: action, first text, last text, then the
   * price (HEAL) or the member (JOIN). SHOP and CHEST: action, chooseKind row. MONSTER: action,
   * encounter, enemy sheet. EXIT: action, map, x and y in tiles.
   */
  int[][] tables = {
      { TALK, 7, 13, 0 },
      { TALK, 14, 21, 0 },
      { TALK, 22, 66, 0 },
      { HEAL, 2, 6, 10 },
      { SHOP, 1 },
      { CHEST, 0 },
      { EXIT, 1, 6, 4 },
      { MONSTER, 33, 0 },
      { MONSTER, 0, 1 },
      { MONSTER, 3, 2 },
      { MONSTER, 12, 3 },
      { CHEST, 2 },
      { JOIN, 79, 95, 1 },
      { JOIN, 202, 219, 2 },
      { EXIT, 0, 56, 56 },
      { GOAL, 256, 279, 0 } };

  /**
   * Life, damage, armour and speed of members 0, 1 and 2 before level and items.
   */
  int[][] baseStats = {
      { 30, 34, 32 },
      { 3, 4, 4 },
      { 1, 1, 2 },
      { 8, 7, 8 } };

  // Music slots of map 0, map 1, the battle and the goal.
  int[] sounds = { 1, 2, 3, 4 };
  // One bit per used thing for each map.
  int[] levelData;
  PlayerCharacter[] items;
  PlayerCharacter[] shopItems;
  SpriteSheet spriteSheet;
  SpriteSheet[] images;
  int[] menuTexts = { 371, 294, 334, 372, 373, 470, 293 };

  public boolean paused;
  public boolean hidden;
  public boolean menuOpen;
  public boolean finished;
  boolean running;
  DialogBox dialog;
  GameCanvas canvas;
  TileMapScroller tileMap;
  BattleScreen battle;
  Random random;

  int width;
  int height;
  int mode;
  int returnMode;
  int heroX;
  int heroY;
  int heroFrame;
  int coins;
  int potions;
  int experience;
  int level;
  boolean[] joined;
  int[] life;
  int menuIndex;
  int cursor;
  int member;
  int thingIndex;
  int textLine;
  int textLast;
  int messageText;
  int messageNumber;
  PlayerCharacter shownItem;
  boolean saving;
  boolean loading;
  boolean gameOver;

  public GameplayScene(int width, int height, DialogBox dialog, GameCanvas canvas,
      TileMapScroller tileMap, boolean loadSave) {
    this.width = width;
    this.height = height;
    this.dialog = dialog;
    this.canvas = canvas;
    this.tileMap = tileMap;
    random = new Random();
    spriteSheet = new SpriteSheet("/gfx/hero.png", 4, 1, true);
    // One frame per action, so a thing is drawn by what it does.
    images = new SpriteSheet[] { new SpriteSheet("/gfx/things.png", 8, 1, true) };
    battle = new BattleScreen();
    items = new PlayerCharacter[BAG + BAG_SIZE];
    for (int i = 0; i < items.length; i++)
      items[i] = new PlayerCharacter(dialog, random);
    shopItems = new PlayerCharacter[SHOP_SIZE];
    for (int i = 0; i < SHOP_SIZE; i++)
      shopItems[i] = new PlayerCharacter(dialog, random);
    level = 1;
    coins = 30;
    potions = 1;
    levelData = new int[2];
    joined = new boolean[] { true, false, false };
    life = new int[3];
    healParty();
    if (loadSave)
      loadGame();
    else
      enterMap(0, 28 * tileMap.tileSize, 20 * tileMap.tileSize);
    dialog.resetKeys();
    running = true;
    new Thread(this).start();
  }

  public boolean isRunning() {
    return running;
  }

  /**
   * Nothing advances while paused or hidden, and the music stops until the next tick that runs.
   */
  public void run() {
    while (running && !finished) {
      if (paused || hidden) {
        dialog.stopSounds();
        if (!hidden && selectPressed()) {
          paused = false;
          dialog.clearFlags();
        }
      } else {
        dialog.playPendingSound();
        tick();
      }
      canvas.pause(50);
    }
  }

  /**
   * Walking and the battle read held keys; every other screen acts once per press, so its keys
   * are let go after each tick, as in GameCanvas's menu.
   */
  void tick() {
    int screen = mode;
    if (menuOpen) {
      updateMenu();
      dialog.clearFlags();
      return;
    }
    switch (mode) {
      case MODE_WALK:
        walk();
        break;
      case MODE_TALK:
        if (selectPressed()) {
          textLine += PAGE_LINES;
          if (textLine > textLast)
            endTalk();
        }
        break;
      case MODE_MESSAGE:
        // Saving and loading run one tick after their message is set, so it shows meanwhile.
        if (saving) {
          saveGame();
          saving = false;
          messageText = 375;
        } else if (loading) {
          loadGame();
          loading = false;
          mode = MODE_WALK;
        } else if (selectPressed()) {
          shownItem = null;
          mode = returnMode;
          if (gameOver)
            quit();
        }
        break;
      case MODE_ASK:
        // Yes (select) drops the shown bag item, no (#) keeps it.
        if (selectPressed()) {
          items[BAG + cursor].kind = PlayerCharacter.KIND_NONE;
          mode = MODE_BAG;
        } else if (dialog.hashPressed) {
          mode = MODE_BAG;
        }
        break;
      case MODE_BATTLE:
        if (battle.updateBattle())
          endBattle();
        break;
      case MODE_BAG:
        updateBag();
        break;
      case MODE_SHOP:
        updateShop();
        break;
      case MODE_ATTRIBUTES:
        member = nextMember(member, horizontal());
        if (dialog.hashPressed) {
          mode = MODE_WALK;
          menuOpen = true;
        }
        break;
    }
    if (screen != MODE_WALK && screen != MODE_BATTLE)
      dialog.clearFlags();
  }

  void updateMenu() {
    menuIndex = (menuIndex + vertical() + menuTexts.length) % menuTexts.length;
    if (dialog.hashPressed) {
      menuOpen = false;
      return;
    }
    if (!selectPressed())
      return;
    menuOpen = false;
    cursor = 0;
    member = 0;
    switch (menuIndex) {
      case 1:
        mode = MODE_ATTRIBUTES;
        break;
      case 2:
        mode = MODE_BAG;
        break;
      case 3:
        saving = true;
        showMessage(374, -1, MODE_WALK);
        break;
      case 4:
        if (new HighScoreStore().getValue(1) == SAVE_MARK) {
          loading = true;
          showMessage(376, -1, MODE_WALK);
        }
        break;
      case 5:
        // As GameCanvas's sound entry: on plays the music again, off stops it.
        menuOpen = true;
        dialog.soundOn = !dialog.soundOn;
        if (dialog.soundOn)
          dialog.playPendingSound();
        else
          dialog.stopSounds();
        break;
      case 6:
        quit();
        break;
    }
  }

  void walk() {
    if (dialog.hashPressed) {
      dialog.hashPressed = false;
      menuOpen = true;
      menuIndex = 0;
      return;
    }
    int dx = 0;
    int dy = 0;
    if (dialog.upPressed | dialog.digitPressed[2]) {
      dy = -STEP;
      heroFrame = 1;
    } else if (dialog.downPressed | dialog.digitPressed[8]) {
      dy = STEP;
      heroFrame = 0;
    } else if (dialog.leftPressed | dialog.digitPressed[4]) {
      dx = -STEP;
      heroFrame = 2;
    } else if (dialog.rightPressed | dialog.digitPressed[6]) {
      dx = STEP;
      heroFrame = 3;
    } else {
      return;
    }
    int x = Math.max(0, Math.min(heroX + dx, tileMap.mapColumns * tileMap.tileSize - SPRITE_SIZE));
    int y = Math.max(0, Math.min(heroY + dy, tileMap.mapRows * tileMap.tileSize - SPRITE_SIZE));
    // The hero stops at a thing, which acts; the keys are let go so it acts once per bump.
    for (int i = 0; i < tileMap.spriteCount; i++) {
      int thingX = tileMap.sprites[i * 3] * tileMap.tileSize;
      int thingY = tileMap.sprites[i * 3 + 1] * tileMap.tileSize;
      if (!isUsed(i) && x < thingX + SPRITE_SIZE && thingX < x + SPRITE_SIZE
          && y < thingY + SPRITE_SIZE && thingY < y + SPRITE_SIZE) {
        dialog.resetKeys();
        trigger(i);
        return;
      }
    }
    heroX = x;
    heroY = y;
    followCamera();
  }

  /**
   * Scrolls the map towards the hero at the centre; the scroller itself stops at the map's edges.
   */
  void followCamera() {
    int dx = heroX + SPRITE_SIZE / 2 - width / 2 - cameraX();
    int dy = heroY + SPRITE_SIZE / 2 - height / 2 - cameraY();
    if (dx > 0)
      tileMap.scrollRight(dx);
    if (dx < 0)
      tileMap.scrollLeft(-dx);
    if (dy > 0)
      tileMap.scrollDown(dy);
    if (dy < 0)
      tileMap.scrollUp(-dy);
  }

  int cameraX() {
    return tileMap.tileX * tileMap.tileSize + tileMap.offsetX;
  }

  int cameraY() {
    return tileMap.tileY * tileMap.tileSize + tileMap.offsetY;
  }

  void enterMap(int map, int x, int y) {
    tileMap.loadTileset(0);
    tileMap.loadMap(map);
    tileMap.setCameraPosition(0, 0);
    heroX = x;
    heroY = y;
    followCamera();
    dialog.pendingSound = sounds[map];
  }

  boolean isUsed(int thing) {
    return (levelData[tileMap.mapId] & (1 << thing)) != 0;
  }

  void markUsed() {
    levelData[tileMap.mapId] |= 1 << thingIndex;
  }

  void trigger(int thing) {
    thingIndex = thing;
    int[] row = tables[tileMap.sprites[thing * 3 + 2]];
    switch (row[0]) {
      case SHOP:
        // The stock is swords and armour only, rolled again at each visit.
        for (int i = 0; i < SHOP_SIZE; i++) {
          do {
            shopItems[i].chooseKind(row[1]);
          } while (shopItems[i].kind != PlayerCharacter.KIND_SWORD
              && shopItems[i].kind != PlayerCharacter.KIND_ARMOUR);
        }
        cursor = 0;
        mode = MODE_SHOP;
        break;
      case CHEST:
        openChest(row[1]);
        break;
      case MONSTER:
        battle.startEncounter(row[1], row[2], joined[0], stat(0, DAMAGE), stat(0, ARMOUR), life[0],
            stat(0, LIFE), stat(0, SPEED), joined[1], stat(1, DAMAGE), stat(1, ARMOUR), life[1],
            stat(1, LIFE), stat(1, SPEED), joined[2], stat(2, DAMAGE), stat(2, ARMOUR), life[2],
            stat(2, LIFE), stat(2, SPEED), potions, dialog);
        dialog.pendingSound = sounds[2];
        mode = MODE_BATTLE;
        break;
      case EXIT:
        enterMap(row[1], row[2] * tileMap.tileSize, row[3] * tileMap.tileSize);
        break;
      case GOAL:
        // The goal talks as well, to its own music, then ends the chapter in endTalk.
        dialog.pendingSound = sounds[3];
      default:
        textLine = row[1];
        textLast = row[2];
        mode = MODE_TALK;
        break;
    }
  }

  void endTalk() {
    int[] row = tables[tileMap.sprites[thingIndex * 3 + 2]];
    mode = MODE_WALK;
    if (row[0] == HEAL && coins < row[3]) {
      showMessage(363, -1, MODE_WALK);
    } else if (row[0] == HEAL) {
      coins -= row[3];
      healParty();
      showMessage(356, -1, MODE_WALK);
    } else if (row[0] == JOIN) {
      joined[row[3]] = true;
      life[row[3]] = stat(row[3], LIFE);
      markUsed();
    } else if (row[0] == GOAL) {
      finished = true;
    }
  }

  void openChest(int kindRow) {
    PlayerCharacter item = new PlayerCharacter(dialog, random);
    item.chooseKind(kindRow);
    if (item.kind == PlayerCharacter.KIND_SWORD || item.kind == PlayerCharacter.KIND_ARMOUR) {
      int slot = emptyBagSlot();
      // With a full bag the chest stays shut.
      if (slot < 0)
        return;
      PlayerCharacter.swap(items[slot], item);
      item = items[slot];
    }
    int number = -1;
    if (item.kind == PlayerCharacter.KIND_COINS) {
      coins += item.amount;
      number = item.amount;
    }
    if (item.kind == PlayerCharacter.KIND_POTION)
      potions++;
    markUsed();
    shownItem = item;
    showMessage(-1, number, MODE_WALK);
  }

  int emptyBagSlot() {
    for (int i = BAG; i < BAG + BAG_SIZE; i++)
      if (items[i].kind == PlayerCharacter.KIND_NONE)
        return i;
    return -1;
  }

  /**
   * Potions and each joined member's life come back from the battle, whose slots are sorted by
   * kind again when it ends.
   */
  void endBattle() {
    potions = battle.potionCount;
    for (int i = 0; i < 3; i++)
      if (joined[i])
        life[i] = battle.partyHp[i];
    dialog.pendingSound = sounds[tileMap.mapId];
    if (!battle.playerWon) {
      gameOver = true;
      showMessage(377, -1, MODE_WALK);
      return;
    }
    markUsed();
    experience += battle.totalHp;
    while (experience >= nextLevel())
      level++;
    showMessage(469, battle.totalHp, MODE_WALK);
  }

  void healParty() {
    for (int i = 0; i < 3; i++)
      life[i] = stat(i, LIFE);
  }

  /**
   * The experience that the next level needs; each level needs more than the one before.
   */
  int nextLevel() {
    return 10 * level * (level + 1);
  }

  /**
   * A member's life (maximum), damage, armour or speed: base, level and both equipped items.
   */
  int stat(int m, int which) {
    PlayerCharacter sword = items[m * 2];
    PlayerCharacter armour = items[m * 2 + 1];
    int value = baseStats[which][m];
    if (which == LIFE)
      return value + (level - 1) * 5 + sword.lifeBonus + armour.lifeBonus;
    if (which == DAMAGE)
      return value + level - 1 + sword.damageBonus + armour.damageBonus;
    if (which == ARMOUR)
      return value + sword.armourBonus + armour.armourBonus;
    return value + sword.attackBonus + armour.attackBonus;
  }

  void updateBag() {
    cursor = (cursor + horizontal() + BAG_SIZE) % BAG_SIZE;
    member = nextMember(member, vertical());
    PlayerCharacter item = items[BAG + cursor];
    if (selectPressed()) {
      // A sword or armour takes the place of the member's own, which goes back to the bag.
      if (item.kind == PlayerCharacter.KIND_SWORD)
        PlayerCharacter.swap(item, items[member * 2]);
      if (item.kind == PlayerCharacter.KIND_ARMOUR)
        PlayerCharacter.swap(item, items[member * 2 + 1]);
      life[member] = Math.min(life[member], stat(member, LIFE));
    } else if (dialog.digitPressed[3] && item.kind != PlayerCharacter.KIND_NONE) {
      mode = MODE_ASK;
    } else if (dialog.digitPressed[1] && potions > 0) {
      potions--;
      life[member] = stat(member, LIFE);
      showMessage(475, -1, MODE_BAG);
    } else if (dialog.hashPressed) {
      mode = MODE_WALK;
      menuOpen = true;
    }
  }

  /**
   * The cursor runs over the stock first, to buy, then over the bag, to sell.
   */
  void updateShop() {
    cursor = (cursor + horizontal() + SHOP_SIZE + BAG_SIZE) % (SHOP_SIZE + BAG_SIZE);
    if (dialog.hashPressed) {
      mode = MODE_WALK;
      return;
    }
    if (!selectPressed())
      return;
    if (cursor >= SHOP_SIZE) {
      PlayerCharacter item = items[BAG + cursor - SHOP_SIZE];
      coins += item.computeValue(true);
      item.kind = PlayerCharacter.KIND_NONE;
      return;
    }
    PlayerCharacter item = shopItems[cursor];
    int slot = emptyBagSlot();
    if (item.kind == PlayerCharacter.KIND_NONE || slot < 0)
      return;
    if (coins < item.computeValue(false)) {
      showMessage(363, -1, MODE_SHOP);
      return;
    }
    coins -= item.computeValue(false);
    PlayerCharacter.swap(items[slot], item);
  }

  int nextMember(int m, int step) {
    if (step == 0)
      return m;
    do {
      m = (m + step + 3) % 3;
    } while (!joined[m]);
    return m;
  }

  void showMessage(int text, int number, int after) {
    messageText = text;
    messageNumber = number;
    returnMode = after;
    mode = MODE_MESSAGE;
  }

  void quit() {
    running = false;
    // The title music comes back with the main menu.
    dialog.pendingSound = -1;
    dialog.playSound(0);
  }

  /**
   * Values: 1 the save mark, 2 sound, 3 map, 4 and 5 the hero, 6 coins, 7 potions, 8 experience,
   * 9 level, 10 to 12 companions, 13 to 15 lives, 16 and 17 used things. Texts: items.
   */
  void saveGame() {
    HighScoreStore store = new HighScoreStore();
    store.setValue(1, SAVE_MARK);
    store.setValue(2, dialog.soundOn ? 1 : 0);
    store.setValue(3, tileMap.mapId);
    store.setValue(4, heroX);
    store.setValue(5, heroY);
    store.setValue(6, coins);
    store.setValue(7, potions);
    store.setValue(8, experience);
    store.setValue(9, level);
    for (int i = 0; i < 3; i++) {
      store.setValue(10 + i, joined[i] ? 1 : 0);
      store.setValue(13 + i, life[i]);
    }
    for (int i = 0; i < levelData.length; i++)
      store.setValue(16 + i, levelData[i]);
    for (int i = 0; i < items.length; i++)
      store.setText(i, items[i].encode());
    store.close();
  }

  void loadGame() {
    HighScoreStore store = new HighScoreStore();
    coins = store.getValue(6);
    potions = store.getValue(7);
    experience = store.getValue(8);
    level = store.getValue(9);
    for (int i = 0; i < 3; i++) {
      joined[i] = store.getValue(10 + i) == 1;
      life[i] = store.getValue(13 + i);
    }
    for (int i = 0; i < levelData.length; i++)
      levelData[i] = store.getValue(16 + i);
    for (int i = 0; i < items.length; i++)
      items[i].decode(store.getText(i));
    store.close();
    enterMap(store.getValue(3), store.getValue(4), store.getValue(5));
  }

  boolean selectPressed() {
    return dialog.starPressed | dialog.digitPressed[5];
  }

  /**
   * -1 for up (2), 1 for down (8), 0 for neither.
   */
  int vertical() {
    if (dialog.upPressed | dialog.digitPressed[2])
      return -1;
    return dialog.downPressed | dialog.digitPressed[8] ? 1 : 0;
  }

  /**
   * -1 for left (4), 1 for right (6), 0 for neither.
   */
  int horizontal() {
    if (dialog.leftPressed | dialog.digitPressed[4])
      return -1;
    return dialog.rightPressed | dialog.digitPressed[6] ? 1 : 0;
  }

  public void render(Graphics graphics) {
    int line = dialog.lineHeight;
    if (mode == MODE_BATTLE) {
      fillBox(graphics, 0, height, 0x406020);
      battle.render(graphics);
    } else {
      drawMap(graphics);
    }
    if (mode == MODE_TALK) {
      int top = height - PAGE_LINES * line - 8;
      fillBox(graphics, top - 4, height - top + 4, 0x000040);
      for (int j = 0; j < PAGE_LINES && textLine + j <= textLast; j++)
        dialog.drawAligned(graphics, 0, top + j * line, textLine + j, 2);
    }
    if (mode == MODE_MESSAGE || mode == MODE_ASK) {
      fillBox(graphics, 100, 9 * line + 8, 0x000040);
      PlayerCharacter item = mode == MODE_ASK ? items[BAG + cursor] : shownItem;
      if (item != null)
        item.draw(graphics, 0, 104 + line);
      if (mode == MODE_ASK)
        dialog.drawAligned(graphics, 0, 104, 466, 2);
      if (mode == MODE_MESSAGE && messageText >= 0)
        dialog.drawAligned(graphics, 0, 104, messageText, 2);
      if (mode == MODE_MESSAGE && messageNumber >= 0)
        dialog.drawNumberAligned(graphics, 0, 104 + 2 * line, messageNumber, 2);
      if (mode == MODE_ASK) {
        dialog.drawIndexed(graphics, 8, 104 + 8 * line, 0);
        dialog.drawAligned(graphics, -8, 104 + 8 * line, 1, 8);
      }
    }
    if (mode == MODE_BAG)
      drawBag(graphics, line);
    if (mode == MODE_SHOP)
      drawShop(graphics, line);
    if (mode == MODE_ATTRIBUTES)
      drawAttributes(graphics, line);
    if (menuOpen) {
      fillBox(graphics, 60, (menuTexts.length + 1) * line, 0x000040);
      for (int j = 0; j < menuTexts.length; j++) {
        int text = menuTexts[j];
        if (j == 5 && !dialog.soundOn)
          text = 471;
        dialog.drawAligned(graphics, 0, 64 + j * line, text, 2);
      }
      int l = canvas.arrowOffsets[canvas.frameCounter % canvas.arrowOffsets.length];
      canvas.tutorialSprite.drawFrame(graphics, 40 + l, 64 + menuIndex * line, 3);
    }
    if (paused) {
      fillBox(graphics, 100, 2 * line, 0x000040);
      dialog.drawAligned(graphics, 0, 100 + line / 2, 476, 2);
    }
  }

  void fillBox(Graphics graphics, int y, int boxHeight, int colour) {
    graphics.setClip(0, 0, width, height);
    graphics.setColor(colour);
    graphics.fillRect(0, y, width, boxHeight);
  }

  /**
   * Things and hero are drawn at their map position less the camera.
   */
  void drawMap(Graphics graphics) {
    graphics.setClip(0, 0, width, height);
    tileMap.drawBuffer(graphics, 0, 0);
    int x = cameraX();
    int y = cameraY();
    for (int i = 0; i < tileMap.spriteCount; i++) {
      int action = tables[tileMap.sprites[i * 3 + 2]][0];
      if (!isUsed(i))
        images[0].drawFrame(graphics, tileMap.sprites[i * 3] * tileMap.tileSize - x,
            tileMap.sprites[i * 3 + 1] * tileMap.tileSize - y, action);
    }
    spriteSheet.drawFrame(graphics, heroX - x, heroY - y, heroFrame);
  }

  /**
   * A text at the left edge with a number after it.
   */
  void drawValue(Graphics graphics, int y, int text, int number) {
    dialog.drawIndexed(graphics, 4, y, text);
    dialog.drawNumber(graphics, 8 + canvas.font.stringWidth(dialog.texts[text]), y, number);
  }

  void drawBag(Graphics graphics, int line) {
    fillBox(graphics, 0, height, 0x202020);
    dialog.drawAligned(graphics, 0, 4, 334, 2);
    dialog.drawAligned(graphics, 0, 4 + line, 343 + member, 2);
    dialog.drawIndexed(graphics, 4, 60, 335);
    dialog.drawAligned(graphics, -4, 60, 336, 8);
    items[BAG + cursor].draw(graphics, 0, 60);
    dialog.drawIndexed(graphics, 4, 220, 342);
    dialog.drawAligned(graphics, -4, 220, 467, 8);
    drawValue(graphics, 220 + line, 474, potions);
    drawValue(graphics, 220 + 2 * line, 370, coins);
    dialog.drawAligned(graphics, -4, 0, 296, 8 | 32);
  }

  void drawShop(Graphics graphics, int line) {
    fillBox(graphics, 0, height, 0x202020);
    boolean selling = cursor >= SHOP_SIZE;
    PlayerCharacter item = selling ? items[BAG + cursor - SHOP_SIZE] : shopItems[cursor];
    dialog.drawAligned(graphics, 0, 4, selling ? 355 : 354, 2);
    dialog.drawIndexed(graphics, 4, 60, 335);
    dialog.drawAligned(graphics, -4, 60, 336, 8);
    item.draw(graphics, 0, 60);
    drawValue(graphics, 220, 468, item.computeValue(selling));
    drawValue(graphics, 220 + line, 370, coins);
    dialog.drawAligned(graphics, -4, 0, 296, 8 | 32);
  }

  void drawAttributes(Graphics graphics, int line) {
    fillBox(graphics, 0, height, 0x202020);
    dialog.drawAligned(graphics, 0, 4, 294, 2);
    dialog.drawAligned(graphics, 0, 4 + line, 343 + member, 2);
    int[] labels = { 289, 282, 283, 284, 285, 291, 290 };
    int[] numbers = { level, life[member], stat(member, SPEED), stat(member, DAMAGE),
        stat(member, ARMOUR), experience, nextLevel() };
    for (int j = 0; j < labels.length; j++) {
      dialog.drawIndexed(graphics, 40, 60 + j * line, labels[j]);
      dialog.drawNumber(graphics, 140, 60 + j * line, numbers[j]);
    }
    dialog.drawText(graphics, 140 + canvas.font.stringWidth("" + life[member]), 60 + line,
        "/" + stat(member, LIFE));
    dialog.drawIndexed(graphics, 4, 60 + 8 * line, 335);
    dialog.drawAligned(graphics, -4, 60 + 8 * line, 336, 8);
    dialog.drawAligned(graphics, -4, 0, 296, 8 | 32);
  }
}
