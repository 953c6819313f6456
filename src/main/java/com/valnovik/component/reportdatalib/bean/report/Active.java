package com.valnovik.component.reportdatalib.bean.report;

/**
 * One activity record of a report (stored by ActiveConverter as JSON). The app fills none yet.
 */
public class Active {
}
