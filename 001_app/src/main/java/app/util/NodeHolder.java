package app.util;

import android.view.accessibility.AccessibilityNodeInfo;

import com.welririx.easyclick.StringDecryptor;

public class NodeHolder {
    private AccessibilityNodeInfo nodeInfo;
    private String className = null;
    private String text;

    public AccessibilityNodeInfo getNodeInfo(){
        return nodeInfo;
    }
    public void setNodeInfo(AccessibilityNodeInfo node){
        this.nodeInfo = node;
        this.className = (String) nodeInfo.getClassName();
    }
    public void setText(String text){
        this.text = text;
    }

    public void recycle(){
        if(nodeInfo != null){
            try {
                nodeInfo.recycle();
            } catch (Exception ev){
            }
        }
        nodeInfo = null;
        text = null;
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt("") + text + '\'' +
                StringDecryptor.decrypt("") + nodeInfo +
                StringDecryptor.decrypt("") + className + '\'' +
                '}';
    }
}
