package com.cognos.developer.schemas.bibus._3;

// Stand-in for the Cognos ReportNet client class of this name: only the members this project calls.
public abstract class DeploymentOption implements java.io.Serializable {
	private DeploymentOptionEnum name;

	public DeploymentOptionEnum getName() {
		return name;
	}

	public void setName(DeploymentOptionEnum name) {
		this.name = name;
	}
}
