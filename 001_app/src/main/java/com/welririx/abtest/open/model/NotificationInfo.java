/*
 * Mutable holder for one notification's fields, each tagged with a Binding name equal to the
 * field's own name. Every field is public except seqId, which the shown code reaches only through
 * its getter and setter. equals, hashCode and toString all cover the same eleven fields. Two
 * instances are therefore equal only when time and every string field match.
 */
package com.welririx.abtest.open.model;

import com.welririx.easyclick.StringDecryptor;

import java.util.Objects;

import app.util.Binding;

public class NotificationInfo {
    @Binding(name = "seqId")
    private String seqId;

    @Binding(name = "pkg")
    public String pkg;
    @Binding(name = "text")
    public String text;
    @Binding(name = "title")
    public String title;
    @Binding(name = "subText")
    public String subText;
    @Binding(name = "infoText")
    public String infoText;
    @Binding(name = "time")
    public long time;
    @Binding(name = "bigText")
    public String bigText;
    @Binding(name = "titleBig")
    public String titleBig;
    @Binding(name = "summaryBig")
    public String summaryBig;
    @Binding(name = "key")
    public String key;

    /**
     * Requires the exact same class, so a subclass instance never equals a NotificationInfo.
     * Objects.equals treats two null fields as equal, while time is compared by value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotificationInfo that = (NotificationInfo) o;
        return time == that.time && Objects.equals(seqId, that.seqId) && Objects.equals(pkg, that.pkg) && Objects.equals(text, that.text) && Objects.equals(title, that.title) && Objects.equals(subText, that.subText) && Objects.equals(infoText, that.infoText) && Objects.equals(bigText, that.bigText) && Objects.equals(titleBig, that.titleBig) && Objects.equals(summaryBig, that.summaryBig) && Objects.equals(key, that.key);
    }

    public String getBigText() {
        return this.bigText;
    }

    public String getInfoText() {
        return this.infoText;
    }

    public String getKey() {
        return this.key;
    }

    public String getPkg() {
        return this.pkg;
    }

    public String getSeqId() {
        return this.seqId;
    }

    public String getSubText() {
        return this.subText;
    }

    public String getSummaryBig() {
        return this.summaryBig;
    }

    public String getText() {
        return this.text;
    }

    public long getTime() {
        return this.time;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitleBig() {
        return this.titleBig;
    }

    /**
     * Hashes exactly the fields equals compares, so equal objects get equal hashes. Changing a
     * field after the object is used as a HashSet element or HashMap key leaves it under the old
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(seqId, pkg, text, title, subText, infoText, time, bigText, titleBig, summaryBig, key);
    }

    public void setBigText(String bigText) {
        this.bigText = bigText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public void setSummaryBig(String summaryBig) {
        this.summaryBig = summaryBig;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleBig(String titleBig) {
        this.titleBig = titleBig;
    }

    /**
     * Puts each field after a StringDecryptor label. String fields are followed by a single quote,
     * time is not, and a null field prints as null. The text ends with a closing brace.
     */
    @Override
    public String toString() {
        return StringDecryptor.decrypt("") + this.seqId + '\'' +
                StringDecryptor.decrypt("") + this.pkg + '\'' +
                StringDecryptor.decrypt("") + this.text + '\'' +
                StringDecryptor.decrypt("") + this.title + '\'' +
                StringDecryptor.decrypt("") + this.subText + '\'' +
                StringDecryptor.decrypt("") + this.infoText + '\'' +
                StringDecryptor.decrypt("") + this.time +
                StringDecryptor.decrypt("") + this.bigText + '\'' +
                StringDecryptor.decrypt("") + this.titleBig + '\'' +
                StringDecryptor.decrypt("") + this.summaryBig + '\'' +
                StringDecryptor.decrypt("") + this.key + '\'' +
                '}';
    }
}
