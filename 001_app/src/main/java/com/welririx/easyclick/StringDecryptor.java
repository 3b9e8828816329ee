package com.welririx.easyclick;

/**
 * 字符串解密: 隐藏的字符串原样返回
 */
public class StringDecryptor {

    public static String decrypt(String s) {
        return s;
    }
}
