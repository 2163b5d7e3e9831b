/*
 * Holds a license key, customer name, product name and expiry time, all fixed in the constructor
 * and only read afterwards through getters. The constructor also reads the array returned by
 * ContentPackageId.getKeyBuffer and passes a class-wide message to PageContext.warn when that
 * array is null. The message is built once when the class loads, by XORing chars with a key chosen
 * by position.
 */
package com.lorlator.mekp.common.dto;

import com.lorlator.view.PageContext;

import java.sql.Timestamp;

public class Activation {
    private final String licenseKey;
    private final String customerName;
    private final String productName;
    private final Timestamp expiresAt;
    private static final String failureMessage;

    public Activation(String licenseKey, String customerName, String productName, Timestamp expiresAt) {
        this.customerName = customerName;
        this.licenseKey = licenseKey;
        final String[] keyBuffer = ContentPackageId.getKeyBuffer();
        this.productName = productName;
        this.expiresAt = expiresAt;
        // Only warns: all four fields are already assigned, so construction completes either way.
        if (keyBuffer == null) {
            PageContext.warn(failureMessage);
        }
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getProductName() {
        return productName;
    }

    public Timestamp getExpiresAt() {
        return expiresAt;
    }

    static {
        // decodes the message; the first character is always decoded
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        do {
            int key;
            // Chooses the key by position modulo seven, so keys repeat every seven characters;
            // each char is XORed with that key combined with the constant 27.
            switch (index % 7) {
                case 0: {
                    key = 187;
                    break;
                }
                case 1: {
                    key = 131;
                    break;
                }
                case 2: {
                    key = 222;
                    break;
                }
                case 3: {
                    key = 130;
                    break;
                }
                case 4: {
                    key = 151;
                    break;
                }
                case 5: {
                    key = 147;
                    break;
                }
                default: {
                    key = 234;
                    break;
                }
            }
            chars[index] = (char) (chars[index] ^ (27 ^ key));
            ++index;
        } while (index < length);
        // Interned, so every Activation instance warns with the same shared String.
        failureMessage = new String(chars).intern();
    }
}
