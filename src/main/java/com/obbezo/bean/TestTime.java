/*
 * One picker option: the picker shows label and getValue gives the value to submit; id is stored
 * but has no getter.
 */
package com.obbezo.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 估价选择器的一项：显示文字和提交的值
 */
public class TestTime implements IPickerViewData {

    private int id;
    private String label;
    private String value;

    public TestTime(int id, String label, String value) {
        this.id = id;
        this.label = label;
        this.value = value;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
