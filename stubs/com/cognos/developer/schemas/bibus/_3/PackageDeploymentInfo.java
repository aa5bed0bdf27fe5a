package com.cognos.developer.schemas.bibus._3;

// Stand-in for the Cognos ReportNet client class of this name: only the members this project calls.
public class PackageDeploymentInfo implements java.io.Serializable {
	private MultilingualToken[] sourceName;

	public MultilingualToken[] getSourceName() {
		return sourceName;
	}

	public void setSourceName(MultilingualToken[] sourceName) {
		this.sourceName = sourceName;
	}
}
