/*
 * Holds a single constant, BgPhone.
 */
package com.cyvidor.xycphonebgcut.DefineBg;

/**
 * 外壳类型
 */
public enum BgEnum {
    BgPhone
}
