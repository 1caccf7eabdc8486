/*
 * Holds one patient's record as a plain serializable bean: identifiers, name, gender, phone
 * numbers, address, age, disease fields, card number and a list of CheckItemsBean reports. Callers
 * either pick one of the constructors, each of which fills a different subset of fields, or start
 * from the empty constructor and use the setters. Any field left unset stays null. Getters and
 * setters store and return references as they are, with no checks or copies.
 */
package com.norlemex.patient.app.activity.bean;

import java.io.Serializable;
import java.util.List;

/*
 * 病人基本信息
 */
public class PatientBean implements Serializable {

	/**
	 * Kept fixed so that serialized instances keep matching this class; changing it makes
	 * previously written forms fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2223436980758015126L;
	private Integer patienId;
	private Integer uid;
	private String fullName;
	private String gender;
	private String mobile;
	private String residenceAddress;
	private String agentMoble;
	private Integer relationshipId;
	private String age;
	private String diseaseName;
	/**
	 * Serializing the bean also serializes this list, so when it is non-null the list
	 * implementation and each CheckItemsBean element must be serializable, or writing fails with
	 * NotSerializableException.
	 */
	private List<CheckItemsBean> patientReports;
	private String diseaseDes;
	private String  cardNumber;
	private String diseaseCode;

	
	
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public String getDiseaseCode() {
		return diseaseCode;
	}
	public void setDiseaseCode(String diseaseCode) {
		this.diseaseCode = diseaseCode;
	}
	/**
	 * Needed for setter-based filling; every field starts as null.
	 */
	public PatientBean(){}
	public PatientBean(Integer uid, String fullName, String gender,
			String mobile, String residenceAddress) {
		super();
		this.uid = uid;
		this.fullName = fullName;
		this.gender = gender;
		this.mobile = mobile;
		this.residenceAddress = residenceAddress;
	}
	/**
	 * Same fields as the five-argument form plus agentMoble and relationshipId; patienId stays
	 * null.
	 */
	public PatientBean(Integer uid, String fullName, String gender,
			String mobile, String residenceAddress, String agentMoble,
			Integer relationshipId) {
		super();
		this.uid = uid;
		this.fullName = fullName;
		this.gender = gender;
		this.mobile = mobile;
		this.residenceAddress = residenceAddress;
		this.agentMoble = agentMoble;
		this.relationshipId = relationshipId;
	}
	/**
	 * The only constructor that sets patienId.
	 */
	public PatientBean(Integer patienId, Integer uid, String fullName,
			String gender, String mobile, String residenceAddress,
			String agentMoble, Integer relationshipId) {
		super();
		this.patienId = patienId;
		this.uid = uid;
		this.fullName = fullName;
		this.gender = gender;
		this.mobile = mobile;
		this.residenceAddress = residenceAddress;
		this.agentMoble = agentMoble;
		this.relationshipId = relationshipId;
	}
	/**
	 * Adds cardNumber and diseaseCode to the seven-argument fields but, unlike the eight-argument
	 * form, leaves patienId null. No constructor sets age, diseaseName, diseaseDes or
	 * patientReports, so those come only from setters.
	 */
	public PatientBean(Integer uid, String fullName, String gender,
			String mobile, String residenceAddress, String agentMoble,
			Integer relationshipId, String cardNumber, String diseaseCode) {
		super();
		this.uid = uid;
		this.fullName = fullName;
		this.gender = gender;
		this.mobile = mobile;
		this.residenceAddress = residenceAddress;
		this.agentMoble = agentMoble;
		this.relationshipId = relationshipId;
		this.cardNumber = cardNumber;
		this.diseaseCode = diseaseCode;
	}
	
	
	public Integer getPatienId() {
		return patienId;
	}
	public void setPatienId(Integer patienId) {
		this.patienId = patienId;
	}
	public Integer getUid() {
		return uid;
	}
	public void setUid(Integer uid) {
		this.uid = uid;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getResidenceAddress() {
		return residenceAddress;
	}
	public void setResidenceAddress(String residenceAddress) {
		this.residenceAddress = residenceAddress;
	}
	public String getAgentMoble() {
		return agentMoble;
	}
	public void setAgentMoble(String agentMoble) {
		this.agentMoble = agentMoble;
	}
	public Integer getRelationshipId() {
		return relationshipId;
	}
	public void setRelationshipId(Integer relationshipId) {
		this.relationshipId = relationshipId;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getDiseaseName() {
		return diseaseName;
	}
	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}
	public List<CheckItemsBean> getPatientReports() {
		return patientReports;
	}
	/**
	 * Keeps the caller's list object, so later changes to that list show through
	 * getPatientReports.
	 */
	public void setPatientReports(List<CheckItemsBean> patientReports) {
		this.patientReports = patientReports;
	}
	public String getDiseaseDes() {
		return diseaseDes;
	}
	public void setDiseaseDes(String diseaseDes) {
		this.diseaseDes = diseaseDes;
	}
	
	
	

}
