/*
 * Runs a real-time fight across three lanes, with one monster slot on the left and one party slot
 * on the right of each lane. Each side only fights the opponent in its own lane. startEncounter
 * takes the monster stats from the per-encounter tables and packs the living members into the
 * lowest slots. Each updateBattle call reads hud.digitPressed, then steps the party and the
 * monsters through their state machines, and returns true once one side has no HP left. render
 * draws the scene only while the last update left the battle running. Contact is resolved in
 * beginAttack, and hits show as rising numbers through showEffect and drawEffects.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class BattleScreen 
{
    SpriteSheet fightSprites[];
    SpriteSheet heartSprite;
    SpriteSheet enemySprites[];
    SpriteSheet potionSprite;
    SpriteSheet tutSprite;
    /**
     * Ground line of each lane, 38 px apart. Sprites are drawn with their bottom edge on it, and a
     * member changing lanes moves partyLaneY between two of these values.
     */
    private int[] rowY;
    private int midRowY;
    /**
     * Vertical position of each lane's HP readout, which is drawn 30 px lower at barY + 30.
     */
    private static final int[] barY =
    {
        163, 178, 193
    };
    boolean attacking[];
    boolean charging[];
    boolean advancing[];
    public boolean playerWon;
    boolean active;
    int frameCounter;
    /**
     * Six floating numbers. Slots 0-2 sit over the monsters of lanes 0-2 and slots 3-5 over the
     * party members. effectTimer counts down the frames each one stays visible.
     */
    int effectValue[];
    int effectTimer[];
    int effectX[];
    int effectY[];
    int defense[];
    int attack[];
    /**
     * Member state per slot: 0 idle, 1 rushing left, 3 returning, 4 striking, 5 recoiling, 6
     * moving up a lane, 7 moving down a lane, 8 drinking a potion, 98 empty slot, 99 dead.
     */
    int partyState[];
    int slotKind[];// kind of creature in each battle slot
    int partyHp[];// current HP of party
    int maxHp[];// maximum HP of party
    int slotOrder[];
    int partyCount;// number of party members
    int partySpeed[];
    int stateTimer[];
    /**
     * Member x, which is 136 at rest and falls as the member rushes toward the monster.
     */
    int partyX[];
    int partyLaneY[];// in fact, lane Y
    /**
     * Sum of all monsters' starting HP for the encounter, set in startEncounter.
     */
    public int totalHp;
    /**
     * Copied from the tables below for each encounter, so every monster in an encounter shares the
     * same damage, speed and attack chance.
     */
    int monsterDamage;
    /**
     * Monster state per lane: 0 idle at home, 1 advancing, 3 retreating, 4 striking, 5 recoiling,
     * 98 unused lane, 99 dead.
     */
    int monsterState[];
    int monsterHp[];
    int monsterCount;
    int monsterSpeed;
    int animTimer[];
    /**
     * An idle monster sets off on about one tick in attackChance.
     */
    int attackChance;
    int monsterX[];
    private int enemyType;
    /**
     * These tables are indexed by encounter id, one entry per encounter. An encounter whose damage
     * entry is 0 also shows the tutorial overlay in render.
     */
    int monsterCountTable[] =
    {
        1, 2, 3, 
        1, 2, 2,
        1, 2, 3, 
        1, 2, 2,
        2, 2, 3, 
        1, 2, 3,
        1, 1, 2,
        3, 2, 2,
        3, 2, 2,
        3, 2, 3, 
        2, 2, 3, 
        2, 1,
    };
    int encounterId;
    int monsterDamageTable[] =
    {
        1, 2, 2,
        1, 2, 3,
        3, 3, 3,
        6, 6, 6,
        10, 9, 8, 
        3, 2, 2,
        7, 12, 10,
        8, 20, 30,
        20, 6, 6,
        6, 8, 4, 
        8, 4, 6,
        0, 30,
    };
    int[] monsterHpTable =
    {
        5, 4, 3,
        2, 3, 3,
        6, 6, 8, 
        12, 12, 12, 
        15, 13, 12,
        4, 4, 4,
        45, 20, 18,
        16, 30, 24,
        18, 3, 5,
        4, 14, 8,
        10, 8, 10,
        3, 60
    };
    int[] monsterSpeedTable = 
    {
        5, 4, 5,
        3, 4, 4,
        4, 3, 3,
        9, 8, 8,
        8, 7, 6,
        8, 7, 7,
        13, 12, 10,
        10, 14, 10,
        10, 8, 9,
        8, 7, 4,
        8, 3, 5,
        3, 18
    };
    int[] attackChanceTable =
    {
        5, 6, 7,
        18, 12, 7, 
        10, 7, 3,
        5, 7, 10,
        9, 4, 1,
        7, 4, 4,
        4, 4, 6,
        8, 2, 2,
        2, 4, 6,
        8, 6, 4,
        5, 1, 1,
        10, 5
    };
    int potionCount;
    DialogBox hud;
    int selectedIndex;
    Random random;
    /**
     * True until an updateBattle finishes with the battle still running, and set again when one
     * ends it; render draws nothing while it is set.
     */
    boolean stopped;

    /**
     * Allocates fixed arrays for three lanes and six effects, and loads the party, potion,
     * tutorial and heart sheets at once.
     */
    public BattleScreen()
    {
        monsterState = new int[3];
        monsterHp = new int[3];
        enemyType = 0;
        enemySprites = new SpriteSheet[9];
        charging = new boolean[3];
        monsterX = new int[3];
        animTimer = new int[3];
        advancing = new boolean[3];
        tutSprite = null;
        heartSprite = null;
        encounterId = 0;
        attack = new int[3];
        defense = new int[3];
        partyHp = new int[3];
        maxHp = new int[3];
        partySpeed = new int[3];
        partyState = new int[3];
        attacking = new boolean[3];
        fightSprites = new SpriteSheet[3];
        slotKind = new int[3];
        partyX = new int[3];
        partyLaneY = new int[3];
        stateTimer = new int[3];
        slotOrder = new int[3];
        totalHp = 0;
        effectValue = new int[6];
        effectX = new int[6];
        effectY = new int[6];
        effectTimer = new int[6];

        midRowY = 108;
        rowY = new int[]
        {
            70, midRowY, 146
        };
        active = false;
        selectedIndex = -1;
        stopped = true;
        frameCounter = 0;
        for(int i = 0; i < 9; i++)
        {
            enemySprites[i] = new SpriteSheet(new StringBuffer().append("/gfx/enemi").append(i + 1).append(".png").toString(), 3, 2, false);// loaded on demand
        }
        fightSprites[0] = new SpriteSheet("/gfx/fight1.png", 3, 2, true);
        fightSprites[1] = new SpriteSheet("/gfx/fight2.png", 3, 2, true);
        fightSprites[2] = new SpriteSheet("/gfx/fight3.png", 3, 2, true);
        potionSprite = new SpriteSheet("/gfx/potion.png", 1, 1, true);
        tutSprite = new SpriteSheet("/gfx/tut.png", 4, 1, true);
        heartSprite = new SpriteSheet("/gfx/heart.png", 1, 1, true);
    }

    /**
     * Resets both sides for the given encounter. Members whose HP is 0 or less are treated as
     * inactive. The encounter id must be a valid index into every table, or the array access
     * throws.
     */
    public void startEncounter(int encounter, int enemy, boolean firstActive, int firstAttack, int firstDefense, int firstHp, int firstMaxHp, int firstSpeed, boolean secondActive, 
            int secondAttack, int secondDefense, int secondHp, int secondMaxHp, int secondSpeed, boolean thirdActive, int thirdAttack, int thirdDefense, int thirdHp, int thirdMaxHp, int thirdSpeed, 
            int potions, DialogBox dialogBox)
    {
        if(firstHp <= 0)// dead members do not take part
        {
            firstActive = false;
        }
        if(secondHp <= 0)
        {
            secondActive = false;
        }
        if(thirdHp <= 0)
        {
            thirdActive = false;
        }
        hud = dialogBox;
        encounterId = encounter;
        monsterCount = monsterCountTable[encounter];
        System.out.println(new StringBuffer().append("iMMonsters:").append(monsterCount).toString());
        System.out.println(new StringBuffer().append("i:").append(encounter).toString());
        potionCount = potions;
        random = new Random();
        totalHp = 0;
        // Marking all three lanes unused first stops lanes beyond this encounter's monster count
        // from keeping state from the previous battle.
        for(int monsterIndex = 0; monsterIndex < 3; monsterIndex++) 
        {
            monsterState[monsterIndex] = 98;
            monsterHp[monsterIndex] = 0;
        }
        // setup monsters
        for(int monsterIndex = 0; monsterIndex < monsterCount; monsterIndex++) 
        {
            monsterHp[monsterIndex] = monsterHpTable[encounter];
            totalHp += monsterHpTable[encounter];
            monsterState[monsterIndex] = 0;
            monsterX[monsterIndex] = 8;
            advancing[monsterIndex] = false;
        }
        // setup party
        for(int i = 0; i < 3; i++) 
        {
            partyX[i] = 136;
            partyLaneY[i] = rowY[i];
            attacking[i] = false;
            slotKind[i] = i;
            slotOrder[i] = i;
        }
        // setup effects
        for(int i = 0; i < 6; i++)
        {
            effectTimer[i] = 0;
        }
        monsterDamage = monsterDamageTable[encounter];
        monsterSpeed = monsterSpeedTable[encounter];
        attackChance = attackChanceTable[encounter];
        // Only the second and third flags are counted. Example: speed 9 with one of them active
        // becomes 9 / 2 + 1 = 5, and with both it becomes 9 / 3 + 2 = 5; a speed of 4 or less is
        // never changed.
        int activePartyCount = 0;
        if(secondActive) 
        {
            activePartyCount++;
        }
        if(thirdActive) 
        {
            activePartyCount++;
        }
        if(monsterSpeed > 4 && activePartyCount == 1)
        {
            monsterSpeed = monsterSpeed / 2 + 1;
        }
        if(monsterSpeed > 5 && activePartyCount == 2)
        {
            monsterSpeed = monsterSpeed / 3 + 2;
        }
        enemyType = enemy;
        // Counts the enemy sheets currently holding an image.
        int loadedCount = 0;
        for(int monsterIndex2 = 0; monsterIndex2 < 9; monsterIndex2++)
        {
            if(enemySprites[monsterIndex2].loaded)
            {
                loadedCount++;
            }
        }
        // free the first loaded enemy sheet when more than two are in memory
        if(loadedCount > 2)
        {
            // Setting the index to 9 ends the loop after the first unload. The freed sheet may be
            // the one for enemyType; drawFrame loads it again when it is drawn.
            for(int monsterIndex2 = 0; monsterIndex2 < 9; monsterIndex2++)
            {
                if(enemySprites[monsterIndex2].loaded)
                {
                    enemySprites[monsterIndex2].unload();
                    monsterIndex2 = 9;
                }
            }
        }
        // Active members are copied into consecutive slots in the order first, second, third. For
        // example, first and third fill slots 0 and 1. slotKind records which member, 0, 1 or 2,
        // each slot holds, and that value chooses its sprite sheet.
        partyCount = 0;
        if(firstActive)
        {
            attack[partyCount] = firstAttack;
            defense[partyCount] = firstDefense;
            partyHp[partyCount] = firstHp;
            maxHp[partyCount] = firstMaxHp;
            slotKind[partyCount] = 0;
            partyState[partyCount] = 0;
            partySpeed[partyCount] = firstSpeed;
            partyCount++;
        }
        if(secondActive)
        {
            attack[partyCount] = secondAttack;
            defense[partyCount] = secondDefense;
            partyHp[partyCount] = secondHp;
            maxHp[partyCount] = secondMaxHp;
            slotKind[partyCount] = 1;
            partyState[partyCount] = 0;
            partySpeed[partyCount] = secondSpeed;
            partyCount++;
        }
        if(thirdActive)
        {
            attack[partyCount] = thirdAttack;
            defense[partyCount] = thirdDefense;
            partyHp[partyCount] = thirdHp;
            maxHp[partyCount] = thirdMaxHp;
            slotKind[partyCount] = 2;
            partyState[partyCount] = 0;
            partySpeed[partyCount] = thirdSpeed;
            partyCount++;
        }
        // assign the remaining kinds to the empty slots
        if(partyCount == 1)
        {
            if(secondActive)
            {
                slotKind[1] = 0;
                slotKind[2] = 2;
            }
            if(thirdActive)
            {
                slotKind[1] = 0;
                slotKind[2] = 1;
            }
        }
        if(partyCount == 2)
        {
            if(firstActive && secondActive)
            {
                slotKind[2] = 2;
            }
            if(firstActive && thirdActive)
            {
                slotKind[2] = 1;
            }
            if(secondActive && thirdActive)
            {
                slotKind[2] = 0;
            }
        }
        // Marks the remaining slots empty. partyCount is 3 when this loop ends, so render visits
        // every slot and relies on state 98 drawing nothing.
        for(; partyCount < 3; partyCount++)
        {
            partyHp[partyCount] = 0;
            partyState[partyCount] = 98;
        }
    }

    /**
     * Each call moves every live number up 2 px and shifts its x by random.nextInt() % 3 - 1, a
     * value from -3 to 1. A number lasts 20 calls after showEffect.
     */
    void drawEffects(Graphics g)
    {
        for(int i = 0; i < 6; i++)
        {
            if(effectTimer[i] > 0)
            {
                effectTimer[i]--;
                hud.drawNumber(g, effectX[i], effectY[i], effectValue[i]);
                effectY[i] -= 2;
                effectX[i] += random.nextInt() % 3 - 1;
            }
        }
    }

    /**
     * Applies the strike of lane i's member on lane i's monster. The member's attack comes
     * straight off the monster's HP with no defense, so attack 3 against 5 HP leaves 2. HP may go
     * below 0.
     */
    void damageMonster(int i)
    {
        monsterHp[i] -= attack[i];
        if(monsterHp[i] <= 0)
        {
            monsterState[i] = 99;
        }
        showEffect(i, attack[i]);
    }

    /**
     * Applies the hit of lane i's monster on the member in slot i. HP is clamped at 0 and a killed
     * member becomes 99.
     */
    void damageParty(int i)
    {
        // Example: monsterDamage 8 against defense 5 deals 3. Defense at or above the base deals
        // 0, and a 0 is still shown.
        int actualDamage = monsterDamage - defense[i];
        if(actualDamage > 0)
        {
            partyHp[i] -= actualDamage;
            if(partyHp[i] <= 0)
            {
                partyState[i] = 99;
                partyHp[i] = 0;
            }
        } else
        {
            actualDamage = 0;
        }
        showEffect(i + 3, actualDamage);
    }

    /**
     * Draws monsters, members, HP readouts, the potion count, floating numbers and, for
     * zero-damage encounters, the tutorial overlay. It then advances frameCounter, which paces
     * every looping animation.
     */
    public void render(Graphics g)
    {
        if(stopped)
        {
            return;
        }
        // render monsters
        for(int i = 0; i < monsterCount; i++)
        {
            if(monsterState[i] == 0 || monsterState[i] == 1 || monsterState[i] == 3)// idle, advancing or retreating
            {
                // Frames 0 and 1 alternate every 4 rendered frames.
                enemySprites[enemyType].drawFrame(g, monsterX[i], rowY[i] - (enemySprites[enemyType].frameHeight), (frameCounter >> 2) & 1);
            }
            else if(monsterState[i] == 4)//attack
            {
                // animTimer values 0-3 map to frames 3, 3, 4, 4. The state leaves 4 on the tick
                // the timer reaches 4.
                enemySprites[enemyType].drawFrame(g, monsterX[i], rowY[i] - (enemySprites[enemyType].frameHeight), 3 + (animTimer[i] >> 1));
            }
            else if(monsterState[i] == 5)//damaged
            {
                enemySprites[enemyType].drawFrame(g, monsterX[i], rowY[i] - (enemySprites[enemyType].frameHeight), 2);
            }
        }
        // render party
        for(int i = 0; i < partyCount; i++)
        {
            // The sheet follows the member's kind, not the slot index, so a member keeps its look
            // after a lane swap.
            int slot = slotKind[i];
            // These states use partyLaneY, which differs from rowY only during a lane change.
            // States 4 and 5 only follow contact, when the member stands on its own lane.
            if(partyState[i] == 0 || partyState[i] == 1 || partyState[i] == 3 || partyState[i] == 6 || partyState[i] == 7 || partyState[i] == 8)
            {
                fightSprites[slot].drawFrame(g, partyX[i], (partyLaneY[i] - (fightSprites[slot].frameHeight)), (frameCounter >> 2) & 1);
            }
            else if(partyState[i] == 4)
            {
                fightSprites[slot].drawFrame(g, partyX[i], rowY[i] - (fightSprites[slot].frameHeight), 3 + (stateTimer[i] >> 1));
            }
            else if(partyState[i] == 5)
            {
                fightSprites[slot].drawFrame(g, partyX[i], rowY[i] - (fightSprites[slot].frameHeight), 2);
            }
            // The potion icon blinks over a drinking member, on for 2 frames and off for 2.
            if(partyState[i] == 8 && ((frameCounter >> 1) & 1) == 0)
            {
                potionSprite.drawAt(g, partyX[i], (partyLaneY[i] - (fightSprites[slot].frameHeight)));
            }
        }
        // render hud
        for(int i = 0; i < monsterCount; i++) 
        {
            // Dead and unused monster lanes show no HP.
            if(monsterHp[i] > 0)
            {
                hud.drawNumber(g, 21, barY[i] + 30, monsterHp[i]);
                heartSprite.drawAt(g, 11, barY[i] + 30);
            }
        }
        // Dead members (99) still show 0 HP; only empty slots are skipped.
        for(int i = 0; i < 3; i++) 
        {
            if(partyState[i] == 98)
            {
                continue;
            }
            hud.drawNumberAligned(g, -20, barY[i] + 30, partyHp[i], 8);
            heartSprite.drawAligned(g, -11, barY[i] + 30 ,8);
        }
        // With flag 8, drawAligned adds areaWidth - frameWidth to x, so -90 places the icon 90 px
        // left of the right edge position. The count sits further left by the icon width plus 2.
        potionSprite.drawAligned(g, -90, 200, 8);
        hud.drawNumberAligned(g, -90 - potionSprite.frameWidth - 2, 200, potionCount, 8);
        drawEffects(g);
        // tutorial overlay
        if(monsterDamageTable[encounterId] == 0)
        {
            hud.drawIndexed(g, 108, 48, 297);
            hud.drawIndexed(g, 108, 85, 299);
            hud.drawIndexed(g, 108, 122, 300);

            // This parses as (frameCounter / 3) & 3. After the 3-to-1 remap, bounce cycles 0, 1,
            // 2, 1, each value held for 3 frames, and the arrows below move with it.
            int bounce = frameCounter / 3 & 3;
            if(bounce == 3) 
            {
                bounce = 1;
            }
            tutSprite.drawFrame(g, 94 + bounce, 54, 0);
            tutSprite.drawFrame(g, 94 + bounce, 91, 0);
            tutSprite.drawFrame(g, 94 + bounce, 128, 0);
            hud.drawIndexed(g, 153, 67, 298);
            hud.drawIndexed(g, 153, 105, 301);
            
            tutSprite.drawFrame(g, 160, 59 + bounce, 2);
            tutSprite.drawFrame(g, 160, 85 - bounce, 1);
            tutSprite.drawFrame(g, 160, 97 + bounce, 2);
            tutSprite.drawFrame(g, 160, 123 - bounce, 1);
            hud.drawAligned(g, 0, 4, 303, 2);
            hud.drawAligned(g, 0, 146, 302, 2);
        }
        frameCounter++;
    }

    /**
     * Party is stepped before monsters. A party already at 0 HP therefore loses even if a member's
     * strike kills the last monster on this tick. A member killed by a monster on this tick is
     * only counted on the next tick.
     */
    public boolean updateBattle()
    {
        stopped = true;
        for(int partyIndex = 0; partyIndex < 3; partyIndex++) 
        {
            // digitPressed indices 1, 4 and 7 send the member of lane 0, 1 or 2 to attack, only
            // from idle and only while that lane's monster is neither unused nor dead. Indices 3,
            // 6 and 9 spend a potion on that member, starting a 15-tick drink.
            if(hud.digitPressed[1 + partyIndex * 3] && partyState[partyIndex] == 0 && monsterState[partyIndex] < 98)
            {
                partyState[partyIndex] = 1;
                advancing[partyIndex] = true;
            }
            if(hud.digitPressed[3 + partyIndex * 3] && partyState[partyIndex] == 0 && potionCount > 0)
            {
                potionCount--;
                partyState[partyIndex] = 8;
                stateTimer[partyIndex] = 15;
            }
        }
        
        // swap the first and second lanes
        if(hud.digitPressed[2])
        {
            // Both monsters of the two lanes must be near home, dead or retreating. Example: at
            // speed 4 the limit is 38 * 3 / 4 + 8 = 36, so each monster must be left of x 36.
            int i = (rowY[1] - rowY[0]) * 3 / monsterSpeed;//with margin
            i += 8;
            
            if((monsterX[0] < i || monsterHp[0] <= 0 || monsterState[0] == 3) && 
                    (monsterX[1] < i || monsterHp[1] <= 0 || monsterState[1] == 3))
            {
                if(partyState[0] == 0 || partyHp[0] <= 0)// first slot idle or empty
                {
                    if(partyState[1] == 0 || partyHp[1] <= 0)// second slot idle or empty
                    {
                        if(partyHp[1] > 0 || partyState[2] != 6)// third slot not already moving into an empty second slot
                        {
                            // Only living members move: the upper one goes down (7) and the lower
                            // one up (6). updateParty completes the exchange.
                            if(partyHp[0] > 0)
                            {
                                partyState[0] = 7;
                            }
                            if(partyHp[1] > 0) 
                            {
                                partyState[1] = 6;
                            }
                        }
                    }
                }
            }
        }
        // swap the second and third lanes
        if(hud.digitPressed[8])
        {
            // Same test for lanes 1 and 2, which are also 38 px apart.
            int j = (rowY[2] - rowY[1]) * 3 / monsterSpeed;//with margin
            j += 8;
            
            if((monsterX[1] < j || monsterHp[1] <= 0 || monsterState[1] == 3) && 
                    (monsterX[2] < j || monsterHp[2] <= 0 || monsterState[2] == 3))
            {
                if(partyState[1] == 0 || partyHp[1] <= 0)// second slot idle or empty
                {
                    if(partyState[2] == 0 || partyHp[2] <= 0)// third slot idle or empty
                    {
                        if(partyHp[1] > 0 || partyState[0] != 7)// first slot not already moving into an empty second slot
                        {
                            if(partyHp[1] > 0)
                            {
                                partyState[1] = 7;
                            }
                            if(partyHp[2] > 0) 
                            {
                                partyState[2] = 6;
                            }
                        }
                    }
                }
            }
        }
        if(updateParty()) 
        {
            sortParty();
            playerWon = false;
            return true;
        }
        if(updateMonsters())
        {
            sortParty();
            playerWon = true;
            return true;
        } else
        {
            stopped = false;
            return false;
        }
    }

    /**
     * Steps every monster one tick. Returns true when none of the encounter's monsters had HP
     * above 0 at the moment it was visited.
     */
    boolean updateMonsters()
    {
        boolean battleOver = true;// are all the monsters dead?
        for(int i = 0; i < monsterCount; i++)
        {
            if(monsterHp[i] > 0)
            {
                battleOver = false;// a monster is still alive
            }
            switch(monsterState[i]) 
            {
                case 0:
                {
                    // random.nextInt() % attackChance is 0 for about one value in attackChance,
                    // whatever the sign. With attackChance 1 every idle tick qualifies.
                    if((random.nextInt() % attackChance) != 0) 
                    {
                        break;
                    }
                    if(partyState[i] == 0 || partyState[i] == 8 || partyState[i] == 1)// if party is attackable
                    {
                        monsterState[i] = 1;
                        attacking[i] = true;
                        break;
                    }
                    break;
                }
                case 1:
                {
                    monsterX[i] += monsterSpeed;
                    // Contact is the monster's right edge passing the member's x. beginAttack
                    // changes the monster's state, so this case is not re-entered. A member changing
                    // lanes (6 or 7) is not struck; the monster waits there until the swap ends.
                    if(monsterX[i] + enemySprites[enemyType].frameWidth > partyX[i])
                    {
                        if(partyState[i] == 6 || partyState[i] == 7)
                        {
                            monsterX[i] -= monsterSpeed;
                        } else if(partyHp[i] > 0)// target still alive
                        {
                            beginAttack(i);
                        }
                    }
                    // An empty or fallen target lane sends the monster home. This runs after the
                    // contact test, so a live target is still struck first.
                    if(partyHp[i] <= 0)
                    {
                        monsterState[i] = 3;
                    }
                break;
                }
                case 3:
                {
                    // Retreat can stop below 8. Example: at speed 4 from x 14 the monster goes to
                    // 10, then 6, then turns idle at 6.
                    if(monsterX[i] <= 8)
                    {
                        advancing[i] = false;
                        monsterState[i] = 0;
                    } else
                    {
                        monsterX[i] -= monsterSpeed;
                    }
                    break;
                }
                case 4:
                {
                    // beginAttack sets the timer to 0, so the hit lands on the fourth tick and the
                    // monster then retreats.
                    animTimer[i]++;
                    if(animTimer[i] != 4) 
                    {
                        break;
                    }
                    damageParty(i);
                    monsterState[i] = 3;
                    break;
                }
                case 5:
                {
                    // Recoil lasts five ticks and deals no damage.
                    animTimer[i]++;
                    if(animTimer[i] != 5)
                    {
                        break;
                    }
                    monsterState[i] = 3;
                    break;
                }
                default: 
                {
                    break;
                }
            }
        }
        return battleOver;
    }

    /**
     * Steps each slot's state one tick in order 0 to 2. Returns true when no slot had HP above 0
     * as it was visited.
     */
    boolean updateParty()
    {
        boolean defeat = true;// loss unless a party member is alive
        for(int i = 0; i < 3; i++)
        {
            if(partyHp[i] > 0)
            {
                defeat = false;
            }
            switch(partyState[i]) 
            {
                default: 
                {
                    break;
                }
                case 1:
                {
                    // Contact happens when the member's x passes the monster's right edge.
                    partyX[i] -= partySpeed[i];
                    if(partyX[i] < monsterX[i] + enemySprites[enemyType].frameWidth)
                    {
                        beginAttack(i);
                    }
                    break;
                }
                case 3:
                {
                    // The member may stop past 136. Example: 134 plus speed 4 gives 138.
                    if(partyX[i] >= 136)
                    {
                        attacking[i] = false;
                        partyState[i] = 0;
                    } else
                    {
                        partyX[i] += partySpeed[i];
                    }
                    break;
                }
                case 4:
                {
                    // beginAttack sets the timer to 0, so damage is dealt when it reaches 4.
                    stateTimer[i]++;
                    if(stateTimer[i] != 4)
                    {
                        break;
                    }
                    damageMonster(i);
                    partyState[i] = 3;
                    break;
                }
                case 5:
                {
                    stateTimer[i]++;
                    if(stateTimer[i] != 5) 
                    {
                        break;
                    }
                    partyState[i] = 3;
                    break;
                }
                case 6:
                {
                    // Rises 3 px per tick. When the slot above holds a member, that member's state
                    // 7 branch reaches its lane first and finishes the exchange, setting this slot
                    // to 0 before this slot is visited.
                    partyLaneY[i] -= 3;
                    if(partyHp[i - 1] <= 0 && partyLaneY[i] < rowY[i - 1])// moving up into an empty lane
                    {
                        // Lanes are first set to the target values and then exchanged by
                        // swapSlots. Afterwards slot i-1 holds this member on rowY[i-1], and slot
                        // i is empty on rowY[i].
                        partyLaneY[i] = rowY[i - 1];
                        partyLaneY[i - 1] = rowY[i];
                        partyState[i - 1] = 0;
                        partyState[i] = 98;
                        swapSlots(i - 1, i);
                    }
                    break;
                }
                case 7:
                {
                    partyLaneY[i] += 3;
                    
                    // 38 px at 3 px per tick takes 13 ticks, since 70 + 39 = 109 is the first
                    // value past 108.
                    if(partyLaneY[i] > rowY[i + 1])
                    {
                        partyLaneY[i] = rowY[i + 1];
                        partyLaneY[i + 1] = rowY[i];
                        if(partyHp[i + 1] > 0)// the lower member moves into this slot
                        {
                            partyState[i] = 0;
                        } else// the slot becomes empty
                        {
                            partyState[i] = 98;
                        }
                        // States are written by slot index before swapSlots, which does not move
                        // them. The member landing in slot i+1 is set idle.
                        partyState[i + 1] = 0;
                        swapSlots(i, i + 1);
                    }
                    break;
                }
                case 8:
                {
                    // Counts down from the 15 set on key press; at 0 HP is refilled to the
                    // maximum.
                    stateTimer[i]--;
                    if(stateTimer[i] != 0)
                    {
                        break;
                    }
                    partyHp[i] = maxHp[i];
                    partyState[i] = 0;
                    break;
                }
            }
        }
        return defeat;
    }

    // restore the slot order by kind after the battle
    private void sortParty()
    {
        // Three exchanges sort any permutation of kinds: the first two bring kind 0 to slot 0 and
        // the last orders 1 and 2. Example: kinds 2, 1, 0 become 2, 0, 1, then 0, 2, 1, then 0, 1,
        // 2.
        if(slotKind[2] == 0)
        {
            swapSlots(1, 2);
        }
        if(slotKind[1] == 0)
        {
            swapSlots(0, 1);
        }
        if(slotKind[1] == 2)
        {
            swapSlots(1, 2);
        }
    }

    /**
     * Effect slots below 3 are placed at the monster of that lane, the others at party lane
     * slot-3.
     */
    void showEffect(int slot, int value)
    {
        // Position is taken once from the current x; drawEffects then moves it. A new value
        // replaces any number still showing in the same slot.
        effectValue[slot] = value;
        if(slot < 3)
        {
            effectX[slot] = monsterX[slot];
            effectY[slot] = rowY[slot] - (enemySprites[enemyType].frameHeight);
        } else
        {
            effectX[slot] = partyX[slot - 3];
            effectY[slot] = rowY[slot - 3] - (fightSprites[slot - 3].frameHeight);
        }
        effectTimer[slot] = 20;
    }

    /**
     * Resolves contact in the given lane. Each side strikes (4) only if it has travelled far
     * enough: the monster to x 50 or more, the member to x 94 or less. Otherwise it recoils (5).
     * Example: a member rushing at an idle monster at x 8 strikes, while the monster only recoils.
     * A member reached while drinking (8) is set to 4 or 5 and leaves the drink.
     */
    void beginAttack(int slot)
    {
        animTimer[slot] = 0;
        stateTimer[slot] = 0;
        int reach = 42;
        int monsterStrikeX = 8 + reach;
        int partyStrikeX = 136 - reach;
        monsterState[slot] = 5;
        partyState[slot] = 5;
        if(partyX[slot] <= partyStrikeX)
        {
            partyState[slot] = 4;
        }
        if(monsterX[slot] >= monsterStrikeX)
        {
            monsterState[slot] = 4;
        }
    }

    /**
     * Exchanges all per-member data of two slots, including kind and position, but not partyState,
     * stateTimer or attacking. Callers set states by slot index.
     */
    void swapSlots(int i, int j)
    {
        int k = slotOrder[j];
        slotOrder[j] = slotOrder[i];
        slotOrder[i] = k;
        k = attack[j];
        attack[j] = attack[i];
        attack[i] = k;
        k = defense[j];
        defense[j] = defense[i];
        defense[i] = k;
        k = partyHp[j];
        partyHp[j] = partyHp[i];
        partyHp[i] = k;
        k = maxHp[j];
        maxHp[j] = maxHp[i];
        maxHp[i] = k;
        k = partySpeed[j];
        partySpeed[j] = partySpeed[i];
        partySpeed[i] = k;
        k = slotKind[j];
        slotKind[j] = slotKind[i];
        slotKind[i] = k;
        k = partyX[j];
        partyX[j] = partyX[i];
        partyX[i] = k;
        k = partyLaneY[j];
        partyLaneY[j] = partyLaneY[i];
        partyLaneY[i] = k;
    }
}
