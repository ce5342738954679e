package com.baidu.security.privacy.policy;

import com.baidu.security.privacy.PacketBuffer;

/**
 * 数据包，目前由 {@link RequestPacket} 和 {@link ResponsePacket} 实现。
 */
public class Packet extends PacketBuffer {
    static final int PACKET = 0;
    static final int REQUEST = 1;
    static final int RESPONSE = 2;

    /** 响应状态: 失败。 */
    static final int RET_FAILED = 0;

    /** 请求码: 获取所有策略。 */
    public static final int REQ_GET_POLICIES = 1;

    /** 请求码: 增加策略。 */
    public static final int REQ_ADD_POLICY = 3;

    /** 请求码: 添加规则。 */
    public static final int REQ_ADD_RULE = 4;

    /** 请求码: 删除策略。 */
    public static final int REQ_DELETE_POLICY = 6;

    /** 请求码: 获取策略。 */
    public static final int REQ_GET_POLICY = 13;

    /** 请求码: 获取自启动设置。 */
    public static final int REQ_GET_AUTOLAUNCH_SETTINGS = 15;

    /** 请求码: 添加询问记录。 */
    public static final int REQ_ADD_PROMPTRECORD = 20;

    /** 请求码: 获取策略版本号。 */
    public static final int REQ_GET_POLICY_VERSION = 22;

    /**
     * 请求码: 更新自启动设置。
     */
    public static final int REQ_UPDATE_AUTOLAUNCH_SETTING = 17;

    /** 请求码: 禁用自启动。 */
    public static final int REQ_DISABLE_AUTOLAUNCH = 18;

    Packet(int type) {
        writeByte((byte) type);
    }
}
