/*
 * Tracks the user's gold coin balance and which feature items, icons, app slots and people slots
 * are unlocked, backed by the shared preferences held by EasyController. One lazily created
 * instance loads everything in its constructor. Each buy or unlock method then spends one coin,
 * sets the in-memory flag, persists the flag and the new balance, and shows an HTML-colored toast.
 * Balances are stored in single coins but shown multiplied by 100. A purchase without enough coins
 * only increments a static failure counter. Reward methods add coins and save them.
 */
package com.common.tool.unlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.tip.CustomToast;

/**
 * 解锁功能管理
 */

public class UnlockManager {
    /**
     * Each constant has a case in isUnlocked, unlockItem and saveUnlock. A new constant needs a
     * case in all three, or it reads as locked and a purchase of it spends a coin while saving
     * only the balance.
     */
    public enum UnlockItem{
        s7, iphone7, s7_edge_type, falshing_type, inout_type,rocket_type,song,iphone,cartoon,aroma;
    }

    /**
     * Created once by getInstance and keeps the first Context it was given.
     */
    private static UnlockManager instance;
    Context context;
    /**
     * prefs and editor are the objects EasyController exposes, so every commit here writes to the
     * same store the constructor reads from on the next start.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Display names for the icon toast, looked up by icon index. There are 24 names but only 20
     * iconBought entries, so only indexes 0 to 19 can be bought.
     */
    public static String[] iconNames = new String[]
            {"Pink Love","iPhone", "iPhone", "iPhone","iPhone",
                "Rainbow","Hello Kitty","Captain America","Apple","Hippo",
                "Love", "Love", "Love", "Love", "Love",
                    "Love", "Love", "Love", "Love", "Love",
                    "Love", "Love", "Love", "Love"};

    /**
     * These statics live only in memory. edgeUnlockCount and failedPurchaseCount are never written
     * to preferences and start over when the class is loaded again.
     */
    public static int level = 1;
    public static int edgeUnlockCount = 1;
    public static int bonusCoins = 0;
    public static int failedPurchaseCount=0;
    /**
     * Balance in whole coins. One coin is shown to the user as 100 Gold Coins.
     */
    int goldCoins=0;
    /**
     * The array sizes must match the constructor's loops: 20 icons and 15 app slots.
     */
    boolean[] iconBought = new boolean[20];
    boolean[] appEnabled = new boolean[15];
    boolean iphone7Enabled=false;
    boolean galaxyS7Enabled=false;
    boolean s7EdgeEnabled=false;
    boolean flashingEnabled=false;
    boolean inOutEnabled=false;
    /**
     * Sized from AppHelper.peopleSlots, so valid people indexes follow that array's length.
     */
    boolean[] peopleEnabled = new boolean[AppHelper.peopleSlots.length];
    boolean rocketEnabled=true;
    boolean songEnabled=false;
    boolean iphoneEnabled=false;
    boolean cartoonEnabled=false;
    boolean aromaEnabled=true;

