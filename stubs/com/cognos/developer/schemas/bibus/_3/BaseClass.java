package com.cognos.developer.schemas.bibus._3;

// Stand-in for the Cognos ReportNet client class of this name: only the members this project calls.
public class BaseClass implements java.io.Serializable {
	private MultilingualTokenProp name;
	private StringProp defaultName;

	public MultilingualTokenProp getName() {
		return name;
	}

	public void setName(MultilingualTokenProp name) {
		this.name = name;
	}

	public StringProp getDefaultName() {
		return defaultName;
	}

	public void setDefaultName(StringProp defaultName) {
		this.defaultName = defaultName;
	}
}
