package com.cognos.developer.schemas.bibus._3;

// Stand-in for the Cognos ReportNet client class of this name: only the members this project calls.
public class DeploymentOptionBoolean extends DeploymentOption {
	private boolean value;

	public void setValue(boolean value) {
		this.value = value;
	}
}
