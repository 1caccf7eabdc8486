package com.norlemex.patient.app.activity.bean;

/**
 *  病历
 */

public class MedicalRecordBean {

}
