/*
 * Carries one game-progress report: report type, role name, id and level, server, an extension
 * string, and times in seconds.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 游戏数据上报
 */
public class GameReportData implements Serializable {
    public String reportType; // 上报类型
    public String nickName; // 角色昵称
    public int level; // 角色等级
    public long time; // 时间戳（s）
    public long regTime; // 注册时间（s）
    public String ext; // 扩展字段
    public String serverId;
    public String roleId;
}
