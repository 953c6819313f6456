/*
 * Shared account-name prefix; it is not final, so any code may reassign it.
 */
package com.valnovik.module.login;

public class LoginConfig {
	public static String ACCOUNT_PREFIX = "test-";

}
