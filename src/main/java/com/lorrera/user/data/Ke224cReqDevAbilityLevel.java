/*
 * Request message with only an operation and a request type, extending the shared command model.
 * The setters take lowercase parameter names, write the capitalized fields and do no validation.
 */
package com.lorrera.user.data;

import com.lorrera.data.Ke224cBaseCommandModel;

public class Ke224cReqDevAbilityLevel extends Ke224cBaseCommandModel{

	private int Operation;
	private int Request_Type;
	
	public int getOperation() {
		return Operation;
	}

	public void setOperation(int operation) {
		this.Operation = operation;
	}

	public int getRequest_Type() {
		return Request_Type;
	}

	public void setRequest_Type(int request_Type) {
		this.Request_Type = request_Type;
	}
}
