package com.sk.weichat.sortlist;

/**
 * One row of a letter-grouped list: the item and the letter of the group it sorts under.
 */
public class SortModel<T> {
    private final T bean;
    private final String firstLetter;

    public SortModel(T bean, String firstLetter) {
        this.bean = bean;
        this.firstLetter = firstLetter;
    }

    public T getBean() {
        return bean;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
