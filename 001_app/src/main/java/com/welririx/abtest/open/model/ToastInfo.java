/*
 * Mutable holder for a toast's package, text and time, each tagged with a Binding name that
 * matches the field.
 */
package com.welririx.abtest.open.model;

import com.welririx.easyclick.StringDecryptor;

import java.util.Objects;

import app.util.Binding;

public class ToastInfo {
    @Binding(name = "pkg")
    public String pkg;
    @Binding(name = "text")
    public String text;
    @Binding(name = "time")
    public long time;

    /**
     * Equal only when the class matches and time, pkg and text all match; two null pkg or text
     * values count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ToastInfo toastInfo = (ToastInfo) o;
        return time == toastInfo.time && Objects.equals(pkg, toastInfo.pkg) && Objects.equals(text, toastInfo.text);
    }

    public String getPkg() {
        return this.pkg;
    }

    public String getText() {
        return this.text;
    }

    public long getTime() {
        return this.time;
    }

    /**
     * Uses the same three fields as equals, so equal toasts always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(pkg, text, time);
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Builds the text from StringDecryptor pieces placed around pkg, text and time; a null pkg or
     * text prints as null.
     */
    @Override
    public String toString() {
        return StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") + this.pkg +
                StringDecryptor.decrypt("") + StringDecryptor.decrypt("") + this.text +
                StringDecryptor.decrypt("") + StringDecryptor.decrypt("") + this.time + StringDecryptor.decrypt("");
    }
}
