package com.valnovik.component.reportdatalib.util;

import com.valnovik.component.loginlib.util.LoginSpUtils;

/**
 * Report settings in SharedPreferences: loginlib's LoginSpUtils under the name the report code
 * uses, so the login user info it saves can be read here.
 */
public class ReportSpUtil extends LoginSpUtils {
}
