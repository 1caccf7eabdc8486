package com.norlemex.patient.app.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
