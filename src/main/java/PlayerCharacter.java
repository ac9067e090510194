/*
 * Generates, prices, saves and draws one random loot item whose kind is none, sword, armour, coins
 * or potion. chooseKind rolls the kind, the level and the feature flags from the row of tables
 * picked by a strength index from 0 to 4, then folds the flags' effects into the bonuses.
 * computeValue prices the same flags and level, and encode and decode turn that state into a
 * 13-character string and back. Every instance shares the static random, renderer and scratch, so
 * a constructor must set random before any roll.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class PlayerCharacter {
    public static final int KIND_NONE=0;
    public static final int KIND_SWORD=1;
    public static final int KIND_ARMOUR=2;
    public static final int KIND_COINS=3;
    public static final int KIND_POTION=4;


    /**
     * Indexed by level, from 0 to 3; chooseKind adds the entry to armourBonus for KIND_ARMOUR.
     */
    int[] armourLevelBonus={1,2,3,4};
    public int amount=0;
    public int kind=KIND_NONE;


    public int armourBonus;

    public int damageBonus=0;
    public int lifeBonus;
    public int attackBonus=0;

    /**
     * One flag per feature; its length of 7 matches the columns of featureChances and the rows of
     * effects, and encode writes one character per flag.
     */
    public boolean []flags={false,false,false,false,false,false,false};
    /**
     * One row per feature: column 0 feeds damageBonus or armourBonus, column 1 attackBonus and
     * column 2 lifeBonus.
     */
    int[][] effects= {{-1,0,0},{-1,1,0},{1,0,4},{6,-2,0},{3,1,0},{5,-1,-4},{0,2,6}};

    /**
     * One row per strength and one column per kind; each row sums to 100, so the cumulative scan
     * in chooseKind finds a kind for any roll from 0 to 99.
     */
    private int[][] weights={{5,5,5,45,40},{5,20,15,40,20},{5,20,15,35,25},{8,16,16,30,30},{0,100,0,0,0}};
    /**
     * Indexed by effect sums; the first sum reaches 15 with features 2 to 5 set and 1 unset.
     */
    private static int[] powers={0,3,6,12,24,50,100,200,400,800,1600,4000,8000,16000,32000,64000};
    private static int[] baseValues={0,50,200,800};
    /**
     * Column j is the percent chance of reaching level j; the level loop starts at j=1, so column
     * 0 is never read there.
     */
    private int[][] chances={{100,0,0,0},{100,20,3,1},{100,30,30,10},{100,50,50,50},{0,0,0,100}};
    public int level=0;


