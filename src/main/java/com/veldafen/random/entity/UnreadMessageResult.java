/*
 * Has one package-visible id field and no methods.
 */
package com.veldafen.random.entity;

/**
 * One unread message, as listed in UnreadMessageSuperResult; only the count of these is used.
 */
public class UnreadMessageResult {
    String id;
}
