package com.sk.weichat.bean;

public class ThirdAccount {
    public String id;//用户id
    public String account;//用户账号
    /**
     * canUseAdvertCount and usedAdvertCount are separate ints; nothing here relates or bounds
     * them.
     */
    public int canUseAdvertCount;//可发布广告次数
    public String code;//邀请码
    public int usedAdvertCount;//已使用的广告次数
    public String bindingUserId;
    public boolean isBinding;//是否已绑定第三方账号
}
