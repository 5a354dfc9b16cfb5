/*
 * Computes SHA-256 digests, single or applied twice, of strings, byte arrays and streams using
 * Commons Codec. Strings are encoded as UTF-8 and the digest is returned as lowercase hex, while
 * other inputs give the raw 32-byte digest.
 */
package net.velrivex.node.api.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

// SHA-256摘要计算工具类
public class Sha256Utils {
    private Sha256Utils() {
    }

    //1、字符串传参进行摘要计算，返回十六进制字符串
    public static String sha256(String data){
        // A null or empty string returns "" without hashing; the byte array and stream overloads
        // have no such guard.
        if(StringUtils.isEmpty(data)){
            return "";
        }
        byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] digest = DigestUtils.sha256(dataBytes);
        return Hex.encodeHexString(digest);
    }

    //2、字节数组传参进行摘要计算
    public static byte[] sha256(byte[] data) {
        return DigestUtils.sha256(data);
    }

    //3、流式传参进行摘要计算
    public static byte[] sha256(InputStream in) throws IOException {
        return DigestUtils.sha256(in);
    }

    //4、字符串两次哈希摘要，返回十六进制字符串
    public static String doubleHash(String data){
        if(StringUtils.isEmpty(data)){
            return "";
        }
        byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] digest = DigestUtils.sha256(DigestUtils.sha256(dataBytes));
        return Hex.encodeHexString(digest);
    }

    //5、两次hash字节数组传参进行摘要计算
    public static byte[] doubleHash(byte[] data) {
        return DigestUtils.sha256(DigestUtils.sha256(data));
    }

    //6、两次hash流式传参进行摘要计算
    public static byte[] doubleHash(InputStream in) throws IOException {
        // The first call reads the stream to its end, and the 32-byte digest is then hashed again
        // through the byte array overload.
        return sha256(sha256(in));
    }
}
