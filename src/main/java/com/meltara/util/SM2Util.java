/*
 * Both public methods go through signer(), which sets the SM2Signer's mode and feeds it the
 * content's UTF-8 bytes, so signing and checking digest identical bytes.
 */
package com.meltara.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.util.encoders.Base64;

/**
 * SM2签名(SM3摘要，sm2p256v1曲线，默认用户ID)，签名值为r||s的Base64；私钥为十六进制，公钥为Base64的X.509编码
 */
public class SM2Util {

    public static String sm2Sign(String content, String privateKey) throws Exception {
        ECDomainParameters domain = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
        // The private key string is parsed as a base-16 integer, so a non-hex character throws
        // NumberFormatException before any signing.
        return Base64.toBase64String(signer(true, new ECPrivateKeyParameters(new BigInteger(privateKey, 16), domain), content)
                .generateSignature());
    }

    public static boolean sm2Check(String content, String sign, String publicKey) throws Exception {
        // PublicKeyFactory reads the algorithm and curve from the X.509 structure itself, so
        // checking needs no domain parameters; a signature that does not match the content returns
        // false.
        return signer(false, PublicKeyFactory.createKey(Base64.decode(publicKey)), content).verifySignature(Base64.decode(sign));
    }

    private static SM2Signer signer(boolean forSigning, CipherParameters key, String content) {
        // PlainDSAEncoding gives a fixed 64-byte r||s value on this 256-bit curve instead of a DER
        // sequence, and verification expects the same layout.
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(forSigning, key);
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        signer.update(bytes, 0, bytes.length);
        return signer;
    }
}
