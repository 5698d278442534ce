/*
 * Plain data holder for one item row: string fields for index, number, code, name, flow type and
 * spec, plus a checked flag, each with a getter and a setter.
 */
package com.melbetec.hybrid.common.dto;

public class ItemDto {

	/**
	 * Selection flag, false until set, kept separately from the string fields.
	 */
	private boolean checked_status;
	
	private String index;
	private String item_no;
	private String item_cd;
	private String item_nm;
	private String flowtype;
	private String spec;

    public boolean isChecked_status() {
        return checked_status;
    }

    public void setChecked_status(boolean checked_status) {
        this.checked_status = checked_status;
    }

    public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getItem_no() {
		return item_no;
	}

	public void setItem_no(String item_no) {
		this.item_no = item_no;
	}

	public String getItem_cd() {
		return item_cd;
	}

	public void setItem_cd(String item_cd) {
		this.item_cd = item_cd;
	}

	public String getItem_nm() {
		return item_nm;
	}

	public void setItem_nm(String item_nm) {
		this.item_nm = item_nm;
	}

	public String getFlowtype() {
		return flowtype;
	}

	public void setFlowtype(String flowtype) {
		this.flowtype = flowtype;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}
}