    /**
     * Loads every flag from preferences, then overrides several of them with fixed values. The
     * overridden flags ignore what is stored until those assignments change.
     */
    private UnlockManager(Context context){
        this.context = context;
        prefs = ((EasyController) context.getApplicationContext()).preferences;
        editor = ((EasyController) context.getApplicationContext()).preferencesEditor;
        // The field's initial 0 is the default when no balance was ever saved.
        goldCoins = prefs.getInt("gold_coins", goldCoins);

        for (int i = 0; i < 20; i++) {
            iconBought[i] = prefs.getBoolean("is_icon_buy_" + i, false);
        }
        // Icons 0, 3, 5, 6 and 8 count as owned even when no purchase key exists.
        iconBought[0] = true;
        iconBought[3] = true;
        iconBought[5] = true;
        iconBought[6] = true;
        iconBought[8] = true;

        iphone7Enabled = prefs.getBoolean("iphone_s7_enalbe", false);
        galaxyS7Enabled = prefs.getBoolean("galaxy_s7_enable", false);
        rocketEnabled = prefs.getBoolean("rocket_enable", true);

        s7EdgeEnabled = prefs.getBoolean("s7_edge", false);
        flashingEnabled = prefs.getBoolean("falshing", false);
        inOutEnabled = prefs.getBoolean("inout", false);

        context.getPackageName().equals("com.fenvilin.love_edge8");
        // Every icon and the iphone7, s7, s7 edge, flashing and in-out flags are then set true
        // whatever was stored, so the reads above do not affect the result for them.
        for (int i = 0; i < 20; i++) {
            iconBought[i] = true;
        }
        iphone7Enabled = true;
        galaxyS7Enabled = true;

        s7EdgeEnabled = true;
        flashingEnabled = true;
        inOutEnabled = true;

        // People slots 0 to 2 are always enabled. Higher slots come from their stored keys.
        for (int i = 0; i < AppHelper.peopleSlots.length; i++) {
            peopleEnabled[i] = prefs.getBoolean("people_" + i, false);
        }
        peopleEnabled[0] = true;
        peopleEnabled[1] = true;
        peopleEnabled[2] = true;

        // The free flag for slots 3 to 5 is loaded into the shared AppHelper field, using its
        // current value as the default. isPeopleEnabled reads it again.
        AppHelper.peopleSlots3To5Free = prefs.getBoolean("people_edge_3_4_5", AppHelper.peopleSlots3To5Free);
        // Slots 3 to 5 default to locked only when the package name differs from the one checked
        // here and the free flag is off. A stored value wins in either branch. Example: a
        // different package, flag false and no people_4 key gives false.
        if(!context.getPackageName().equals("com.fenvilin.love_edge8") && !AppHelper.peopleSlots3To5Free) {
            peopleEnabled[3] = prefs.getBoolean("people_3", false);
            peopleEnabled[4] = prefs.getBoolean("people_4", false);
            peopleEnabled[5] = prefs.getBoolean("people_5", false);
        }else {
            peopleEnabled[3] = prefs.getBoolean("people_3", true);
            peopleEnabled[4] = prefs.getBoolean("people_4", true);
            peopleEnabled[5] = prefs.getBoolean("people_5", true);
        }

        // App slots 0, 1, 3, 4, 6, 7, 9, 10, 12 and 13 default to unlocked when no key is stored,
        // matching isAppEnabled. Slots 2, 5, 8, 11 and 14 keep the locked default from this loop.
        for (int i = 0; i < 15; i++) {
            appEnabled[i] = prefs.getBoolean("app_" + i, false);
        }
        if(!context.getPackageName().equals("com.fenvilin.love_edge8")) {
            appEnabled[0]=prefs.getBoolean("app_0", true);
            appEnabled[1] = prefs.getBoolean("app_1", true);
            appEnabled[3] = prefs.getBoolean("app_3", true);
            appEnabled[4] = prefs.getBoolean("app_4", true);
            appEnabled[6] = prefs.getBoolean("app_6", true);
            appEnabled[7] = prefs.getBoolean("app_7", true);
            appEnabled[9] = prefs.getBoolean("app_9", true);
            appEnabled[10] = prefs.getBoolean("app_10", true);
            appEnabled[12] = prefs.getBoolean("app_12", true);
            appEnabled[13] = prefs.getBoolean("app_13", true);
        }else {
            appEnabled[0]=prefs.getBoolean("app_0", true);
            appEnabled[1] = prefs.getBoolean("app_1", true);
            appEnabled[3] = prefs.getBoolean("app_3", true);
            appEnabled[4] = prefs.getBoolean("app_4", true);
            appEnabled[6] = prefs.getBoolean("app_6", true);
            appEnabled[7] = prefs.getBoolean("app_7", true);
            appEnabled[9] = prefs.getBoolean("app_9", true);
            appEnabled[10] = prefs.getBoolean("app_10", true);
            appEnabled[12] = prefs.getBoolean("app_12", true);
            appEnabled[13] = prefs.getBoolean("app_13", true);
        }
        // The four theme flags are read with their field initializers as defaults, but all four
        // are set true just below whatever was stored.
        songEnabled = prefs.getBoolean("song_enable",songEnabled);
        iphoneEnabled = prefs.getBoolean("iphone_enable",iphoneEnabled);
        aromaEnabled = prefs.getBoolean("aroma_enable",aromaEnabled);
        cartoonEnabled = prefs.getBoolean("cartoon_enable",cartoonEnabled);

        context.getPackageName().equals("com.fenvilin.love_edge8");
        songEnabled = true;
        iphoneEnabled = true;
        aromaEnabled = true;
        cartoonEnabled = true;
    }

    /**
     * Builds the instance on the first call, and later calls ignore their argument. The
     * application context must be an EasyController, or the constructor's cast throws
     * ClassCastException.
     */
    public static UnlockManager getInstance(Context context){
        if (instance == null){
            instance = new UnlockManager(context);
        }
        return instance;
    }

    /**
     * Reads any key straight from the shared preferences, using the caller's default.
     */
    public boolean getBoolean(String key, boolean value){
        return prefs.getBoolean(key, value);
    }

