package com.sk.weichat.bean.redpacket;

import java.util.List;

/**
 * One page of the wallet's consumption records.
 */
public class ConsumeRecordItem {
    private List<PageDataEntity> pageData;

    public List<PageDataEntity> getPageData() {
        return pageData;
    }

    public void setPageData(List<PageDataEntity> pageData) {
        this.pageData = pageData;
    }

    /** One record: what it was, the amount (income positive, spending negative) and when (seconds). */
    public static class PageDataEntity {
        private String desc;
        private double money;
        private long time;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
