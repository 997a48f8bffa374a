/*
 * Empty class with no fields or methods, so its instances differ only by identity.
 */
package com.sk.weichat.adapter;

public class Placeholder {
}
