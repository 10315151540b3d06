/*
 * Names the signing and encryption algorithms on offer, with SHA256 signing and DES encryption as
 * defaults.
 */
package com.mitetia.open.sdk.constant;

public interface OpenApiConstants {
    enum SignAlgorithm {
        NONE, // 表示不加密
        MD5,
        SHA256
    }

    enum EncryptAlgorithm {
        NONE, // 表示不加密
        DES
    }

    SignAlgorithm DEFAULT_SIGN_ALGORITHM = SignAlgorithm.SHA256;

    EncryptAlgorithm DEFAULT_ENCRYPT_ALGORITHM = EncryptAlgorithm.DES;
}
