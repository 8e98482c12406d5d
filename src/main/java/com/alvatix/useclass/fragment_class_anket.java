/*
 * Bundles eight text values into one Serializable object so they can travel as a single
 * Java-serialised value.
 */
package com.alvatix.useclass;

import java.io.Serializable;

public class fragment_class_anket implements Serializable{
	
	/**
	 * All fields are Strings, which are themselves Serializable, so the object serialises with no
	 * custom code.
	 */
	private String CRPID;
	private String RPID;
	private String RPID_NAME;
	private String RPID_ADDRESS;
	private String CUSTOMATT1;
	private String CUSTOMATT2;
	private String IL;
	private String PROJE;
	
	/**
	 * Assigns every field through its setter rather than directly, so any check or conversion
	 * later added to a setter also runs at construction; null arguments are stored unchanged.
	 */
	public fragment_class_anket(String crpid, String rpid, String rpidName, String rpidAddress, String customAtt1, String customAtt2, String il, String proje) {
		
		setCRPID(crpid);
		setRPID(rpid);
		setRPID_NAME(rpidName);
		setRPID_ADDRESS(rpidAddress);
		setCUSTOMATT1(customAtt1);
		setCUSTOMATT2(customAtt2);
		setIL(il);
		setPROJE(proje);
		
	}
	public String getCRPID() {
		return CRPID;
	}
	public void setCRPID(String cRPID) {
		CRPID = cRPID;
	}
	public String getRPID() {
		return RPID;
	}
	public void setRPID(String rPID) {
		RPID = rPID;
	}
	public String getRPID_NAME() {
		return RPID_NAME;
	}
	public void setRPID_NAME(String rPID_NAME) {
		RPID_NAME = rPID_NAME;
	}
	public String getRPID_ADDRESS() {
		return RPID_ADDRESS;
	}
	public void setRPID_ADDRESS(String rPID_ADDRESS) {
		RPID_ADDRESS = rPID_ADDRESS;
	}
	public String getCUSTOMATT1() {
		return CUSTOMATT1;
	}
	public void setCUSTOMATT1(String cUSTOMATT1) {
		CUSTOMATT1 = cUSTOMATT1;
	}
	public String getCUSTOMATT2() {
		return CUSTOMATT2;
	}
	public void setCUSTOMATT2(String cUSTOMATT2) {
		CUSTOMATT2 = cUSTOMATT2;
	}
	public String getIL() {
		return IL;
	}
	public void setIL(String iL) {
		IL = iL;
	}
	public String getPROJE() {
		return PROJE;
	}
	public void setPROJE(String pROJE) {
		PROJE = pROJE;
	}
	
}
