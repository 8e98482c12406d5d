/*
 * Bundles a selected id, a bayiID, several JSON strings and one fragment_class_anket reference
 * into a single Serializable object, for example to store through LocalPersistence. Every field is
 * a plain getter and setter pair with no checks. Strings start as null and selectedId as 0, so a
 * reader must handle null for any value that was never set.
 */
package com.alvatix.common;

import com.alvatix.useclass.fragment_class_anket;

import java.io.Serializable;

public class SerializableGeneral implements Serializable {
/**
 * Fixed version stamp: changing it makes previously serialized instances fail to load with
 * InvalidClassException, which readObjectFromFile reports by returning null.
 */
private static final long serialVersionUID = 4381737343136119984L;
private int selectedId;
private String bayiID=null;
private String FMain_graphicJ=null;
private String FMain_graphicName=null;
private String FMain_duyuru=null;

private String JsonArrayF1_1=null;
private String JsonArrayF1_2=null;

private String JF2_1=null;
private String JF2_2_1=null;
private String JF2_2_2=null;
private String JF2_2_3=null;
private String JF2_3=null;

private String JDF3_1=null;
private String JDF3_2=null;
private String JDF3_3=null;
/**
 * Serialization writes this reference too, so a non-null value must itself be Serializable or the
 * whole write fails with NotSerializableException.
 */
private fragment_class_anket frag2_0=null;
public void setJF2_1(String jF2_1) {
	JF2_1 = jF2_1;
}
public String getJF2_1() {
	return JF2_1;
}
public void setJsonArrayF1_2(String jsonArrayF1_2) {
	JsonArrayF1_2 = jsonArrayF1_2;
}
public String getJsonArrayF1_2() {
	return JsonArrayF1_2;
}


public void setJsonArrayF1_1(String jsonArrayF1_1) {
	JsonArrayF1_1 = jsonArrayF1_1;
}
public String getJsonArrayF1_1() {
	return JsonArrayF1_1;
}

public String getBayiID() {
		return bayiID;
    }
	public void setBayiID(String bayiID) {
		this.bayiID = bayiID;
	}
	public String getFMain_graphicJ() {
		return FMain_graphicJ;
	}
	public void setFMain_graphicJ(String fMain_graphicJ) {
		FMain_graphicJ = fMain_graphicJ;
	}
	public String getFMain_graphicName() {
		return FMain_graphicName;
	}
	public void setFMain_graphicName(String fMain_graphicName) {
		FMain_graphicName = fMain_graphicName;
	}
	public String getFMain_duyuru() {
		return FMain_duyuru;
	}
	public void setFMain_duyuru(String fMain_duyuru) {
		FMain_duyuru = fMain_duyuru;
	}
	public int getSelectedId() {
			return selectedId;
	}
	public void setSelectedId(int selectedId) {
			this.selectedId = selectedId;
	}
	public fragment_class_anket getFrag2_0() {
		return frag2_0;
	}
	/**
	 * Keeps the reference as given; the setter copies nothing.
	 */
	public void setFrag2_0(fragment_class_anket frag2_0) {
		this.frag2_0 = frag2_0;
	}
	public String getJF2_2_1() {
		return JF2_2_1;
	}
	public void setJF2_2_1(String jF2_2_1) {
		JF2_2_1 = jF2_2_1;
	}
	public String getJF2_2_2() {
		return JF2_2_2;
	}
	public void setJF2_2_2(String jF2_2_2) {
		JF2_2_2 = jF2_2_2;
	}
	public String getJF2_2_3() {
		return JF2_2_3;
	}
	public void setJF2_2_3(String jF2_2_3) {
		JF2_2_3 = jF2_2_3;
	}
	public String getJF2_3() {
		return JF2_3;
	}
	public void setJF2_3(String jF2_3) {
		JF2_3 = jF2_3;
	}
	public String getJDF3_1() {
		return JDF3_1;
	}
	public void setJDF3_1(String jDF3_1) {
		JDF3_1 = jDF3_1;
	}
	public String getJDF3_2() {
		return JDF3_2;
	}
	public void setJDF3_2(String jDF3_2) {
		JDF3_2 = jDF3_2;
	}
	public String getJDF3_3() {
		return JDF3_3;
	}
	public void setJDF3_3(String jDF3_3) {
		JDF3_3 = jDF3_3;
	}
	
}
