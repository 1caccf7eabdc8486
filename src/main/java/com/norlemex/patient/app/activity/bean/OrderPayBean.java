/*
 * Holds the payment side of an order: order number, total, appointment and diagnosis amounts,
 * status, time, bank and a note, all as nullable wrappers or references behind plain accessors.
 * Nothing here computes the total or checks it against the parts. The class is Serializable with
 * no fixed serialVersionUID.
 */
package com.norlemex.patient.app.activity.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 订单支付bean
 */

public class OrderPayBean implements Serializable{

    private String orderNo;
    private  Float amountMoney;
    private  Float appointmentMoney;
    private  Float diagnosisMoney;
    private Integer payStatus;
    private Date  payTime;
    private String payBank;
    private String des;

    public OrderPayBean() {
    }

    /**
     * Sets no amountMoney, so the total stays null and is not summed: new OrderPayBean("A1", 100f,
     * 50f) gives appointmentMoney 100, diagnosisMoney 50 and amountMoney null. The two Float
     * parameters are adjacent, so swapping them still compiles.
     */
    public OrderPayBean(String orderNo,  Float appointmentMoney, Float diagnosisMoney) {
        this.orderNo = orderNo;
        this.appointmentMoney = appointmentMoney;
        this.diagnosisMoney = diagnosisMoney;
    }

    /**
     * The parameter desc is stored in the field des, which getDes reads. amountMoney comes second,
     * while appointmentMoney and diagnosisMoney come last.
     */
    public OrderPayBean(String orderNo, Float amountMoney, Integer payStatus, Date payTime, String payBank, String desc, Float appointmentMoney, Float diagnosisMoney) {
        this.orderNo = orderNo;
        this.amountMoney = amountMoney;
        this.payStatus = payStatus;
        this.payTime = payTime;
        this.payBank = payBank;
        this.des = desc;
        this.appointmentMoney = appointmentMoney;
        this.diagnosisMoney = diagnosisMoney;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Float getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(Float amountMoney) {
        this.amountMoney = amountMoney;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public Date getPayTime() {
        return payTime;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public String getPayBank() {
        return payBank;
    }

    public void setPayBank(String payBank) {
        this.payBank = payBank;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public Float getAppointmentMoney() {
        return appointmentMoney;
    }

    public void setAppointmentMoney(Float appointmentMoney) {
        this.appointmentMoney = appointmentMoney;
    }

    public Float getDiagnosisMoney() {
        return diagnosisMoney;
    }

    public void setDiagnosisMoney(Float diagnosisMoney) {
        this.diagnosisMoney = diagnosisMoney;
    }
}