// featureChances: row = strength level, col = feature.
    int[][] featureChances = {{50,3,0,0,0,0,0},
	                  {5,25,5,3,1,3,0},
	                  {0,10,8,6,7,5,0},
	                  {0,7,9,20,20,20,0},
                      {0,0,0,0,0,0,100}};

    int[] swordLevelBonus={1,2,3,4};

    /**
     * Static, so the two-argument constructor sets the renderer for every instance, and each
     * constructor replaces random for all of them.
     */
    static DialogBox renderer=null;
    static Random random=null;

    /**
     * Shared scratch object through which swap exchanges all state of A and B.
     */
    static PlayerCharacter scratch=new PlayerCharacter(random);

    public PlayerCharacter(DialogBox r,Random p){
        random=p;
        renderer=r;

    }
    public PlayerCharacter(Random p){
        random=p;
        kind=KIND_NONE;
    }


    static void swap(PlayerCharacter A,PlayerCharacter B){
       scratch.copyFrom(A);
       A.copyFrom(B);
       B.copyFrom(scratch);
    }
    boolean rollSucceeds(int feature,int strength){
        // Row is the strength level, column the feature; e.g. featureChances[1][1]=25 succeeds when
        // the roll is below 25.
        return(featureChances[strength][feature]>rollPercent());
     
    }
    public void tick(){
       
    }
    // Returns a random value from 0 to 99.
    private int rollPercent(){
        return Math.abs(random.nextInt()%100);
    }
    /**
     * Kind and level are offset from 'A' and the four bonuses from 74 ('J'), so a damageBonus of 3
     * becomes 'M' and -9 becomes 'A'; one 'T' or 'F' per flag follows.
     */
    String encode(){
        String 	encoded="";
        encoded+=(char)(65+kind);
        encoded+=(char)(65+level);
        encoded+=(char)(74+armourBonus);
        encoded+=(char)(74+damageBonus);
        encoded+=(char)(74+lifeBonus);
        encoded+=(char)(74+attackBonus);
        for(int i=0;i<flags.length;i++){
            if(flags[i]){
                encoded+="T";
            }else{
                encoded+="F";
            }
        }
        return encoded;
    }
    /**
     * Example: a level 1 sword with features 0 and 1 gives sums -2, 1 and 0; base 50 minus
     * powers[2]*8=48 gives 2, plus powers[2]*30=180 gives 182 when selling and 273 when buying.
     */
    public int computeValue(boolean bSelling){
        if(kind==KIND_NONE)return 0;
        if(kind==KIND_POTION)return 1;
        int nValue = 0;
        nValue += baseValues[level];

        int nSigmaA=0;
        int nSigmaB=0;
        int nSigmaC=0;
        int nSigmaD=0;
        int nSigmaE=0;


        // This bound equals flags.length, so every flag is checked.
        for(int i=0;i<featureChances[0].length;i++){
            if(flags[i]){
                nSigmaA+=effects[i][0];
                nSigmaB+=effects[i][1];
                nSigmaC+=effects[i][2];
                
            }
        }

       // The first sum counts as D for KIND_SWORD and as E for KIND_ARMOUR; other kinds drop it.
       if(kind==KIND_SWORD){
            nSigmaD=nSigmaA;
            nSigmaA=0;
       }
       if(kind==KIND_ARMOUR){
            nSigmaE=nSigmaA;
            nSigmaA=0;
       }
        // A sum of zero takes the else branch and subtracts powers[0]*8, which is 0, leaving the
        // value unchanged.
        if(nSigmaE>0){
            nValue +=powers[nSigmaE]*20;
        }else{
            nValue -=powers[-nSigmaE]*8;
       }
        if(nSigmaD>0){
            nValue +=powers[nSigmaD]*20;
        }else{
            nValue -=powers[-nSigmaD]*8;
       }
        if(nSigmaB>0){
            // A positive second sum doubles its index, so a sum of 1 reads powers[2]=6 and adds
            // 180.
            nValue +=powers[nSigmaB*2]*30;
        }else{
            nValue -=powers[-nSigmaB]*10;
        }
        if(nSigmaC>0){
            nValue +=powers[nSigmaC]*8;
        }else{
            nValue -=powers[-nSigmaC]*2;
        }

        // Any result of zero or below becomes 2; the buying floor of 5 below then raises it
        // further.
        if(nValue<=0){
            nValue=2;
        }


        if(nValue<(bSelling?1:5)){
            nValue=(bSelling?1:5);
        }

        if(!bSelling){
            // Buying price is 1.5x, e.g. 10 becomes 15; KIND_ARMOUR buying gets 1.5x again, giving 22.
            nValue=(nValue*3)>>1;
        }

        if((kind==KIND_ARMOUR)&&(!bSelling)){

            nValue=(nValue*3)>>1;

        }
        
        return nValue;
    }

    /**
     * Bonuses and level are reset first, so the effect sums below start from zero instead of
     * piling onto an earlier roll.
     */
    public void chooseKind(int strength) {
        damageBonus = 0;
        armourBonus = 0;
        attackBonus = 0;
        lifeBonus = 0;
        level = 0;

        int r = rollPercent();
        int a;
        int cdf = 0;
        // Example for strength 0 with r=60: the running sum is 5, 10, 15, 60, so 60<60 fails at
        // kind 3, then 100 gives kind 4, KIND_POTION; setting a to the length ends the scan.
        for (a = 0; a < weights[0].length; a++) {
            cdf += weights[strength][a];
            if (r < cdf) {
                kind = a;
                a = weights[0].length;
            }
        }
        if (kind == KIND_COINS) {
            // For strength 2 amount falls in 1..63.
            amount = 1 + Math.abs(random.nextInt() % (7 * (strength + 1) * (strength + 1)));
        } else {

            level = 0;

            if (kind == KIND_NONE || kind == KIND_POTION) {
                return;
            } else {
                // Each level is rolled on its own and a later success overwrites an earlier one,
                // so level is the highest j that succeeds; strength 4 always gives 3.
                for (int j = 1; j < chances[0].length; j++) {
                    if (rollPercent() < chances[strength][j]) {
                        level = j;
                    }
                }
            }

            int n = featureChances[0].length;

            for (int i = 0; i < n; i++) {

                flags[i] = rollSucceeds(i, strength);
            }
            // total gathers column 0 of the effects, which only becomes a bonus for a sword or
            // armour.
            int total = 0;
            for (int i = 0; i < n; i++) {
                if (flags[i]) {
                    total += effects[i][0];
                    attackBonus += effects[i][1];
                    lifeBonus += effects[i][2];
                }

            }
            if (kind == KIND_SWORD) {
                damageBonus += total + swordLevelBonus[level];
                armourBonus = 0;
            }
            if (kind == KIND_ARMOUR) {
                armourBonus += total + armourLevelBonus[level];
                damageBonus = 0;
            }

        }
    }
    /**
     * Draws the entry at 337+kind; swords and armour then get a level line, a blank line and four
     * rows of life, attack, damage and armour, each value 25 pixels to the left of its label at
     * x+130.
     */
    public void draw(Graphics g, int iXOff, int iYOff){

         if (renderer == null) {
                return;
        }
        renderer.drawAligned(g,iXOff,iYOff,337+kind, 2);
        if(kind==KIND_ARMOUR || kind==KIND_SWORD){
            iYOff+=renderer.lineHeight;
        
            if(kind==KIND_ARMOUR){
                renderer.drawAligned(g,iXOff,iYOff,314+level, 2);
            }else{
                renderer.drawAligned(g,iXOff,iYOff,324+level, 2);
            }
                
            iYOff+=renderer.lineHeight*2;
            int XCenterRight=iXOff+130;
            int iColOff=-25;
            renderer.drawIndexed(g,XCenterRight, iYOff, 346);

            renderer.drawNumber(g,XCenterRight+iColOff, iYOff,lifeBonus);
            iYOff+=renderer.lineHeight;
            renderer.drawIndexed(g,XCenterRight, iYOff, 347);
            renderer.drawNumber(g,XCenterRight+iColOff, iYOff, attackBonus);
            iYOff+=renderer.lineHeight;
            renderer.drawIndexed(g,XCenterRight, iYOff, 348);
            renderer.drawNumber(g,XCenterRight+iColOff, iYOff, damageBonus);
            iYOff+=renderer.lineHeight;
            renderer.drawIndexed(g,XCenterRight, iYOff, 349);
            renderer.drawNumber(g,XCenterRight+iColOff, iYOff,armourBonus);
            iYOff+=renderer.lineHeight;

        }
          
    
    }


    /**
     * Reverses encode; the string needs at least 6 plus flags.length characters, and any flag
     * character other than 'T' reads as false.
     */
    void decode(String code){
        int index=0;
        kind= code.charAt(index++)-65;
        level= code.charAt(index++)-65;
        armourBonus= code.charAt(index++)-74;
        damageBonus= code.charAt(index++)-74;
        lifeBonus= code.charAt(index++)-74;
        attackBonus= code.charAt(index++)-74;
        for(int i=0;i<flags.length;i++){
            char c=code.charAt(index++);
           if(c=='T'){
               flags[i]=true;
           }else{
                flags[i]=false;
            }

        }
    }
    /**
     * Flags are copied element by element into this instance's own array, so the two objects never
     * share one.
     */
    private void copyFrom(PlayerCharacter otherInstance){
        kind=otherInstance.kind;
        damageBonus=otherInstance.damageBonus;
        armourBonus=otherInstance.armourBonus;
        attackBonus=otherInstance.attackBonus;
        lifeBonus=otherInstance.lifeBonus;
        level=otherInstance.level;
        amount=otherInstance.amount;
        for(int i=0;i<flags.length;i++){
            flags[i]=otherInstance.flags[i];
        }
    }


}
