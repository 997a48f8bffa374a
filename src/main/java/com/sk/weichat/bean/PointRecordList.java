/*
 * One page of points records; pageData has no initializer, so it stays null until assigned.
 */
package com.sk.weichat.bean;

import java.util.ArrayList;

public class PointRecordList extends BaseListData {

    public ArrayList<PointRecord> pageData;
}
