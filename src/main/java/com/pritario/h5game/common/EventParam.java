/*
 * Carries an integer event code and up to three untyped arguments. The constructors fill one, two
 * or three arguments and leave the rest null. The getters return them as Object, so the receiver
 * casts them. EventType lists codes from BASE + 1 to BASE + 11, that is 10001 to 10011.
 */
package com.pritario.h5game.common;

/**
 * 事件类型
 */
public class EventParam {
    /**
     * Each code is an offset from BASE, so a new event takes the next free offset, BASE + 12.
     */
    public interface EventType {
        int BASE = 10000;
        /**
         * 自定义：结束Activity
         */
        int FinishActivity = BASE + 1;

        /**
         * 自定义：发送短信
         */
        int SendSMS = BASE + 2;

        /**
         * 自定义：截屏
         */
        int CaptureScreen = BASE + 3;

        /**
         * 自定义：获取电话号码
         */
        int GetTel = BASE + 4;

        /**
         * 自定义：隐藏输入法
         */
        int HideSoftKeyboard = BASE + 5;

        /**
         * 显示Banner广告
         */
        int ShowBannerAd = BASE + 6;

        /**
         * 显示信息流广告
         */
        int ShowNativeExpressAd = BASE + 7;

        /**
         * 显示TT广告
         */
        int ShowTTNativeExpressAd = BASE + 8;

        /**
         * 显示激励视频
         */
        int ShowRewardVideoAd = BASE + 9;

        /**
         * 关闭广告
         */
        int CloseBannerAd = BASE + 10;

        /**
         * 获取平台参数
         */
        int GetPlatformParams = BASE + 11;
    }

    private int type;
    private Object args;
    private Object args2;
    private Object args3;

    /**
     * With this constructor, args2 and args3 stay null.
     */
    public EventParam(int type, Object args) {
        this.type = type;
        this.args = args;
    }

    public EventParam(int type, Object args, Object args2) {
        this.type = type;
        this.args = args;
        this.args2 = args2;
    }

    public EventParam(int type, Object args, Object args2, Object args3) {
        this.type = type;
        this.args = args;
        this.args2 = args2;
        this.args3 = args3;
    }

    public int getType() {
        return type;
    }

    public Object getArgs() {
        return args;
    }

    public Object getArgs2() {
        return args2;
    }

    public Object getArgs3() {
        return args3;
    }
}
