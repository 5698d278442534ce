package com.nortalor.logiutility.dto;

import java.io.Serializable;

/**
 * One code of a code list: the name shown, the value sent and an extra column.
 */
public class CodeDto implements Serializable {

	private String name = "";
	private String value = "";
	private String ETC = "";

	public CodeDto() {
	}

	public CodeDto(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getETC() {
		return ETC;
	}

	public void setETC(String ETC) {
		this.ETC = ETC;
	}

	/** The label a spinner shows. */
	@Override
	public String toString() {
		return name;
	}
}
