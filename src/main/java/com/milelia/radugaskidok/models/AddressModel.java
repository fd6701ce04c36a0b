/*
 * Plain holder of three public strings, address, workMode and phone, with no logic.
 */
package com.milelia.radugaskidok.models;

public class AddressModel {

	public String address;
	public String workMode;
	public String phone;
}
