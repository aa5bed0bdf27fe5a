package com.cognos.developer.schemas.bibus._3;

// Stand-in for the Cognos ReportNet client class of this name: only the members this project calls.
public class MultilingualTokenProp implements java.io.Serializable {
	private MultilingualToken[] value;

	public MultilingualToken[] getValue() {
		return value;
	}

	public void setValue(MultilingualToken[] value) {
		this.value = value;
	}
}
