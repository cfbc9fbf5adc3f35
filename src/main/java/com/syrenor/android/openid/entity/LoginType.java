package com.syrenor.android.openid.entity;

public enum LoginType {
    NONE, KEY, LOCAL, GUEST, UUID
}
