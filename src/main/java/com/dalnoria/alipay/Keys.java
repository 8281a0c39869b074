/*
 * Groups the Alipay account settings and keys as static string constants; the class is final and
 * holds nothing but these fields.
 */
package com.dalnoria.alipay;

public final class Keys {

    /**
     * 签约合作者身份ID
     */
    public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";
    /**
     * 签约卖家支付宝账号
     */
    public static final String DEFAULT_SELLER = "YOUR_SELLER_ID";

    /**
     * 商户私钥，pkcs8格式
     */
    public static final String PRIVATE = "YOUR_PRIVATE_KEY";

    /**
     * The public key is kept as one unbroken encoded string.
     */
    public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDXC4ZaFvTfgY9lIj8sILMhWlooRjJkJqMOO8ceFePeO8f3QbxMhbt+tiIRsuNLHBxyrZ7KaSfJ6D6lpRYiF1XImLuM6ScQqOTRMHt3omMjq2PcWvDQuEaDTxRfnKwjRtViuY9CrGBc7oIIqeGXZE2tXjxu8JUVaUXDojian4KabwIDAQAB";

    public static final String MD5_KEY = "YOUR_MD5_KEY";
}
