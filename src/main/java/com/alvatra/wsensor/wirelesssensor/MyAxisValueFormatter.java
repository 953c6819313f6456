/*
 * Formats chart axis values with thousands grouping and exactly two decimals, optionally followed
 * by a unit.
 */
package com.alvatra.wsensor.wirelesssensor;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class MyAxisValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;
    private boolean useUnit = false;
    private String unit;

    public MyAxisValueFormatter(String unit) {
        this.unit = unit;
        mFormat = new DecimalFormat("###,###,###,##0.00");
    }

    public MyAxisValueFormatter(String unit,boolean useUnit) {
        this.unit = unit;
        mFormat = new DecimalFormat("###,###,###,##0.00");
        this.useUnit = useUnit;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The unit is appended with no space: in a locale using ',' for grouping, 1234.5 with unit
        // "g" gives "1,234.50g", and without useUnit "1,234.50".
        if(useUnit){
            return mFormat.format(value) + unit;
        }else{
            return mFormat.format(value);
        }

    }

}
