/*
 * Holds an installed app's label, package name, class name and icon as mutable fields with no
 * checks; the class name and icon come only from setters, since neither constructor takes them.
 */
package com.zenbenor.icon.bean;

import android.graphics.drawable.Drawable;

public class InstalledAppInfo {
    private String appname;
    private String packagename;
    private String classname;
    private Drawable Icon;

    public Drawable getIcon() {
        return Icon;
    }

    public void setIcon(Drawable icon) {
        Icon = icon;
    }

    public InstalledAppInfo(String appname, String packagename) {
        this.appname = appname;
        this.packagename = packagename;

    }

    public InstalledAppInfo() {
    }

    public String getAppName() {
        return appname;
    }

    public void setAppName(String appname) {
        this.appname = appname;
    }

    public String getPackageName() {
        return packagename;
    }

    public void setPackageName(String packagename) {
        this.packagename = packagename;
    }

    public String getClassName() {
        return classname;
    }

    public void setClassName(String classname) {
        this.classname = classname;
    }

    @Override
    public String toString() {
        // Prints the Drawable through its own toString; fields never set show as null.
        return "InstalledAppInfo [Icon=" + Icon + ", appname=" + appname + ", packagename=" + packagename + ", classname=" + classname + "]";
    }
}
