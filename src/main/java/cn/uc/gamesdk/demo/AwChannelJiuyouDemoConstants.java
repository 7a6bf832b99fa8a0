/*
 * Fixed table of selectable demo games: each row holds the name, app id, app key and channel id at
 * indexes 0 to 3, and row i backs radio button rb_game_i in the demo activity.
 */
package cn.uc.gamesdk.demo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AwChannelJiuyouDemoConstants {

    public static final String[] GAME_1 = {
            "开心合成",
            "YOUR_GAME_1_APP_ID",
            "YOUR_GAME_1_APP_KEY",
            "sdk10105013"
    };
    public static final String[] GAME_2 = {
            "远航斗地主",
            "YOUR_GAME_2_APP_ID",
            "YOUR_GAME_2_APP_KEY",
            "sdk03104"
    };

    public static List<List<String>> gameList = new ArrayList<>();

    static {
        gameList.add(Arrays.asList(GAME_1));
        gameList.add(Arrays.asList(GAME_2));
    }
}
