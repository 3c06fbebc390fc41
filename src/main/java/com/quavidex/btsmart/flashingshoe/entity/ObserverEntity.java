package com.quavidex.btsmart.flashingshoe.entity;

/**
 * What BleManager hands its observers: a BleManager.Message ordinal and its object.
 */
public class ObserverEntity {
    public int type;
    public Object obj;

    public ObserverEntity(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }
}
