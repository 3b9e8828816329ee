package app.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class MacHasher implements Hasher {

    protected String algorithm;
    protected javax.crypto.Mac mac;
    protected int macLength;

    public MacHasher(String algorithm) {
        this.algorithm = algorithm;
        try {
            mac = javax.crypto.Mac.getInstance(algorithm); // mac为消息认证码 假如发送方和接收方共享密钥
            macLength = mac.getMacLength(); //获取摘要长度
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public void updateBytes(byte[] input, int offset, int len) {
        try {
            mac.update(input, offset, len);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] doFinal() {
        return mac.doFinal();
    }

    @Override
    public byte[] doFinal(byte[] output) {
        return mac.doFinal(output);
    }

    @Override
    public int getMacLength() {
        return macLength;
    }

    @Override
    public void init(byte[] key) {
        try {
            mac.init(new javax.crypto.spec.SecretKeySpec(key, algorithm));//用密钥字节构造一个SecretKeySpec
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }
}
