package com.cognos.developer.schemas.bibus._3;

// Stand-in for the Cognos ReportNet client class of this name: only the members this project calls.
public class AddOptions implements java.io.Serializable {
	private UpdateActionEnum updateAction;

	public UpdateActionEnum getUpdateAction() {
		return updateAction;
	}

	public void setUpdateAction(UpdateActionEnum updateAction) {
		this.updateAction = updateAction;
	}
}
