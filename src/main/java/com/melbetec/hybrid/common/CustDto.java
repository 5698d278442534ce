/*
 * Mutable holder for one customer record, with plain getters and setters over private fields. Most
 * string fields start as empty strings. index, client_dept_name, uschool_name and univ_school_name
 * start as null, and checked_status starts false, so readers of those four should expect null
 * until they are set. cust_div and cust_div_nm each have two accessor pairs over the same field,
 * so a write through either pair is seen by both.
 */
package com.melbetec.hybrid.common;

public class CustDto {

	private String index;
	private String trade_name = "";
	private String trade_code = "";
	private String trade_seq = "";
	private String erpcode = "";
	private String client_name = "";
	private String client_code = "";
	private String client_dept = "";
	private String client_dept_name;
	private String client_gubun = "";
	private String flowcode = "";
	private String address1 = "";
	private String address2 = "";
	/**
	 * Read through isChecked_status, the boolean getter form, and false until set.
	 */
	private boolean checked_status;
	private String cust_div = ""; //1:도매, 2:직납
	/**
	 * Nothing here keeps cust_div_nm in step with cust_div: setting one leaves the other
	 * unchanged.
	 */
	private String cust_div_nm = ""; 
	private String uschool_name;
	private String univ_school_name;
	
	/**
	 * Reads the same field as getCust_div below, so both names return the same value.
	 */
	public String getCustDiv() {
		return cust_div;
	}
	public void setCustDiv(String cust_div) {
		this.cust_div = cust_div;
	}
	/**
	 * Reads the same field as getCust_div_nm below.
	 */
	public String getCustDivNM() {
		return cust_div_nm;
	}
	public void setCustDivNM(String cust_div_nm) {
		this.cust_div_nm = cust_div_nm;
	}
	/**
	 * index is a String rather than a number, and it is null until setIndex is called.
	 */
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	
	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	
	public boolean isChecked_status() {
		return checked_status;
	}
	public void setChecked_status(boolean checked_status) {
		this.checked_status = checked_status;
	}

	public String getTrade_name() {
		return trade_name;
	}
	/**
	 * Setters store exactly what they are given, so passing null replaces the empty-string default
	 * with null.
	 */
	public void setTrade_name(String trade_name) {
		this.trade_name = trade_name;
	}
	public String getTrade_code() {
		return trade_code;
	}
	public void setTrade_code(String trade_code) {
		this.trade_code = trade_code;
	}
	public String getTrade_seq() {
		return trade_seq;
	}
	public void setTrade_seq(String trade_seq) {
		this.trade_seq = trade_seq;
	}
	public String getClient_gubun() {
		return client_gubun;
	}
	public void setClient_gubun(String client_gubun) {
		this.client_gubun = client_gubun;
	}
	public String getErpcode() {
		return erpcode;
	}
	public void setErpcode(String erpcode) {
		this.erpcode = erpcode;
	}
	public String getClient_name() {
		return client_name;
	}
	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}
	public String getClient_code() {
		return client_code;
	}
	public void setClient_code(String client_code) {
		this.client_code = client_code;
	}
	public String getClient_dept() {
		return client_dept;
	}
	public void setClient_dept(String client_dept) {
		this.client_dept = client_dept;
	}
	/**
	 * Unlike getClient_dept, this returns null when never set, because client_dept_name has no
	 * empty-string default.
	 */
	public String getClient_dept_name() {
		return client_dept_name;
	}
	public void setClient_dept_name(String client_dept_name) {
		this.client_dept_name = client_dept_name;
	}
	public String getFlowcode() {
		return flowcode;
	}
	public void setFlowcode(String flowcode) {
		this.flowcode = flowcode;
	}
	public String getCust_div() {
		return cust_div;
	}
	public void setCust_div(String cust_div) {
		this.cust_div = cust_div;
	}
	public String getCust_div_nm() {
		return cust_div_nm;
	}
	public void setCust_div_nm(String cust_div_nm) {
		this.cust_div_nm = cust_div_nm;
	}
	public String getUschool_name() {
		return uschool_name;
	}
	public void setUschool_name(String uschool_name) {
		this.uschool_name = uschool_name;
	}
	public String getUniv_school_name() {
		return univ_school_name;
	}
	public void setUniv_school_name(String univ_school_name) {
		this.univ_school_name = univ_school_name;
	}

}
