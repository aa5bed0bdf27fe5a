package com.cognos.developer.schemas.bibus._3;

// Stand-in for the Cognos ReportNet client class of this name: only the members this project calls.
public class DeploymentOptionPackageInfo extends DeploymentOption {
	private PackageDeploymentInfo[] value;

	public PackageDeploymentInfo[] getValue() {
		return value;
	}

	public void setValue(PackageDeploymentInfo[] value) {
		this.value = value;
	}
}
