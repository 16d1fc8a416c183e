/*
 * Holds one app's display label and package name as a mutable pair; both fields stay null until
 * set.
 */
package com.ralvatia.quick.message.talsario;

public class AppInfo {

    String label;
    String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
