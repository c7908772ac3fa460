/*
 * Pairs a package name with an int count; the constructors and setters store values unchecked, and
 * toString prints both. The no-argument form leaves the name null and the count 0.
 */
package com.zenbenor.icon.bean;

public class UsageInfo {
    private String packagename;
    private int count;

    public UsageInfo(String packagename, int count) {
        this.count = count;
        this.packagename = packagename;
    }

    public UsageInfo() {
    }

    public String getPackageName() {
        return packagename;
    }

    public void setPackageName(String packagename) {
        this.packagename = packagename;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "UsageInfo [packagename=" + packagename + ", count=" + count + "]";
    }
}