    /**
     * 判断是否解锁
     */
    public boolean isUnlocked(UnlockItem item){
        // Reports the in-memory flag only and does not reread preferences, unlike isAppEnabled and
        // isPeopleEnabled. A null item throws from the switch.
        boolean isUnlocked = false;

        switch (item){
            case song:
                isUnlocked = songEnabled;
                break;
            case iphone:
                isUnlocked = iphoneEnabled;
                break;
            case aroma:
                isUnlocked = aromaEnabled;
                break;
            case cartoon:
                isUnlocked = cartoonEnabled;
                break;
            case falshing_type:
                isUnlocked = flashingEnabled;
                break;
            case iphone7:
                isUnlocked = iphone7Enabled;
                break;
            case inout_type:
                isUnlocked = inOutEnabled;
                break;
            case s7:
                isUnlocked = galaxyS7Enabled;
                break;
            case rocket_type:
                isUnlocked = rocketEnabled;
                break;
            case s7_edge_type:
                isUnlocked = s7EdgeEnabled;
                break;
            default:
                break;
        }

        return isUnlocked;
    }

    /**
     * 解锁铃声
     */
    public boolean buyRingtone(String id ){
        CustomToast toast = new CustomToast(context, true);

        boolean success = false;
        String prefix = "";
        int unlockPrice =1;
        // The price is one coin, so any balance of at least 1 passes. Example: a balance of 3
        // becomes 2, and the toast says cost 100 and now you have 200.
        if (goldCoins - unlockPrice >= 0){
            goldCoins -= unlockPrice;
            // Stores the id itself as a boolean preference key, together with the new balance.
            saveRingtonePurchase(id);
            success = true;

            // The number in the toast is the id with the buy_id_ text removed, so buy_id_7 shows
            // as Enable Ring 7.
            String num = id.replace("buy_id_", "");
            prefix = "Enable Ring "+num;

            // The text starts with closing font tags and depends on the green font tag added below
            // to open its first color span.
            String message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                    "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

            toast.setMessage("<font color=\"#00bf12\">"+message);
            toast.show();
        } else {
            // No coin is deducted and nothing is saved. Only the static failure count grows.
            recordFailedPurchase();
        }

        return success;
    }

    /**
     * Writes the already-decremented balance, so it must run after the deduction in the caller.
     */
    public void saveRingtonePurchase(String id){
        editor.putBoolean(id, true);
        editor.commit();

        editor.putInt("gold_coins", goldCoins);
        editor.commit();
    }

    /**
     * 解锁主题
     */
    public boolean buyTheme(String id ){
        CustomToast toast = new CustomToast(context, true);

        boolean success = false;
        String prefix = "";
        int unlockPrice =1;
        // Same price, deduction and saving as buyRingtone, with Theme in the message. The id is
        // again stored as its own preference key.
        if (goldCoins - unlockPrice >= 0){
            goldCoins -= unlockPrice;
            saveThemePurchase(id);
            success = true;

            String num = id.replace("buy_id_", "");
            prefix = "Enable Theme "+num;

            String message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                    "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

            toast.setMessage("<font color=\"#00bf12\">"+message  );
            toast.show();

        } else {
            recordFailedPurchase();
        }

        return success;
    }

    public void saveThemePurchase(String id){
        editor.putBoolean(id, true);
        editor.commit();

        editor.putInt("gold_coins", goldCoins);
        editor.commit();
    }

