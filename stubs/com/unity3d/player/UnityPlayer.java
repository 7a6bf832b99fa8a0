// Stand-in for the game engine's player: prints the message the game would receive.
package com.unity3d.player;

public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + msg + ")");
    }
}
