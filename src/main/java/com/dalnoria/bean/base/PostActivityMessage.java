/*
 * Immutable event payload made of target screen classes, an action code and a string map. All
 * three are set once in the constructor, and the array and map are kept as passed.
 */
package com.dalnoria.bean.base;

import java.util.Map;

/**
 * EventBus 消息：发给 classTypeArray 里的界面，type 为 -999 刷新、-888 关闭、-777 返回
 */
public class PostActivityMessage {

    private Class<?>[] classTypeArray;
    private int type;
    private Map<String, String> value;

    public PostActivityMessage(Class<?>[] classTypeArray, int type, Map<String, String> value) {
        this.classTypeArray = classTypeArray;
        this.type = type;
        this.value = value;
    }

    public Class<?>[] getClassTypeArray() {
        return classTypeArray;
    }

    public int getType() {
        return type;
    }

    public Map<String, String> getValue() {
        return value;
    }
}