    /**
     * 解锁项目
     */
    public boolean unlockItem(UnlockItem item){
        CustomToast toast = new CustomToast(context, true);

        boolean success=false;
        String prefix = "";
        int unlockPrice=1;

        // The coin is taken and success set before the switch. Each branch then only sets its
        // flag, persists it and builds its message.
        if(goldCoins - unlockPrice >=0){
            goldCoins -= unlockPrice;
            success = true;

            prefix = "Enable ";
            String message = "";

            // Each case sets the field that isUnlocked reads and calls saveUnlock, which writes
            // the key the constructor loads.
            switch (item){
                case song:
                    songEnabled = true;
                    saveUnlock(UnlockItem.song);
                    prefix += " Handsome Song KongKi Theme ";

                    message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                            "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

                    message = "<font color=\"#00bf12\">" + message;
                    break;

                case iphone:
                    iphoneEnabled = true;
                    saveUnlock(UnlockItem.iphone);
                    prefix += " iPhone 6s Plus Theme ";

                    message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                            "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

                    message = "<font color=\"#00bf12\">" + message;
                    break;

                case cartoon:
                    cartoonEnabled = true;
                    saveUnlock(UnlockItem.cartoon);
                    prefix += " Cartoon Love "+"";

                    message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                            "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

                    message = "<font color=\"#00bf12\">" + message;
                    break;

                case aroma:
                    aromaEnabled = true;
                    saveUnlock(UnlockItem.aroma);
                    prefix += " Aroma "+"";

                    message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                            "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

                    message = "<font color=\"#00bf12\">" + message;
                    break;

                case iphone7:
                    iphone7Enabled = true;
                    saveUnlock(UnlockItem.iphone7);
                    prefix += " iPhone 8 X plus  icon"+"";

                    message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                            "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

                    message = "<font color=\"#00bf12\">" + message;
                    break;

                case s7:
                    galaxyS7Enabled = true;
                    saveUnlock(UnlockItem.s7);
                    prefix += " Galaxy S8 & S7 Icon ";

                    message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                            "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

                    message = "<font color=\"#00bf12\">" + message;
                    break;

                case rocket_type:
                    rocketEnabled = true;
                    saveUnlock(UnlockItem.rocket_type);
                    prefix += " Rocket Clean ";

                    message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                            "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

                    message = "<font color=\"#00bf12\">" + message;
                    break;

                case s7_edge_type:
                    s7EdgeEnabled = true;
                    saveUnlock(UnlockItem.s7_edge_type);
                    prefix += " Samsung S8 & S7 People Edge ";

                    message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                            "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

                    message = "<font color=\"#00bf12\">" + message;
                    break;

                case falshing_type:
                    flashingEnabled = true;
                    saveUnlock(UnlockItem.falshing_type);
                    prefix += " Flashing Edge ";

                    message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                            "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

                    message = "<font color=\"#00bf12\">" + message;
                    break;

                case inout_type:
                    inOutEnabled = true;
                    saveUnlock(UnlockItem.inout_type);
                    prefix += " In-Out Edge ";

                    message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                            "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

                    message = "<font color=\"#00bf12\">" + message;
                    break;

                default:
                    break;
            }

            // message stays empty only when no case matched.
            toast.setMessage(message);
            toast.show();

        } else {
            recordFailedPurchase();
        }

        return success;
    }

    /**
     * The keys here must match the constructor's reads exactly, including spellings such as
     * falshing and iphone_s7_enalbe. Otherwise a saved unlock is not found on the next start. The
     * balance is written after the flag in every case.
     */
    public void saveUnlock(UnlockItem item){
        switch (item){
            case song:
                editor.putBoolean("song_enable", true);
                editor.commit();
                break;
            case iphone:
                editor.putBoolean("iphone_enable", true);
                editor.commit();
                break;
            case cartoon:
                editor.putBoolean("cartoon_enable", true);
                editor.commit();
                break;
            case aroma:
                editor.putBoolean("aroma_enable", true);
                editor.commit();
                break;
            case falshing_type:
                editor.putBoolean("falshing", true);
                editor.commit();
                break;
            case iphone7:
                editor.putBoolean("iphone_s7_enalbe", true);
                editor.commit();
                break;
            case inout_type:
                editor.putBoolean("inout", true);
                editor.commit();
                break;
            case s7:
                editor.putBoolean("galaxy_s7_enable", true);
                editor.commit();
                break;
            case rocket_type:
                editor.putBoolean("rocket_enable", true);
                editor.commit();
                break;
            case s7_edge_type:
                editor.putBoolean("s7_edge", true);
                editor.commit();
                break;
            default:
                break;
        }

        editor.putInt("gold_coins", goldCoins);
        editor.commit();
    }

    /**
     * 第五关和第六关奖励一个金币
     */
    public void rewardForLevel(int level){
        // The parameter hides the static level field, so this check uses the caller's value and
        // leaves the static untouched.
        if(level==5||level==6){
            goldCoins +=1;
            saveCoins();
        }
    }

    /**
     * No lower bound is applied, so a negative argument reduces the balance.
     */
    public void addCoins(int coins){
        goldCoins += coins;
        saveCoins();
    }

    /**
     * unlock edge 成功后奖励
     */
    public void rewardEdgeUnlock(int coins) {
        // Adds the coins, shows a plain Toast and increments the static edgeUnlockCount, which is
        // not persisted. Only the balance is saved.
        goldCoins+=coins;

        Toast.makeText(context, "1 people or app edge unlocked :)", Toast.LENGTH_SHORT).show();

        edgeUnlockCount+=1;

        saveCoins();
    }


