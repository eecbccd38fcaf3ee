package com.game.usdk.manager;

/**
 * 防沉迷管理；PromptManager 以它的类对象为锁。
 */
public class AntiAddictionManager {
}
