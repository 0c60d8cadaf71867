package com.lorrera.view.widget;

/**
 * Option for Ke224cMultiSpinner: label is shown to the user and value identifies the selection;
 * both default to an empty string.
 */
public class SelectOption {

    //显示文字
    private String label = "";
    //实际值
    private Object value = "";

    public String getLabel() {
        return label;
    }

    public Object getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