    /**
     * i must be 0 to 19 to index iconBought.
     */
    public boolean buyIcon(int i) {

        CustomToast toast = new CustomToast(context, true);

        boolean success = false;
        String prefix="";
        int unlockPrice =1;

        if (goldCoins - unlockPrice >= 0) {
            goldCoins -= unlockPrice;
            iconBought[i] = true;
            saveIconPurchase(i);
            success = true;

            // The toast names the icon through iconNames, so i 5 shows Rainbow.
            prefix = "Enable "+iconNames[i];
            String message = prefix+" icon cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                    "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

            message = "<font color=\"#00bf12\">" + message;
            toast.setMessage(message);
            toast.show();

        }  else {
            recordFailedPurchase();
        }

        return success;
    }

    /**
     * Returns the in-memory flag, which the constructor sets true for all 20 icons.
     */
    public boolean isIconBought(int i) {
        return iconBought[i];
    }

    public void saveIconPurchase(int i){
        editor.putBoolean("is_icon_buy_"+i, true);
        editor.commit();

        editor.putInt("gold_coins", goldCoins);
        editor.commit();
    }

    /**
     * i must be 0 to 14 to index appEnabled.
     */
    public boolean buyApp(int i) {

        CustomToast toast = new CustomToast(context, true);

        boolean success = false;
        String prefix = "";
        int unlockPrice = 1;

        if (goldCoins - unlockPrice >= 0) {
            goldCoins -= unlockPrice;
            appEnabled[i] = true;
            saveAppPurchase(i);
            success = true;

            prefix+="Add new app";
            String message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                    "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

            message = "<font color=\"#00bf12\">" + message;
            toast.setMessage(message);
            toast.show();

        }  else {
            recordFailedPurchase();
        }

        return success;
    }

    /**
     * Rereads app_ plus the index on every call and caches it in appEnabled, so a committed
     * purchase is picked up. Without a stored key, only the ten listed slots count as enabled.
     * Example: i 2 with no key gives false, and i 3 gives true.
     */
    public boolean isAppEnabled(int i) {
        boolean defualtEnable = false;
        if (i == 0 || i == 1 || i == 3 || i == 4 || i == 6 || i == 7 || i == 9 || i == 10 || i == 12 || i == 13) {
            defualtEnable = true;
        }
        appEnabled[i] = prefs.getBoolean("app_" + i, defualtEnable);
        return appEnabled[i];
    }

    public void saveAppPurchase(int i){
        editor.putBoolean("app_" + i, true);
        editor.commit();

        editor.putInt("gold_coins", goldCoins);
        editor.commit();
    }

    /**
     * i must be below AppHelper.peopleSlots.length.
     */
    public boolean buyPeople(int i) {

        CustomToast toast = new CustomToast(context, true);

        boolean success = false;
        String prefix="";
        int unlockPrice =1;

        // Same one-coin flow as buyApp, storing the flag under people_ plus the index.
        if (goldCoins - unlockPrice >= 0) {
            goldCoins -= unlockPrice;
            peopleEnabled[i] = true;
            savePeoplePurchase(i);
            success = true;

            prefix+="Add new people";
            String message = prefix+" cost 100 </font><font color=\"#FFD700\">  Gold Coins  </font><font color=\"#00bf12\"> , " +
                    "now you have " +goldCoins*100+"</font><font color=\"#FFD700\">  Gold Coins  </font>,thank you!</font>";

            message = "<font color=\"#00bf12\">" + message;
            toast.setMessage(message);
            toast.show();

        }  else {
            recordFailedPurchase();
        }

        return success;
    }

    public boolean isPeopleEnabled(int i) {
        // The free flag is reread and stored back into AppHelper on every call. With it on, slots
        // 0 to 5 default to enabled, and otherwise only 0 to 2 do. A stored key always wins.
        // Example: flag off, i 4 and no key gives false.
        AppHelper.peopleSlots3To5Free = prefs.getBoolean("people_edge_3_4_5", AppHelper.peopleSlots3To5Free);
        if(AppHelper.peopleSlots3To5Free){
            peopleEnabled[i] = prefs.getBoolean("people_" + i, i < 6 ? true : false);
        } else {
            peopleEnabled[i] = prefs.getBoolean("people_" + i, i < 3 ? true : false);
        }
        return peopleEnabled[i];
    }

    public void savePeoplePurchase(int i){
        editor.putBoolean("people_"+i, true);
        editor.commit();

        editor.putInt("gold_coins", goldCoins);
        editor.commit();
    }

    /**
     * Counts in memory only, and nothing is written to preferences.
     */
    public void recordFailedPurchase(){
        //Record another rejected purchase
        failedPurchaseCount +=1;
    }

    /**
     * Persists the current balance. Every reward method calls it after changing goldCoins.
     */
    public void saveCoins(){
        editor.putInt("gold_coins", goldCoins);
        editor.commit();
    }
}
