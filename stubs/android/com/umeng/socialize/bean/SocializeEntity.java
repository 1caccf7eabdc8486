package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's SocializeEntity: the app only passes it along.
 */
public class SocializeEntity {
}
