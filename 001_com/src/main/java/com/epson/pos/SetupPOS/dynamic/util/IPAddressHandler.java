/*
 * Validates an IPv4 address entered in a dynamic-UI string field. checkIPAddress takes the field
 * from its Param array and matches its text against a four-part dotted pattern. It then either
 * marks the field valid or restores its previous value and marks it invalid with a localized
 * message.
 */
package com.epson.pos.SetupPOS.dynamic.util;

import com.epson.pos.SetupPOS.dynamic.data.Param;
import com.epson.pos.SetupPOS.dynamic.ui.UIObject;
import com.epson.pos.SetupPOS.dynamic.ui.UIString;
import com.epson.pos.SetupPOS.prop.Localize;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <FONT COLOR="#B22222">
 * IP Address UIString チェック
 * </FONT>
 */
public class IPAddressHandler {
    // ---- Fields ---- //
    /** IP Address Pattern */
    private static final Pattern m_objIPAddressPattern = Pattern.compile("((([0-1]?[0-9]{1,2})|(2[0-4][0-9])|(25[0-5]))\\.){3}(([0-1]?[0-9]{1,2})|(2[0-4][0-9])|(25[0-5]))");

    /**
     * <FONT COLOR="#B22222">アドレス入力UIのチェック<br>
     * 
     * 正しいフォーマットでない場合はエラーメッセージ表示
     * 
     * @param aobjParam
     *            0:IP-Address（UIString で保存した入力値）
     */
    public void checkIPAddress(Param[] aobjParam) {
        // ---- Parameters ---- //
        UIObject objUIObject = null;

        // The Localize instance is released in the finally block on every path, including when a
        // SetupPOSException is raised.
        Localize objLocalize = Localize.getInstance();

        try {
            // for each parameter
            for (int i = 0; i < aobjParam.length; i++) {
                // switch by type
                switch (aobjParam[i].getType()) {
                    case 0:
                        // The last type 0 parameter is kept; parameters of other types are only
                        // logged.
                        objUIObject = aobjParam[i].getUIObject();
                        break;
                    default:
                        Log.warn("Invalid parameter type - " + aobjParam[i].getType());
                        break;
                }
            }

            if (objUIObject != null) {
                // UI objects that are not strings are left untouched.
                if (objUIObject instanceof UIString) {
                    UIString objUIString = (UIString) objUIObject;
                    // UIStringが変更可能な場合のみチェックを実行する。
                    if (objUIString.isModifiable()) {
                        // 入力フォーマットをチェック
                        Matcher objIPAddressMatcher = m_objIPAddressPattern.matcher(objUIString.getProperty());
                        if (objIPAddressMatcher.matches()) {
                            // チェックOKの場合
                            objUIString.setValidValue(true, "");
                        } else {
                            // チェックNGの場合、元の値に戻し、エラーメッセージを表示
                            objUIString.setProperty(objUIString.getPreviousValue());
                            // The field is reverted before being flagged, so the rejected text is
                            // not kept.
                            objUIString.setValidValue(false, objLocalize.getString("DynamicUI_msg_invalid_IP"));
                        }
                    }
                }
            }
        } catch (SetupPOSException ex) {
            Log.error(ex);
        } finally {
            objLocalize.release();
        }
    }
}
