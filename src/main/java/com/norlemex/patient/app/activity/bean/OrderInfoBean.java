/*
 * Describes one order: its number, creation and scheduling times and places, invoice choices,
 * status and diagnosis ids, the patientMessage and dictorMessage text, and the linked PatientBean,
 * DictorInfoBean and OrderPayBean objects. No constructor is declared, so each instance starts
 * from the implicit no-argument one, with every reference field null and areaMoney at 0.0, and is
 * filled only through setters. Serializing an order writes the whole nested graph, so every
 * non-null nested object must itself be Serializable or writing fails.
 */
package com.norlemex.patient.app.activity.bean;

import java.io.Serializable;
import java.util.Date;

public class OrderInfoBean implements Serializable {

    /**
     * Fixed so that orders serialized before compatible field changes can still be read back;
     * changing it breaks that.
     */
    private static final long serialVersionUID = 5237082421704800698L;

    private  String oderNo;
    private Date createTime;
    private Integer pid;
    private Integer dicId;
    /**
     * Kept as a String while createTime and arrangementTime are Date, so this class neither parses
     * nor checks this value.
     */
    private String orderTime;
    private String orderAddress;
    private Date arrangementTime;
    private String arrangementAddress;
    /**
     * An Integer rather than a boolean, so it is null when never set and otherwise holds whatever
     * number the caller stores; nothing here limits the values.
     */
    private Integer needInvoice;
    private Integer orderStatusId;
    private Integer invoiceTypeId;
    private Integer withDiagnosisId;
    private String companyName;
    private String patientMessage;
    private String dictorMessage;


    /**
     * Stored separately from pid, dicId and the ids inside the nested objects, and no code here
     * keeps them in step.
     */
    private  Integer uid;
    private PatientBean patient;
    private DictorInfoBean dictorInfo;
    private OrderPayBean orderPay;

    /**
     * Primitive float, so an unset charge reads as 0.0, unlike the Float amounts in OrderPayBean,
     * which can be null.
     */
    private float areaMoney; //区域助手收费

    public String getOderNo() {
        return oderNo;
    }

    public void setOderNo(String oderNo) {
        this.oderNo = oderNo;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public Integer getDicId() {
        return dicId;
    }

    public void setDicId(Integer dicId) {
        this.dicId = dicId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    /**
     * Returns the stored Date itself, so changing it through the result also changes this order.
     */
    public Date getArrangementTime() {
        return arrangementTime;
    }

    public void setArrangementTime(Date arrangementTime) {
        this.arrangementTime = arrangementTime;
    }

    public String getArrangementAddress() {
        return arrangementAddress;
    }

    public void setArrangementAddress(String arrangementAddress) {
        this.arrangementAddress = arrangementAddress;
    }

    public Integer getNeedInvoice() {
        return needInvoice;
    }

    public void setNeedInvoice(Integer needInvoice) {
        this.needInvoice = needInvoice;
    }

    public Integer getInvoiceTypeId() {
        return invoiceTypeId;
    }

    public void setInvoiceTypeId(Integer invoiceTypeId) {
        this.invoiceTypeId = invoiceTypeId;
    }

    public Integer getOrderStatusId() {
        return orderStatusId;
    }

    public void setOrderStatusId(Integer orderStatusId) {
        this.orderStatusId = orderStatusId;
    }

    public Integer getWithDiagnosisId() {
        return withDiagnosisId;
    }

    public void setWithDiagnosisId(Integer withDiagnosisId) {
        this.withDiagnosisId = withDiagnosisId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getPatientMessage() {
        return patientMessage;
    }

    public void setPatientMessage(String patientMessage) {
        this.patientMessage = patientMessage;
    }

    public String getDictorMessage() {
        return dictorMessage;
    }

    public void setDictorMessage(String dictorMessage) {
        this.dictorMessage = dictorMessage;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public PatientBean getPatient() {
        return patient;
    }

    public void setPatient(PatientBean patient) {
        this.patient = patient;
    }

    public DictorInfoBean getDictorInfo() {
        return dictorInfo;
    }

    public void setDictorInfo(DictorInfoBean dictorInfo) {
        this.dictorInfo = dictorInfo;
    }

    public OrderPayBean getOrderPay() {
        return orderPay;
    }

    public void setOrderPay(OrderPayBean orderPay) {
        this.orderPay = orderPay;
    }

    public float getAreaMoney() {
        return areaMoney;
    }

    public void setAreaMoney(float areaMoney) {
        this.areaMoney = areaMoney;
    }
}
