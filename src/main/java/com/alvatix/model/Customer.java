/*
 * Holds one customer record as plain mutable text: thirty-one String fields, each with a getter
 * and setter that only read or replace it. Values are never parsed, checked or normalised here, so
 * amounts, dates, counts and ids arrive and leave exactly as the caller supplied them, and any
 * field not yet set reads back as null. No rule links one field to another, so callers decide
 * which values must be present together.
 */
package com.alvatix.model;

public class Customer {
    /**
     * Each field name lowers only its first letter while the accessors keep the whole name in
     * capitals (aDRES is read by getADRES), so a rename must change field, getter and setter
     * together to keep them paired.
     */
    private String aDRES;
    private String bAS_ZIYARET;
    private String bAS_ZIYARET_ORAN;
    private String bRANCH_ID;
    private String cODE;
    private String cONSUMER_TYPE;
    /**
     * Limit and risk are kept as text rather than numbers; comparing them needs parsing by the
     * caller, because a String comparison orders "900" after "1000".
     */
    private String cREDIT_LIMIT;
    private String cURRENT_RISK;
    private String cUSTOMER_ID;
    private String cUSTOMER_STATUS;
    private String dESCRIPTION;
    /**
     * The two discount values are stored as given, with no range or format enforced; an empty
     * string and null stay distinct.
     */
    private String dISCOUNT_CONTRACT;
    private String dISCOUNT_TRADE;
    private String eMPLOYEE_ID;
    private String kIND;
    /**
     * Visit date and duration are free text here, so this class fixes no date format or unit; code
     * that reads them must agree on one with the code that writes them.
     */
    private String lAST_VISIT_DATE;
    private String lAST_VISIT_DURATION;
    private String oWNER;
    private String pHONE;
    private String rAKIP_HL;
    private String rAKIP_SOZ;
    private String sALES_TYPE;
    private String sEGMENT;
    private String sGU_SON_ZIYARET;
    private String sTATUS;
    private String tAPDK;
    private String tAX_NUMBER;
    private String tAX_OFFICE;
    private String tIP;
    private String tITLE;
    private String zIYARET_SAY;

    /**
     * Returns the stored reference directly; null until setADRES is called.
     */
    public String getADRES() {
        return this.aDRES;
    }

    /**
     * Stores the argument as is, without trimming, so surrounding whitespace or an empty value
     * survives a round trip.
     */
    public void setADRES(String ADRES) {
        this.aDRES = ADRES;
    }

    public String getBAS_ZIYARET() {
        return this.bAS_ZIYARET;
    }

    public void setBAS_ZIYARET(String BAS_ZIYARET) {
        this.bAS_ZIYARET = BAS_ZIYARET;
    }

    public String getBAS_ZIYARET_ORAN() {
        return this.bAS_ZIYARET_ORAN;
    }

    public void setBAS_ZIYARET_ORAN(String BAS_ZIYARET_ORAN) {
        this.bAS_ZIYARET_ORAN = BAS_ZIYARET_ORAN;
    }

    public String getBRANCH_ID() {
        return this.bRANCH_ID;
    }

    public void setBRANCH_ID(String BRANCH_ID) {
        this.bRANCH_ID = BRANCH_ID;
    }

    public String getCODE() {
        return this.cODE;
    }

    public void setCODE(String CODE) {
        this.cODE = CODE;
    }

    public String getCONSUMER_TYPE() {
        return this.cONSUMER_TYPE;
    }

    public void setCONSUMER_TYPE(String CONSUMER_TYPE) {
        this.cONSUMER_TYPE = CONSUMER_TYPE;
    }

    public String getCREDIT_LIMIT() {
        return this.cREDIT_LIMIT;
    }

    public void setCREDIT_LIMIT(String CREDIT_LIMIT) {
        this.cREDIT_LIMIT = CREDIT_LIMIT;
    }

    public String getCURRENT_RISK() {
        return this.cURRENT_RISK;
    }

    public void setCURRENT_RISK(String CURRENT_RISK) {
        this.cURRENT_RISK = CURRENT_RISK;
    }

    /**
     * Ids, including CUSTOMER_ID, BRANCH_ID and EMPLOYEE_ID, are text too, so "007" and "7" are
     * different values and matching must use equals rather than numeric comparison.
     */
    public String getCUSTOMER_ID() {
        return this.cUSTOMER_ID;
    }

    public void setCUSTOMER_ID(String CUSTOMER_ID) {
        this.cUSTOMER_ID = CUSTOMER_ID;
    }

    public String getCUSTOMER_STATUS() {
        return this.cUSTOMER_STATUS;
    }

