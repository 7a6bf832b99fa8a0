/*
 * Groups one SocketMessageProtocol subclass per socket message. Each constructor fixes the command
 * from Constants.CmdType, cast to short, and passes the uid and the content as bytes. Some also
 * pass a third int, a message id from Constants.MsgId, an event type or a game id, while the
 * others use the shorter super call without it.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;

import java.io.Serializable;

/**
 * @Description Socket消息定义
 */
public class SocketMessageEnums implements Serializable {

    /**
     * 心跳包
     */
    public static class HeartBeatMsg extends SocketMessageProtocol implements Serializable {
        public HeartBeatMsg() {
            // Heartbeat sends uid 0 and an empty body.
            super((short) Constants.CmdType.HEART_BEAT, 0, new byte[]{});
        }
    }

    /**
     * 登录汇报
     */
    public static class LoginMsg extends SocketMessageProtocol implements Serializable {
        public LoginMsg(int uid, String content) {
            // getBytes uses the platform default charset, UTF-8 on Android, and throws
            // NullPointerException if content is null, as in every message here that takes
            // content.
            super((short) Constants.CmdType.VERIFY_TOKEN, uid, content.getBytes());
        }
    }

    /**
     * 游戏数据汇报
     */
    public static class GameReportMsg extends SocketMessageProtocol implements Serializable {
        public GameReportMsg(int uid, int eventType, String content) {
            // eventType goes in the slot that the get and report messages use for a MsgId.
            super((short) Constants.CmdType.GAME_REPORT, uid, eventType, content.getBytes());
        }
    }

    /**
     * 上报广告
     */
    public static class AdReportMsg extends SocketMessageProtocol implements Serializable {
        public AdReportMsg(int uid, int gameId, String content) {
            // gameId goes in that same third slot.
            super((short) Constants.CmdType.AD_REPORT, uid, gameId, content.getBytes());
        }
    }

    /**
     * 存用户游戏数据
     */
    public static class SaveUserInfoMsg extends SocketMessageProtocol implements Serializable {
        public SaveUserInfoMsg(int uid, String content) {
            // Save messages send no message id, unlike their matching get messages.
            super((short) Constants.CmdType.SAVE_USER_INFO, uid, content.getBytes());
        }
    }

    /**
     * 取用户账号游戏数据
     */
    public static class GetUserGameMsg extends SocketMessageProtocol implements Serializable {
        public GetUserGameMsg(int uid, String content) {
            // Get requests pass a fixed MsgId from Constants.
            super((short) Constants.CmdType.GET_USER_INFO, uid, Constants.MsgId.GET_USER_GAME_DATA, content.getBytes());
        }
    }

    /**
     * 存游戏配置数据
     */
    public static class SaveGameConfigMsg extends SocketMessageProtocol implements Serializable {
        public SaveGameConfigMsg(int uid, String content) {
            super((short) Constants.CmdType.SAVE_GAME_CONFIG, uid,  content.getBytes());
        }
    }

    /**
     * 取游戏配置数据
     */
    public static class GetGameConfigMsg extends SocketMessageProtocol implements Serializable {
        public GetGameConfigMsg(int uid, String content) {
            super((short) Constants.CmdType.GET_GAME_CONFIG, uid, Constants.MsgId.GET_GAME_CONFIG_DATA, content.getBytes());
        }
    }

    /**
     * 激活汇报
     */
    public static class ActiveReportMsg extends SocketMessageProtocol implements Serializable {
        public ActiveReportMsg(int uid, String content) {
            // Activation and first-start reports each carry their own fixed MsgId.
            super((short) Constants.CmdType.ACTIVE_REPORT, uid, Constants.MsgId.ACTIVE_REPORT, content.getBytes());
        }
    }

    /**
     * 启动汇报
     */
    public static class FirstStartReportMsg extends SocketMessageProtocol implements Serializable {
        public FirstStartReportMsg(int uid, String content) {
            super((short) Constants.CmdType.FIRST_START_REPORT, uid, Constants.MsgId.FIRST_START_REPORT, content.getBytes());
        }
    }

    /**
     * 兑换游戏道具
     */
    public static class ExchangeGameProp extends SocketMessageProtocol implements Serializable {
        public ExchangeGameProp(int uid, String content) {
            // Unlike the others, the command 210 and the id 10090 are written as literals rather
            // than taken from Constants.
            super((short) 210, uid, 10090, content.getBytes());
        }
    }

}
