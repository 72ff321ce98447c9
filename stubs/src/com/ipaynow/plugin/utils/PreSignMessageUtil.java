// Stand-in for PreSignMessageUtil of the ipaynow payment plugin (com.ipaynow.plugin), which has
// no served artifact. PaymentActivity only creates one; it holds nothing here.
package com.ipaynow.plugin.utils;

public class PreSignMessageUtil {

    public PreSignMessageUtil() {
    }
}