    public void setCUSTOMER_STATUS(String CUSTOMER_STATUS) {
        this.cUSTOMER_STATUS = CUSTOMER_STATUS;
    }

    public String getDESCRIPTION() {
        return this.dESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.dESCRIPTION = DESCRIPTION;
    }

    public String getDISCOUNT_CONTRACT() {
        return this.dISCOUNT_CONTRACT;
    }

    public void setDISCOUNT_CONTRACT(String DISCOUNT_CONTRACT) {
        this.dISCOUNT_CONTRACT = DISCOUNT_CONTRACT;
    }

    public String getDISCOUNT_TRADE() {
        return this.dISCOUNT_TRADE;
    }

    public void setDISCOUNT_TRADE(String DISCOUNT_TRADE) {
        this.dISCOUNT_TRADE = DISCOUNT_TRADE;
    }

    public String getEMPLOYEE_ID() {
        return this.eMPLOYEE_ID;
    }

    public void setEMPLOYEE_ID(String EMPLOYEE_ID) {
        this.eMPLOYEE_ID = EMPLOYEE_ID;
    }

    public String getKIND() {
        return this.kIND;
    }

    public void setKIND(String KIND) {
        this.kIND = KIND;
    }

    public String getLAST_VISIT_DATE() {
        return this.lAST_VISIT_DATE;
    }

    public void setLAST_VISIT_DATE(String LAST_VISIT_DATE) {
        this.lAST_VISIT_DATE = LAST_VISIT_DATE;
    }

    public String getLAST_VISIT_DURATION() {
        return this.lAST_VISIT_DURATION;
    }

    public void setLAST_VISIT_DURATION(String LAST_VISIT_DURATION) {
        this.lAST_VISIT_DURATION = LAST_VISIT_DURATION;
    }

    public String getOWNER() {
        return this.oWNER;
    }

    public void setOWNER(String OWNER) {
        this.oWNER = OWNER;
    }

    public String getPHONE() {
        return this.pHONE;
    }

    public void setPHONE(String PHONE) {
        this.pHONE = PHONE;
    }

    public String getRAKIP_HL() {
        return this.rAKIP_HL;
    }

    public void setRAKIP_HL(String RAKIP_HL) {
        this.rAKIP_HL = RAKIP_HL;
    }

    public String getRAKIP_SOZ() {
        return this.rAKIP_SOZ;
    }

    public void setRAKIP_SOZ(String RAKIP_SOZ) {
        this.rAKIP_SOZ = RAKIP_SOZ;
    }

    public String getSALES_TYPE() {
        return this.sALES_TYPE;
    }

    public void setSALES_TYPE(String SALES_TYPE) {
        this.sALES_TYPE = SALES_TYPE;
    }

    public String getSEGMENT() {
        return this.sEGMENT;
    }

    public void setSEGMENT(String SEGMENT) {
        this.sEGMENT = SEGMENT;
    }

    public String getSGU_SON_ZIYARET() {
        return this.sGU_SON_ZIYARET;
    }

    public void setSGU_SON_ZIYARET(String SGU_SON_ZIYARET) {
        this.sGU_SON_ZIYARET = SGU_SON_ZIYARET;
    }

    public String getSTATUS() {
        return this.sTATUS;
    }

    public void setSTATUS(String STATUS) {
        this.sTATUS = STATUS;
    }

    public String getTAPDK() {
        return this.tAPDK;
    }

    public void setTAPDK(String TAPDK) {
        this.tAPDK = TAPDK;
    }

    /**
     * The tax number is held as text, which keeps any leading zeros that a numeric type would
     * drop.
     */
    public String getTAX_NUMBER() {
        return this.tAX_NUMBER;
    }

    public void setTAX_NUMBER(String TAX_NUMBER) {
        this.tAX_NUMBER = TAX_NUMBER;
    }

    public String getTAX_OFFICE() {
        return this.tAX_OFFICE;
    }

    public void setTAX_OFFICE(String TAX_OFFICE) {
        this.tAX_OFFICE = TAX_OFFICE;
    }

    public String getTIP() {
        return this.tIP;
    }

    public void setTIP(String TIP) {
        this.tIP = TIP;
    }

    public String getTITLE() {
        return this.tITLE;
    }

    public void setTITLE(String TITLE) {
        this.tITLE = TITLE;
    }

    /**
     * ZIYARET_SAY, like the other count-looking fields, is a String; reading it as a number means
     * calling Integer.parseInt or similar and handling the NumberFormatException thrown for null
     * or non-numeric text.
     */
    public String getZIYARET_SAY() {
        return this.zIYARET_SAY;
    }

    public void setZIYARET_SAY(String ZIYARET_SAY) {
        this.zIYARET_SAY = ZIYARET_SAY;
    }
}
