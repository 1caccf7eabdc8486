package com.norlemex.patient.app.activity.bean;

/**
 * 随访
 */

public class FollowUpBean {

}
