package com.sk.weichat.bean.collection;

/**
 * The server's answer to a collection change; nothing of it is read.
 */
public class Collectiion {
}
